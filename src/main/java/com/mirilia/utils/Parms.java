/*
 * Holds the runtime's settings as public static fields that other classes read and write directly.
 * They cover ad position ids, string switches, screen positions, counters, times in ms and event
 * names. Switches are strings compared with "1" or "0", as in is_in_shenhe and the position id
 * checks. launchPause, BANNER_IN_TOP and BANNER_HORIZONTAL_POSITION are written at run time by
 * GameActivity. Only the event names are final; every other field can change while the app runs.
 */
package com.mirilia.utils;

/**
 * The runtime's settings. A position id of "0" turns its slot off; a comma-separated list of ids
 * is used in turn.
 */
public class Parms {

    // 广告位id
    public static String APP_ID = "app_id_1";
    public static String SPLASH_POS_ID = "splash_1";
    public static String BANNER_POS_ID = "banner_1";
    public static String NATIVE_BANNER_ID = "native_banner_1";
    public static String NATIVE_ICON_AD = "icon_1";
    public static String INTERSTITIAL_VIDEO_POS_ID = "full_video_1";
    /**
     * NewInterAd_list checks this for "0" before each load and skips the load when it matches.
     */
    public static String INTERSTITIAL_POS_ID = "inter_1";
    public static String INTERSTITIAL_POS_ID2 = "inter_2";
    /**
     * GameActivity.post_show_inter routes interstitial requests by whether this equals "0".
     */
    public static String NATIVE_INTER_POS_ID = "native_inter_1";

    // 开关
    public static String IN_SHENHE = "0";                           // "1": 应用商店审核中
    public static String game_channel = "1";
    public static String BANNER_CLOSE_LIMITE = "1";                 // "1": 关闭超过3次后不再显示banner
    public static String show_banner_anyway = "0";                  // "1": 审核中也显示banner
    public static String show_inter_continue_on_ad_close = "1";     // "1": 连续插屏在上一个关闭后再显示
    public static String SPLASH_SCREEN_ORIENTATION = "1";
    public static String my_close_img_name = "close.png";
    /**
     * Set in GameActivity.onPause and cleared in onResume.
     */
    public static boolean launchPause = false;                      // 游戏暂停中
    /**
     * Written by GameActivity.post_set_banner_position from the game's top-or-bottom flag.
     */
    public static boolean BANNER_IN_TOP = false;

    public static int BANNER_CLOSE_COUNT = 0;
    /**
     * Also written by GameActivity.post_set_banner_position.
     */
    public static int BANNER_HORIZONTAL_POSITION = 1;               // 0 左, 1 中, 2 右
    public static int ICON_AD_X = 20;
    public static int ICON_AD_Y = 120;
    public static int need_show_full_video_on_inter_fail_rate = 50; // 百分比
    public static int inter_ad_show_continue_count = 0;             // 0: 不连续显示插屏

    // 时间 (ms)
    public static long banner_auto_refresh_time = 30 * 1000;
    public static long banner_show_on_close = 60 * 1000;
    public static long BANNER_SHOW_INTERVAL = 3 * 1000;
    public static long float_icon_ad_reload_time = 60 * 1000;
    public static long ICON_AD_INTERNAL_TIME = 60 * 1000;
    public static long ICON_AD_INVISIBLE_TIME = 30 * 1000;

    // 事件
    public static final String AD_SPLASH_SHOW = "ad_splash_show";
    public static final String AD_SPLASH_Load_succ = "ad_splash_load_succ";
    public static final String AD_SPLASH_Load_fail = "ad_splash_load_fail";
    public static final String AD_SPLASH_CLICK = "ad_splash_click";
    public static final String AD_Normal_BANNER_Show = "ad_normal_banner_show";
    public static final String AD_Normal_BANNER_Load_SUCC = "ad_normal_banner_load_succ";
    public static final String AD_Normal_BANNER_Load_Fail = "ad_normal_banner_load_fail";
    public static final String AD_Normal_BANNER_Click = "ad_normal_banner_click";
    public static final String AD_Zixuanran_BANNER_Show = "ad_zixuanran_banner_show";
    public static final String AD_Zixuanran_BANNER_Load_SUCC = "ad_zixuanran_banner_load_succ";
    public static final String AD_Zixuanran_BANNER_Load_Fail = "ad_zixuanran_banner_load_fail";
    public static final String AD_Zixuanran_BANNER_Click = "ad_zixuanran_banner_click";
    public static final String AD_BANNER_CLOSE = "ad_banner_close";
    public static final String AD_FloatIcon_show = "ad_float_icon_show";
    public static final String AD_FloatIcon_load_succ = "ad_float_icon_load_succ";
    public static final String AD_FloatIcon_load_fail = "ad_float_icon_load_fail";
    public static final String AD_FloatIcon_click = "ad_float_icon_click";
    public static final String AD_Full_Video_SHOW = "ad_full_video_show";
    public static final String AD_Full_Video_show_fail = "ad_full_video_show_fail";
    public static final String AD_Full_Video_Load_succ = "ad_full_video_load_succ";
    public static final String AD_Full_Video_Load_Fail = "ad_full_video_load_fail";
    public static final String AD_Full_Video_Click = "ad_full_video_click";
    public static final String AD_Full_Video_Close = "ad_full_video_close";
    /**
     * NewInterAd_list uses the Normal INTER names for load success, load failure, show and click,
     * together with AD_INTER_SHOW_FAIL and AD_INTER_CLOSE below.
     */
    public static final String AD_Normal_INTER_show = "ad_normal_inter_show";
    public static final String AD_Normal_INTER_Load_succ = "ad_normal_inter_load_succ";
    public static final String AD_Normal_INTER_Load_fail = "ad_normal_inter_load_fail";
    public static final String AD_Normal_INTER_click = "ad_normal_inter_click";
    public static final String AD_zixuanran_INTER_show = "ad_zixuanran_inter_show";
    public static final String AD_zixuanran_INTER_Load_succ = "ad_zixuanran_inter_load_succ";
    public static final String AD_zixuanran_INTER_Load_fail = "ad_zixuanran_inter_load_fail";
    public static final String AD_zixuanran_INTER_click = "ad_zixuanran_inter_click";
    public static final String AD_INTER_SHOW_FAIL = "ad_inter_show_fail";
    public static final String AD_INTER_CLOSE = "ad_inter_close";
}
