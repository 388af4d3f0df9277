/*
 * Tests the More tab and the screens under it: the about page, the update check, the push switch,
 * registration, login, the profile, left messages and their answers, and the cache row. The
 * helpers reach each screen as a user would. more() clicks the tab button and fetches the More
 * child activity by tag. login() and register() click through rows, and next() builds the activity
 * the app started last. Register, the agreement and the about page open as tabs inside
 * MainActivity's tabHost, so they are fetched by tag instead. toast() polls for up to five seconds
 * for results that arrive asynchronously; toasts checked before any request are read directly.
 */
package com.example.yiteng;

import static com.example.yiteng.Phone.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.more.*;
import com.example.yiteng.util.MyTools;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The More tab, the update check, push on/off, register, log in, the profile, messages and the cache row. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /** The loading dialog is static: one a test leaves open would be dismissed in the next test's world. */
    static More more(MainActivity main) {
        main.findViewById(R.id.rb_more).performClick();
        return (More) main.getLocalActivityManager().getActivity("More");
    }

    /** The screen the app started last, started as the user would see it. */
    static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity takes the recorded intent off the queue, so each call sees the
        // next start. The assertion names the wrong screen if another one was started.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static boolean toast(String text) throws InterruptedException {
        return Phone.waitFor(5000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void refuses(Activity a, String toast) {
        a.findViewById(R.id.login).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    static boolean fromServer(View image) {
        Drawable d = ((ImageView) image).getDrawable();
        // An image counts as loaded from the server once its drawable was not created from the
        // icon_default placeholder.
        return d != null && shadowOf(d).getCreatedFromResId() != R.drawable.icon_default;
    }

    static UserLogin login(MainActivity main) {
        more(main).findViewById(R.id.user).performClick();
        return next(UserLogin.class);
    }

    static UserRegister register(MainActivity main) {
        login(main).findViewById(R.id.register).performClick();
        // Registration opens as a tab inside the shell rather than as a new activity, so it is
        // looked up by its tag.
        return (UserRegister) main.getLocalActivityManager().getActivity("userregister");
    }

    static void logIn(UserLogin login, String name, String password) {
        type(login, R.id.usernum, name);
        type(login, R.id.password, password);
        // Copies the code the screen shows into the entry field, so the code check always passes.
        type(login, R.id.yanzedit, text(login, R.id.yanz));
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void moreTabShowsServerImagesAndAboutOpensTheCompanyText() throws Exception {
        Phone.setUp();
        MainActivity main = HomeTest.start();
        More more = more(main);
        assertTrue("images from the server", Phone.waitFor(5000, () -> fromServer(more.findViewById(R.id.moretopimg))
                && fromServer(more.findViewById(R.id.khlyimg)) && fromServer(more.findViewById(R.id.userimg))));
        assertEquals("更多", text(main, R.id.tvTitle));
        more.findViewById(R.id.about).performClick();
        assertEquals("MoreAbout", MainActivity.tabHost.getCurrentTabTag());
        assertTrue(text(main.getLocalActivityManager().getActivity("MoreAbout"), R.id.text).contains("示例科创集团"));
        main.findViewById(R.id.btn_left).performClick();
        assertEquals("More", MainActivity.tabHost.getCurrentTabTag());
    }

    @Test
    public void updateCheckShowsTheNewerReleaseOnWifiOrToastsNoneOrNoWifi() throws Exception {
        Phone.setUp();
        More more = more(HomeTest.start());
        more.findViewById(R.id.jiancegenxin).performClick();
        // The phone starts with no Wi-Fi, so the check stops at the Wi-Fi toast.
        assertTrue(toast("没有wifi连接， 只在wifi下更新"));
        ConnectivityManager cm = (ConnectivityManager) more.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        more.findViewById(R.id.jiancegenxin).performClick();   // the shipped release 1.1 (2) is newer than the app (1)
        assertTrue(Phone.waitFor(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("1. 新增网络超市\n2. "));

        // A release file whose versionCode of 1 equals the app's own makes the check report that
        // no update is needed. The property is cleared in finally so later checks read the default
        // release again.
        File same = File.createTempFile("release", ".properties");
        Files.write(same.toPath(), "versionCode=1\nversionName=1.0\nupdateLog=-\n".getBytes());
        System.setProperty("umeng.update.release", same.getPath());
        try {
            more.findViewById(R.id.jiancegenxin).performClick();
            assertTrue(toast("已是最新版本，无需更新"));
        } finally {
            System.clearProperty("umeng.update.release");
        }
    }

    @Test
    public void pushSwitchStopsAndResumesPushAndShowsTheChoiceNextTime() throws Exception {
        Phone.setUp();
        More more = more(HomeTest.start());
        more.findViewById(R.id.istuisong).performClick();
        assertTrue(toast("推送功能关闭"));
        HomeTest.push("店庆", "全场八折");   // push stopped: no popup at the next start
        View button = more(HomeTest.start()).findViewById(R.id.istuisong);
        // With push turned off, the message sent above must not raise a DialogTuisong at the next
        // start.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DialogTuisong));

        // At the next start the switch still shows the off drawable, so the choice persisted.
        assertEquals(R.drawable.tsoff, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        assertTrue(toast("推送功能开启"));
        assertEquals(R.drawable.tson, shadowOf(button.getBackground()).getCreatedFromResId());
        HomeTest.push("店庆", "全场八折");
        HomeTest.start();
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DialogTuisong));
    }

    @Test
    public void registerChecksTheFieldsInOrderThenCreatesTheAccount() throws Exception {
        Phone.setUp();
        MainActivity main = HomeTest.start();
        UserRegister reg = register(main);
        assertEquals("注册", text(main, R.id.tvTitle));
        // Each value is wrong in a different way, and each fix below exposes the next check,
        // proving the order: agreement, name format, password match, password format, then code.
        // "1alice" is refused because it starts with a digit.
        type(reg, R.id.usernum, "1alice");
        type(reg, R.id.password, "alice123");
        type(reg, R.id.surepassword, "alice124");
        type(reg, R.id.yanzedit, "????");
        refuses(reg, "抱歉，同意协议后方可注册");
        reg.findViewById(R.id.isagree).performClick();
        refuses(reg, "用户名格式错误！请输入首位为字母的6到15位的字母或数字组成的用户名");
        type(reg, R.id.usernum, "alice01");
        refuses(reg, "密码与确认密码不一致。请重新输入");
        type(reg, R.id.password, "alice!23");
        type(reg, R.id.surepassword, "alice!23");
        refuses(reg, "密码格式错误！请输入6到15位的字母或数字组成的密码");
        type(reg, R.id.password, "alice123");
        type(reg, R.id.surepassword, "alice123");
        refuses(reg, "验证码输入有误");
        type(reg, R.id.yanzedit, text(reg, R.id.yanz));
        reg.findViewById(R.id.login).performClick();
        assertTrue(toast("恭喜您，注册成功"));
        // A successful registration returns to the More tab and starts the login screen.
        assertEquals("More", MainActivity.tabHost.getCurrentTabTag());
        next(UserLogin.class);

        // Submitting the same name again reaches the server, which still holds the account and
        // refuses it as taken.
        type(reg, R.id.yanzedit, text(reg, R.id.yanz));   // the same name again: the stand-in kept it
        reg.findViewById(R.id.login).performClick();
        assertTrue(toast("用户名已存在"));
    }

    @Test
    public void strengthMeterFollowsThePasswordLength() throws Exception {
        Phone.setUp();
        UserRegister reg = register(HomeTest.start());
        // The meter steps with length: 5 letters is invalid, 7 weak, 9 medium, and 11 or 12
        // strong.
        String[] words = {"无效", "弱", "中", "强", "强"};
        int[] lengths = {5, 7, 9, 11, 12};
        for (int i = 0; i < lengths.length; i++) {
            type(reg, R.id.password, "abcdefghijkl".substring(0, lengths[i]));
            Phone.waitFor(0, () -> true);
            assertEquals("length " + lengths[i], words[i], text(reg, R.id.pwqiangdu));
        }
        // After the last step the strong bar is coloured red.
        assertEquals(R.drawable.redlist, shadowOf(reg.findViewById(R.id.qiangpw).getBackground()).getCreatedFromResId());
        type(reg, R.id.password, "abcde");
        // Jumping from 5 letters straight to 9 must still colour the weak bar, not only the medium
        // one.
        type(reg, R.id.password, "abcdefghi");   // pasted: from nothing to 中
        Phone.waitFor(0, () -> true);
        assertEquals(R.drawable.redlist, shadowOf(reg.findViewById(R.id.ruopw).getBackground()).getCreatedFromResId());
    }

    @Test
    public void agreementLinkShowsTheServersText() throws Exception {
        Phone.setUp();
        MainActivity main = HomeTest.start();
        register(main).findViewById(R.id.xieyi).performClick();
        Activity xieyi = main.getLocalActivityManager().getActivity("xieyi");
        assertTrue(Phone.waitFor(5000, () -> text(xieyi, R.id.content).startsWith("示例商场会员服务协议")));
        xieyi.findViewById(R.id.sure).performClick();
        assertEquals("userregister", MainActivity.tabHost.getCurrentTabTag());
    }

    @Test
    public void logInShowsTheProfileEditsAreSavedOnTheServerLogOutClears() throws Exception {
        Phone.setUp();
        // The account's password contains a +, sent here as %2B. Logging in with the literal text
        // then checks that the app encodes + instead of letting it become a space.
        MyTools.getURLData(DataProvider.REGISTER + "?Type=VIPADD&VLogin=bob001&VPassword=bob%2B1234");   // set on the web site
        MainActivity main = HomeTest.start();
        UserLogin login = login(main);
        logIn(login, "bob001", "bob+1234");
        assertTrue(toast("登录成功"));
        assertTrue(login.isFinishing());
        // The password is not kept in the preferences after login.
        assertFalse(login.getSharedPreferences("user_info", 0).contains("loginpassword"));
        UserPace pace = next(UserPace.class);
        // The age chooser is shown while the profile has no age set.
        assertEquals(View.VISIBLE, pace.findViewById(R.id.agely).getVisibility());
        type(pace, R.id.name, "张三");
        type(pace, R.id.phone, "13800000002");
        type(pace, R.id.email, "zhangsan@");
        pace.findViewById(R.id.post).performClick();
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        type(pace, R.id.email, "zhang+shop@example.com");
        // The # and & in the address must reach the server intact. The second login below reads
        // them back.
        type(pace, R.id.adress, "人民路1号 5#楼 A&B座");
        pace.findViewById(R.id.nan).performClick();
        pace.findViewById(R.id.age2).performClick();
        pace.findViewById(R.id.post).performClick();
        assertTrue(toast("修改成功"));
        // The screen shows the chosen values with leading spaces.
        assertEquals(" 男", text(pace, R.id.sex));
        assertEquals("  21-30", text(pace, R.id.nianl));
        assertEquals(View.GONE, pace.findViewById(R.id.agely).getVisibility());

        // On the profile screen, the right-hand button logs out.
        pace.findViewById(R.id.btn_right).performClick();
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pace.isFinishing());
        assertEquals("", pace.getSharedPreferences("user_info", 0).getString("loginusernum", null));
        // Logging in again reloads the profile from the server, showing that the edits were saved
        // there and not only on screen.
        logIn(login(main), "bob001", "bob+1234");
        assertTrue(toast("登录成功"));
        pace = next(UserPace.class);
        assertEquals("张三", text(pace, R.id.name));
        assertEquals("zhang+shop@example.com", text(pace, R.id.email));
        assertEquals("人民路1号 5#楼 A&B座", text(pace, R.id.adress));
        assertEquals(" 男", text(pace, R.id.sex));
    }

    @Test
    public void logInRefusesAWrongCodeAnEmptyFieldAndAWrongPassword() throws Exception {
        Phone.setUp();
        MyTools.getURLData(DataProvider.REGISTER + "?Type=VIPADD&VLogin=carol01&VPassword=carol123");
        UserLogin login = login(HomeTest.start());
        type(login, R.id.usernum, "carol01");
        type(login, R.id.password, "carol123");
        type(login, R.id.yanzedit, "????");
        String code = text(login, R.id.yanz);
        login.findViewById(R.id.login).performClick();
        assertEquals("验证码输入有误", ShadowToast.getTextOfLatestToast());
        // A wrong code replaces the code shown, so the helper must read it afresh before each try.
        assertNotEquals(code, text(login, R.id.yanz));
        // An empty password is refused before any request, so the toast can be read directly.
        logIn(login, "carol01", "");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        logIn(login, "carol01", "carol124");
        assertTrue(toast("用户名或密码错误"));
        assertFalse(login.isFinishing());
        // A failed login stores no user.
        assertEquals("", login.getSharedPreferences("user_info", 0).getString("loginusernum", ""));
    }

    @Test
    public void leaveAMessageThenReadTheRepliesToThisPhonesMessages() throws Exception {
        // A device id of its own gives this phone a message list of only the one message sent
        // below.
        Phone.setUp("860000000000002");
        MainActivity main = HomeTest.start();
        Leavemessage leave = Robolectric.buildActivity(Leavemessage.class).setup().get();
        leave.findViewById(R.id.btn_submit).performClick();
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        type(leave, R.id.edt_yijian, "周末有什么活动？A&B 两家店都有吗");
        type(leave, R.id.edt_contact, "13800000002");
        leave.findViewById(R.id.btn_submit).performClick();
        assertTrue(toast("信息提交成功，谢谢您的宝贵建议"));
        assertEquals("More", MainActivity.tabHost.getCurrentTabTag());

        // HuifuAct loads this phone's messages and their answers.
        ListView list = (ListView) Robolectric.buildActivity(HuifuAct.class).setup().get().findViewById(R.id.list);
        assertTrue(Phone.waitFor(5000, () -> list.getAdapter() != null));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("周末有什么活动？A&B 两家店都有吗", ((TextView) row.findViewById(R.id.que)).getText().toString());
        // The new message has no answer yet, so its answer text is empty.
        assertEquals("", ((TextView) row.findViewById(R.id.anw)).getText().toString());

        // The default phone has one message with two answers, shown one per line, each ending in a
        // newline. Reading them clears the badge on the shell started just before.
        Phone.setUp();   // the phone whose message has two answers: they show, and the badge goes
        main = HomeTest.start();
        HuifuAct replies = Robolectric.buildActivity(HuifuAct.class).setup().get();
        ListView answered = (ListView) replies.findViewById(R.id.list);
        assertTrue(Phone.waitFor(5000, () -> answered.getAdapter() != null));
        View first = answered.getAdapter().getView(0, null, answered);
        assertEquals("晚上十点关门。\n节假日延长到十一点。\n", ((TextView) first.findViewById(R.id.anw)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.newxinxi).getVisibility());
        replies.findViewById(R.id.btn_right).performClick();
        // From the answers screen, the right-hand button opens the leave-a-message screen.
        next(Leavemessage.class);
    }

    @Test
    public void clearCacheRowDeletesTheOldCachedFiles() throws Exception {
        Phone.setUp();
        More more = more(HomeTest.start());
        File[] files = Phone.cacheFiles();
        more.findViewById(R.id.qingchu).performClick();
        // The cache row deletes the first of the helper's files and keeps the second, the same
        // split the exit dialog makes.
        assertFalse(files[0].exists());
        assertTrue(files[1].exists());
    }
}
