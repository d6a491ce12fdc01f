/*
 * Stand-in for the app's update module (stubs/): the maker's update service can't be had here, so
 * every check answers "no update" on the main thread.
 */
package com.syvolin.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class YiUpdateUtil {

    public static final int STATUS_NO_UPDATE = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface UpdateListener {
        void onUpdateReturned(int updateStatus, Object updateResponse);
    }

    public void update(Activity activity, boolean manual, int layoutRes, final UpdateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
