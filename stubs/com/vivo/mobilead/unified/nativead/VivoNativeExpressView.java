// Stand-in for the vivo ad SDK (no registry serves it): a plain replacement that lets the runtime run.
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.Placeholder;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * A rendered native ad: a 360 x 100 dp placeholder. It reports its show when first on screen.
 */
public class VivoNativeExpressView extends FrameLayout {
    private boolean destroyed = false;

    VivoNativeExpressView(Context context, UnifiedVivoNativeExpressAdListener listener) {
        super(context);
        addView(Placeholder.ad(context, Color.rgb(120, 50, 160), 360, 100, "关闭", () -> {
            if (!destroyed) listener.onAdClick(this);
        }, () -> {
            if (!destroyed) listener.onAdClose(this);
        }));
        Placeholder.onShown(this, () -> {
            if (!destroyed) listener.onAdShow(this);
        });
    }

    // the placeholder is an image: there is no video to report
    public void setMediaListener(MediaListener mediaListener) {
    }

    public void destroy() {
        destroyed = true;
    }

    public int getPrice() { return Placeholder.PRICE; }
    public void sendWinNotification(int price) { Placeholder.sendWinNotification(price); }
    public void sendLossNotification(int reason, int price) { Placeholder.sendLossNotification(reason, price); }
}
