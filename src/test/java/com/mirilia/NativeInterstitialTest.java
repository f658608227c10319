/*
 * Drives the native interstitial, which draws in the screen centre, alone and as a chained set of
 * two. Shows are counted from AdManager's log, so totals only grow. A closed ad is not shown again
 * before its reload, and that failed ask is logged. In a chain the second ad follows the first's
 * close. Once the set is used up and the fail rate is 100, a full video shows instead.
 */
package com.mirilia;

import static com.mirilia.NativeBannerTest.NATIVE;
import static com.mirilia.start.Start.idle;
import static com.mirilia.start.Start.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mirilia.start.Start;
import com.mirilia.utils.AdManager;
import com.mirilia.utils.GameActivity;
import com.mirilia.utils.Parms;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeInterstitialTest {
    @Rule
    public final Settings settings = new Settings();

    static int shows() {
        return Logs.count("AdManager", Parms.AD_zixuanran_INTER_show);
    }

    /**
     * Samples the screen centre, column 180 of row 320.
     */
    static int centre() {
        return Start.screen().getPixel(180, 320);
    }

    @Test
    public void nativeInterstitialShowsInTheCentreAloneOrChainedAndFallsBackToTheVideo() throws Exception {
        Parms.inter_ad_show_continue_count = 2;
        GameActivity game = (GameActivity) Start.launch();
        idle(3000);

        game.post_show_inter(0, 0);
        idle(100);
        assertEquals(1, shows());
        assertEquals(NATIVE, centre());
        assertTrue(tap("关闭"));
        assertNotEquals(NATIVE, centre());
        // asked again before the reload: the closed ad is not put back
        game.post_show_inter(0, 0);
        idle(100);
        assertNotEquals(NATIVE, centre());
        // The refused ask is logged as an interstitial show failure.
        assertEquals(1, Logs.count("AdManager", Parms.AD_INTER_SHOW_FAIL));

        AdManager.show_inter_liantan = true;
        // 1 s of idle lets the closed ad reload before the chained set is asked for.
        idle(1000);
        game.post_show_inter(0, 0);
        idle(100);
        assertEquals(2, shows());
        assertTrue(tap("关闭"));
        idle(100);
        // The close of the first chained ad brings the second (3 shows), drawn in the centre
        // again.
        assertEquals(3, shows());
        assertEquals(NATIVE, centre());

        // the set is used up: a full video instead
        Parms.need_show_full_video_on_inter_fail_rate = 100;
        game.post_show_inter(0, 0);
        idle(100);
        // The first full video shown in this test.
        assertEquals(1, Logs.count("AdManager", Parms.AD_Full_Video_SHOW));
    }
}
