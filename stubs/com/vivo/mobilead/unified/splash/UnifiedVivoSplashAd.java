// Stand-in for the vivo ad SDK (no registry serves it): a plain replacement that lets the runtime run.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.Placeholder;

/**
 * A full-screen placeholder; it ends by time 5 s after it is shown, or when its skip word is tapped.
 */
public class UnifiedVivoSplashAd {
    private static final long SHOW_TIME = 5000;

    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams params;
    private boolean ended = false;
    private final Runnable timeOver = () -> end(false);

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        Log.d(Placeholder.TAG, "splash load, position " + params.positionId);
        Placeholder.post(() -> {
            View view = Placeholder.ad(activity, Color.rgb(40, 70, 160), -1, -1, "跳过", listener::onAdClick, () -> end(true));
            Placeholder.onShown(view, () -> {
                listener.onAdShow();
                Placeholder.post(timeOver, SHOW_TIME);
            });
            listener.onAdReady(view);
        }, 0);
    }

    private void end(boolean skipped) {
        if (ended) {
            return;
        }
        ended = true;
        Placeholder.cancel(timeOver);
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }

    public int getPrice() { return Placeholder.PRICE; }
    public void sendWinNotification(int price) { Placeholder.sendWinNotification(price); }
    public void sendLossNotification(int reason, int price) { Placeholder.sendLossNotification(reason, price); }
}
