/*
 * Drives one vivo interstitial ad through static state on the looper that is current when the
 * class is first initialised. onCreate stores the context, creates the single listener instance
 * and queues the first load after 1000 ms. Load and show requests go through one Handler, and each
 * kind keeps at most one pending message. show_ad either hands off to NewInterAdManger, shows the
 * ready ad, or reports a failure and reloads. The SDK callbacks set is_ad_ready, send the bidding
 * result, and queue the next load after a show or after a random wait when a load fails.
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
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public class NewInterAd implements MediaListener,UnifiedVivoInterstitialAdListener {

    private static final String TAG = "NewInterAd_xyz";
    /**
     * Must be an Activity, since load_ad casts it.
     */
    public static Context  mContext;
    private static NewInterAd mListener;
    private static final int SHOW_AD = 0;
    private static final int LOAD_AD = 1;
    /**
     * Comma-split Parms.INTERSTITIAL_POS_ID, built on the first get_id call and then kept, so
     * later changes to that value are not picked up.
     */
    private static String [] id_list = null;
    private static int id_index = 0;
    /**
     * Cleared at the start of every load and set by onAdReady; showing the ad does not clear it.
     */
    private static boolean is_ad_ready = false;
    private  static UnifiedVivoInterstitialAd vivoInterstitialAd;


    public static void onCreate(Context activity){
        mContext = activity;
        init();
    }


    private static String get_id(){
        if(id_list == null ){
            id_list = Parms.INTERSTITIAL_POS_ID.split(",");
            MainUtils.show_log(TAG, "get_id ===> id_list is null");
        }
        // Round-robin over the split list: for "a,b,c", successive calls return a, b, c, a and so
        // on.
        String id = id_list[id_index++%id_list.length];
        MainUtils.show_log(TAG, "get_id ===> " + id);
        return id;
    }
    private static void init(){
        // One instance serves as both load listener and media listener for every ad this class
        // creates; all other state is static.
        mListener = new NewInterAd();
        try {
            load_ad_delay(1000);
        }catch (Exception e){
            MainUtils.showExceptionLog(TAG,e);
        }
    }

    private static AdParams initAdParams() {
        AdParams.Builder builder = new AdParams.Builder(get_id());
        return builder.build();
    }

    /**
     * Created when the class initialises, so messages run on the looper that was current on that
     * thread.
     */
    private static Handler mHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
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

    public static void load_ad_delay(long delay_time){
        // Keeps at most one queued load; a second call before the first fires replaces it with the
        // new delay.
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD,delay_time);
    }

    private static void load_ad(){
        MainUtils.show_log(TAG,"Parms.INTERSTITIAL_POS_ID : " + Parms.INTERSTITIAL_POS_ID);
        // A position id of "0" disables loading entirely, including every retry queued by the
        // callbacks.
        if (Parms.INTERSTITIAL_POS_ID.equals("0")){
            return;
        }
        // Cleared before the request, so show_ad finds no ad until onAdReady answers this load.
        is_ad_ready = false;

        // Each load builds a new ad object and replaces the previous reference, so only the latest
        // one can be shown.
        vivoInterstitialAd = new UnifiedVivoInterstitialAd((Activity) mContext,initAdParams(),mListener);
        vivoInterstitialAd.setMediaListener(mListener);

        vivoInterstitialAd.loadAd();
    }

    public static void show_ad_delay(long delay_time){
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD,delay_time);
    }

    public static void show_ad_delay(int video_ad_type,long delay_time){
        // video_ad_type is not used; only the delay matters.
        show_ad_delay(delay_time);
    }

    private static void show_ad(){
        MainUtils.show_log(TAG,"show_ad");
        // When AdManager.show_inter_liantan is set, this ad is skipped and NewInterAdManger
        // handles the whole show.
        if (AdManager.show_inter_liantan){
            MainUtils.show_log(TAG,"show_inter_liantan");
            NewInterAdManger.show_ad();
            return;
        }else if (vivoInterstitialAd != null && is_ad_ready){

            // A ready ad is shown only when MainUtils.can_show_ad_by_rate(100) returns true;
            // otherwise nothing happens and no failure is reported.
            if (MainUtils.can_show_ad_by_rate(100)){
                vivoInterstitialAd.showAd();
            }
        }else {
            // Covers both a missing ad object and one not yet ready: a reload is queued and the
            // failure is reported.
            load_ad_delay(500);
            AdManager.onInterAdShowFail(Parms.AD_INTER_SHOW_FAIL,"");
            MainUtils.show_log(TAG,"mInterstitialVideoAd is null");
        }
        MainUtils.show_log(TAG,"show_ad");
    }


    public static void onResume() {

    }


    public static void onPause() {

    }



    public static void onDestroy() {
    }








    private static void handleBidding() {
        if (vivoInterstitialAd == null) {
            return;
        }
        Log.d(TAG, "vivo ad price: " + vivoInterstitialAd.getPrice()); // 获取ecpm出价

        int otherAdPrice = 0;  // 模拟其它平台的出价
        // otherAdPrice is fixed at 0, so any non-negative price wins with a second price of 1,
        // capped at the ad's own price. For example, price 80 sends 1 and price 0 sends 0. Only a
        // negative price takes the loss branch.
        if (vivoInterstitialAd.getPrice() >= otherAdPrice) { // 需要应用方判断胜出
            int secPrice = otherAdPrice + 1; // 加1分，竞胜状态下的第二名出价
            if (secPrice > vivoInterstitialAd.getPrice()) {
                secPrice = vivoInterstitialAd.getPrice();
            }
            vivoInterstitialAd.sendWinNotification(secPrice);
        } else {
            vivoInterstitialAd.sendLossNotification(1, otherAdPrice);
        }
    }

    @Override
    public void onAdShow() {
        AdManager.onInterAdShow(Parms.AD_Normal_INTER_show,"");
        // The BannerAD calls run only while BannerAD.isvisible is true; one is posted for 500 ms
        // and the other for 15 000 ms.
        if (BannerAD.isvisible){
            BannerAD.post_show_ad_invisible(500);
            BannerAD.post_show_ad_visible(1000 * 15);
        }
        // The next ad starts loading 1 s after this one appears. load_ad clears is_ad_ready, so
        // the ad now on screen cannot be shown a second time.
        load_ad_delay(1000);
    }

    @Override
    public void onAdReady() {
        is_ad_ready = true;
        // Bidding is sent on load, before the load success is reported.
        handleBidding();
        AdManager.onInterAdLoadSucc(Parms.AD_Normal_INTER_Load_succ,"");
        Log.d(TAG, "onAdReady");


    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        AdManager.onInterAdLoadFail(Parms.AD_Normal_INTER_Load_fail,""+vivoAdError.getCode());
        Log.d(TAG, "onAdFailed" + " code:" + vivoAdError.getCode() + ", msg:" + vivoAdError.getMsg());
        // Retries with no attempt limit. This wait is longer than the 500 ms reload that a failed
        // show queues.
        load_ad_delay(4000 + MainUtils.get_random_int(3000));
    }

    @Override
    public void onAdClick() {
        // 广告点击回调
        Log.d(TAG, "onAdClick");
        AdManager.onInterAdClick(Parms.AD_Normal_INTER_click,"");
    }

    @Override
    public void onAdClose() {
        // 关闭广告回调
        Log.d(TAG, "onAdClose");
        // Only reported; the next load was already queued by onAdShow.
        AdManager.onInterAdClose(Parms.AD_INTER_CLOSE,"");

    }

    @Override
    public void onVideoStart() {
        // 开始播放视频
        Log.d(TAG, "onVideoStart");
    }

    @Override
    public void onVideoPause() {
        // 视频播放暂停
        Log.d(TAG, "onVideoPause");
    }

    @Override
    public void onVideoPlay() {
        // 视频播放继续
        Log.d(TAG, "onVideoPlay");
    }

    @Override
    public void onVideoError(VivoAdError vivoAdError) {
        // 视频播放错误回调
        Log.d(TAG, "onVideoError" + " code:" + vivoAdError.getCode() + ", msg:" + vivoAdError.getMsg());
        // A video error also reloads, which clears is_ad_ready and replaces the ad object.
        load_ad_delay(3000 + MainUtils.get_random_int(6000));
    }

    @Override
    public void onVideoCompletion() {
        // 视频播放完成回调
        Log.d(TAG, "onVideoCompletion");
    }

    @Override
    public void onVideoCached() {
        // 视频缓存完成
        Log.d(TAG, "onVideoCached");
    }
}
