/*
 * Drives the game's ad rotation under Robolectric, moving the main looper's clock by hand and
 * judging outcomes by the exact log lines the ad classes write under the tags AdMob, UnityAds and
 * StartApp. Some tests launch the manifest's launcher activity to check start-up and the timed
 * schedule across pause and resume. Others build a Castle on a bare Activity and call showAOP with
 * a chosen count. Because a step can take more than one branch, helpers repeat a step, clearing
 * logs and dialogs between tries, until the wanted branch shows; the ads.nofill property turns
 * every load into a no-fill answer.
 */
package com.fendevex.crafting220;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CratingbuildTest {
    /**
     * These prefixes match how the AdMob classes name a unit in their logs; tests add a suffix
     * such as " loading", " shown" or " closed".
     */
    private static final String INTERSTITIAL = "interstitial ca-app-pub-0000000000000000/1111111111";
    private static final String REWARDED = "rewarded ca-app-pub-0000000000000000/2222222222";

    /**
     * Set only by castle(); tests that use launch() leave it null.
     */
    private Castle castle;
    /**
     * The bare Activity that hosts castle; one test destroys it to check callbacks that arrive
     * late.
     */
    private ActivityController<Activity> host;

    @After
    public void fill() {
        // Runs after every test, even a failed one, so no-fill cannot leak into later tests that
        // expect loads to fill.
        System.clearProperty("ads.nofill");
    }

    // Starts the app as Android would: the launch intent of the manifest, create, start and resume.
    private ActivityController<Cratingbuild> launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails at once if the manifest launches some other class, so the tests use the same entry
        // point as Android.
        assertEquals(Cratingbuild.class.getName(), intent.getComponent().getClassName());
        ActivityController<Cratingbuild> game = Robolectric.buildActivity(Cratingbuild.class, intent).setup();
        // Delivers the load callbacks already posted to the main looper without moving the clock.
        idle(0);
        return game;
    }

    private void castle() {
        host = Robolectric.buildActivity(Activity.class).setup();
        // Castle needs only an Activity, and the idle afterwards delivers the posted load and
        // ready callbacks, so the first showAOP sees filled units.
        castle = new Castle(host.get());
        idle(0);
    }

    private static void idle(long millis) {
        // Moves the clock forward by millis and runs each task that falls due; 0 runs only tasks
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean logged(String tag, String message) {
        // Compares whole messages, so "video shown" does not match "rewardedVideo shown".
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    private static boolean adWentOut() {
        // An AdMob step puts up a dialog first, so a dialog counts as an ad going out, the same as
        // a StartApp request or a Unity video.
        return dialog() != null || logged("StartApp", "interstitial requested") || unityShown();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static boolean unityShown() {
        return logged("UnityAds", "video shown") || logged("UnityAds", "rewardedVideo shown");
    }

    // Runs showAOP from the given count until the step took the wanted branch, as steps are random.
    private void showUntil(int count, BooleanSupplier branch) {
        // The branch is checked before the first try, so if it already holds, no step runs.
        for (int i = 0; !branch.getAsBoolean(); i++) {
            assertTrue("branch never taken", i < 50);
            // The 10 s wait lets callbacks and dialog hides from the last try finish before the
            // logs and dialogs are cleared.
            idle(10_000);
            ShadowLog.clear();
            ShadowDialog.reset();
            // Sets count again on each try, since showAOP moves it on.
            castle.count = count;
            castle.showAOP();
            idle(0);
        }
    }

    @Test
    public void startSetsUpAllNetworks() {
        launch();
        assertTrue(logged("AdMob", "initialized"));
        assertTrue(logged("AdMob", INTERSTITIAL + " loading"));
        assertTrue(logged("AdMob", REWARDED + " loading"));
        assertTrue(logged("UnityAds", "initialize UNITY_GAME_ID"));
        assertTrue(logged("UnityAds", "listener added"));
        assertTrue(logged("StartApp", "init STARTAPP_APP_ID"));
        assertTrue(logged("StartApp", "splash disabled"));
    }

    @Test
    public void adsGoOutEvery90To120Seconds() {
        launch();
        // The first 89 999 ms pass with no ad. The next 30 001 ms bring the clock to 120 s, and by
        // then a dialog must be up. After another 120 s, a Unity video must have followed.
        idle(89_999);
        assertFalse(adWentOut());
        idle(30_001);
        assertNotNull(dialog());
        assertFalse(unityShown());
        idle(120_000);
        assertTrue(unityShown());
    }

    @Test
    public void noAdsWhileAway() {
        ActivityController<Cratingbuild> game = launch();
        game.pause().stop();
        assertTrue(logged("StartApp", "pause"));
        // Thirty minutes in the background must give no ad, and within 120 s of coming back one
        // must go out again.
        idle(30 * 60_000);
        assertFalse(adWentOut());
        ShadowLog.clear();
        game.restart().start().resume();
        assertTrue(logged("StartApp", "resume"));
        idle(120_000);
        assertTrue(adWentOut());
    }

    @Test
    public void rotationRepeatsEveryFourCalls() {
        castle();
        // Count before each call runs 0, 1, 2, 3 and after it 1, 2, 3, 0. From 0 the step puts up
        // a dialog, from 1 it shows Unity, from 2 it shows Unity or StartApp, and from 3 it shows
        // the AdMob interstitial. The cycle then starts again at 1.
        castle.showAOP();
        idle(0);
        assertEquals(1, castle.count);
        assertTrue(dialog().isShowing());
        idle(10_000);
        castle.showAOP();
        idle(0);
        assertEquals(2, castle.count);
        assertTrue(unityShown());
        ShadowLog.clear();
        castle.showAOP();
        idle(0);
        assertEquals(3, castle.count);
        assertTrue(logged("UnityAds", "video shown") || logged("StartApp", "interstitial requested"));
        ShadowLog.clear();
        castle.showAOP();
        // 1200 ms is exactly the wait between the dialog and the AdMob show.
        idle(1200);
        assertEquals(0, castle.count);
        assertTrue(logged("AdMob", INTERSTITIAL + " shown"));
        idle(10_000);
        castle.showAOP();
        assertEquals(1, castle.count);
    }

    // Takes the step until it shows the given AdMob ad: the dialog covers the game first, the ad
    // follows 1.2 s later, and once the ad closes a new one loads and the dialog goes 400 ms later.
    private void showsBehindTheLoadingDialog(int count, String ad) {
        castle();
        for (int i = 0; !logged("AdMob", ad + " shown"); i++) {
            assertTrue(i < 50);
            idle(10_000);
            ShadowLog.clear();
            castle.count = count;
            castle.showAOP();
            idle(0);
            assertTrue(dialog().isShowing());
            // At 1199 ms neither unit may be shown yet; one more millisecond reaches the 1.2 s
            // show time.
            idle(1199);
            assertFalse(logged("AdMob", INTERSTITIAL + " shown") || logged("AdMob", REWARDED + " shown"));
            idle(1);
        }
        // Showing and closing run in one posted task, so by now the close and the reload it starts
        // are logged.
        assertTrue(logged("AdMob", ad + " closed"));
        assertTrue(logged("AdMob", ad + " loading"));
        // The dialog stays 400 ms after the close: it is still showing at 399 and gone at 400.
        idle(399);
        assertTrue(dialog().isShowing());
        idle(1);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void interstitialShowsBehindTheLoadingDialog() {
        // A count of 3 leads to the interstitial.
        showsBehindTheLoadingDialog(3, INTERSTITIAL);
    }

    @Test
    public void rewardedShowsBehindTheLoadingDialogAndIsReplaced() {
        // A count of 0 leads to the rewarded unit.
        showsBehindTheLoadingDialog(0, REWARDED);
    }

    @Test
    public void loadingDialogCoversTheGameUntilHidden() {
        castle();
        castle.count = 3;
        castle.showAOP();
        idle(0);
        Dialog dialog = dialog();
        assertTrue(dialog instanceof DialogLoading);
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(0, ((ColorDrawable) dialog.getWindow().getDecorView().getBackground()).getAlpha());
        // The spinner has view id 11, and the text is the next child of the same parent; Play
        // reads the dialog text the same way.
        ProgressBar spinner = dialog.findViewById(11);
        assertTrue(spinner.isIndeterminate());
        TextView text = (TextView) ((ViewGroup) spinner.getParent()).getChildAt(1);
        assertEquals("Loading Ads...", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertTrue(text.getTop() >= spinner.getBottom());
        // The game closes while the ad and the dialog's hides are pending: Android closes its
        // windows at destroy, and what runs later must not crash the app.
        host.get().finish();
        host.pause().stop().destroy();
        // Closes the destroyed activity's windows by its token, as Android does at destroy, before
        // the pending ad and hides run.
        WindowManagerGlobal.getInstance().closeAll(host.get().getActivityToken(), null, null);
        // 6000 ms covers the 1.2 s show and the 400 ms hide. The test passes only if none of these
        // late callbacks throws.
        idle(6000);
        assertTrue(logged("AdMob", INTERSTITIAL + " closed"));
    }

    @Test
    public void withNoFillAdMobStepsFallBackAndReload() {
        System.setProperty("ads.nofill", "true");
        castle();
        castle.count = 3;
        castle.showAOP();
        idle(0);
        // An unfilled AdMob unit gives no dialog; the step starts a new load and falls back to
        // Unity or StartApp.
        assertNull(dialog());
        assertTrue(logged("AdMob", INTERSTITIAL + " loading"));
        assertTrue(logged("UnityAds", "video not ready") || logged("StartApp", "interstitial requested"));
        // Retries from 0 until the rewarded unit is loaded again, which shows the AdMob branch was
        // taken.
        showUntil(0, () -> logged("AdMob", REWARDED + " loading"));
        assertNull(dialog());
        assertTrue(logged("UnityAds", "video not ready") || logged("StartApp", "interstitial requested"));
        // Steps 2 and 3 fall back to AdMob when Unity is not ready.
        showUntil(1, () -> logged("UnityAds", "rewardedVideo not ready"));
        assertTrue(logged("AdMob", REWARDED + " loading"));
        // Skips tries that checked the rewarded placement, so only the plain video check and its
        // interstitial fallback are caught.
        showUntil(1, () -> logged("UnityAds", "video not ready") && !logged("UnityAds", "rewardedVideo not ready"));
        assertTrue(logged("AdMob", INTERSTITIAL + " loading"));
        showUntil(2, () -> logged("UnityAds", "video not ready"));
        assertTrue(logged("AdMob", INTERSTITIAL + " loading"));
    }
}
