/*
 * Counts down once per second on top of java.util.Timer. start schedules a TickTask, and each
 * TickTask posts a Runnable through the Handler. That Runnable reports to the TickListener and
 * schedules the next TickTask while ticks remain, so listener calls and counter changes run on the
 * Handler's thread, not the timer thread.
 */
package app.util;

import android.os.Handler;

public class CountdownTimer extends java.util.Timer {
    private int intervalSeconds = 0;
    private int remainingTicks = 0;
    private int state = -1;

    /**
     * Created with the constructing thread's Looper, so the timer must be built on a thread that
     * has one, such as the main thread.
     */
    private Handler handler = new Handler();
    private TickListener listener;
    private int timerId;
    Runnable tickRunnable;

    class TickTask extends java.util.TimerTask {
        @Override
        public void run() {
            tickRunnable = new Runnable() {
                @Override
                public void run() {
                    switch (state) {
                        case 0:
                            CountdownTimer.this.schedule(
                                    new TickTask(),
                                    intervalSeconds * 1000
                            );
                            notifyStart(listener, timerId);
                            break;
                        case 1:
                            // start(3) reports 3, 2, 1 and 0 one second apart: the next task is
                            // scheduled before each report and none after the report of 0, so
                            // onTick fires ticks+1 times.
                            if (remainingTicks != 0) {
                                CountdownTimer.this.schedule(
                                        new TickTask(),
                                        1000
                                );
                            }
                            notifyTick(listener, timerId, remainingTicks);
                            --remainingTicks;
                            break;
                    }
                }
            };
            handler.post(tickRunnable);
        }
    }

    private void notifyTick(final TickListener listener, int timerId, int secondsRemaining) {
        listener.onTick(timerId, secondsRemaining);
    }

    private void notifyStart(final TickListener listener, int timerId) {
        listener.onStart(timerId);
    }

    public CountdownTimer(final TickListener listener, int timerId) {
        this.listener = listener;
        this.timerId = timerId;
    }

    public void start(int ticks) {
        state = 1;
        remainingTicks = ticks;

        schedule(new TickTask(), 0);
    }

    public interface TickListener {
        void onStart(int timerId);
        void onTick(int timerId, int secondsRemaining);
    }
}
