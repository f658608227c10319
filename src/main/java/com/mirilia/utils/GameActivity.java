/*
 * Hosts the game: a centred text view stands in for it, and onCreate then starts each ad slot
 * class with this activity. As ICommonMethod it receives the game's requests and mostly passes
 * them to AdManager. Interstitial requests pick a slot kind by Parms.NATIVE_INTER_POS_ID, and
 * banner position changes are written to Parms before both banner classes re-place. onResume and
 * onPause keep Parms.launchPause in step with the lifecycle, and onDestroy releases the slots and
 * empties the chained native interstitial list. Payment and exit requests only show dialogs.
 */
package com.mirilia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.mirilia.interfaces.ICommonMethod;
import com.mirilia.listener.DialogButtonListener;
import com.mirilia.runtime.BannerAD;
import com.mirilia.runtime.FloatIconAd;
import com.mirilia.runtime.FullVideoAd;
import com.mirilia.runtime.NativeModelBannerAd;
import com.mirilia.runtime.NativeModelInterAd;
import com.mirilia.runtime.NativeModelInterAdManger;
import com.mirilia.runtime.NativeModelInterAd_list;
import com.mirilia.runtime.NewInterAd;
import com.mirilia.runtime.NewInterAdManger;

/**
 * The game's activity. The game engine is not here: its place is a plain placeholder view. It
 * starts the ad slots and takes the game's calls.
 */
public class GameActivity extends Activity implements ICommonMethod {
    private static final String TAG = "GameActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game_view = new TextView(this);
        game_view.setText("游戏");
        game_view.setTextSize(40);
        game_view.setTextColor(Color.WHITE);
        game_view.setBackgroundColor(Color.rgb(30, 90, 60));
        game_view.setGravity(Gravity.CENTER);
        setContentView(game_view);

        // These run after setContentView, so each slot starts with the activity's content already
        // in place; each gets this activity as its context.
        BannerAD.onCreate(this);
        NativeModelBannerAd.onCreate(this);
        FloatIconAd.onCreate(this);
        FullVideoAd.onCreate(this);
        NewInterAd.onCreate(this);
        NativeModelInterAd.onCreate(this);
        NewInterAdManger.onCreate(this);
        NativeModelInterAdManger.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here and set in onPause, so it is true exactly while the activity is paused.
        Parms.launchPause = false;
        BannerAD.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Parms.launchPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BannerAD.onDestroy();
        NativeModelBannerAd.onDestroy();
        FloatIconAd.onDestroy();
        NativeModelInterAd.onDestroy();
        // the chained slots are made again for the next activity
        for (NativeModelInterAd_list ad : NativeModelInterAdManger.native_ad_list) {
            ad.onDestroy();
        }
        // The clear comes after the loop, so every slot in the list is destroyed first; removing
        // inside the for-each loop would throw ConcurrentModificationException.
        NativeModelInterAdManger.native_ad_list.clear();
    }

    @Override
    public void post_show_banner(int type, long time) {
        AdManager.post_show_banner(type, time);
    }

    @Override
    public void post_show_inter(int type, long time) {
        // A native interstitial id of "0" turns that slot off, so the request goes to NewInterAd;
        // any other id sends it to NativeModelInterAd.
        if (Parms.NATIVE_INTER_POS_ID.equals("0")) {
            NewInterAd.show_ad_delay(type, time);
        } else {
            NativeModelInterAd.show_ad_delay(type, time);
        }
    }

    @Override
    public void post_show_full_video(long time) {
        AdManager.post_show_full_video(time);
    }

    @Override
    public void post_show_video(int type, long time) {
        AdManager.post_show_video(type, time);
    }

    @Override
    public void post_hide_banner_invisible(int type, long time) {
        AdManager.post_hide_banner_invisible(type, time);
    }

    @Override
    public void post_set_banner_position(boolean banner_show_in_top_or_bottom, int banner_show_in_left_center_right) {
        // The new position is stored in Parms first, and then both banner classes are told to
        // re-place.
        Parms.BANNER_IN_TOP = banner_show_in_top_or_bottom;
        Parms.BANNER_HORIZONTAL_POSITION = banner_show_in_left_center_right;
        BannerAD.set_banner_position();
        NativeModelBannerAd.set_banner_position();
    }

    /**
     * No billing service is here: the payment is not made and nothing is granted.
     */
    @Override
    public void do_pay(String price) {
        // The price is logged and shown in the dialog exactly as passed, without parsing.
        MainUtils.show_log(TAG, "do_pay : " + price + " , no billing service");
        new AlertDialog.Builder(this)
                .setTitle("支付未完成")
                .setMessage("没有支付服务, " + price + " 元的支付没有完成")
                .setPositiveButton("确定", new DialogButtonListener(DialogButtonListener.NOT_WORK))
                .show();
    }

    @Override
    public void on_app_exit() {
        // Nothing exits here; what each button does is left to its DialogButtonListener.
        new AlertDialog.Builder(this)
                .setMessage("确定退出游戏吗?")
                .setPositiveButton("退出", new DialogButtonListener(DialogButtonListener.EXIT_APP))
                .setNegativeButton("取消", new DialogButtonListener(DialogButtonListener.NOT_WORK))
                .show();
    }
}
