/*
 * Drives the normal interstitial, with the native one switched off, alone and as a chained set of
 * two. Shows are counted from AdManager's log, and the count only grows, so each assertion adds to
 * the last total. With closes awaited the set shows one by one and then starts over. With closes
 * not awaited the whole set shows at once. When the set is not ready,
 * need_show_full_video_on_inter_fail_rate decides whether a full video shows instead.
 */
package com.mirilia;

import static com.mirilia.start.Start.idle;
import static com.mirilia.start.Start.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirilia.start.Start;
import com.mirilia.utils.AdManager;
import com.mirilia.utils.GameActivity;
import com.mirilia.utils.Parms;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    @Rule
    public final Settings settings = new Settings();

    static int shows() {
        return Logs.count("AdManager", Parms.AD_Normal_INTER_show);
    }

    @Test
    public void interstitialShowsAloneOrAsAChainedSetOneAfterAnotherThenStartsOver() throws Exception {
        // "0" switches off the native interstitial, so show_inter uses the normal one.
        Parms.NATIVE_INTER_POS_ID = "0";
        Parms.inter_ad_show_continue_count = 2;
        GameActivity game = (GameActivity) Start.launch();
        idle(3000);

        game.post_show_inter(0, 0);
        idle(100);
        assertEquals(1, shows());
        // The flag is true while an interstitial is on screen and cleared by its close.
        assertTrue(AdManager.inter_ad_has_showed);
        assertTrue(tap("关闭"));
        assertFalse(AdManager.inter_ad_has_showed);

        // chained: the second slot shows after the first one's close, and the set starts over
        AdManager.show_inter_liantan = true;
        game.post_show_inter(0, 0);
        idle(600);
        // Chained: the first of the set shows (2), the second only after the close (3). No third
        // follows the last close (still 3), because the set is used up.
        assertEquals(2, shows());
        assertTrue(tap("关闭"));
        idle(600);
        assertEquals(3, shows());
        assertTrue(tap("关闭"));
        idle(1000);
        assertEquals(3, shows());

        // without waiting for a close, the whole set shows at once
        Parms.show_inter_continue_on_ad_close = "0";
        idle(1000);
        game.post_show_inter(0, 0);
        idle(600);
        // Both of the new set show at once: 3 + 2 = 5.
        assertEquals(5, shows());

        // a set not ready yet: a full video instead, by need_show_full_video_on_inter_fail_rate
        Parms.need_show_full_video_on_inter_fail_rate = 0;
        game.post_show_inter(0, 0);
        idle(600);
        // With rate 0 this call finds no set ready, and shows neither an interstitial nor a video.
        assertEquals(5, shows());
        assertEquals(0, Logs.count("AdManager", Parms.AD_Full_Video_SHOW));
        game.post_show_inter(0, 0);
        idle(600);
        // The next call has a full set again: 5 + 2 = 7.
        assertEquals(7, shows());
        Parms.need_show_full_video_on_inter_fail_rate = 100;
        game.post_show_inter(0, 0);
        idle(600);
        // With rate 100 the set used up at 607 is replaced by a full video.
        assertEquals(1, Logs.count("AdManager", Parms.AD_Full_Video_SHOW));
    }
}
