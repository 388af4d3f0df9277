/*
 * Prepares the Robolectric application for each test and gives the tests small shared helpers.
 * setUp grants the runtime permissions, records the device id that the DeviceId shadow hands back,
 * and clears static state that an earlier test may have left in MyTools, the update and push
 * libraries and MyApplication. Tests call setUp first, then drive activities and use waitFor to
 * run the main looper until an asynchronous answer shows on screen. cacheFiles seeds the app's
 * cache folder with one aged file and one fresh file, and text reads a TextView.
 */
package com.example.yiteng;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import cn.jpush.android.api.JPushInterface;
import com.example.yiteng.util.CacheManager;
import com.example.yiteng.util.MyTools;
import com.umeng.update.UmengUpdateAgent;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/** The stand-in phone: its device id, the permissions its user grants, and waiting for the app. */
public final class Phone {
    public static final String DEVICE_ID = "860000000000001";
    /**
     * Shared by every DeviceId shadow and changed only by setUp, so a custom id set in one test
     * lasts until the next setUp call.
     */
    private static String deviceId = DEVICE_ID;

    private Phone() {}

    public static void setUp() {
        setUp(DEVICE_ID);
    }

    public static void setUp(String deviceId) {
        Application app = RuntimeEnvironment.getApplication();
        // Granting on the shadow application lets permission checks pass, including the one
        // getDeviceId makes through its superclass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.INTERNET, Manifest.permission.VIBRATE);
        Phone.deviceId = deviceId;
        // a fresh start of the app: nothing left in static fields by the test before
        ReflectionHelpers.setStaticField(MyTools.class, "loadingDialog", null);
        UmengUpdateAgent.setUpdateListener(null);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        JPushInterface.resumePush(app);
        MyApplication.tuisongstr = "-1";
        // The chained assignment sets both fields to the same empty string.
        MyApplication.zhuyeid = MyApplication.zhuyename = "";
        MyApplication.ishuandeng = false;
    }

    /** Each context has its own TelephonyManager: every one of them answers this phone's device id. */
    @Implements(TelephonyManager.class)
    public static class DeviceId extends ShadowTelephonyManager {
        @Implementation
        @Override
        protected String getDeviceId() {
            // The superclass result is thrown away, so every TelephonyManager returns the static
            // deviceId no matter what its own shadow holds.
            super.getDeviceId();   // the permission check
            return deviceId;
        }
    }

    /** A cache file 8 days old and a fresh one, in the app's cache folder: {old, fresh}. */
    public static File[] cacheFiles() throws Exception {
        // createNewFile returns false for a file that already exists, so the assertion fails if
        // either name is left over in the cache folder.
        File cache = new File(new CacheManager().getRootPath());
        File old = new File(cache, "old.png");
        File fresh = new File(cache, "fresh.png");
        assertTrue(old.createNewFile() && fresh.createNewFile());
        // 8 × 24 × 3600 × 1000 = 691,200,000 ms; the L suffix keeps the product in long
        // arithmetic, and the boolean that setLastModified returns is ignored.
        old.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        return new File[] {old, fresh};
    }

    /** The text of the TextView id on a's screen. */
    public static String text(Activity a, int id) {
        // Throws if id is missing from the layout or names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds or ms pass; returns the condition. */
    public static boolean waitFor(long ms, BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        // The condition is checked before each round, and each round idles the looper and then
        // sleeps 20 ms so background threads can make progress; 5000 ms allows about 250 rounds.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs work posted after the final check, and the condition is evaluated
        // again, so the result can be true even when the time ran out.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
