/*
 * Drives the search screen and its results screen through Robolectric, covering the hot-word
 * cloud, keyword and tapped-word searches, refused input, offline behaviour, the stored search
 * history and where result taps lead. The helpers chain together. open presses the home tab's
 * search button and builds the started SerchActivity from the recorded Intent. search types a word
 * into the field and clicks an icon. results builds the SerchResult that search started. shown and
 * rows read back the cloud's words and the list's names. Every test calls Phone.setUp first, and
 * the expected words and names are those the backend's data returns.
 */
package com.example.yiteng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.example.yiteng.chaxun.KeywordsFlow;
import com.example.yiteng.home.ProductInfoAcitvity;
import com.example.yiteng.huodong.HuodongFianlly;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The search screen and its results (top bar's search button on the home tab), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Every word the hot-word cloud may show. Each show picks only some of them, so tests check
     * the cloud is a subset of this list, never equal to it.
     */
    static final List<String> HOT = Arrays.asList("牛奶", "大米", "红酒", "面包", "水果", "海鲜", "咖啡", "巧克力",
            "零食", "蔬菜", "坚果", "茶叶");
    /**
     * Prefix of the ids that result taps must carry: the expected id is A plus a two-character
     * suffix, so the first tapped row must carry A + "03".
     */
    static final String A = "00000000-0000-0000-0000-00000000a0";

    /** The search screen as the home tab's search button opens it, with its hot words shown. */
    static SerchActivity open(MainActivity main) throws Exception {
        // The click only records an Intent on main's shadow, because Robolectric does not launch
        // started activities itself. The next line therefore builds the screen from that Intent,
        // and getNextStartedActivity consumes it.
        main.findViewById(R.id.btn_right).performClick();
        SerchActivity s = Robolectric.buildActivity(SerchActivity.class, shadowOf((Activity) main).getNextStartedActivity()).setup().get();
        // Hot words arrive after setup, so the helper holds until the cloud has children. A failed
        // wait fails the calling test.
        assertTrue("hot words shown", Phone.waitFor(5000, () -> !shown(s).isEmpty()));
        return s;
    }

    static List<String> shown(SerchActivity s) {
        KeywordsFlow kf = (KeywordsFlow) s.findViewById(R.id.kf);
        List<String> words = new ArrayList<>();
        // Reads each child in child order as a TextView; any other child type would make the cast
        // throw.
        for (int i = 0; i < kf.getChildCount(); i++) words.add(((TextView) kf.getChildAt(i)).getText().toString());
        return words;
    }

    /** Types the word into the screen's field and taps its search icon. */
    static void search(Activity a, int icon, String word) {
        ((TextView) a.findViewById(R.id.sercheidt)).setText(word);
        a.findViewById(icon).performClick();
    }

    static SerchResult results(SerchActivity s) throws Exception {
        // peek does not consume the Intent, so it can be polled; getNextStartedActivity then takes
        // it. Each call therefore uses up one started activity, and a second call for the same
        // search finds none.
        assertTrue("results opened", Phone.waitFor(5000, () -> shadowOf(s).peekNextStartedActivity() != null));
        return Robolectric.buildActivity(SerchResult.class, shadowOf(s).getNextStartedActivity()).setup().get();
    }

    static List<String> rows(SerchResult r) {
        ListView list = (ListView) r.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        // A null adapter, meaning no answer yet, gives an empty list instead of throwing, which
        // lets waitFor poll rows. Each row is built fresh through getView with no recycled view.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.listtextname)).getText().toString());
        }
        return names;
    }

    @Test
    public void hotWordsShowInTheCloudAndRefreshShowsAnotherPick() throws Exception {
        Phone.setUp();
        SerchActivity s = open(HomeTest.start());
        List<String> first = shown(s);
        assertTrue(HOT.containsAll(first));
        boolean other = false;
        // The pick is random, so up to 20 refreshes are tried until the shown set differs from the
        // first. Comparing as sets ignores order, and each refresh must still show a non-empty
        // subset of HOT.
        for (int i = 0; i < 20 && !other; i++) {
            s.findViewById(R.id.refresh).performClick();
            assertTrue(!shown(s).isEmpty() && HOT.containsAll(shown(s)));
            other = !new HashSet<>(shown(s)).equals(new HashSet<>(first));
        }
        assertTrue("another pick", other);
    }

    @Test
    public void typedOrTappedWordOpensTheGoodsAndActivitiesWhoseNamesHoldIt() throws Exception {
        Phone.setUp();
        SerchActivity s = open(HomeTest.start());
        search(s, R.id.bt_serch, "牛奶");
        List<String> milk = rows(results(s));
        assertTrue(milk.containsAll(Arrays.asList("新西兰纯牛奶", "原味酸牛奶")));
        for (String name : milk) assertTrue(name, name.contains("牛奶"));
        // A word holding % must still match, and the list must be exactly that one name.
        search(s, R.id.bt_serch, "100%");
        assertEquals(Arrays.asList("100%纯果汁"), rows(results(s)));

        // Refresh until 红酒 is in the cloud, so the tap can hit that child; tapping a cloud word
        // searches it without typing.
        for (int i = 0; i < 50 && !shown(s).contains("红酒"); i++) s.findViewById(R.id.refresh).performClick();
        KeywordsFlow kf = (KeywordsFlow) s.findViewById(R.id.kf);
        kf.getChildAt(shown(s).indexOf("红酒")).performClick();
        // The results mix kinds: one product and two activities, as the tap test below tells
        // apart.
        assertTrue(rows(results(s)).containsAll(Arrays.asList("法国波尔多红酒", "红酒品鉴会", "红酒品牌馆")));
    }

    @Test
    public void emptyInputOrNoHitOnlyToastsOnBothScreens() throws Exception {
        Phone.setUp();
        // Built directly, with no MainActivity behind it, yet it must still load hot words before
        // the field is used.
        SerchActivity s = Robolectric.buildActivity(SerchActivity.class).setup().get();
        assertTrue(Phone.waitFor(5000, () -> !shown(s).isEmpty()));
        search(s, R.id.bt_serch, "");
        // Empty input is refused at once, so this toast is checked without waiting.
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        search(s, R.id.bt_serch, "茶叶");
        // A word with no hits toasts only after the answer arrives. No results screen starts, and
        // the word is not stored: the soushuols word entry stays empty.
        assertTrue(Phone.waitFor(5000, () -> "未找到相关搜索".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(s).getNextStartedActivity());
        assertEquals("", s.getSharedPreferences("soushuols", 0).getString("word", ""));

        search(s, R.id.bt_serch, "大米");
        SerchResult r = results(s);
        List<String> rice = rows(r);
        // The results screen has its own icon, serch rather than bt_serch. The same two refusals
        // must leave its current rows unchanged.
        search(r, R.id.serch, "");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        search(r, R.id.serch, "茶叶");
        assertTrue(Phone.waitFor(5000, () -> "未找到相关搜索".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(rice, rows(r));
    }

    @Test
    public void offlineTheCloudShowsTheLastHotWordsAndASearchShowsNothing() throws Exception {
        Phone.setUp();
        // Run while online first, so the cloud has hot words to keep for the offline screen below.
        assertFalse(shown(open(HomeTest.start())).isEmpty());
        String port = System.getProperty("http.proxyPort");
        // Nothing listens on proxy port 1, so every HTTP request fails. The old port is put back
        // in finally so later tests reach the server again.
        System.setProperty("http.proxyPort", "1");   // no network
        try {
            SerchActivity s = Robolectric.buildActivity(SerchActivity.class).setup().get();
            assertTrue(Phone.waitFor(5000, () -> !shown(s).isEmpty()));
            assertTrue(HOT.containsAll(shown(s)));
            search(s, R.id.bt_serch, "牛奶");
            // Offline, the search's dialog must close with no results screen and no toast at all.
            assertTrue(Phone.waitFor(5000, () -> !ShadowDialog.getLatestDialog().isShowing()));
            assertNull(shadowOf(s).getNextStartedActivity());
            assertNull(ShadowToast.getLatestToast());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void searchedWordsAreKeptOnceAndShownByTheHistoryButton() throws Exception {
        Phone.setUp();
        MainActivity main = HomeTest.start();
        SerchActivity s = open(main);
        // Searches run in the order 牛奶, 红酒, 大米, 牛奶, 红酒, across both screens. The stored list must
        // be 牛奶,红酒,大米, with a trailing comma: each word is kept once, in the order first searched.
        search(s, R.id.bt_serch, "牛奶");
        SerchResult first = results(s);
        search(first, R.id.serch, "红酒");   // a search on the results screen is kept too
        assertTrue(Phone.waitFor(5000, () -> rows(first).contains("法国波尔多红酒")));
        search(s, R.id.bt_serch, "大米");
        SerchResult r = results(s);
        search(r, R.id.serch, "牛奶");
        assertTrue(Phone.waitFor(5000, () -> rows(r).contains("新西兰纯牛奶")));
        // A fresh search screen must still offer the history, so it comes from preferences rather
        // than from the old activity.
        s.finish();
        SerchActivity again = open(main);
        search(again, R.id.bt_serch, "红酒");
        results(again);
        assertEquals("牛奶,红酒,大米,", s.getSharedPreferences("soushuols", 0).getString("word", ""));
        HashSet<String> seen = new HashSet<>();   // each show draws its 10 picks at random, with repeats
        // Twenty shows together must cover the three stored words and nothing else.
        for (int i = 0; i < 20; i++) {
            again.findViewById(R.id.button2).performClick();
            seen.addAll(shown(again));
        }
        assertEquals(new HashSet<>(Arrays.asList("牛奶", "红酒", "大米")), seen);
    }

    @Test
    public void resultTapsOpenProductOrActivityPagesAndANewSearchReplacesTheList() throws Exception {
        Phone.setUp();
        SerchActivity s = open(HomeTest.start());
        search(s, R.id.bt_serch, "红酒");
        SerchResult r = results(s);
        ListView list = (ListView) r.findViewById(R.id.list);
        // Each row holds a name, an id suffix and the expected from extra. A null from means a
        // product page (ProductInfoAcitvity); otherwise a HuodongFianlly page is expected. For
        // example, 红酒品鉴会 must open HuodongFianlly with id A + "11" and from pubu.
        String[][] taps = {{"法国波尔多红酒", "03", null}, {"红酒品鉴会", "11", "pubu"}, {"红酒品牌馆", "21", "second"}};
        Intent next = null;
        for (String[] tap : taps) {
            int i = rows(r).indexOf(tap[0]);
            // Taps with a freshly built row view, using i as both position and id.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            next = shadowOf(r).getNextStartedActivity();
            assertEquals(tap[2] == null ? ProductInfoAcitvity.class.getName() : HuodongFianlly.class.getName(),
                    next.getComponent().getClassName());
            assertEquals(A + tap[1], next.getStringExtra("id"));
            assertEquals(tap[0], next.getStringExtra("name"));
            assertEquals(tap[2], next.getStringExtra("from"));
        }
        // the last tap's page, the activity class's: its title picture and its two pictures
        Activity hall = Robolectric.buildActivity(HuodongFianlly.class, next).setup().get();
        ViewPager pages = hall.findViewById(R.id.image_slide_page);
        assertTrue(Phone.waitFor(5000, () -> pages.getAdapter() != null));
        assertEquals(2, pages.getAdapter().getCount());
        ImageView title = hall.findViewById(R.id.topimg);
        assertTrue(Phone.waitFor(5000, () -> title.getDrawable() != null));
        // A new search on the results screen replaces the list in place: every row must now hold
        // 大米, so no earlier row may remain.
        search(r, R.id.serch, "大米");
        assertTrue(Phone.waitFor(5000, () -> rows(r).containsAll(Arrays.asList("有机大米5kg", "大米节满百减十"))));
        for (String name : rows(r)) assertTrue(name, name.contains("大米"));
    }
}
