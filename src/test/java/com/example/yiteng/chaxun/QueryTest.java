/*
 * Walks the query tab inside MainActivity's tab host through Robolectric. It covers the two-page
 * image viewer, the member card lookup and its transaction history, the store list, a store's
 * detail, its bus lines and map, and the words that switch between user and admin mode. queryTab
 * starts the app and presses the bottom bar's query button, and the other helpers build on it:
 * loginTab presses view1bt, while store presses view2bt and taps a row. Embedded screens are
 * fetched from the LocalActivityManager by tag. Screens they start are built by hand from the
 * Intent recorded on a shadow. The main field holds the current test's MainActivity for the
 * helpers.
 */
package com.example.yiteng.chaxun;

import static com.example.yiteng.Phone.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.example.yiteng.HomeTest;
import com.example.yiteng.MainActivity;
import com.example.yiteng.MyApplication;
import com.example.yiteng.Phone;
import com.example.yiteng.R;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.UserMoshi;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The query tab: its page, the member card lookup and history, the stores, their bus lines and map, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QueryTest {
    /**
     * A card the data knows: lookups with it succeed and show its balance and history. 6688009999
     * is a card it does not know, and 6688000002 has no history.
     */
    static final String CARD = "6688000001";
    MainActivity main;

    @After
    public void reset() {
        // Both fields are static, so they are cleared after every test; the chained assignment
        // sets both to the empty string.
        MyApplication.mappic = MyApplication.fendianid = "";
    }

    /** The app started and the bottom bar's query button pressed. */
    ChaxunActivity queryTab() throws Exception {
        Phone.setUp();
        main = HomeTest.start();
        main.findViewById(R.id.rb_chanxun).performClick();
        // The tab content is an embedded activity, found under the id Serch in the tab host's
        // LocalActivityManager.
        ChaxunActivity query = (ChaxunActivity) main.getLocalActivityManager().getActivity("Serch");
        // Loaded once the first page's lyimg row has any image; the exact count of four is checked
        // by the first test.
        assertTrue("query page loaded", Phone.waitFor(5000, () -> ((LinearLayout) query.view1.findViewById(R.id.lyimg)).getChildCount() > 0));
        return query;
    }

    Login loginTab() throws Exception {
        queryTab().view1bt.performClick();
        // Pressing view1bt changes tabs in place, so the login screen is another embedded
        // activity, found under Login.
        return (Login) main.getLocalActivityManager().getActivity("Login");
    }

    /** Looks the card up with the code shown; the Intent the lookup starts, or null. */
    static Intent lookUp(Login login, String card, String code) throws Exception {
        login.cardNumAuto.setText(card);
        login.passwordET.setText(code);
        login.logBT.performClick();
        // Holds until either outcome appears: a toast for a refusal or a started activity for a
        // success. The wait's result is ignored, so on timeout the method returns null, just as
        // for a refusal.
        Phone.waitFor(5000, () -> ShadowToast.getLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The store list, then the store at that row. */
    FendianActivity store(int row) throws Exception {
        queryTab().view2bt.performClick();
        FendianChaxunActivity list = (FendianChaxunActivity) main.getLocalActivityManager().getActivity("fendian");
        ListView rows = (ListView) list.findViewById(R.id.rlist);
        assertTrue(Phone.waitFor(5000, () -> rows.getAdapter() != null));
        // The data has three stores. Rows are tapped by position with a null view.
        assertEquals(3, rows.getAdapter().getCount());
        rows.performItemClick(null, row, row);
        // A store tap switches the tab host to the moremap tab rather than starting a separate
        // activity.
        assertEquals("moremap", MainActivity.tabHost.getCurrentTabTag());
        FendianActivity store = (FendianActivity) main.getLocalActivityManager().getActivity("moremap");
        // The detail text is replaced once the store's answer arrives, and it then begins with the
        // opening-hours label.
        assertTrue(Phone.waitFor(5000, () -> text(store, R.id.text).startsWith("开店时间")));
        return store;
    }

    @Test
    public void queryTabShowsTwoPagesWithTheImagesFromStoreSrc() throws Exception {
        ChaxunActivity query = queryTab();
        assertEquals(4, ((LinearLayout) query.view1.findViewById(R.id.lyimg)).getChildCount());
        assertEquals(4, ((LinearLayout) query.view2.findViewById(R.id.lyimg)).getChildCount());
        assertEquals(2, query.viewPager.getAdapter().getCount());
        assertEquals("分店查询", query.view2bt.getText().toString());
        assertEquals("查询", text(main, R.id.tvTitle));
    }

    @Test
    public void cardLookupShowsBalanceAndValidityAndOffersTheSavedNumberUntilExit() throws Exception {
        Login login = loginTab();
        assertEquals("HAPPY CARD查询", text(main, R.id.tvTitle));
        // The verification code is read from the yanz view, so the right code is always entered.
        Intent card = lookUp(login, CARD, text(login, R.id.yanz));
        assertEquals(HuiyuanActivity.class.getName(), card.getComponent().getClassName());
        HuiyuanActivity screen = Robolectric.buildActivity(HuiyuanActivity.class, card).setup().get();
        assertEquals("卡号：" + CARD, text(screen, R.id.kahao));
        assertEquals("余额：128.50", text(screen, R.id.yue));
        assertEquals("有效期：2026-12-31", text(screen, R.id.youxiao));

        // Typing 6 must offer the card just looked up as the field's first suggestion. After exit
        // on the card screen, typing 66 must offer nothing, so the saved number is gone.
        login.cardNumAuto.setText("6");
        assertEquals(CARD, login.cardNumAuto.getAdapter().getItem(0));
        screen.findViewById(R.id.exit).performClick();
        assertTrue(screen.isFinishing());
        login.cardNumAuto.setText("66");
        assertEquals(0, login.cardNumAuto.getAdapter().getCount());
    }

    @Test
    public void cardHistoryListsTheCardsTransactions() throws Exception {
        Login login = loginTab();
        HuiyuanActivity screen = Robolectric.buildActivity(HuiyuanActivity.class,
                lookUp(login, CARD, text(login, R.id.yanz))).setup().get();
        screen.findViewById(R.id.xiangqing).performClick();
        HuiyuanxiangqingActivity history = Robolectric.buildActivity(HuiyuanxiangqingActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("卡号：" + CARD, text(history, R.id.kahao));
        ListView rows = (ListView) history.findViewById(R.id.hxqlist);
        assertTrue(Phone.waitFor(5000, () -> rows.getAdapter() != null));
        assertEquals(3, rows.getAdapter().getCount());
        android.view.View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("-21.50", ((TextView) first.findViewById(R.id.money)).getText().toString());
        // Row items are maps, and the store of the second transaction is read from its fendian
        // key.
        assertEquals("东城分店", ((java.util.Map<?, ?>) rows.getAdapter().getItem(1)).get("fendian"));
    }

    @Test
    public void lookupRefusesAWrongCodeAndAnUnknownCard() throws Exception {
        Login login = loginTab();
        String code = text(login, R.id.yanz);
        // A wrong code gives no Intent and a toast, and the shown code changes, so the next try
        // reads the new one from yanz.
        assertNull(lookUp(login, CARD, "zzzz"));
        assertEquals("验证码有误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNotEquals(code, text(login, R.id.yanz));
        // Without this reset, the earlier toast would end lookUp's wait at once.
        ShadowToast.reset();
        assertNull(lookUp(login, "6688009999", text(login, R.id.yanz)));
        assertEquals("卡号有误，请重新输入", ShadowToast.getTextOfLatestToast());
        // Neither refusal may store anything in the passwordFile preferences.
        assertTrue(login.getSharedPreferences("passwordFile", 0).getAll().isEmpty());
    }

    @Test
    public void storeListOpensTheStoresDetailAndBackReturnsToTheList() throws Exception {
        FendianActivity store = store(1);
        assertEquals("开店时间：09:30-21:30\n地址：东环路88号\n电话：0512-60000002", text(store, R.id.text));
        assertEquals("东城分店", text(main, R.id.tvTitle));
        // btn_left acts as back here, returning from the store detail to the fendian tab.
        main.findViewById(R.id.btn_left).performClick();
        assertEquals("fendian", MainActivity.tabHost.getCurrentTabTag());
        ListView rows = (ListView) main.getLocalActivityManager().getActivity("fendian").findViewById(R.id.rlist);
        assertTrue(Phone.waitFor(5000, () -> rows.getAdapter() != null));

        // another store: its own details, in the same tab
        int tabs = MainActivity.tabHost.getTabWidget().getTabCount();
        rows.performItemClick(null, 2, 2);
        FendianActivity other = (FendianActivity) main.getLocalActivityManager().getActivity("moremap");
        assertTrue(Phone.waitFor(5000, () -> text(other, R.id.text).contains("长江路200号")));
        assertEquals(tabs, MainActivity.tabHost.getTabWidget().getTabCount());
    }

    @Test
    public void freeBusShowsTheFirstLineAndATappedLine() throws Exception {
        store(0).findViewById(R.id.busbt).performClick();
        // Bus is a separate activity started from main, so its Intent is taken from main's shadow.
        Intent intent = shadowOf((Activity) main).getNextStartedActivity();
        Bus bus = Robolectric.buildActivity(Bus.class, intent).setup().get();
        ListView lines = (ListView) bus.findViewById(R.id.buslist);
        assertTrue(Phone.waitFor(5000, () -> lines.getAdapter() != null));
        assertEquals(2, lines.getAdapter().getCount());
        // Before any tap, the first line's stops are shown.
        assertEquals("火车站 - 人民路 - 怡腾总店", text(bus, R.id.buszhandian));
        lines.performItemClick(null, 1, 1);
        assertEquals("大学城 - 南门 - 怡腾总店", text(bus, R.id.buszhandian));
        assertEquals("每小时一班，09:00-19:00", text(bus, R.id.content));
        // Line index 1 takes the second colour, buscolor2.
        assertEquals(bus.getResources().getColor(R.color.buscolor2),
                ((ColorDrawable) bus.findViewById(R.id.busly).getBackground()).getColor());
    }

    @Test
    public void theEleventhBusLineTakesTheFirstColourAgain() throws Exception {
        store(1).findViewById(R.id.busbt).performClick();
        Bus bus = Robolectric.buildActivity(Bus.class, shadowOf((Activity) main).getNextStartedActivity()).setup().get();
        ListView lines = (ListView) bus.findViewById(R.id.buslist);
        assertTrue(Phone.waitFor(5000, () -> lines.getAdapter() != null));
        assertEquals(11, lines.getAdapter().getCount());
        // Index 10, the eleventh line, must show buscolor1 again, the same colour as index 0.
        lines.performItemClick(null, 10, 10);
        assertEquals("会展中心 - 东环路 - 东城分店", text(bus, R.id.buszhandian));
        assertEquals(bus.getResources().getColor(R.color.buscolor1),
                ((ColorDrawable) bus.findViewById(R.id.busly).getBackground()).getColor());
    }

    @Test
    public void navigateOpensTheMapOnTheStoreAndBackReturnsToTheStore() throws Exception {
        store(2).findViewById(R.id.daohangbt).performClick();
        Intent intent = shadowOf((Activity) main).getNextStartedActivity();
        MyMap map = Robolectric.buildActivity(MyMap.class, intent).setup().get();
        // The map screen must put the store's name and its id, one per line, into bmapView's text.
        assertEquals("新区分店\n00000000-0000-0000-0000-000000000903", text(map, R.id.bmapView));
        // Back finishes the map and leaves the tab host on the store's moremap tab.
        map.onBackPressed();
        assertTrue(map.isFinishing());
        assertEquals("moremap", MainActivity.tabHost.getCurrentTabTag());
    }

    @Test
    public void emptyAnswersKeepTheDefaults() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FendianActivity store = store(2);   // a store with no bus lines
        store.findViewById(R.id.busbt).performClick();
        Bus bus = Robolectric.buildActivity(Bus.class, shadowOf((Activity) main).getNextStartedActivity()).setup().get();
        // A condition that is never true makes this wait serve as a pause, giving the empty answer
        // time to arrive. The defaults must then remain: no adapter and empty stop text.
        Phone.waitFor(1000, () -> false);
        assertNull(((ListView) bus.findViewById(R.id.buslist)).getAdapter());
        assertEquals("", text(bus, R.id.buszhandian));
        HuiyuanxiangqingActivity history = Robolectric.buildActivity(HuiyuanxiangqingActivity.class,
                new Intent(app, HuiyuanxiangqingActivity.class).putExtra("id", "6688000002")).setup().get();
        Phone.waitFor(1000, () -> false);
        assertNull(((ListView) history.findViewById(R.id.hxqlist)).getAdapter());
    }

    @Test
    public void adminAndUserWordsSwitchTheUrls() throws Exception {
        try {
            Login login = loginTab();
            // A mode word typed as the code with an empty card switches modes. The changed static
            // URLs are checked directly on DataProvider.
            lookUp(login, "", "iamyonghu");
            assertTrue(ShadowToast.showedToast("已切换为用户模式"));
            assertEquals("http://203.0.113.10:8013/ActivityClass/MainPageSP/F", DataProvider.GET_FENLEI);
            assertEquals("http://203.0.113.10:8013/DayLimit/ShopSP/", DataProvider.GET_RIXIANFENDIANDATE);
            // The chosen mode is also stored under user in the isadmin preferences.
            assertEquals("yonghu", login.getSharedPreferences("isadmin", 0).getString("user", null));
            lookUp(login, "", "iamadmin");
            assertTrue(ShadowToast.showedToast("已切换为管理员模式"));
            assertEquals("http://203.0.113.10:8013/ActivityClass/MainPage/F", DataProvider.GET_FENLEI);
            assertEquals("http://203.0.113.10:8013/HotSeek/", DataProvider.SOUSHUORESULT);
        } finally {
            // Admin mode is put back for later tests. SOUSHUORESULT is also reset by hand to its
            // SP form, which the admin switch checked above does not give.
            UserMoshi.changeuser("admin");
            DataProvider.SOUSHUORESULT = "http://203.0.113.10:8013/HotSeek/SP";
        }
    }
}
