/*
 * Writes Android log lines under the tag MDL at four levels, each built the same way and prefixed
 * with the calling class and method.
 */
package app.util;

import android.util.Log;

public class Logger {
    /**
     * Joins the arguments with single spaces through StringBuilder.append, so ("x", 3, null) gives
     * "x 3 null".
     */
    private static String buildMessage(Object...args) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < args.length; ++i) {
            if (i > 0) {
                sb.append(" ");
            }
            sb.append(args[i]);
        }

        return sb.toString();
    }

    public static void debug(Object...args) {
        Throwable tb = new Throwable();
        // Index 0 is this method itself, so index 1 is its caller, whose class and method name
        // appear in the prefix.
        StackTraceElement ste = tb.getStackTrace()[1];

        // Pads the message on the right with spaces to at least 150 characters; longer messages
        // are not cut.
        String format = "%-150s";

        String message = "[" + ste.getClassName() + "::" + ste.getMethodName() + "] " + buildMessage(args);

        Log.d("MDL", String.format(format, message));
    }

    public static void info(Object...args) {
        Throwable tb = new Throwable();
        StackTraceElement ste = tb.getStackTrace()[1];

        String format = "%-150s";

        String message = "[" + ste.getClassName() + "::" + ste.getMethodName() + "] " + buildMessage(args);

        Log.i("MDL", String.format(format, message));
    }

    public static void warn(Object...args) {
        Throwable tb = new Throwable();
        StackTraceElement ste = tb.getStackTrace()[1];

        String format = "%-150s";

        String message = "[" + ste.getClassName() + "::" + ste.getMethodName() + "] " + buildMessage(args);

        Log.w("MDL", String.format(format, message));
    }

    public static void error(Object...args) {
        Throwable tb = new Throwable();
        StackTraceElement ste = tb.getStackTrace()[1];

        String format = "%-150s";

        String message = "[" + ste.getClassName() + "::" + ste.getMethodName() + "] " + buildMessage(args);

        Log.e("MDL", String.format(format, message));
    }
}
