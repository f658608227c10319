/*
 * Drives one vivo interstitial video ad through load, readiness, show and reload, with every step
 * posted to one static Handler so outside calls only schedule work. onCreate stores the context
 * and queues the first load. SDK callbacks on the shared listener set is_ready and ad_has_showed,
 * and they schedule reloads after clicks, closes and errors. A show needs is_ready, and a check
 * one second later reloads if no show or video-start callback arrived. Shows are counted, and each
 * event is reported through AdManager.
 */
package com.mirilia.runtime;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.mirilia.utils.AdManager;
import com.mirilia.utils.FileUtils;
import com.mirilia.utils.MainUtils;
import com.mirilia.utils.Parms;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public class FullVideoAd implements UnifiedVivoInterstitialAdListener, MediaListener {

    /**
     * Message codes for mHandler. Each scheduling method clears pending messages of its own code
     * before posting, so repeated calls collapse into one run with the latest delay.
     */
    private static final int SHOW_AD = 0;
    private static final int LOAD_AD = 1;
    private static final int CHECK_AD_HAS_SHOWED = 2;
    /**
     * Replaced on every load_ad, so callbacks and show_ad always act on the most recent request.
     */
    private static UnifiedVivoInterstitialAd vivoInterstitialAd;

    private static final String TAG = "FullVideoAd_xyz";
    /**
     * Cast to Activity when loading and showing, so onCreate must receive an Activity.
     */
    public static Context mContext;
    private static String[] id_list;
    private static FullVideoAd mListener;
    /**
     * is_ready is set only by onAdReady and cleared by each load and each show; ad_has_showed is
     * set by onAdShow or onVideoStart and cleared by onAdClose.
     */
    private static boolean is_ready = false;
    private static boolean ad_has_showed = false;
    /**
     * Grows by one per get_id call and picks the position ID round-robin.
     */
    private static int id_index = 0;
    /**
     * Bound to the looper of the thread that first initializes this class, so every load, show and
     * check runs on that thread.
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
                case CHECK_AD_HAS_SHOWED:
                    check_ad_has_showed();
                    break;
            }
        }
    };

    /**
     * Runs after a show. If neither onAdShow nor onVideoStart has fired by then, the ad counts as
     * not shown and a new load is queued in 500 ms.
     */
    private static void check_ad_has_showed(){
        if(!ad_has_showed){
            load_ad_delay(500);
        }
    }

    public static void post_check_ad_has_showed(long delay_time){
        mHandler.removeMessages(CHECK_AD_HAS_SHOWED);
        mHandler.sendEmptyMessageDelayed(CHECK_AD_HAS_SHOWED, delay_time);
    }

    /**
     * Incremented in onAdShow and written to a file on each show.
     */
    public static long ad_show_count = 0;

    public static void onCreate(Context c) {
        mContext = c;
        init();
    }

    /**
     * Splits the comma-separated ID setting once and cycles through it: with "a,b", successive
     * calls return a, b, a. A setting without commas gives a one-element list, so every load uses
     * the same ID.
     */
    private static String get_id() {
        if (id_list == null) {
            id_list = Parms.INTERSTITIAL_VIDEO_POS_ID.split(",");
            MainUtils.show_log(TAG,"get_id ===> id_list is null");
        }
        String id = id_list[id_index % id_list.length];
        id_index += 1;

        MainUtils.show_log(TAG,"get_id ===> " + id);

        return id;
    }

    private static void init() {
        try {
            // Created before the first load runs, because load_ad passes mListener to the SDK.
            mListener = new FullVideoAd();
            load_ad_delay(1000);

        } catch (Exception e) {
            MainUtils.showExceptionLog(TAG, e);
        }
    }

    private static AdParams initAdParams() {
        AdParams.Builder builder = new AdParams.Builder(get_id());
        return builder.build();
    }

    public static void load_ad_delay(long delay_time) {
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
    }

    private static void load_ad() {
        MainUtils.show_log(TAG,"load_ad");
        // A setting of exactly "0" turns this ad off: nothing loads, is_ready stays false and
        // show_ad always takes its failure path.
        if (Parms.INTERSTITIAL_VIDEO_POS_ID.equals("0")) {
            return;
        }
        // Cleared before the new request, so show_ad cannot show the previous ad while this one
        // loads.
        is_ready = false;
        vivoInterstitialAd = new UnifiedVivoInterstitialAd((Activity) mContext, initAdParams(), mListener);
        // The same object receives both ad callbacks and video-playback callbacks.
        vivoInterstitialAd.setMediaListener(mListener);
        vivoInterstitialAd.loadVideoAd();
    }

    public static void show_ad_delay(long delay_time) {
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
    }

    /**
     * video_ad_type is not read; the call behaves like the one-argument form.
     */
    public static void show_ad_delay(int video_ad_type, long delay_time) {
        show_ad_delay(delay_time);
    }

    /**
     * With no ready ad, this queues a reload in 500 ms and reports a show failure. On game channel
     * "2" it also falls back to NewInterAd after 50 ms.
     */
    private static void show_ad() {
        if (vivoInterstitialAd != null && is_ready) {
            if (MainUtils.can_show_ad_by_rate(100)) {
                vivoInterstitialAd.showVideoAd((Activity) mContext);
                // An ad is shown once: a show before the next load reports a failure.
                is_ready = false;
                // Starts the one-second check that reloads if no show callback arrives.
                post_check_ad_has_showed(1000);
            }
        } else {
            load_ad_delay(500);
            AdManager.onFullVideoShowFail(Parms.AD_Full_Video_show_fail, "");
            MainUtils.show_log(TAG,"mInterstitialVideoAd is null");
            if(Parms.game_channel.equals("2")){
                NewInterAd.show_ad_delay(50);
            }
        }
        MainUtils.show_log(TAG,"show_ad");
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onDestroy() {
    }


    /**
     * Reports the auction against a fixed competing price of 0. A price of 0 or more wins and
     * reports otherAdPrice + 1, capped at the ad's price: price 500 reports 1, price 0 reports 0.
     * Only a negative price reaches the loss branch.
     */
    private static void handleBidding() {
        if (vivoInterstitialAd != null) {
            int otherAdPrice = 0;

            Log.d(TAG, "vivo ad price: " + vivoInterstitialAd.getPrice());

            if (vivoInterstitialAd.getPrice() >= otherAdPrice) {   // 竞价胜利，上报次价
                int win_price = otherAdPrice+1;

                if (win_price > vivoInterstitialAd.getPrice()) {
                    win_price = vivoInterstitialAd.getPrice();
                }

                vivoInterstitialAd.sendWinNotification(win_price);

            } else { // 竞价失败
                vivoInterstitialAd.sendLossNotification(1, otherAdPrice);

            }

        }
    }

    @Override
    public void onAdShow() {
        ad_show_count += 1;
        ad_has_showed = true;
        Log.d(TAG, "onAdShow ===> ad_show_count ==>" + ad_show_count);

        // Writes the running count to full_video_show_cnt.txt in the app's external files
        // directory "full_video".
        FileUtils.writeTxtToFile(ad_show_count+"",mContext.getExternalFilesDir("full_video").getAbsolutePath(),"full_video_show_cnt.txt");
        AdManager.onFullVideoShow(Parms.AD_Full_Video_SHOW,"");
    }

    @Override
    public void onAdReady() {
        // Runs before the ad is marked ready, on the price of the ad that just loaded.
        handleBidding();
        is_ready = true;
        Log.d(TAG, "onAdReady");
        AdManager.onFullVideoLoadSucc(Parms.AD_Full_Video_Load_succ,"");
    }

    @Override
    public void onAdFailed(VivoAdError adError) {
        AdManager.onFullVideoLoadFail(Parms.AD_Full_Video_Load_Fail, adError.getCode() + "");
        Log.d(TAG, "onVideoError code:" + adError.getCode() + ", msg:" + adError.getMsg());
        // Waits 5000 ms plus a random amount from MainUtils.get_random_int(10000) before retrying,
        // so repeated failures do not reload at a fixed rate.
        load_ad_delay(MainUtils.get_random_int(10000) + 5000);
    }

    @Override
    public void onAdClick() {
        load_ad_delay(5000);
        Log.d(TAG, "onAdClick");
        AdManager.onFullVideoClick(Parms.AD_Full_Video_Click,"");
    }

    @Override
    public void onAdClose() {
        // Cleared so the check after the next show starts from false.
        ad_has_showed = false;
        load_ad_delay(5000);
        Log.d(TAG, "onAdClose");
        AdManager.onFullVideoClose(Parms.AD_Full_Video_Close,"");
    }

    @Override
    public void onVideoStart() {
        ad_has_showed = true;
        Log.d(TAG, "onVideoStart");

    }

    @Override
    public void onVideoPause() {
        Log.d(TAG, "onVideoPause");
    }

    @Override
    public void onVideoPlay() {
        Log.d(TAG, "onVideoPlay");
    }

    @Override
    public void onVideoError(VivoAdError adError) {
        Log.d(TAG, "onVideoError code:" + adError.getCode() + ", msg:" + adError.getMsg());
        // Playback errors retry with the same randomized delay as load failures.
        load_ad_delay(MainUtils.get_random_int(10000) + 5000);
    }

    @Override
    public void onVideoCompletion() {
        Log.d(TAG, "onVideoCompletion");
    }

    @Override
    public void onVideoCached() {
        Log.d(TAG, "onVideoCached");
    }
}
