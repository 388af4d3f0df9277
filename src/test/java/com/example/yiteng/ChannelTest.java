/*
 * Robolectric tests for the channel pages that MainActivity shows as tabs: the web shop, news
 * (Second), food (MeishiSecond and MeishiSecond3), goods (ShishangSecond) and own brand
 * (OnlyActivity). Pages are reached through home grid items, home banners, or by setting
 * MyApplication.zhuyeid and zhuyename and then switching tab. loaded waits for the flist adapter
 * before any tap. opened checks each tap by reading the next started intent and comparing its
 * class and extras. btn_left and the back key move back between tabs.
 */
package com.example.yiteng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.example.yiteng.home.OnlyActivity;
import com.example.yiteng.home.ProductActivity;
import com.example.yiteng.home.ProductInfoAcitvity;
import com.example.yiteng.huodong.HuodongFianlly;
import com.example.yiteng.huodong.HuodongPubu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The channel pages the home screen opens: news, food, goods and own brand, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * Prefix of the ids used here; each expected id is this prefix followed by a four-digit
     * suffix, as in ID + "0602".
     */
    static final String ID = "00000000-0000-0000-0000-00000000";

    /** Taps home grid item i and returns the channel page it opens, once loaded. */
    static Activity openFromGrid(MainActivity main, int i) throws Exception {
        ((GridView) HomeTest.home(main).findViewById(R.id.wgrid_view)).performItemClick(null, i, i);
        return loaded(main);
    }

    /** The current tab's page, once its list is built. */
    static Activity loaded(MainActivity main) throws Exception {
        // Tabs run as child activities, so the current page comes from LocalActivityManager; the
        // assert fails after 5 seconds with the message page loaded.
        Activity page = main.getLocalActivityManager().getCurrentActivity();
        assertTrue("page loaded", Phone.waitFor(5000, () -> list(page).getAdapter() != null));
        return page;
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.flist);
    }

    static ViewPager pager(Activity a) {
        return (ViewPager) a.findViewById(R.id.image_slide_page);
    }

    /** Taps the banner shown (every banner page opens the entry of the page shown). */
    static void tapBanner(Activity a) {
        // Child 0 need not be the page on screen, yet the tap must still open the shown page's
        // entry. aBannerTapAfterARevisitOpensTheBannerShown depends on that.
        pager(a).getChildAt(0).performClick();
    }

    /** The screen a started last, checked for its class and string extras (name, value...). */
    static Intent opened(Activity a, Class<?> cls, String... extras) {
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), it.getComponent().getClassName());
        // extras alternate name and value, so "id", x, "from", "fei" checks two extras. An
        // odd-length list reads past the end and throws.
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i], extras[i + 1], it.getStringExtra(extras[i]));
        }
        return it;
    }

    static String tag(MainActivity main) {
        // Tabs switch in place inside MainActivity, so the current tab tag shows where a tap or
        // back went.
        return main.getTabHost().getCurrentTabTag();
    }

    @Test
    public void webShopGridItemShowsTheWebTabAndBackReturnsHome() throws Exception {
        Phone.setUp();
        MainActivity main = HomeTest.start();
        ((GridView) HomeTest.home(main).findViewById(R.id.wgrid_view)).performItemClick(null, 7, 7);
        // Grid item 7 switches to the Home2w tab rather than starting a new activity.
        assertEquals("Home2w", tag(main));
        WebView web = (WebView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.webview);
        assertEquals("http://m.portal.example/", shadowOf(web).getLastLoadedUrl());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Home", tag(main));
    }

    @Test
    public void newsGridItemOpensSecondWhoseBannersGridAndRowsOpenActivities() throws Exception {
        Phone.setUp();
        MainActivity main = HomeTest.start();
        Activity news = openFromGrid(main, 0);
        assertTrue(news instanceof Second);
        assertEquals("Second", tag(main));
        assertEquals(3, pager(news).getAdapter().getCount());
        assertEquals(2, list(news).getAdapter().getCount());
        pager(news).setCurrentItem(1);
        tapBanner(news);
        opened(news, HuodongFianlly.class, "id", ID + "0602", "from", "fei");
        GridView grid = (GridView) news.findViewById(R.id.wgrid_view);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        // Grid cell 1 and list row 1 both open HuodongPubu, but with different ids and page
        // counts.
        opened(news, HuodongPubu.class, "fenleiid", ID + "0701", "pagenum", "2");
        list(news).performItemClick(null, 1, 1);
        opened(news, HuodongPubu.class, "fenleiid", ID + "0702", "pagenum", "1");

        main.findViewById(R.id.btn_left).performClick();
        assertEquals("Home", tag(main));
        tapBanner(HomeTest.home(main));   // the first home banner, level 1
        assertTrue(loaded(main) instanceof Second);
    }

    @Test
    public void foodRowOpensItsPageOnSecond5AndBackReturnsToTheFoodChannel() throws Exception {
        Phone.setUp();
        MainActivity main = HomeTest.start();
        Activity food = openFromGrid(main, 5);
        assertTrue(food instanceof MeishiSecond);
        list(food).performItemClick(null, 1, 1);
        Activity shop = loaded(main);
        assertTrue(shop instanceof MeishiSecond3);
        assertEquals("Second5", tag(main));
        // Opening the shop row stores its id in zhuyeid, and going back restores the food
        // channel's id, so zhuyeid follows the page on screen.
        assertEquals(ID + "0312", MyApplication.zhuyeid);
        assertEquals(2, list(shop).getAdapter().getCount());
        assertEquals(1, pager(shop).getAdapter().getCount());

        main.findViewById(R.id.btn_left).performClick();
        assertTrue(loaded(main) instanceof MeishiSecond);
        assertEquals("Second3", tag(main));
        assertEquals(ID + "0301", MyApplication.zhuyeid);

        // Opens a row again so that the next back would normally return to the food channel; with
        // ishuandeng set, it goes Home instead.
        list(main.getLocalActivityManager().getCurrentActivity()).performItemClick(null, 0, 0);
        loaded(main);
        MyApplication.ishuandeng = true;   // as a home banner of level 7 sets it
        main.findViewById(R.id.btn_left).performClick();
        assertEquals("Home", tag(main));
    }

    @Test
    public void goodsChannelsOpenShishangSecondWhoseTapsOpenProducts() throws Exception {
        Phone.setUp();
        MainActivity main = HomeTest.start();
        ViewPager banners = pager(HomeTest.home(main));
        Activity goods;
        try {
            banners.setCurrentItem(1);   // level 2: 时尚衣料
            tapBanner(HomeTest.home(main));
            goods = loaded(main);
        } finally {
            // Puts the home pager back on page 0 whether or not the goods page loaded.
            banners.setCurrentItem(0);
        }
        assertTrue(goods instanceof ShishangSecond);
        assertEquals("Second2", tag(main));
        tapBanner(goods);
        opened(goods, ProductActivity.class, "fenleiid", ID + "0801", "pagenum", "3");
        ((GridView) goods.findViewById(R.id.wgrid_view)).performItemClick(null, 0, 0);
        opened(goods, ProductInfoAcitvity.class, "id", ID + "1002");
        list(goods).performItemClick(null, 1, 1);
        opened(goods, ProductActivity.class, "fenleiid", ID + "0804", "pagenum", "1");

        main.findViewById(R.id.btn_left).performClick();
        goods = openFromGrid(main, 2);   // 家居生活: one middle image instead of the grid
        // For this channel the grid is hidden and midimg is shown instead.
        assertEquals(View.GONE, goods.findViewById(R.id.wgrid_view).getVisibility());
        assertEquals(View.VISIBLE, goods.findViewById(R.id.midimg).getVisibility());
    }

    @Test
    public void ownBrandPageOnHome2dShowsThePageOfZhuyeid() throws Exception {
        Phone.setUp();
        MainActivity main = HomeTest.start();
        MyApplication.zhuyeid = ID + "0204";
        MyApplication.zhuyename = "自有品牌";
        // Home2d takes the page id and title from MyApplication, so both are set before the tab
        // switch.
        main.getTabHost().setCurrentTabByTag("Home2d");
        Activity only = loaded(main);
        assertTrue(only instanceof OnlyActivity);
        assertEquals("自有品牌", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(2, pager(only).getAdapter().getCount());
        assertEquals(2, list(only).getAdapter().getCount());
        View row = list(only).getAdapter().getView(1, null, list(only));
        assertEquals("怡腾食用油", ((TextView) row.findViewById(R.id.listtextname)).getText().toString());
    }

    @Test
    public void ownBrandSlidesTurnByThemselvesWhenThePageLoadsAfterTheFirstTick() throws Exception {
        Phone.setUp();
        HomeTest.start();
        MyApplication.zhuyeid = ID + "0204";
        MyApplication.zhuyename = "自有品牌";
        // create and start run without resume, so the slide timer runs before the page has its
        // data.
        ActivityController<OnlyActivity> page = Robolectric.buildActivity(OnlyActivity.class).create().start();
        Thread.sleep(1500);   // the timer's first tick comes before the page asks for its data
        OnlyActivity only = page.resume().get();
        assertTrue(Phone.waitFor(5000, () -> list(only).getAdapter() != null));
        // Gives the timer up to 6 seconds to move the pager from item 0 to item 1 after the late
        // load.
        assertTrue("turned by the timer", Phone.waitFor(6000, () -> pager(only).getCurrentItem() == 1));
        page.pause().stop();
    }

    @Test
    public void aBannerTapAfterARevisitOpensTheBannerShown() throws Exception {
        Phone.setUp();
        MainActivity main = HomeTest.start();
        pager(openFromGrid(main, 0)).setCurrentItem(2);
        main.findViewById(R.id.btn_left).performClick();
        Activity news = openFromGrid(main, 0);
        tapBanner(news);
        // The first visit left news on banner 2, so the reopened page opening entry 0701, the
        // first banner's, shows that banner position starts fresh.
        opened(news, HuodongPubu.class, "fenleiid", ID + "0701");

        main.findViewById(R.id.btn_left).performClick();
        pager(openFromGrid(main, 1)).setCurrentItem(2);   // 时尚衣料, third of three banners
        main.findViewById(R.id.btn_left).performClick();
        Activity goods = openFromGrid(main, 2);           // 家居生活 has one banner
        tapBanner(goods);
        // A goods page left on banner 2 of 3 must not carry over; the single-banner channel opens
        // its own entry, 0802.
        opened(goods, ProductActivity.class, "fenleiid", ID + "0802");
    }

    @Test
    public void aChannelWithoutBannersShowsTheDefaultPage() throws Exception {
        Phone.setUp();
        MainActivity main = HomeTest.start();
        Activity brand = openFromGrid(main, 4);   // 自有品牌
        // With no banner or list data from the server, the page still shows one default banner and
        // one default row.
        assertEquals(1, pager(brand).getAdapter().getCount());
        assertEquals(1, list(brand).getAdapter().getCount());
    }

    @Test
    public void newsRowsOpenForTheChannelStoredAs最新咨询() throws Exception {
        Phone.setUp();
        MainActivity main = HomeTest.start();
        MyApplication.zhuyeid = ID + "0101";
        MyApplication.zhuyename = "最新咨询";
        main.getTabHost().setCurrentTabByTag("Home2");
        Activity news = loaded(main);
        list(news).performItemClick(null, 0, 0);
        // Stored under this name and id, the news rows open HuodongPubu with id 0701 and page
        // count 2.
        opened(news, HuodongPubu.class, "fenleiid", ID + "0701", "pagenum", "2");
    }

    @Test
    public void aPageTheServerDoesNotHaveLeavesTheEmptyLayout() throws Exception {
        Phone.setUp();
        MainActivity main = HomeTest.start();
        // The server has no page for this id. Both tabs must close the loading dialog, leave flist
        // without an adapter and stay open.
        MyApplication.zhuyeid = ID + "0999";
        MyApplication.zhuyename = "无";
        for (String tab : new String[] {"Home2", "Home2d"}) {
            main.getTabHost().setCurrentTabByTag(tab);
            Activity page = main.getLocalActivityManager().getCurrentActivity();
            // The latest dialog no longer showing marks the request as finished.
            assertTrue(Phone.waitFor(5000, () -> !ShadowDialog.getLatestDialog().isShowing()));
            assertNull(list(page).getAdapter());
            assertFalse(page.isFinishing());
        }
    }
}
