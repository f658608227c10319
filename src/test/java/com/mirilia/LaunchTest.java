/*
 * Covers SplashActivity's launch paths: the splash ad shows and the game opens. It checks the
 * half-second step after a timeout, a skip or a failure, and the two seconds with the splash
 * position switched off. It also checks a launch-pause setting that finishes the splash without
 * opening the game, and a no-network dialog that only offers exit. Timings are checked by
 * asserting no next activity just before the expected moment and GameActivity just after it.
 */
package com.mirilia;

import static com.mirilia.start.Start.idle;
import static com.mirilia.start.Start.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.mirilia.runtime.SplashActivity;
import com.mirilia.start.Start;
import com.mirilia.utils.GameActivity;
import com.mirilia.utils.Parms;
import com.vivo.mobilead.unified.base.VivoAdError;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public final Settings settings = new Settings();

    @Before
    public void newProcess() {
        // SplashActivity opens the game once per process: each test is a new launch of the app
        ReflectionHelpers.setStaticField(SplashActivity.class, "has_intent", false);
    }

    /**
     * Builds a SplashActivity and runs it through setup, the same as a launch.
     */
    private static SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Returns the next activity the splash started, or null if none is queued.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherShowsTheSplashAdThenOpensTheGame() throws Exception {
        Activity game = Start.launch();

        assertTrue(game instanceof GameActivity);
        // One splash show is logged per launch.
        assertEquals(1, Logs.count("AdManager", Parms.AD_SPLASH_SHOW));
        // the bid is sent as min(0 + 1, price): the stand-in's price is 50
        assertEquals(1, Logs.count("VivoAdStandIn", "win notification, price 1"));
    }

    @Test
    public void splashMovesOnHalfASecondAfterItFailsIsSkippedOrTimesOut() {
        SplashActivity timedOut = splash();
        // No game at 5.4 s, game by 5.6 s.
        idle(5400);
        assertNull(next(timedOut));
        idle(200);
        assertEquals(GameActivity.class.getName(), next(timedOut).getComponent().getClassName());

        newProcess();
        SplashActivity skipped = splash();
        idle(1000);
        assertTrue(tap("跳过"));
        // The skip at 1.0 s starts the game between 0.4 and 0.6 s later, and the splash finishes.
        idle(400);
        assertNull(next(skipped));
        idle(200);
        assertTrue(skipped.isFinishing());
        assertEquals(GameActivity.class.getName(), next(skipped).getComponent().getClassName());

        newProcess();
        SplashActivity failed = splash();
        idle(0);
        // The failure is delivered directly to the splash; the game follows between 0.4 and 0.6 s
        // after it.
        failed.onAdFailed(new VivoAdError(40218, "no ad"));
        idle(400);
        assertNull(next(failed));
        idle(200);
        assertEquals(GameActivity.class.getName(), next(failed).getComponent().getClassName());
    }

    @Test
    public void splashWithPositionZeroShowsNoAdAndMovesOnAfterTwoSeconds() {
        Parms.SPLASH_POS_ID = "0";
        SplashActivity splash = splash();
        idle(1900);
        assertNull(next(splash));
        // With position "0" no ad shows, so there is no skip button to tap; the game opens between
        // 1.9 and 2.1 s.
        assertFalse(tap("跳过"));
        idle(200);
        assertEquals(GameActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void splashOnlyFinishesWhenTheGameIsPausedOrAlreadyOpened() throws Exception {
        // With launchPause the splash finishes without starting the game, and MainApi never logs
        // onCreate.
        Parms.launchPause = true;
        SplashActivity splash = splash();
        idle(6000);

        assertTrue(splash.isFinishing());
        assertNull(next(splash));
        assertEquals(0, Logs.count("MainApi", "onCreate"));

        Parms.launchPause = false;
        // Once the game is open, a later splash must finish without starting another game.
        Start.launch();
        SplashActivity again = splash();
        idle(6000);
        assertTrue(again.isFinishing());
        assertNull(next(again));
    }

    @Test
    public void withoutNetworkThePlayerIsToldAndCanOnlyExit() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the splash must show a dialog that cannot be cancelled and only
        // offers 退出; its other two buttons are gone.
        shadowOf(manager).setActiveNetworkInfo(null);
        splash();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
    }
}
