// Stand-in for the vivo ad SDK (no registry serves it): a plain replacement that lets the runtime run.
package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.Placeholder;

/**
 * A 64 dp placeholder icon in a small window at the given place; one float icon is on screen at a time.
 */
public class UnifiedVivoFloatIconAd {
    private static UnifiedVivoFloatIconAd shown;

    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoFloatIconAdListener listener;
    private View view;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    /**
     * As in the banner stub, onAdReady always follows on the main looper and onAdFailed never
     * comes, unlike the real SDK's network load.
     */
    public void loadAd() {
        Log.d(Placeholder.TAG, "float icon load, position " + params.positionId);
        Placeholder.post(listener::onAdReady, 0);
    }

    public void showAd(Activity activity, int x, int y) {
        if (shown != null) {
            shown.destroy();
        }
        shown = this;
        view = Placeholder.ad(activity, Color.rgb(0, 130, 130), 64, 64, "×", listener::onAdClick, () -> {
            destroy();
            listener.onAdClose();
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSPARENT);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.x = x;
        lp.y = y;
        activity.getWindowManager().addView(view, lp);
        Placeholder.post(listener::onAdShow, 0);
    }

    public void destroy() {
        if (view != null) {
            activity.getWindowManager().removeViewImmediate(view);
            view = null;
        }
    }
}
