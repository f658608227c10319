/*
 * Calls each ICommonMethod entry point on a launched GameActivity and checks its visible result.
 * That covers banner show, hide and move, the native interstitial, both video calls, and the pay
 * and exit dialogs. Pixels are read at column 180: row 600 for a bottom banner, row 40 for a top
 * banner, row 320 for the centre. The second test destroys one GameActivity, builds another, and
 * checks that the ad windows and a chained interstitial now belong to the new one.
 */
package com.mirilia;

import static com.mirilia.NativeBannerTest.NATIVE;
import static com.mirilia.start.Start.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.mirilia.interfaces.ICommonMethod;
import com.mirilia.start.Start;
import com.mirilia.utils.AdManager;
import com.mirilia.utils.GameActivity;
import com.mirilia.utils.Parms;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameCallsTest {
    @Rule
    public final Settings settings = new Settings();

    /**
     * Samples the rendered screen at column 180, row y, for comparison with NATIVE.
     */
    static int at(int y) {
        return Start.screen().getPixel(180, y);
    }

    @Test
    public void eachCallOfTheGameGivesItsResult() throws Exception {
        GameActivity activity = (GameActivity) Start.launch();
        ICommonMethod game = activity;
        idle(3000);

        game.post_show_banner(0, 0);
        idle(100);
        // With default settings the banner slot is filled by the native ad, bottom-aligned.
        assertEquals(NATIVE, at(600));
        game.post_hide_banner_invisible(0, 0);
        idle(100);
        assertNotEquals(NATIVE, at(600));
        // (true, 0) moves the banner to the top with TOP|LEFT gravity; BannerTest shows (false, 2)
        // giving BOTTOM|RIGHT.
        game.post_set_banner_position(true, 0);
        game.post_show_banner(0, 0);
        idle(100);
        assertEquals(NATIVE, at(40));
        View banner = Start.windows().stream().filter(w -> Start.find(w, "关闭") != null).findFirst().get();
        assertEquals(Gravity.TOP | Gravity.LEFT, Start.params(banner).gravity);

        game.post_show_inter(0, 0);
        idle(100);
        // Default settings route show_inter to the native (zixuanran) interstitial.
        assertEquals(1, Logs.count("AdManager", Parms.AD_zixuanran_INTER_show));
        game.post_show_full_video(0);
        idle(100);
        game.post_show_video(4, 0);
        // Both the full-video call and show_video(4) must log a show, 2 in total, and the type 4
        // must be kept.
        idle(6000);
        assertEquals(4, AdManager.video_ad_type);
        assertEquals(2, Logs.count("AdManager", Parms.AD_Full_Video_SHOW));

        // Pay is not completed here: the dialog's message must carry the amount, "6 元". Its
        // positive button only dismisses, with no toast.
        game.do_pay("6");
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付未完成", shadowOf(pay).getTitle().toString());
        assertTrue(shadowOf(pay).getMessage().toString().contains("6 元"));
        pay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(pay.isShowing());
        assertNull(ShadowToast.getLatestToast());

        game.on_app_exit();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        Button cancel = exit.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("退出", exit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", cancel.getText().toString());
        // Cancel closes the exit dialog and must leave the activity running.
        cancel.performClick();
        idle(100);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aNewGameActivityTakesTheAdWindowsOverFromTheDestroyedOne() {
        // With a set of 2 and chaining on, the interstitial at 531 and the banner at 529 must both
        // draw, at the centre and the bottom.
        Parms.inter_ad_show_continue_count = 2;
        ActivityController<GameActivity> first = Robolectric.buildActivity(GameActivity.class).setup();
        idle(3000);
        first.pause().stop().destroy();
        ActivityController<GameActivity> next = Robolectric.buildActivity(GameActivity.class).setup();
        // Checked straight after setup, before any idle: no window may still hold the destroyed
        // activity as its context.
        for (View window : Start.windows()) {
            assertNotSame(first.get(), window.getContext());
        }

        idle(3000);
        next.get().post_show_banner(0, 0);
        AdManager.show_inter_liantan = true;
        next.get().post_show_inter(0, 0);
        idle(100);
        assertEquals(NATIVE, at(600));
        assertEquals(NATIVE, at(320));
        next.pause().stop().destroy();
    }
}
