/*
 * Starts one screen of the app under Robolectric, lets background work finish in real time, then
 * prints the visible text and images and saves a PNG of the window. Device qualifiers are applied
 * before anything is built, because they shape every later resource lookup. When a specific
 * activity is named, MainActivity is started first so that tab screens can reach the shell's title
 * bar. The screen is then built and the main looper is idled every 50 ms until launch.waitMs has
 * passed. Finally the screen is walked and drawn.
 */
package com.example.yiteng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric the way a launcher would, against the backend stand-in (started
 * by BackendListener), on a phone with a device id and the permissions its user grants; prints
 * what is on screen and saves a screenshot. Not a test (its name does not end in Test, so plain `mvn test` skips it):
 *
 *   mvn -q test -Dtest=LaunchApp
 *   mvn -q test -Dtest=LaunchApp -Dlaunch.activity=.SerchActivity -Dlaunch.qualifiers=w360dp-h640dp-xhdpi
 *
 * Options (system properties): launch.activity (default: the manifest's MAIN/LAUNCHER activity),
 * launch.qualifiers (Robolectric device qualifiers), launch.waitMs (keep running the main looper
 * this long for background work, default 3000), launch.png (default target/screenshots/launch.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        String qualifiers = System.getProperty("launch.qualifiers", "");
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
        Context app = RuntimeEnvironment.getApplication();
        Phone.setUp();
        String name = System.getProperty("launch.activity", "");
        // With no launch.activity given, the intent comes from the manifest's launcher entry;
        // otherwise it is an explicit component.
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        // Class.forName throws if the class is missing, and asSubclass throws ClassCastException
        // if it is not an Activity.
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);

        // the tab screens draw into the shell's title bar (MainActivity's statics): start it first
        if (!name.isEmpty()) Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs on wall-clock time, not looper time, because requests made on real threads post
        // their results to the main looper only when they finish. Each idle runs whatever has
        // arrived, and the last idle after the loop catches results posted during the final sleep.
        long until = System.currentTimeMillis() + Long.getLong("launch.waitMs", 3000L);
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < until);
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + cls.getName() + " (" + root.getWidth() + "x" + root.getHeight()
                + ", qualifiers " + RuntimeEnvironment.getQualifiers() + ")");
        print(root, 0);

        File png = new File(System.getProperty("launch.png", "target/screenshots/launch.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        // createBitmap throws if the window measured zero wide or high. With GraphicsMode NATIVE,
        // the draw produces real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + png.getAbsolutePath());
    }

    /** Prints the shown views that carry text (TextView, Button, EditText...) and images. */
    private static void print(View v, int depth) {
        // A hidden or fully clipped view is skipped together with all its children.
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;   // on screen only
        String line = null;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // A TextView with empty text prints nothing.
            if (t != null && t.length() > 0) line = "\"" + t + "\"";
        } else if (v instanceof ImageView) {
            line = "[image" + (v.getContentDescription() != null ? " " + v.getContentDescription() : "") + "]";
        }
        if (line != null) System.out.println("  " + v.getClass().getSimpleName() + idName(v) + " " + line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), depth + 1);
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return "";
        try {
            // For example, "android:id/title" becomes " #android:title", while an id from the
            // app's own package prints only its entry name, such as " #tvTitle".
            String n = v.getResources().getResourceName(v.getId());   // pkg:id/entry
            String pkg = n.substring(0, n.indexOf(':'));
            return " #" + (pkg.equals(v.getContext().getPackageName()) ? "" : pkg + ":")
                    + n.substring(n.indexOf('/') + 1);
        } catch (RuntimeException e) {
            // Ids with no resource name, such as those generated at run time, make the lookup
            // throw. They are printed as eight hex digits instead.
            return String.format(" #0x%08x", v.getId());
        }
    }
}
