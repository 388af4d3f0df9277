package com.example.yiteng;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** The stand-in phone: its device id, the permissions its user grants, and waiting for the app. */
public final class Phone {
    public static final String DEVICE_ID = "860000000000001";

    private Phone() {}

    public static void setUp() {
        setUp(DEVICE_ID);
    }

    public static void setUp(String deviceId) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.INTERNET, Manifest.permission.VIBRATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
    }

    /** Runs the main looper until the condition holds or ms pass; returns the condition. */
    public static boolean waitFor(long ms, BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
