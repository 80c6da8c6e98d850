/*
 * Stand-in for the ad SDK, which cannot be had here: it shows no ads, and each call only logs
 * what it was asked.
 */
package com.imads.gengine.control;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class ControlAllAds {
    static final String TAG = "ControlAllAds";

    public ControlAllAds(Activity activity, TJInterface listener) {
        Log.i(TAG, "init");
    }

    public static void showBanner() {
        Log.i(TAG, "showBanner");
    }

    public static void setLayoutBanner(String layout) {
        Log.i(TAG, "setLayoutBanner " + layout);
    }

    public static void showPopupInApp() {
        Log.i(TAG, "showPopupInApp");
    }

    public static void showShortCut() {
        Log.i(TAG, "showShortCut");
    }

    public static void startServiceAds(Context context) {
        Log.i(TAG, "startServiceAds");
    }

    public static void showExitApp() {
        Log.i(TAG, "showExitApp");
    }

    public static void showHotApp() {
        Log.i(TAG, "showHotApp");
    }
}
