/*
 * Drives ad slots that callers start themselves through their static onCreate, show_ad_delay and
 * onDestroy calls. It checks the result by searching every window Start.windows() reports for
 * views by id. The first test loads and shows the two interstitials, the native ad in both
 * layouts, and the timed icon ad. The second test creates the slots in one activity, destroys them
 * with it, and recreates them in a new activity. It then checks that no window still belongs to
 * the destroyed activity.
 */
package com.mirilia;

import static com.mirilia.start.Start.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirilia.runtime.InterstitialAD;
import com.mirilia.runtime.InterstitialAD2;
import com.mirilia.runtime.NativeAD_Icon;
import com.mirilia.runtime.NativeAD_New;
import com.mirilia.runtime.R;
import com.mirilia.start.Start;
import com.mirilia.utils.AdManager;
import com.mirilia.utils.GameActivity;
import com.mirilia.utils.Parms;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeprecatedSlotsTest {
    @Rule
    public final Settings settings = new Settings();

    /**
     * Returns the first view with this id that is shown in any window, trying windows in the order
     * Start.windows() gives; null when none is shown.
     */
    static View shown(int id) {
        for (View window : Start.windows()) {
            View view = window.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /**
     * Each id must currently be shown, since shown returns null otherwise and the location call
     * fails. Each view must also have positive height and a bottom edge inside its root view, e.g.
     * top 500 plus height 100 gives 600, which passes in a 640-high root.
     */
    static void inWindow(int... ids) {
        for (int id : ids) {
            View view = shown(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(view.getHeight() > 0 && at[1] + view.getHeight() <= view.getRootView().getHeight());
        }
    }

    @Test
    public void slotsThatCallersStartThemselvesLoadAndShow() throws Exception {
        Activity game = Start.launch();

        InterstitialAD.onCreate(game);
        InterstitialAD2.onCreate(game);
        // Both interstitials get 1.5 s to load before show_ad_delay(0) asks for them.
        idle(1500);
        InterstitialAD.show_ad_delay(0);
        idle(100);
        assertEquals(1, Logs.count("InterstitialAD", "onAdShow"));
        InterstitialAD2.show_ad_delay(0);
        idle(100);
        assertEquals(1, Logs.count("InterstitialAD2", "onAdShow"));
        assertTrue(AdManager.banner_can_visible);

        NativeAD_New.onCreate(game);
        NativeAD_New.show_ad_delay(0);
        idle(100);
        ImageView image = (ImageView) shown(R.id.iv_image);
        assertEquals("广告", ((TextView) shown(R.id.tv_title)).getText().toString());
        // The image arrives off the main thread, so this polls up to 50 times. Each round sleeps
        // 100 ms of real time and runs the main looper, waiting about 5 s at most before the
        // assertion.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            Thread.sleep(100);
            idle(10);
        }
        assertNotNull(image.getDrawable());
        inWindow(R.id.iv_image, R.id.native_ad_close_btn, R.id.tv_ad_mark_text, R.id.tv_title);
        View ad = image;
        // Climbs the parents to the VivoNativeAdContainer, the view whose click must remove the
        // ad.
        while (!(ad instanceof VivoNativeAdContainer)) {
            ad = (View) ad.getParent();
        }
        ad.performClick();
        idle(0);
        assertNull(shown(R.id.iv_image));

        // Hands onADLoaded a response whose getAdType returns 2. That type must render the app
        // layout (icon, app title, install button) instead of the title view.
        NativeAD_New app = new NativeAD_New();
        app.onADLoaded(Collections.singletonList(new NativeResponse(game, app) {
            @Override
            public int getAdType() {
                return 2;
            }
        }));
        idle(100);
        assertNull(shown(R.id.tv_title));
        inWindow(R.id.iv_icon, R.id.tv_app_title, R.id.btn_install);

        NativeAD_Icon.onCreate(game);
        // The icon window exists only after 3.1 s. It is found as the window that is itself a
        // VivoNativeAdContainer.
        idle(3100);
        ViewGroup icon = (ViewGroup) Start.windows().stream().filter(w -> w instanceof VivoNativeAdContainer).findFirst().get();
        assertNotNull(Start.find(icon, "广告"));
        // The two idles run back to back: the icon's content is cleared after
        // ICON_AD_INVISIBLE_TIME, then filled again after a further ICON_AD_INTERNAL_TIME.
        idle(Parms.ICON_AD_INVISIBLE_TIME);
        assertEquals(0, icon.getChildCount());
        idle(Parms.ICON_AD_INTERNAL_TIME);
        assertNotNull(Start.find(icon, "广告"));
    }

    @Test
    public void aCallerThatDestroysItsActivityGetsTheSlotsInTheNextOne() {
        ActivityController<GameActivity> first = Robolectric.buildActivity(GameActivity.class).setup();
        NativeAD_New.onCreate(first.get());
        NativeAD_Icon.onCreate(first.get());
        // The slots are destroyed before their activity, the order a caller closing its screen
        // would use.
        NativeAD_New.onDestroy();
        NativeAD_Icon.onDestroy();
        first.pause().stop().destroy();

        ActivityController<GameActivity> next = Robolectric.buildActivity(GameActivity.class).setup();
        NativeAD_New.onCreate(next.get());
        NativeAD_Icon.onCreate(next.get());
        NativeAD_New.show_ad_delay(0);
        idle(3100);
        // The native ad must be attached under the second activity.
        assertSame(next.get(), shown(R.id.iv_image).getRootView().getContext());
        for (View window : Start.windows()) {
            assertNotSame(first.get(), window.getContext());
        }
        NativeAD_New.onDestroy();
        NativeAD_Icon.onDestroy();
        next.pause().stop().destroy();
    }
}
