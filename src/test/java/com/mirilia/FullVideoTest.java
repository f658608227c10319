/*
 * Gives the full video two position ids and checks one video through show, play, close and reload.
 * Each show must log AD_Full_Video_SHOW and rewrite the show-count file with the new total. Each
 * reload after a close must use the next id, going back to the first after the last.
 */
package com.mirilia;

import static com.mirilia.start.Start.idle;
import static com.mirilia.start.Start.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirilia.start.Start;
import com.mirilia.utils.AdManager;
import com.mirilia.utils.GameActivity;
import com.mirilia.utils.Parms;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FullVideoTest {
    @Rule
    public final Settings settings = new Settings();

    @Test
    public void videoShowsPlaysWritesItsShowCountAndReloadsWithTheNextPositionId() throws Exception {
        // Comma-separated ids; loads cycle v1, v2, v1 across the launch and the two closes.
        Parms.INTERSTITIAL_VIDEO_POS_ID = "v1,v2";
        GameActivity game = (GameActivity) Start.launch();
        // The file holds the running show count as plain text, "1" after the first show and "2"
        // after the second.
        File count = new File(game.getExternalFilesDir("full_video"), "full_video_show_cnt.txt");
        idle(2000);
        game.post_show_video(3, 0);
        idle(100);

        // The type passed to post_show_video is kept in AdManager.video_ad_type.
        assertEquals(3, AdManager.video_ad_type);
        assertEquals(1, Logs.count("AdManager", Parms.AD_Full_Video_SHOW));
        assertEquals("1", new String(Files.readAllBytes(count.toPath()), StandardCharsets.UTF_8));
        // 15 s of idle lets the video play to its completion callback.
        idle(15000);
        assertEquals(1, Logs.count("FullVideoAd_xyz", "onVideoCompletion"));

        assertTrue(tap("关闭"));
        // 6 s after the close gives the reload with the next id time to finish before
        // post_show_full_video.
        idle(6000);
        game.post_show_full_video(0);
        idle(100);
        assertEquals(2, Logs.count("AdManager", Parms.AD_Full_Video_SHOW));
        assertEquals("2", new String(Files.readAllBytes(count.toPath()), StandardCharsets.UTF_8));

        // the position ids are used in turn
        assertEquals(1, Logs.count("VivoAdStandIn", "video load, position v1"));
        assertEquals(1, Logs.count("VivoAdStandIn", "video load, position v2"));
        assertTrue(tap("关闭"));
        idle(6000);
        // After the v2 video closes, the next load wraps back to v1.
        assertEquals(2, Logs.count("VivoAdStandIn", "video load, position v1"));
    }
}
