/*
 * Robolectric tests for the category tab that MainActivity hosts under the tag anxin. The tests
 * open the tab through its radio button, wait for its list, then tap the banner, grid and list and
 * check which screen each tap starts and with which id. Expected ids are the shared prefix ID plus
 * a suffix. HuodongPubu receives its id as fenleiid, and the other screens receive it as id.
 */
package com.example.yiteng;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ListView;
import com.example.yiteng.huodong.HuodongFianlly;
import com.example.yiteng.huodong.HuodongPubu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The category tab (anxin): the channel page MainActivity's category button asks for, and where its taps lead. */
@RunWith(RobolectricTestRunner.class)
public class AnxinTest {
    /**
     * Prefix of the ids used here; each expected id is this prefix followed by a three-character
     * suffix, as in ID + "701".
     */
    static final String ID = "00000000-0000-0000-0000-000000000";

    static Activity open(MainActivity main) throws Exception {
        main.findViewById(R.id.rb_anxin).performClick();
        // The tab runs as a child activity under LocalActivityManager, so it is found by its tag
        // rather than built with Robolectric.
        Activity anxin = main.getLocalActivityManager().getActivity("anxin");
        // The page counts as loaded once flist is a ListView with an adapter; the test fails after
        // 5 seconds.
        assertTrue(Phone.waitFor(5000, () -> anxin.findViewById(R.id.flist) instanceof ListView
                && ((ListView) anxin.findViewById(R.id.flist)).getAdapter() != null));
        return anxin;
    }

    /** Taps the banner page on screen. */
    static Intent tapBanner(Activity anxin) {
        ViewPager pager = (ViewPager) anxin.findViewById(R.id.image_slide_page);
        // The page on screen is the child whose left edge equals the pager's scroll offset. The
        // other children are neighbours that the pager keeps laid out, and tapping one of them
        // would open a different entry.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        }
        return Shadows.shadowOf(anxin).getNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, String id, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // HuodongPubu reads its id from fenleiid, and every other screen here reads it from id.
        assertEquals(ID + id, intent.getStringExtra(screen == HuodongPubu.class ? "fenleiid" : "id"));
    }

    @Test
    public void categoryTabShowsBannerGridAndListAndRoutesTheirTaps() throws Exception {
        Phone.setUp();
        Activity anxin = open(HomeTest.start());
        // The tab shows 3 banner pages, 3 grid cells and 2 list rows, and the taps below rely on
        // those positions.
        assertEquals(3, ((ViewPager) anxin.findViewById(R.id.image_slide_page)).getAdapter().getCount());
        AdapterView<?> grid = (AdapterView<?>) anxin.findViewById(R.id.wgrid_view);
        AdapterView<?> list = (AdapterView<?>) anxin.findViewById(R.id.flist);
        assertEquals(3, grid.getCount());
        assertEquals(2, list.getCount());

        Intent banner = tapBanner(anxin);   // jump 0: the activity grid, with its page count and the header image
        assertOpens(HuodongPubu.class, "701", banner);
        assertEquals("2", banner.getStringExtra("pagenum"));
        assertEquals("http://203.0.113.10:8013/img/title-anxin.png", banner.getStringExtra("titleimg"));
        ((ViewPager) anxin.findViewById(R.id.image_slide_page)).setCurrentItem(1, false);
        Intent detail = tapBanner(anxin);   // jump 1: the activity's detail
        assertOpens(HuodongFianlly.class, "602", detail);
        assertEquals("fei", detail.getStringExtra("from"));
        assertOpens(HuodongPubu.class, "703", PromotionsTest.tap(anxin, grid, 0));
        assertOpens(HuodongFianlly.class, "603", PromotionsTest.tap(anxin, grid, 1));
        assertOpens(HuodongFianlly.class, "604", PromotionsTest.tap(anxin, list, 1));
    }

    @Test
    public void onAnotherVisitTheFirstBannerOpensItsOwnEntry() throws Exception {
        Phone.setUp();
        MainActivity main = HomeTest.start();
        ((ViewPager) open(main).findViewById(R.id.image_slide_page)).setCurrentItem(2, false);
        main.findViewById(R.id.rb_home).performClick();
        Activity again = open(main);   // the tab is created anew, its banner on page 0
        assertOpens(HuodongPubu.class, "701", tapBanner(again));
    }
}
