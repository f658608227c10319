// Stand-in for the vivo ad SDK (no registry serves it): a plain replacement that lets the runtime run.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.Placeholder;

public class UnifiedVivoBannerAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;
    private boolean destroyed = false;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    /**
     * This stub always answers onAdReady on the next main-looper turn and never calls onAdFailed,
     * whereas the real SDK fetches the ad and can fail.
     */
    public void loadAd() {
        Log.d(Placeholder.TAG, "banner load, position " + params.positionId);
        Placeholder.post(() -> {
            if (destroyed) {
                return;
            }
            View view = Placeholder.ad(activity, Color.rgb(200, 90, 20), -1, 56, "关闭", () -> {
                if (!destroyed) listener.onAdClick();
            }, () -> {
                if (!destroyed) listener.onAdClose();
            });
            Placeholder.onShown(view, () -> {
                if (!destroyed) listener.onAdShow();
            });
            listener.onAdReady(view);
        }, 0);
    }

    public void destroy() {
        destroyed = true;
    }
}
