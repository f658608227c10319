/*
 * Runs a second vivo interstitial slot with the same load, show and reload cycle, reading position
 * IDs from INTERSTITIAL_POS_ID2. Loads and shows go through mHandler. show_ad shows only after
 * onAdReady sets isReady; otherwise it queues a reload in one second. Each load passes a fresh
 * listener instance, which works because all state is static. Show and close events also drive
 * banner scheduling through AdManager.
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
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

@Deprecated
public class InterstitialAD2 implements UnifiedVivoInterstitialAdListener {

    private static final int SHOW_AD = 0;
    private static final int LOAD_AD = 1;
    private static final String TAG = "InterstitialAD2";
    /**
     * Must be an Activity, since load_ad casts it; onCreate sets it and queues the first load
     * after one second.
     */
    public static Context mContext;
    private static UnifiedVivoInterstitialAd mVivoInterstialAd;

    /**
     * Set true only by onAdReady; cleared when a load starts or fails.
     */
    private static boolean isReady;
    private static int reward_type = -1;
    private static String[] id_list;

    /**
     * Bound to the looper of the thread that first initializes the class, so every load and show
     * runs on that thread.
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
            }
        }
    };
    private static int id_index = 0;

    public static void onCreate(Context c) {
        mContext = c;
        init();
    }


    private static void test() {
        // 3 * 60 * 1000 gives a delay of 180000 ms, three minutes.
        show_ad_delay(3 * 60 * 1000);
    }

    private static void init() {
        try {
            load_ad_delay(1000);

        } catch (Exception e) {
            MainUtils.showExceptionLog(TAG, e);
        }
    }

    /**
     * Clearing any pending load first makes repeated calls collapse into one load at the latest
     * delay.
     */
    public static void load_ad_delay(long delay_time) {
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
    }

    /**
     * Cycles through the comma-separated INTERSTITIAL_POS_ID2: with "x,y", loads use x, y, x and
     * so on.
     */
    private static String get_id() {
        if (id_list == null) {
            id_list = Parms.INTERSTITIAL_POS_ID2.split(",");
            MainUtils.show_log(TAG,"get_id ===> id_list is null");
        }
        String id = id_list[id_index % id_list.length];
        id_index += 1;

        MainUtils.show_log(TAG,"get_id ===> " + id);

        return id;
    }

    private static void load_ad() {
        // A setting of "0" disables this slot: nothing loads, and show_ad keeps queuing reloads
        // that stop here.
        if (Parms.INTERSTITIAL_POS_ID2.equals("0")) {
            return;
        }
        AdParams.Builder builder = new AdParams.Builder(get_id());

        // Each request gets a new listener object; the callbacks touch only static fields, so the
        // receiving instance makes no difference.
        mVivoInterstialAd = new UnifiedVivoInterstitialAd((Activity) mContext, builder.build(), new InterstitialAD2());
        // Cleared before loading, so show_ad waits for this request's onAdReady.
        isReady = false;
        if (mVivoInterstialAd != null) {
            mVivoInterstialAd.loadAd();
        }
    }

    public static void show_ad_delay(long delay_time) {
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
    }

    public static void show_ad_delay(int video_ad_type, long delay_time) {
        InterstitialAD2.reward_type = video_ad_type;
        show_ad_delay(delay_time);
    }

    private static void show_ad() {
        MainUtils.show_log(TAG,"show_ad");
        // Without a ready ad, this schedules a reload in one second instead of showing.
        if (isReady && mVivoInterstialAd != null) {
            if (MainUtils.can_show_ad_by_rate(100)) {
                mVivoInterstialAd.showAd();
            }
        } else {
            load_ad_delay(1000);
        }
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onDestroy() {
    }


    /**
     * Uses a fixed competing price of 0. A price of 0 or more wins and reports the smaller of 1
     * and the price: 300 reports 1, and 0 reports 0. A negative price sends a loss with reason 1.
     */
    private static void handleBidding() {
        if (mVivoInterstialAd != null) {
            int otherAdPrice = 0;

            Log.d(TAG, "vivo ad price: " + mVivoInterstialAd.getPrice());

            if (mVivoInterstialAd.getPrice() >= otherAdPrice) {   // 竞价胜利，上报次价
                int win_price = otherAdPrice+1;

                if (win_price > mVivoInterstialAd.getPrice()) {
                    win_price = mVivoInterstialAd.getPrice();
                }

                mVivoInterstialAd.sendWinNotification(win_price);

            } else { // 竞价失败
                mVivoInterstialAd.sendLossNotification(1, otherAdPrice);

            }

        }
    }

    @Override
    public void onAdReady() {
        handleBidding();
        MainUtils.show_log(TAG,"onAdReady");
        isReady = true;
        AdManager.onInterAdLoadSucc(Parms.AD_Normal_INTER_Load_succ,"");
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        isReady = false;
        MainUtils.show_log(TAG,"onAdFailed === > reason: " + vivoAdError.getMsg());
        // A failed load retries after ten seconds.
        load_ad_delay(10000);
        AdManager.onInterAdLoadFail(Parms.AD_Normal_INTER_Load_fail,vivoAdError.getCode()+"");
    }

    @Override
    public void onAdShow() {
        MainUtils.show_log(TAG,"onAdShow");
        AdManager.onInterAdShow(Parms.AD_Normal_INTER_show,"");
        // On show, a banner hide is posted, followed by a banner show after
        // Parms.BANNER_SHOW_INTERVAL.
        AdManager.post_hide_banner_invisible(-1,1);
        AdManager.post_show_banner(-1, Parms.BANNER_SHOW_INTERVAL);
    }

    @Override
    public void onAdClose() {
        MainUtils.show_log(TAG,"onAdClosed");
        AdManager.onInterAdClose(Parms.AD_INTER_CLOSE,"");
        // Reloads after 10 ms and posts a banner show, so the banner comes back once the ad
        // closes.
        load_ad_delay(10);
        AdManager.post_show_banner(-1, Parms.BANNER_SHOW_INTERVAL);
    }

    @Override
    public void onAdClick() {
        MainUtils.show_log(TAG,"onAdClick");
        AdManager.onInterAdClick(Parms.AD_Normal_INTER_click,"normal");
    }
}
