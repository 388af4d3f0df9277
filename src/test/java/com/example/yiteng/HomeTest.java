/*
 * Tests the app shell MainActivity and its Home tab: banners and grid, the new-answers badge, the
 * push popup and the exit dialog. start() builds MainActivity and waits up to five seconds until
 * the Home tab's grid has an adapter, which is how it tells that the home data has loaded. The
 * other test classes open every screen through start(). Each test calls Phone.setUp() first,
 * optionally with a device id, before it starts the app.
 */
package com.example.yiteng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import cn.jpush.android.api.JPushInterface;
import com.example.yiteng.home.HomePage;
import java.io.File;
import java.security.Permission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start, the home tab, the badge, the push popup and the exit dialog, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    public static MainActivity start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tabs are child activities held by a LocalActivityManager, so the Home screen is
        // looked up by its tag rather than built on its own.
        HomePage home = (HomePage) main.getLocalActivityManager().getActivity("Home");
        assertTrue("home data loaded", Phone.waitFor(5000, () -> home.findViewById(R.id.wgrid_view) != null
                && ((GridView) home.findViewById(R.id.wgrid_view)).getAdapter() != null));
        return main;
    }

    public static HomePage home(MainActivity main) {
        return (HomePage) main.getLocalActivityManager().getActivity("Home");
    }

    @Test
    public void startShowsBannersGridAndSearchButton() throws Exception {
        Phone.setUp();
        MainActivity main = start();
        HomePage home = home(main);
        // The server supplies 4 banners and 9 grid cells, and the counts must match.
        assertEquals(4, ((ViewPager) home.findViewById(R.id.image_slide_page)).getAdapter().getCount());
        assertEquals(9, ((GridView) home.findViewById(R.id.wgrid_view)).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_right).getVisibility());
        assertEquals("主页", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void badgeShowsTheAnswersToThisPhonesMessagesOnly() throws Exception {
        Phone.setUp();
        Button badge = (Button) start().findViewById(R.id.newxinxi);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows the number of answers to messages this phone's device id has left: 2 for
        // the default phone.
        assertEquals("2", badge.getText().toString());

        Phone.setUp("860000000000999");   // a phone that left no message: "-1", no badge
        assertEquals(View.GONE, start().findViewById(R.id.newxinxi).getVisibility());
        // MainActivity.xinxinum holds the server's answer count as a string. The value "-1" means
        // the phone has no messages, and the badge stays hidden.
        assertEquals("-1", MainActivity.xinxinum);
    }

    /** The push server sends the app a message; the app's receiver takes it. */
    static void push(String title, String text) {
        JPushInterface.sendMessage(RuntimeEnvironment.getApplication(), title, text);
        // Idling the main looper runs the app's receiver, so the message is stored before the next
        // start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushMessageShowsInAPopupAtTheNextStartThatATouchCloses() throws Exception {
        Phone.setUp();
        push("店庆", "全场八折");
        // The popup is shown while the app starts, so a plain setup() is enough to bring it up.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("店庆", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The content is shown with a four-space indent added in front of the pushed text.
        assertEquals("    全场八折", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the button is enough to close the popup; no click is needed.
        dialog.findViewById(R.id.bt).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backOnHomeAsksBeforeExitingAndExitClearsOldCache() throws Exception {
        Phone.setUp();
        MainActivity main = start();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗?", shadowOf(dialog).getMessage().toString());
        // The negative button dismisses the dialog and leaves the app running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // Takes the helper's cache files before exiting. Exiting must delete the first file and
        // keep the second, the same split the More tab's cache row makes.
        File[] files = Phone.cacheFiles();
        main.findViewById(R.id.btn_left).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Turns System.exit into an exception carrying the status, so the test JVM survives the
        // app's exit. The empty checkPermission allows every other check, including the later
        // reset to null.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            @Override public void checkPermission(Permission perm) {}
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fail("the app did not exit");
        } catch (SecurityException e) {
            // The app exits with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertFalse(files[0].exists());
        assertTrue(files[1].exists());
    }
}
