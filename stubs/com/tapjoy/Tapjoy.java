/*
 * Stand-in for the Tapjoy SDK, which cannot be had here: each call only logs what it was asked.
 */
package com.tapjoy;

import android.app.Activity;
import android.util.Log;

public class Tapjoy {
    static final String TAG = "Tapjoy";

    public static void onActivityStart(Activity activity) {
        Log.i(TAG, "onActivityStart " + activity.getClass().getSimpleName());
    }

    public static void onActivityStop(Activity activity) {
        Log.i(TAG, "onActivityStop " + activity.getClass().getSimpleName());
    }
}
