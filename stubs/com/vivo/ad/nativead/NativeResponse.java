// Stand-in for the vivo ad SDK (no registry serves it): a plain replacement that lets the runtime run.
package com.vivo.ad.nativead;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.unified.base.Placeholder;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.Collections;
import java.util.List;

/**
 * A native ad's material, the app renders it: plain values, and images from the app's own
 * drawables (android.resource: addresses on this machine).
 */
public class NativeResponse {
    private final Context context;
    private final NativeAdListener listener;

    public NativeResponse(Context context, NativeAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private String drawable(String name) {
        return "android.resource://" + context.getPackageName() + "/drawable/" + name;
    }

    public String getTitle() { return "广告"; }
    public int getAdType() { return 1; }
    public int getAPPStatus() { return 0; }
    public String getAdMarkText() { return "广告"; }
    public String getAdTag() { return ""; }
    public String getAdMarkUrl() { return ""; }
    public int[] getImgDimensions() { return new int[]{1280, 720}; }
    public String getIconUrl() { return drawable("bg_open_btn"); }
    public List<String> getImgUrl() { return Collections.singletonList(drawable("bg_detail_btn")); }

    public void registerView(VivoNativeAdContainer container, View clickView) {
        registerView(container, clickView, null);
    }

    /** the container and the click view report clicks; the ad is on screen from now */
    public void registerView(VivoNativeAdContainer container, View clickView, View videoView) {
        container.setOnClickListener(v -> listener.onClick(this));
        if (clickView != null) {
            clickView.setOnClickListener(v -> listener.onClick(this));
        }
        Placeholder.post(() -> listener.onAdShow(this), 0);
    }

    public int getPrice() { return Placeholder.PRICE; }
    public void sendWinNotification(int price) { Placeholder.sendWinNotification(price); }
    public void sendLossNotification(int reason, int price) { Placeholder.sendLossNotification(reason, price); }
}
