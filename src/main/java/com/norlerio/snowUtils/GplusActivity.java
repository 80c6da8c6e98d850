/*
 * Game activity built on Cocos2dxActivity that shows ads through ControlAllAds, reports start and
 * stop to Tapjoy and keeps the screen in landscape. onCreate sets up the ads first, then stores
 * this activity in a static field that getObj returns. The other public methods are entry points
 * for ad, score and video requests. Several of them only return false or do nothing, and the ad
 * ones map to ControlAllAds banner and popup calls.
 */
package com.norlerio.snowUtils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import com.imads.gengine.control.ControlAllAds;
import com.imads.gengine.control.TJInterface;
import com.tapjoy.Tapjoy;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GplusActivity extends Cocos2dxActivity implements TJInterface{
    static final String TAG="GplusActivity";
    boolean DEBUG = true;
    public boolean turnOnAds = true;
    /**
     * The last activity created, returned by getObj.
     */
    private static GplusActivity instance;
    public final int MSG_HIDE = 1;
    public final int MSG_SHOW = 2;
    DisplayMetrics dis;
    public Context mContext ;
    @Override
    public void onFail() {
    };
    @Override
    public void onSuccess(int widgetId) {
    }
    public void makeAds()
    {
        // Passes this activity in both arguments, before the static ControlAllAds calls that
        // follow.
        new ControlAllAds(GplusActivity.this, this);
        ControlAllAds.showBanner();
        ControlAllAds.setLayoutBanner("BOTTOM");
        ControlAllAds.showPopupInApp();
        ControlAllAds.showShortCut();
        ControlAllAds.startServiceAds(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        makeAds();

        mContext = GplusActivity.this;
        instance = this;
        if (turnOnAds) {
        }

        dis = getResources().getDisplayMetrics();

        // The handler ignores every message.
        mHandler = new Handler(){
            public void handleMessage(Message msg) {
            }
        };

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    protected void onStart() {
        super.onStart();

        // Tapjoy is told of each start and each stop of this activity.
        Tapjoy.onActivityStart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();

        Tapjoy.onActivityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Landscape is requested again each time the activity resumes.
        adjustLandscape();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
    public void adjustLandscape()
    {
        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向

        // Requests landscape when the current configuration is not landscape, and again when the
        // requested orientation is anything else. Both checks end with landscape requested.
        if(ori != Configuration.ORIENTATION_LANDSCAPE )
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if(getRequestedOrientation() !=  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * The back key does nothing here, so it does not close the activity.
     */
    @Override
    public void onBackPressed() {

    }
    public void exit(View v){

    }


    public static Object getObj() {
        return instance;
    }
    public void adInitial() {

    }
    public void hideBanner() {
        ControlAllAds.setLayoutBanner("GONE");
    }

    public void showBanner() {
        // hideBanner and hideNativeAd pass GONE, while this method passes VISIBLE.
        ControlAllAds.setLayoutBanner("VISIBLE");
    }
    public boolean showPauseAd(float x,float y,float width,float height) {
        return false;
    }
    public boolean hasVideo()
    {
        return false;
    }
    public boolean hasNativeAd() {
        return false;
    }
    public boolean showNativeAd(float x,float y,float width,float height) {

        return false;
    }
    public void hideNativeAd() {


        ControlAllAds.setLayoutBanner("GONE");

    }
    public void submitScore(int score) {
    }
    public void ShowLeadBoard() {


    }
    /**
     * Shows the in-app popup but always returns false; showLoseAd does the same.
     */
    public boolean showWinAd(float x,float y,float width,float height) {
        ControlAllAds.showPopupInApp();
        return false;
    }

    public boolean showLoseAd(float x,float y,float width,float height) {
        ControlAllAds.showPopupInApp();
        return false;
    }

    public void playVideo() {
    }
    public boolean hasNewApp() {
        return false;

    }
    public void downloadApp() {
    }
    public void onExitAd(){
        ControlAllAds.showExitApp();
    }
    public void showMoreGame()
    {
        ControlAllAds.showHotApp();
    }
    public void levelEvent(String level)
    {

    }
    void complain(String message) {

    }
    void alert(String message) {

    }
    public void showDebug(String info)
    {

    }
    /**
     * Implemented in native code; GplusActivity$2.reward calls it with true.
     */
    public static native void WatchedVedio(boolean watched);
    /**
     * Assigned in onCreate.
     */
    private Handler mHandler = null;
    int pausedTime = 0;
    int winTime = 0;
    int loseTime = 0;
    boolean tableScreenShowed = false;
    int widthPixels = 0;
    int heightPixels = 0;
}
