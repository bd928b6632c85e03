// Stand-in for the Telegram client's AndroidUtilities.
package org.telegram.messenger;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AndroidUtilities {
    public static void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // The client's crash and update service: nothing to do here.
    public static void checkForCrashes(Activity activity) {
    }

    public static void checkForUpdates(Activity activity) {
    }
}
