/*
 * Checks the game's banner calls on a launched GameActivity by reading rendered pixel colours and
 * counting "banner load" lines logged under VivoAdStandIn. The test walks one banner through its
 * life in order, so each step relies on the state the previous one left. It is held back while
 * IN_SHENHE is "1", loaded but not drawn while paused, and drawn after resume. It is then hidden,
 * moved, and reloaded on a timer. After the fourth close it stays away until BANNER_CLOSE_LIMITE
 * is changed.
 */
package com.mirilia;

import static com.mirilia.start.Start.idle;
import static com.mirilia.start.Start.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.loulan.game.api.Loulan;
import com.mirilia.start.Start;
import com.mirilia.utils.GameActivity;
import com.mirilia.utils.Parms;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerTest {
    /**
     * A pixel equals this colour only where the banner covers it, so each assertion reduces to a
     * colour comparison at one point.
     */
    static final int BANNER = Color.rgb(200, 90, 20);     // the stand-in's banner
    /**
     * Row 20 lies in a top-aligned banner strip and row 620 in a bottom-aligned one.
     */
    static final int TOP = 20, BOTTOM = 620;               // the screen is 640 high

    @Rule
    public final Settings settings = new Settings();

    /**
     * Samples column 180 of the rendered screen at row y.
     */
    static int at(int y) {
        return Start.screen().getPixel(180, y);
    }

    @Test
    public void bannerShowsWhenTheGameAsksHidesMovesRefreshesAndStopsAfterMoreThanThreeCloses() throws Exception {
        Loulan.need_show_banner_type = 1;
        Parms.IN_SHENHE = "1";
        GameActivity game = (GameActivity) Start.launch();
        game.post_show_banner(0, 0);
        idle(8000);
        // while the store reviews the app no banner loads
        assertEquals(0, Logs.count("VivoAdStandIn", "banner load"));
        // nor does one show while the game is paused
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing before lifting the review flag makes the next load happen while paused, so the
        // check at 56 shows a load without a drawn banner.
        instrumentation.callActivityOnPause(game);
        Parms.IN_SHENHE = "0";
        idle(4000);
        assertEquals(1, Logs.count("VivoAdStandIn", "banner load"));
        assertNotEquals(BANNER, at(BOTTOM));
        instrumentation.callActivityOnResume(game);
        idle(1500);
        assertEquals(BANNER, at(BOTTOM));

        game.post_hide_banner_invisible(0, 0);
        idle(500);
        assertNotEquals(BANNER, at(BOTTOM));

        // moved while hidden, then while shown
        game.post_set_banner_position(true, 1);
        game.post_show_banner(0, 0);
        idle(500);
        assertEquals(BANNER, at(TOP));
        game.post_set_banner_position(false, 2);
        idle(500);
        assertEquals(BANNER, at(BOTTOM));
        assertNotEquals(BANNER, at(TOP));
        // The banner window is recognised as the one holding a view labelled 关闭; position (false,
        // 2) must give it BOTTOM|RIGHT gravity.
        View banner = Start.windows().stream().filter(w -> Start.find(w, "关闭") != null).findFirst().get();
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, Start.params(banner).gravity);

        // The count so far is taken as a baseline, so the 32 s idle must add exactly one load.
        int loads = Logs.count("VivoAdStandIn", "banner load");
        idle(32000);
        assertEquals(loads + 1, Logs.count("VivoAdStandIn", "banner load"));
        assertEquals(BANNER, at(BOTTOM));

        // after a close the banner comes back with the next load, but not after the fourth one
        for (int close = 1; close <= 4; close++) {
            assertTrue(tap("关闭"));
            assertNotEquals(BANNER, at(BOTTOM));
            idle(62000);
            // For closes 1, 2 and 3 the banner must be back after 62 s; on close 4, close < 4 is
            // false, so it must stay away.
            assertEquals(close < 4, at(BOTTOM) == BANNER);
        }
        // Changing the limit alone, with no new show call, must bring the banner back with the
        // next load.
        Parms.BANNER_CLOSE_LIMITE = "0";
        idle(32000);
        assertEquals(BANNER, at(BOTTOM));
    }
}
