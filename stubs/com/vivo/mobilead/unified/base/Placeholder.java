// Stand-in for the vivo ad SDK (no registry serves it): a plain replacement that lets the runtime run.
package com.vivo.mobilead.unified.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * What every stand-in ad draws and how it answers: on the main looper, with a solid block that
 * carries the word 广告 (tap: a click) and a word of its own (关闭 or 跳过).
 */
public class Placeholder {
    public static final String TAG = "VivoAdStandIn";
    public static final int PRICE = 50;

    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void post(Runnable r, long delay) {
        main.postDelayed(r, delay);
    }

    public static void cancel(Runnable r) {
        main.removeCallbacks(r);
    }

    public static void sendWinNotification(int price) {
        Log.d(TAG, "win notification, price " + price);
    }

    public static void sendLossNotification(int reason, int price) {
        Log.d(TAG, "loss notification, reason " + reason + ", price " + price);
    }

    /** heightDp &lt; 0: as tall as its parent */
    public static FrameLayout ad(Context context, int color, int widthDp, int heightDp, String word,
                                 Runnable onClick, Runnable onWord) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout ad = new FrameLayout(context);
        TextView block = new TextView(context);
        block.setText("广告");
        block.setTextColor(Color.WHITE);
        block.setTextSize(20);
        block.setGravity(Gravity.CENTER);
        block.setBackgroundColor(color);
        block.setOnClickListener(v -> onClick.run());
        ad.addView(block, new FrameLayout.LayoutParams(widthDp < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (widthDp * density),
                heightDp < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (heightDp * density)));
        TextView close = new TextView(context);
        close.setText(word);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setPadding(12, 6, 12, 6);
        close.setOnClickListener(v -> onWord.run());
        ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        return ad;
    }

    /** runs r once, when the view is first on screen */
    public static void onShown(View view, final Runnable r) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(r, 0);
            }
            @Override public void onViewDetachedFromWindow(View v) { }
        });
    }
}
