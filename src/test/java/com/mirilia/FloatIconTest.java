/*
 * Places the float icon at a configured position before launch and reads its colour from the
 * rendered screen. It checks the icon shows within 2 s and logs a second show after 62 s. After a
 * tap on × it is gone, and it comes back within a further 63 s.
 */
package com.mirilia;

import static com.mirilia.start.Start.idle;
import static com.mirilia.start.Start.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.mirilia.start.Start;
import com.mirilia.utils.Parms;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatIconTest {
    static final int ICON = Color.rgb(0, 130, 130);       // the stand-in's float icon

    @Rule
    public final Settings settings = new Settings();

    /**
     * Probes 5 px right of and 60 px below ICON_AD_X and ICON_AD_Y, so the probe follows whatever
     * position the test sets.
     */
    static int icon() {
        return Start.screen().getPixel(Parms.ICON_AD_X + 5, Parms.ICON_AD_Y + 60);
    }

    @Test
    public void floatIconShowsAtItsPlaceReloadsAndComesBackAfterAClose() throws Exception {
        // Set before launch so the icon is placed at (200, 400) from its first show.
        Parms.ICON_AD_X = 200;
        Parms.ICON_AD_Y = 400;
        Start.launch();
        idle(2000);
        assertEquals(ICON, icon());
        assertEquals(1, Logs.count("AdManager", Parms.AD_FloatIcon_show));

        idle(62000);
        assertEquals(2, Logs.count("AdManager", Parms.AD_FloatIcon_show));

        assertTrue(tap("×"));
        assertNotEquals(ICON, icon());
        idle(63000);
        assertEquals(ICON, icon());
    }
}
