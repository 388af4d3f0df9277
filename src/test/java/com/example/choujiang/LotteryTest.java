/*
 * Robolectric tests for the lottery flow: the lottery info page loaded for a phone id, the entry
 * form that opens a web draw page, the spinning wheel and the shake screen. Each test calls
 * Phone.setUp with a device id, and the server data for that id decides the chances and prizes.
 * The tests build each activity by hand from the intent the previous screen started, and they poll
 * with Phone.waitFor until background loads arrive. reset clears the static state kept in
 * MyApplication, Choujiangimformation and cyneno_2, so one test's draws cannot leak into the next.
 */
package com.example.choujiang;

import static com.example.yiteng.Phone.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.example.yiteng.HomeTest;
import com.example.yiteng.MainActivity;
import com.example.yiteng.MyApplication;
import com.example.yiteng.Phone;
import com.example.yiteng.R;
import cyneno.DialogYao;
import cyneno.cyneno_2;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The lottery page, the draw entry, the lucky wheel and the shake draw, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {
    /**
     * Runs after every test because these values are static and outlive the activities. Without
     * it, a later test would see an earlier prize list, an earlier chance count, or a shake still
     * marked as in progress.
     */
    @After
    public void reset() {
        MyApplication.yao1yaonum = 0;
        MyApplication.jiangp = null;
        MyApplication.choujiangfi = MyApplication.choujiangsi = -1;
        MyApplication.choujiangtopimg = MyApplication.choujiangf = MyApplication.choujiangs = null;
        Choujiangimformation.id = "";
        cyneno_2.isyaoing = false;
        cyneno_2.mShakeListener = null;
    }

    /** The lottery page loaded for this phone, as the home grid opens it. */
    static Choujiangimformation page(String phone) throws Exception {
        Phone.setUp(phone);
        Choujiangimformation page = Robolectric.buildActivity(Choujiangimformation.class).setup().get();
        // The page counts as loaded once the activity name is filled in. This wait's result is not
        // asserted, so a timeout shows up in the caller's later checks.
        Phone.waitFor(5000, () -> page.actName.length() > 0);
        return page;
    }

    /**
     * Lets lambdas that throw checked exceptions be passed to the helpers, which Runnable would
     * not allow.
     */
    interface Step {
        void run() throws Exception;
    }

    /** The app's dialog of that class that the click shows. */
    static Dialog dialogAfter(Class<?> cls, Step click) throws Exception {
        // The latest dialog is recorded before the click, so an older dialog of the same class is
        // not taken for the new one. The test fails if no new dialog of class cls appears within 5
        // seconds.
        Dialog before = ShadowDialog.getLatestDialog();
        click.run();
        assertTrue(Phone.waitFor(5000, () -> ShadowDialog.getLatestDialog() != before && cls.isInstance(ShadowDialog.getLatestDialog())));
        return ShadowDialog.getLatestDialog();
    }

    /** Runs r with the network down: the proxy drops every connection. */
    static void offline(Step r) throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Port 0 picks a free port. The thread accepts and at once closes every connection, so
        // HTTP requests through the proxy fail fast. Closing the socket when the try block ends
        // makes accept throw, which ends the loop.
        try (ServerSocket dead = new ServerSocket(0)) {
            new Thread(() -> {
                try {
                    while (true) dead.accept().close();
                } catch (IOException closed) {
                }
            }).start();
            System.setProperty("http.proxyPort", String.valueOf(dead.getLocalPort()));
            r.run();
        } finally {
            // Runs even when r throws, so later code sees the original proxy port again.
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Waits for the screen to take the draw's answer, then lets the result's delay pass. */
    static void drawn(cyneno_2 shake, String left) throws Exception {
        // The remaining-chances text changing to left shows that the draw's answer arrived. Idling
        // the main looper for 3 seconds then runs the result steps that the screen posts with a
        // delay.
        assertTrue(Phone.waitFor(5000, () -> text(shake, R.id.text2).equals(left)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    static String row(ListView list, int i, int id) {
        // Builds the row view for position i straight from the adapter, so the check does not
        // depend on the list having been laid out.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void lotteryPageShowsDetailsImagesAndPrizesAndOpensTheLists() throws Exception {
        Phone.setUp();
        MainActivity main = HomeTest.start();
        GridView grid = (GridView) HomeTest.home(main).findViewById(R.id.wgrid_view);
        grid.performItemClick(null, 8, 8);   // APP活动4
        Intent intent = shadowOf((Activity) main).getNextStartedActivity();
        Choujiangimformation page = Robolectric.buildActivity(Choujiangimformation.class, intent).setup().get();
        assertTrue(Phone.waitFor(5000, () -> page.actName.length() > 0));
        assertEquals("店庆幸运大抽奖", page.actName.getText().toString());
        assertEquals("怡腾总店一楼服务台", page.actAdress.getText().toString());
        // Both counts of 3 come from the server data for the default phone.
        assertEquals(3, page.ly.getChildCount());
        assertEquals(3, MyApplication.yao1yaonum);
        // The eight prize names in wheel order. The wheel test below maps a stop angle to an index
        // in this array.
        assertEquals(Arrays.asList("谢谢参与", "自行车", "谢谢参与", "电饭煲", "谢谢参与", "保温杯", "购物袋", "十元券"),
                Arrays.asList(MyApplication.jiangp));

        Dialog winners = dialogAfter(DialogShuoming.class, () -> page.huojiangmingdan.performClick());
        assertEquals("中奖名单", text2(winners, R.id.title));
        assertEquals("姓名", text2(winners, R.id.thename));
        ListView list = (ListView) winners.findViewById(R.id.pGridView);
        assertEquals("王芳", row(list, 0, R.id.name));
        assertEquals("电饭煲", row(list, 0, R.id.prize));

        Dialog mine = dialogAfter(DialogShuoming.class, () -> page.zhongjiangjilu.performClick());
        assertEquals("我的抽奖纪录", text2(mine, R.id.title));
        assertEquals("时间", text2(mine, R.id.thename));
        list = (ListView) mine.findViewById(R.id.pGridView);
        assertEquals("2024-05-02 10:12", row(list, 0, R.id.name));
        assertEquals("13800001111", row(list, 0, R.id.phone));
    }

    static String text2(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void drawEntryKeepsWhatWasEnteredAndOpensTheDrawPage() throws Exception {
        Choujiangimformation page = page(Phone.DEVICE_ID);
        page.choujiang.performClick();
        // Robolectric does not start activities on its own, so the started intent is taken from
        // the shadow and the form is built from it.
        choujianguser form = Robolectric.buildActivity(choujianguser.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("姓名", form.username.getHint().toString());
        assertEquals("手机号", form.userphone.getHint().toString());
        form.username.setText("张三");
        form.userphone.setText("13800001111");
        form.btchoujiang.performClick();
        WebAct web = Robolectric.buildActivity(WebAct.class, shadowOf(form).getNextStartedActivity()).setup().get();
        // The name is sent percent-encoded as UTF-8, and the device id goes in as PhoneAddress.
        assertEquals("http://203.0.113.1:8014/laohuji.html?Name=%E5%BC%A0%E4%B8%89&Number=13800001111&APID=00000000-0000-0000-0000-000000000a01&PhoneAddress="
                + Phone.DEVICE_ID, shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());

        // A fresh form shows the last name and phone, so they persist across instances. Typing one
        // digit makes the saved number the first suggestion.
        choujianguser again = Robolectric.buildActivity(choujianguser.class).setup().get();
        assertEquals("张三", again.username.getText().toString());
        assertEquals("13800001111", again.userphone.getText().toString());
        again.userphone.setText("1");
        assertEquals("13800001111", again.userphone.getAdapter().getItem(0));
    }

    @Test
    public void entryChecksTheServersLengthsAndEmptyFieldsAndAPhoneWithoutChancesIsRefused() throws Exception {
        page(Phone.DEVICE_ID);
        choujianguser form = Robolectric.buildActivity(choujianguser.class).setup().get();
        form.username.setText("张三");
        // Seven digits fail the phone check first. The second attempt has a valid phone but an
        // empty name, and neither attempt starts a screen.
        form.userphone.setText("1380000");
        form.btchoujiang.performClick();
        assertEquals("手机号输入有误", ShadowToast.getTextOfLatestToast());
        form.username.setText("");
        form.userphone.setText("13800001111");
        form.btchoujiang.performClick();
        assertEquals("填写数据不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        // This device id has no chances left, so the draw button shows a toast instead of opening
        // the form.
        Choujiangimformation refused = page("860000000000004");
        refused.choujiang.performClick();
        assertEquals("您今天的抽奖机会已用完，明天再来吧", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void wheelStopsOnThePrizeTheServerDrewAndToastsWithoutNetwork() throws Exception {
        Choujiangimformation page = page("860000000000002");
        LuckyDrawActivity wheel = Robolectric.buildActivity(LuckyDrawActivity.class, new Intent(page, LuckyDrawActivity.class)
                .putExtra("name", "李四").putExtra("sfz", "").putExtra("phone", "13900001111")).setup().get();
        wheel.findViewById(R.id.begin_btn).performClick();
        assertEquals("抽奖中...", wheel.huojiangtext.getText().toString());
        // The wheel's stopping field turning true shows that the server's answer arrived. Six more
        // seconds let the spin slow to rest.
        assertTrue(Phone.waitFor(5000, () -> ReflectionHelpers.<Boolean>getField(wheel.circleview, "stopping")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        String answer = wheel.huojiangtext.getText().toString();
        float angle = ReflectionHelpers.getField(wheel.circleview, "angle");
        // Each of the 8 slots spans 45 degrees. For example, an angle of 180 gives round(4.0) = 4,
        // while 357.7 gives round(7.95) = 8, which % 8 folds back to slot 0.
        int slot = Math.round(angle / 45) % 8;
        // Uses contains rather than equals because the result text wraps the prize name.
        assertTrue(answer + " at " + MyApplication.jiangp[slot], answer.contains(MyApplication.jiangp[slot]));

        // With the network down the click still spins and then shows a toast. After the wheel
        // settles, it shows the same text as the non-prize slots of jiangp.
        offline(() -> {
            wheel.findViewById(R.id.begin_btn).performClick();
            assertTrue(Phone.waitFor(5000, () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast())));
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("谢谢参与", wheel.huojiangtext.getText().toString());
    }

    @Test
    public void aTapOrAShakeDrawsVibratesAndShowsTheChancesLeft() throws Exception {
        Choujiangimformation page = page("860000000000005");
        SensorManager sensors = (SensorManager) page.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Robolectric's sensor manager starts with no accelerometer. Without this line
        // getDefaultSensor returns null, and ShakeListener.start never registers.
        shadowOf(sensors).addSensor(accelerometer);
        cyneno_2 shake = Robolectric.buildActivity(cyneno_2.class, new Intent(page, cyneno_2.class)
                .putExtra("name", "赵六").putExtra("sfz", "").putExtra("phone", "13600001111")).setup().get();
        assertEquals("3次，", text(shake, R.id.text2));

        // The tap uses one chance, so the text drops from 3 to 2, and the result dialog appears
        // once drawn has let the delayed steps run.
        Dialog result = dialogAfter(DialogYao.class, () -> {
            shake.findViewById(R.id.lingdangimg).performClick();
            drawn(shake, "2次，");
        });
        // In a vibration pattern the first value is a wait before vibrating, after which on and
        // off times alternate.
        assertTrue(Arrays.equals(new long[] {500, 200, 500, 200},
                shadowOf((Vibrator) shake.getSystemService(Context.VIBRATOR_SERVICE)).getPattern()));
        // A single ACTION_DOWN is enough to dismiss the dialog, so no full click is needed.
        result.findViewById(R.id.bt).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(result.isShowing());

        result = dialogAfter(DialogYao.class, () -> {
            // Values 25, 0 and 9.8 give a magnitude of about 26.9, above ShakeListener's threshold
            // of twice gravity, so this counts as a shake like a real one.
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {25, 0, 9.8f}).build());
            drawn(shake, "1次，");
        });
        assertTrue(((TextView) result.findViewById(R.id.content)).getText().toString().startsWith(text(shake, R.id.firsttext)));
    }

    @Test
    public void backDuringAShakeLeavesTheNextVisitFreeToShake() throws Exception {
        Choujiangimformation page = page("860000000000006");
        Intent intent = new Intent(page, cyneno_2.class).putExtra("name", "赵六").putExtra("sfz", "").putExtra("phone", "13600001111");
        cyneno_2 shake = Robolectric.buildActivity(cyneno_2.class, intent).setup().get();
        shake.findViewById(R.id.lingdangimg).performClick();
        // Back is pressed while the draw is in flight. The answer still lands on the finishing
        // screen, and the static isyaoing must be cleared so that the next screen's tap draws
        // again and the chances drop to 1.
        shake.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shake.isFinishing());
        drawn(shake, "2次，");
        cyneno_2 again = Robolectric.buildActivity(cyneno_2.class, intent).setup().get();
        again.findViewById(R.id.lingdangimg).performClick();
        drawn(again, "1次，");
    }

    @Test
    public void withNoChancesLeftNothingIsDrawn() throws Exception {
        Choujiangimformation page = page("860000000000004");
        cyneno_2 shake = Robolectric.buildActivity(cyneno_2.class, new Intent(page, cyneno_2.class)
                .putExtra("name", "赵六").putExtra("sfz", "").putExtra("phone", "13600001111")).setup().get();
        assertEquals("下次再来摇吧", text(shake, R.id.text3));
        shake.findViewById(R.id.lingdangimg).performClick();
        // With no chances left, the tap neither marks a shake as in progress nor vibrates.
        assertFalse(cyneno_2.isyaoing);
        assertFalse(shadowOf((Vibrator) shake.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals("0次，", text(shake, R.id.text2));
    }
}
