/*
 * Loads and shows one vivo interstitial through a Handler, so loading and showing run later as
 * queued messages and never directly from the caller. onCreate keeps the context and queues a
 * first load after 2 s. Each load takes its id from NewInterAdManger.get_id() and leaves
 * ad_is_ready false until the SDK calls onAdReady. Showing spends that flag. A failed load retries
 * after 4 to 7 s, and a close, or a show with nothing ready, reloads after 0.5 s. Each SDK event
 * is passed to an AdManager report method with a Parms event name.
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

/**
 * One interstitial slot of NewInterAdManger's chained set. The instance is its own load listener;
 * ids come from NewInterAdManger.get_id().
 */
public class NewInterAd_list implements UnifiedVivoInterstitialAdListener {

    private final String TAG = "NewInterAd_list";
    private final int SHOW_AD = 0;
    private final int LOAD_AD = 1;

    public Context mContext;
    private UnifiedVivoInterstitialAd vivoInterstitialAd;
    public boolean ad_is_ready = false;

    /**
     * Bound to Looper.myLooper(), so the object must be made on a thread that has a looper, and
     * every load and show runs on that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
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

    public void onCreate(Context mContext) {
        this.mContext = mContext;
        MainUtils.show_log(TAG, "onCreate");
        load_ad_delay(2000);
    }

    public void load_ad_delay(long delay_time) {
        MainUtils.show_log(TAG, "load_ad_delay");
        // Removing the pending LOAD_AD first keeps only the newest request, so a 500 ms reload
        // asked after a 4000 ms one replaces it.
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
    }

    private void load_ad() {
        MainUtils.show_log(TAG, "load_ad");
        // A position id of "0" turns the slot off: no ad object is made and ad_is_ready keeps its
        // old value.
        if (Parms.INTERSTITIAL_POS_ID.equals("0")) {
            return;
        }
        ad_is_ready = false;
        // The cast needs mContext to be an Activity, and each load replaces the previous ad object
        // with a new one.
        vivoInterstitialAd = new UnifiedVivoInterstitialAd((Activity) mContext, new AdParams.Builder(NewInterAdManger.get_id()).build(), this);
        vivoInterstitialAd.loadAd();
    }

    public boolean isAd_is_ready() {
        MainUtils.show_log(TAG, "isAd_is_ready : " + ad_is_ready);
        return ad_is_ready;
    }

    public void show_ad_delay(long delay_time) {
        // As with loading, only the newest show request stays queued.
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
    }

    /**
     * Showing uses up the ready flag; with nothing ready the failure is reported and a reload asked.
     */
    private void show_ad() {
        if (ad_is_ready) {
            vivoInterstitialAd.showAd();
            ad_is_ready = false;
        } else {
            AdManager.onInterAdShowFail(Parms.AD_INTER_SHOW_FAIL, "");
            load_ad_delay(500);
        }
        MainUtils.show_log(TAG, "show_ad");
    }

    @Override
    public void onAdReady() {
        ad_is_ready = true;
        AdManager.onInterAdLoadSucc(Parms.AD_Normal_INTER_Load_succ, "");
        Log.d(TAG, "onAdReady");
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        AdManager.onInterAdLoadFail(Parms.AD_Normal_INTER_Load_fail, "" + vivoAdError.getCode());
        Log.d(TAG, "onAdFailed" + " code:" + vivoAdError.getCode() + ", msg:" + vivoAdError.getMsg());
        // get_random_int(3000) gives 0 to 2999, so the retry comes 4000 to 6999 ms after the
        // failure.
        load_ad_delay(4000 + MainUtils.get_random_int(3000));
    }

    @Override
    public void onAdShow() {
        AdManager.onInterAdShow(Parms.AD_Normal_INTER_show, "");
    }

    @Override
    public void onAdClick() {
        Log.d(TAG, "onAdClick");
        AdManager.onInterAdClick(Parms.AD_Normal_INTER_click, "");
    }

    /**
     * The manager is told first, since it may queue the next slot; then this slot reloads.
     */
    @Override
    public void onAdClose() {
        Log.d(TAG, "onAdClose");
        NewInterAdManger.on_inter_close();
        load_ad_delay(500);
        AdManager.onInterAdClose(Parms.AD_INTER_CLOSE, "");
    }
}
