/*
 * With INTERSTITIAL_VIDEO_POS_ID "0" no video loads, and each show_video call logs a video show
 * failure. Only after game_channel is set to "2" does a failure fall back to the normal
 * interstitial. Counts are cumulative, so the second call raises failures to 2 and interstitial
 * shows to 1.
 */
package com.mirilia;

import static com.mirilia.start.Start.idle;
import static org.junit.Assert.assertEquals;

import com.mirilia.start.Start;
import com.mirilia.utils.GameActivity;
import com.mirilia.utils.Parms;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullVideoFallbackTest {
    @Rule
    public final Settings settings = new Settings();

    @Test
    public void videoSwitchedOffLoadsNothingAndFallsBackToTheInterstitialOnlyOnChannelTwo() throws Exception {
        Parms.INTERSTITIAL_VIDEO_POS_ID = "0";
        GameActivity game = (GameActivity) Start.launch();
        idle(3000);
        assertEquals(0, Logs.count("VivoAdStandIn", "video load"));

        // Under the default channel the failure must not be followed by an interstitial.
        game.post_show_video(1, 0);
        idle(1000);
        assertEquals(1, Logs.count("AdManager", Parms.AD_Full_Video_show_fail));
        assertEquals(0, Logs.count("AdManager", Parms.AD_Normal_INTER_show));

        Parms.game_channel = "2";
        game.post_show_video(1, 0);
        idle(1000);
        assertEquals(2, Logs.count("AdManager", Parms.AD_Full_Video_show_fail));
        assertEquals(1, Logs.count("AdManager", Parms.AD_Normal_INTER_show));
    }
}
