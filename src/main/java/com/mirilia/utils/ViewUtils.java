/*
 * Helpers for sizes and views. They convert dp to pixels, read screen measures and orientation
 * from the resources, and build an ImageView from a stream with FrameLayout params. They also find
 * resource ids by name through reflection on the runtime package's R class, returning 0 when the
 * lookup fails.
 */
package com.mirilia.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

public class ViewUtils {
    private static final String TAG = "ViewUtils";

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, cast to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 竖屏时的屏幕宽度, 即屏幕较短的一边
     */
    public static int getPortraitPhoneWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taking the smaller side makes the result the same in either orientation: a 1080 by 2340
        // screen gives 1080 both ways.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getPhoneHeight(Context context) {
        // Unlike the portrait width, this follows the current orientation.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean get_orientation_is_land(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * width and height in dp; margins are left, top, right, bottom in dp
     */
    public static ImageView getImageView(Context context, InputStream stream, int width, int height,
                                         int gravity, int[] margins, View.OnClickListener listener) {
        ImageView imageView = new ImageView(context);
        // If the stream cannot be decoded, decodeStream gives null and the view shows no image.
        imageView.setImageBitmap(BitmapFactory.decodeStream(stream));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dip2px(context, width), dip2px(context, height));
        params.gravity = gravity;
        // margins needs at least four entries, or ArrayIndexOutOfBoundsException is thrown; each
        // value is converted with the same rounding as the size.
        params.setMargins(dip2px(context, margins[0]), dip2px(context, margins[1]),
                dip2px(context, margins[2]), dip2px(context, margins[3]));
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(listener);
        return imageView;
    }

    /**
     * 按名字取资源id, 找不到时返回 0
     */
    public static int getResourceId(String type, String name) {
        try {
            // Example: type "id" and name "close" read the static int field close of class
            // com.mirilia.runtime.R$id; a missing class or field is caught and gives 0.
            return Class.forName("com.mirilia.runtime.R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            MainUtils.showExceptionLog(TAG, e);
            return 0;
        }
    }

    public static int getIdResourceId(String name) {
        return getResourceId("id", name);
    }

    public static int getLayoutResourceId(String name) {
        return getResourceId("layout", name);
    }
}
