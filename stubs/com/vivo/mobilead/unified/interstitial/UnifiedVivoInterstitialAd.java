// Stand-in for the vivo ad SDK (no registry serves it): a plain replacement that lets the runtime run.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.Window;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.Placeholder;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * Shows its placeholder in a dialog over the activity; a video plays for 15 s.
 */
public class UnifiedVivoInterstitialAd {
    private static final long VIDEO_TIME = 15000;

    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * Both loads always post onAdReady and never onAdFailed, where the real SDK fetches the ad and
     * can fail.
     */
    public void loadAd() {
        Log.d(Placeholder.TAG, "interstitial load, position " + params.positionId);
        Placeholder.post(listener::onAdReady, 0);
    }

    public void loadVideoAd() {
        Log.d(Placeholder.TAG, "video load, position " + params.positionId);
        Placeholder.post(listener::onAdReady, 0);
    }

    public void showAd() {
        show(activity, false);
    }

    public void showVideoAd(Activity activity) {
        show(activity, true);
    }

    private void show(Activity activity, boolean video) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        Runnable completion = () -> mediaListener.onVideoCompletion();
        dialog.setContentView(Placeholder.ad(activity, video ? Color.rgb(20, 20, 110) : Color.rgb(180, 30, 40),
                300, video ? 480 : 250, "关闭", listener::onAdClick, () -> {
                    Placeholder.cancel(completion);
                    dialog.dismiss();
                    listener.onAdClose();
                }));
        dialog.show();
        Placeholder.post(listener::onAdShow, 0);
        if (video && mediaListener != null) {
            Placeholder.post(mediaListener::onVideoStart, 0);
            // The stub ends every video after a fixed 15 s of looper time, whatever the ad, and
            // closing the dialog earlier cancels that completion.
            Placeholder.post(completion, VIDEO_TIME);
        }
    }

    public int getPrice() { return Placeholder.PRICE; }
    public void sendWinNotification(int price) { Placeholder.sendWinNotification(price); }
    public void sendLossNotification(int reason, int price) { Placeholder.sendLossNotification(reason, price); }
}
