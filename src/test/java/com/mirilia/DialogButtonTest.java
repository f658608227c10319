/*
 * Calls DialogButtonListener directly, with a null dialog, for three button kinds after one video
 * has been shown with type 5. SHOW_VIDEO must show the full video again and GET_GEM_100 must toast
 * a reward carrying the last video type. NOT_WORK must add no toast, and exactly one click line is
 * logged.
 */
package com.mirilia;

import static com.mirilia.start.Start.idle;
import static com.mirilia.start.Start.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirilia.listener.DialogButtonListener;
import com.mirilia.start.Start;
import com.mirilia.utils.GameActivity;
import com.mirilia.utils.Parms;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogButtonTest {
    @Rule
    public final Settings settings = new Settings();

    @Test
    public void buttonsShowTheVideoOfTheLastTypeAndGiveItsReward() throws Exception {
        GameActivity game = (GameActivity) Start.launch();
        idle(3000);
        // The first video sets type 5 and is closed; the 6 s idle lets the next video load before
        // the button asks for it.
        game.post_show_video(5, 0);
        idle(100);
        assertTrue(tap("关闭"));
        idle(6000);

        new DialogButtonListener(DialogButtonListener.SHOW_VIDEO).onClick(null, 0);
        idle(100);
        // Two shows in total: the one at 262 and the one the button started.
        assertEquals(2, Logs.count("AdManager", Parms.AD_Full_Video_SHOW));

        new DialogButtonListener(DialogButtonListener.GET_GEM_100).onClick(null, 0);
        // The reward shows 5, the type passed to post_show_video, not the 100 in the button's
        // name.
        assertEquals("获得奖励 5", ShadowToast.getTextOfLatestToast());
        new DialogButtonListener(DialogButtonListener.NOT_WORK).onClick(null, 0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(1, Logs.count("DialogButtonListener", "按钮被点击了"));
    }
}
