/*
 * Robolectric tests for GplusActivity that observe its ad, Tapjoy and game calls through the log
 * messages those calls write, read back per tag with ShadowLog. Each test builds a fresh activity
 * through its lifecycle. It then checks the logged call sequence, the requested orientation, the
 * back-press handling, or that the exit callbacks kill the process.
 */
package com.norlerio.snowUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GplusActivityTest
{
  /**
   * Returns the messages logged under one tag in logged order, dropping level and throwable.
   */
  private static List<String> messages(String tag)
  {
    List<String> result = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      result.add(item.msg);
    }
    return result;
  }

  private static String lastAdCall()
  {
    List<String> calls = messages("ControlAllAds");
    // Throws if nothing was logged under the tag, so callers depend on earlier calls having logged
    // something.
    return calls.get(calls.size() - 1);
  }

  @Test
  public void launchSetsUpTheAdsAndRegistersTheActivity()
  {
    GplusActivity activity = Robolectric.buildActivity(GplusActivity.class).setup().get();

    // setup runs create, start and resume, so this is the whole launch order: the banner is
    // expected to be placed at the bottom before the popup, shortcut and service calls.
    assertEquals(List.of("init", "showBanner", "setLayoutBanner BOTTOM", "showPopupInApp", "showShortCut", "startServiceAds"),
        messages("ControlAllAds"));
    // The launched activity is expected to be the one that getObj returns.
    assertSame(activity, GplusActivity.getObj());
  }

  @Test
  public void startAndStopAreReportedToTapjoy()
  {
    Robolectric.buildActivity(GplusActivity.class).setup().stop();

    assertEquals(List.of("onActivityStart GplusActivity", "onActivityStop GplusActivity"), messages("Tapjoy"));
  }

  @Test
  public void everyResumeRequestsLandscape()
  {
    ActivityController<GplusActivity> controller = Robolectric.buildActivity(GplusActivity.class).setup();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());

    // already landscape on screen, but another orientation was requested meanwhile
    RuntimeEnvironment.setQualifiers("+land");
    // The portrait request is made while paused, so only the resume can put landscape back.
    controller.pause();
    controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    controller.resume();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
  }

  @Test
  public void backPressIsSwallowed()
  {
    GplusActivity activity = Robolectric.buildActivity(GplusActivity.class).setup().get();
    activity.onBackPressed();
    // The activity is not finishing afterwards, so the back press does not close it.
    assertFalse(activity.isFinishing());
  }

  @Test
  public void adHooksDriveTheBannerAndThePopups()
  {
    GplusActivity activity = Robolectric.buildActivity(GplusActivity.class).setup().get();

    activity.hideBanner();
    assertEquals("setLayoutBanner GONE", lastAdCall());
    activity.showBanner();
    assertEquals("setLayoutBanner VISIBLE", lastAdCall());
    activity.hideNativeAd();
    assertEquals("setLayoutBanner GONE", lastAdCall());
    // Clearing the log isolates the two popup calls expected from the win and lose hooks, which
    // both return false.
    ShadowLog.clear();
    assertFalse(activity.showWinAd(0, 0, 100, 50));
    assertFalse(activity.showLoseAd(0, 0, 100, 50));
    assertEquals(List.of("showPopupInApp", "showPopupInApp"), messages("ControlAllAds"));
    activity.onExitAd();
    assertEquals("showExitApp", lastAdCall());
    activity.showMoreGame();
    assertEquals("showHotApp", lastAdCall());
  }

  @Test
  public void rewardTellsTheNativeGameTheVideoWasWatched()
  {
    GplusActivity activity = Robolectric.buildActivity(GplusActivity.class).setup().get();
    // reward is expected to log exactly one message under the game tag, spelled as checked here.
    new GplusActivity$2(activity).reward(activity);

    assertEquals(List.of("WatchedVedio true"), messages("game"));
  }

  @Test
  public void exitCallbacksEndTheProcess()
  {
    GplusActivity activity = Robolectric.buildActivity(GplusActivity.class).setup().get();

    new GplusActivity$3(activity).onExitEvent();
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    // Resetting between checks means each of the three callbacks has to kill the process on its
    // own.
    ShadowProcess.reset();
    new GplusActivity$4(activity).onExitEvent();
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    ShadowProcess.reset();
    new GplusActivity$5(activity).onExitEvent();
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }
}
