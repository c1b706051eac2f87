/*
 * Starts a background HttpFetchTask; the activity must implement ResultListener to receive the
 * requestId and result.
 */
package app.util;

import android.app.Activity;

public class HttpRequester {
    public interface ResultListener {
        void onResult(int requestId, String result);
    }
        
    static public void sendRequest(Activity activity, int requestId, String...args) {
        new HttpFetchTask(activity, requestId).execute(args);
    }
}
