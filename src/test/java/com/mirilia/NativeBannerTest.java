/*
 * Checks the order of the two banner kinds at the bottom row 600. The native banner shows first
 * and no plain banner loads. A native failure with the default banner type lets the plain banner
 * take its place, and the native banner displaces it again within 20 s. With need_show_banner_type
 * 2, a native failure leaves the row empty.
 */
package com.mirilia;

import static com.mirilia.BannerTest.BANNER;
import static com.mirilia.start.Start.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Color;

import com.loulan.game.api.Loulan;
import com.mirilia.runtime.NativeModelBannerAd;
import com.mirilia.start.Start;
import com.mirilia.utils.GameActivity;
import com.vivo.mobilead.unified.base.VivoAdError;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeBannerTest {
    static final int NATIVE = Color.rgb(120, 50, 160);    // the stand-in's native ad

    @Rule
    public final Settings settings = new Settings();

    /**
     * Samples column 180 of row 600, inside a bottom-aligned banner.
     */
    static int bottom() {
        return Start.screen().getPixel(180, 600);
    }

    @Test
    public void nativeBannerComesFirstAndTheBannerTakesItsPlaceOnlyWhenItFailsWithTypeZero() throws Exception {
        GameActivity game = (GameActivity) Start.launch();
        game.post_show_banner(0, 0);
        idle(8000);
        assertEquals(NATIVE, bottom());
        // While the native banner is shown, the plain banner is never loaded.
        assertEquals(0, Logs.count("VivoAdStandIn", "banner load"));

        // The failure is delivered to a new NativeModelBannerAd, not to the one on screen; this
        // alone must start the plain banner within 3 s.
        new NativeModelBannerAd().onAdFailed(new VivoAdError(40218, "no ad"));
        idle(3000);
        assertEquals(BANNER, bottom());

        // the native banner loads again within 20 s and the banner gives way to it
        idle(20000);
        assertEquals(NATIVE, bottom());

        // With type 2, a native failure must show neither banner, so the row shows neither colour.
        Loulan.need_show_banner_type = 2;
        new NativeModelBannerAd().onAdFailed(new VivoAdError(40218, "no ad"));
        idle(5000);
        assertNotEquals(BANNER, bottom());
        assertNotEquals(NATIVE, bottom());
    }
}
