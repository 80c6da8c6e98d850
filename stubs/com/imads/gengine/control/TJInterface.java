/*
 * Stand-in for the ad SDK's listener interface, which cannot be had here: only the members that
 * GplusActivity implements.
 */
package com.imads.gengine.control;

public interface TJInterface {
    void onFail();

    void onSuccess(int widgetId);
}
