/*
 * Loads and shows a vivo interstitial ad on a timer-driven cycle. onCreate stores the context,
 * creates the shared listener and queues a load after one second. Loads and shows run only from
 * mHandler, and show_ad shows only once onAdReady has set isReady; otherwise it queues a reload.
 * Failures retry after ten seconds, and a close reloads after 10 ms, so the next ad is fetched
 * right after each one ends. Each event is reported through AdManager.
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
public class InterstitialAD implements UnifiedVivoInterstitialAdListener {

    private static final int SHOW_AD = 0;
    private static final int LOAD_AD = 1;
    private static final String TAG = "InterstitialAD";
    /**
     * Must be an Activity, since load_ad casts it.
     */
    public static Context mContext;
    private static InterstitialAD mListener;
    private static UnifiedVivoInterstitialAd mVivoInterstialAd;

    /**
     * Set true only by onAdReady; cleared when a load starts or fails.
     */
    private static boolean isReady;
    private static int reward_type = -1;
    private static String[] id_list;

    /**
     * Created on the looper of the thread that first initializes the class; every load and show
     * runs there.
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
        // The listener exists before init queues the first load, which hands it to the SDK.
        mListener = new InterstitialAD();
        init();
    }


    private static void init() {
        try {
            load_ad_delay(1000);

        } catch (Exception e) {
            MainUtils.showExceptionLog(TAG, e);
        }
    }

    /**
     * Removing any pending load first means repeated calls schedule one load, at the latest delay.
     */
    public static void load_ad_delay(long delay_time) {
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
    }

    /**
     * Rotates through the comma-separated INTERSTITIAL_POS_ID: with "a,b,c", loads use a, b, c, a
     * and so on.
     */
    private static String get_id() {
        if (id_list == null) {
            id_list = Parms.INTERSTITIAL_POS_ID.split(",");
            MainUtils.show_log(TAG,"get_id ===> id_list is null");
        }
        String id = id_list[id_index % id_list.length];
        id_index += 1;

        MainUtils.show_log(TAG,"get_id ===> " + id);

        return id;
    }

    private static void load_ad() {
        // A setting of "0" disables this ad: nothing loads, and each show_ad queues a reload that
        // returns here.
        if (Parms.INTERSTITIAL_POS_ID.equals("0")) {
            return;
        }
        isReady = false;
        // Each load replaces the previous ad object, so later callbacks and shows refer to the
        // newest request.
        mVivoInterstialAd = new UnifiedVivoInterstitialAd((Activity) mContext, new AdParams.Builder(get_id()).build(), mListener);
        mVivoInterstialAd.loadAd();
    }

    public static void show_ad_delay(long delay_time) {
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
    }

    public static void show_ad_delay(int video_ad_type, long delay_time) {
        InterstitialAD.reward_type = video_ad_type;
        show_ad_delay(delay_time);
    }

    /**
     * Without a ready ad, this schedules a reload in one second instead of showing.
     */
    private static void show_ad() {
        MainUtils.show_log(TAG,"show_ad");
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
     * and the price: 800 reports 1, and 0 reports 0. A negative price reports a loss with reason 1
     * and price 0.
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
        // Runs before isReady is set, on the ad that just loaded.
        handleBidding();
        AdManager.onInterAdLoadSucc(Parms.AD_Normal_INTER_Load_succ,"");
        MainUtils.show_log(TAG,"onAdReady");
        isReady = true;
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
    }

    @Override
    public void onAdClose() {
        MainUtils.show_log(TAG,"onAdClose");
        AdManager.onInterAdClose(Parms.AD_INTER_CLOSE,"");
        // Reloads almost at once so another ad is ready for the next show.
        load_ad_delay(10);
    }

    @Override
    public void onAdClick() {
        MainUtils.show_log(TAG,"onAdClick");
        AdManager.onInterAdClick(Parms.AD_Normal_INTER_click,"normal");
    }
}
