/*
 * Loads and shows a vivo floating icon ad on a timer, with its state in static fields. onCreate
 * stores the context and queues the first load after 1 s. LOAD_AD and SHOW_AD messages on one
 * Handler drive the cycle, and each load re-queues the next periodic load before creating a new
 * ad. The shared listener shows the icon 500 ms after it is ready and reloads after failures and
 * closes. onDestroy drops pending messages and destroys the current ad.
 */
package com.mirilia.runtime;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.mirilia.utils.AdManager;
import com.mirilia.utils.MainUtils;
import com.mirilia.utils.Parms;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

public class FloatIconAd implements UnifiedVivoFloatIconAdListener {
    private static final String TAG = "FloatIconAd_xyz";

    /**
     * Must be an Activity, since both load and show cast it.
     */
    public static Context mContext;

    private static String[] id_list;

    public static void onResume() {
    }

    public static void onPause() {

    }

    public static void onDestroy() {   //关闭自己
        mHandler.removeCallbacksAndMessages(null);
        if (vivoFloatIconAd != null){
            vivoFloatIconAd.destroy();
        }
    }

    private static final int SHOW_AD = 0;
    private static final int LOAD_AD = 1;

    private static UnifiedVivoFloatIconAd vivoFloatIconAd;

    private static FloatIconAd mListener;

    private static int id_index = 0;

    /**
     * Bound to the looper of the thread that first initialises this class.
     */
    private static Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_AD:
                    show_ad();
                    break;
                case LOAD_AD:
                    load_ad();
                    break;
                default:
                    break;
            }
        }
    };

    public static void onCreate(Context context) {
        mContext = context;
        init();
    }

    /**
     * Round-robin over the comma-separated ids in Parms.NATIVE_ICON_AD, split once and cached:
     * "x,y,z" yields x, y, z, x.
     */
    private static String get_id() {
        if(id_list == null) {
            id_list = Parms.NATIVE_ICON_AD.split(",");
            MainUtils.show_log(TAG, "get_id ===> id_list is null");
        }
        String result = id_list[id_index % id_list.length];
        id_index ++;
        MainUtils.show_log(TAG, "get_id ===> " + result);
        return result;
    }


    private static void init() {
        mListener = new FloatIconAd();
        try{
            // The first load waits 1 s.
            load_ad_delay(1000);
        }catch (Exception e){
            MainUtils.showExceptionLog(TAG, e);
        }
    }

    private static AdParams initAdParams() {
        AdParams.Builder builder = new AdParams.Builder(get_id());
        return builder.build();
    }

    public static void load_ad_delay(long delay_time) {
        MainUtils.show_log(TAG, "load_ad_delay : " + delay_time);
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
    }

    //加载float图标广告
    private static void load_ad() {
        //定时刷新
        load_ad_delay(Parms.float_icon_ad_reload_time + MainUtils.get_random_int(2000));

        // The next reload is queued before this check, so the periodic reload keeps running even
        // while NATIVE_ICON_AD is "0".
        if(Parms.NATIVE_ICON_AD.equals("0"))
            return;
        // The previous icon ad is destroyed before a new one replaces it.
        if (vivoFloatIconAd != null){
            vivoFloatIconAd.destroy();
        }
        vivoFloatIconAd = new UnifiedVivoFloatIconAd((Activity) mContext, initAdParams(), mListener);
        vivoFloatIconAd.loadAd();
    }

    public static void show_ad_delay(long delay_time) {
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
    }
    /**
     * The video_or_full argument is ignored.
     */
    public static void show_ad_delay(int video_or_full, long delay_time) {
        show_ad_delay(delay_time);
    }

    private static void show_ad() {
        try{
            if (vivoFloatIconAd != null) {
                // The icon is shown only when can_show_ad_by_rate(100) allows it, at
                // Parms.ICON_AD_X and Parms.ICON_AD_Y.
                if(MainUtils.can_show_ad_by_rate(100))
                    vivoFloatIconAd.showAd((Activity) mContext, Parms.ICON_AD_X, Parms.ICON_AD_Y);
            } else {
                MainUtils.show_log(TAG, "vivoFloatIconAd is null");
                // With no ad object yet, a reload runs after 10000 ms plus get_random_int(10000),
                // replacing the pending periodic load.
                load_ad_delay(MainUtils.get_random_int(10000) + 10000);
            }
            MainUtils.show_log(TAG, "show_ad");
        }catch (Exception e){
            e.printStackTrace();
            MainUtils.show_log(TAG, "展示 float 广告 出错");
        }

    }

    @Override
    public void onAdShow() {
        AdManager.onFloatAdShow(Parms.AD_FloatIcon_show, "");
        Log.d(TAG,"onAdShow Parms.float_icon_ad_reload_time : " + Parms.float_icon_ad_reload_time);
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        AdManager.onFloatAdLoadFail(Parms.AD_FloatIcon_load_fail, vivoAdError.getCode()+"");
        Log.d(TAG, "onVideoError code:" + vivoAdError.getCode() + ", msg:" + vivoAdError.getMsg());
        //加载失败重新尝试
        load_ad_delay(MainUtils.get_random_int(2000) + 10000);
    }

    @Override
    public void onAdReady() {
        AdManager.onFloatAdLoadSucc(Parms.AD_FloatIcon_load_succ, "");
        Log.d(TAG, "onAdReady");
        show_ad_delay(500);
    }

    @Override
    public void onAdClick() {
        AdManager.onFloatAdClick(Parms.AD_FloatIcon_click, "");
        Log.d(TAG, "onAdClick");
    }

    @Override
    public void onAdClose() {
        Log.d(TAG,"onAdClose");
        // A close restarts the reload timer from now.
        load_ad_delay(Parms.float_icon_ad_reload_time + MainUtils.get_random_int(2000));

    }
}
