/*
 * Static hub between the game's requests and the ad slot classes. The post methods store the
 * request in shared static fields and then pass the delay on to BannerAD, NativeModelBannerAd or
 * FullVideoAd. Every on method ends in report, which writes the event name and detail to the debug
 * log. Only the interstitial show and close callbacks also change state, setting
 * inter_ad_has_showed to true and back to false. onCreate must run before anything reads mContext.
 */
package com.mirilia.utils;

import android.content.Context;

import com.mirilia.runtime.BannerAD;
import com.mirilia.runtime.FullVideoAd;
import com.mirilia.runtime.NativeModelBannerAd;

/**
 * The state that the ad slots share, the calls that pass the game's requests on to them, and the
 * report of every ad event (no statistics service is here: events go to the log).
 */
public class AdManager {
    private static final String TAG = "AdManager";

    /**
     * Package-private, so other classes in this package can read it; it stays null until onCreate
     * runs.
     */
    static Context mContext;

    public static int video_ad_type = -1;                   // 最近一次请求的视频类型
    public static boolean banner_can_visible = false;       // 游戏要求显示banner
    public static boolean inter_ad_has_showed = false;      // 插屏正在展示
    public static boolean show_inter_liantan = false;       // 连续插屏

    public static void onCreate(Context context) {
        // The application context is kept instead of the activity, so this static field does not
        // hold on to an activity after it is destroyed.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the exact string "1" gives true; any other value, including an empty one, gives false.
     */
    public static boolean is_in_shenhe() {
        return Parms.IN_SHENHE.equals("1");
    }

    public static void post_show_banner(int type, long delay_time) {
        // The flag records the game's request; both banner kinds then get the same delay.
        banner_can_visible = true;
        BannerAD.post_show_ad_visible(delay_time);
        NativeModelBannerAd.post_show_ad_visible(delay_time);
    }

    public static void post_hide_banner_invisible(int type, long delay_time) {
        banner_can_visible = false;
        BannerAD.post_show_ad_invisible(delay_time);
        NativeModelBannerAd.post_show_ad_invisible(delay_time);
    }

    public static void post_show_video(int type, long delay_time) {
        // Stored before the show is queued, so it always holds the type of the most recent
        // request, even while an earlier one is still pending.
        video_ad_type = type;
        FullVideoAd.show_ad_delay(type, delay_time);
    }

    public static void post_show_full_video(long delay_time) {
        FullVideoAd.show_ad_delay(delay_time);
    }

    private static void report(String event, String detail) {
        // Example: event "ad_inter_close" with an empty detail logs "event: ad_inter_close " under
        // the tag AdManager.
        MainUtils.show_log(TAG, "event: " + event + " " + detail);
    }

    public static void onSplashAdShow(String event, String detail) { report(event, detail); }
    public static void onSplashAdLoadSucc(String event, String detail) { report(event, detail); }
    public static void onSplashAdLoadFail(String event, String detail) { report(event, detail); }
    public static void onSplashAdClick(String event, String detail) { report(event, detail); }

    public static void onBannerAdShow(String event, String detail) { report(event, detail); }
    public static void onBannerAdLoadSucc(String event, String detail) { report(event, detail); }
    public static void onBannerAdLoadFail(String event, String detail) { report(event, detail); }
    public static void onBannerAdClick(String event, String detail) { report(event, detail); }
    public static void onBannerAdClose(String event, String detail) { report(event, detail); }

    public static void onFloatAdShow(String event, String detail) { report(event, detail); }
    public static void onFloatAdLoadSucc(String event, String detail) { report(event, detail); }
    public static void onFloatAdLoadFail(String event, String detail) { report(event, detail); }
    public static void onFloatAdClick(String event, String detail) { report(event, detail); }

    public static void onFullVideoShow(String event, String detail) { report(event, detail); }
    public static void onFullVideoShowFail(String event, String detail) { report(event, detail); }
    public static void onFullVideoLoadSucc(String event, String detail) { report(event, detail); }
    public static void onFullVideoLoadFail(String event, String detail) { report(event, detail); }
    public static void onFullVideoClick(String event, String detail) { report(event, detail); }
    public static void onFullVideoClose(String event, String detail) { report(event, detail); }

    public static void onInterAdShow(String event, String detail) {
        // Set on show and cleared in onInterAdClose; a show failure leaves it unchanged.
        inter_ad_has_showed = true;
        report(event, detail);
    }

    public static void onInterAdClose(String event, String detail) {
        inter_ad_has_showed = false;
        report(event, detail);
    }

    public static void onInterAdShowFail(String event, String detail) { report(event, detail); }
    public static void onInterAdLoadSucc(String event, String detail) { report(event, detail); }
    public static void onInterAdLoadFail(String event, String detail) { report(event, detail); }
    public static void onInterAdClick(String event, String detail) { report(event, detail); }

    // 连续插屏未准备好
    public static void onInterAd3Show() {
        // Uses a fixed event name and an empty detail instead of taking them from the caller.
        report("inter_ad_3_show", "");
    }
}
