package com.mirilia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.mirilia.interfaces.ICommonMethod;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The start: runs the app in its host, Robolectric, as a phone would. It opens the manifest's
 * launcher activity, then the activity that it starts, and plays the game's part with the steps
 * given in the system property start.calls, separated by spaces:
 *   Class.field=value  a setting (Parms, AdManager, Loulan), made before the launch
 *   name:arg,arg       an ICommonMethod call on the game's activity, each 5 s after the last
 *   tap:WORD           the player taps the view on screen that shows WORD (关闭, 跳过, 广告, ...)
 * The main looper runs on to about a simulated minute; the log goes to the terminal and the
 * screen, the activity with the windows over it, to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final String[] SETTING_PACKAGES = {"com.mirilia.utils.", "com.loulan.game.api."};

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        List<String> steps = new ArrayList<>();
        for (String step : System.getProperty("start.calls", "").trim().split("\\s+")) {
            if (step.contains("=")) {
                set(step);
            } else if (!step.isEmpty()) {
                steps.add(step);
            }
        }
        Activity game = launch();
        long end = SystemClock.uptimeMillis() + 60_000;
        for (String step : steps) {
            idle(5000);
            System.out.println("start: " + step);
            if (step.startsWith("tap:")) {
                if (!tap(step.substring(4))) {
                    System.out.println("start: nothing on screen shows " + step.substring(4));
                }
            } else {
                call((ICommonMethod) game, step);
            }
        }
        idle(Math.max(5000, end - SystemClock.uptimeMillis()));
        File png = new File(System.getProperty("user.dir"), "target/screen.png");
        screenshot(png);
        System.out.println("start: screen saved to " + png);
    }

    /** Starts the launcher activity and returns the activity that it opens. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<? extends Activity> splash = build(intent).setup();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            idle(100);
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        if (next == null) {
            throw new IllegalStateException("the launcher activity opened nothing in 30 s");
        }
        splash.pause();
        Activity game = build(next).setup().get();
        splash.stop().destroy();
        return game;
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> build(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Lets the main looper run on for ms of simulated time, as the clock of a phone would. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void set(String setting) throws Exception {
        String name = setting.substring(0, setting.indexOf('='));
        String value = setting.substring(setting.indexOf('=') + 1);
        String cls = name.substring(0, name.lastIndexOf('.'));
        Field field = null;
        for (String pkg : SETTING_PACKAGES) {
            try {
                field = Class.forName(pkg + cls).getField(name.substring(name.lastIndexOf('.') + 1));
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        if (field == null) {
            throw new IllegalArgumentException("no setting " + name);
        }
        field.set(null, value(field.getType(), value));
        System.out.println("start: " + name + " = " + value);
    }

    private static void call(ICommonMethod game, String step) throws Exception {
        String name = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String[] args = step.contains(":") ? step.substring(step.indexOf(':') + 1).split(",") : new String[0];
        for (Method method : ICommonMethod.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = value(method.getParameterTypes()[i], args[i]);
                }
                method.invoke(game, values);
                return;
            }
        }
        throw new IllegalArgumentException("no game call " + step);
    }

    private static Object value(Class<?> type, String value) {
        if (type == int.class) return Integer.parseInt(value);
        if (type == long.class) return Long.parseLong(value);
        if (type == boolean.class) return Boolean.parseBoolean(value);
        return value;
    }

    /** The windows on screen, bottom first: the activity's, then the ones added over it in their order. */
    public static List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View view : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            if (view.getVisibility() == View.VISIBLE) {
                shown.add(view);
            }
        }
        shown.sort(Comparator.comparing(view -> params(view).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION));
        return shown;
    }

    /** The parameters that the window has on screen (the window manager's copy). */
    public static WindowManager.LayoutParams params(View window) {
        return ReflectionHelpers.getField(window.getViewRootImpl(), "mWindowAttributes");
    }

    /** Taps the topmost shown view whose text is word; false when none shows it. */
    public static boolean tap(String word) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), word);
            if (view != null) {
                view.performClick();
                idle(0);
                return true;
            }
        }
        return false;
    }

    /** The view under view (or view itself) whose text is word, topmost first; null when none. */
    public static View find(View view, String word) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws each window at the place its gravity and offsets give it. */
    public static Bitmap screen() {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Rect screen = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(screen.width(), screen.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View view : windows()) {
            WindowManager.LayoutParams lp = params(view);
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect place = new Rect();
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.LEFT : lp.gravity,
                    view.getWidth(), view.getHeight(), screen, lp.x, lp.y, place);
            canvas.save();
            canvas.translate(place.left, place.top);
            view.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    private static void screenshot(File png) throws Exception {
        Bitmap bitmap = screen();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
