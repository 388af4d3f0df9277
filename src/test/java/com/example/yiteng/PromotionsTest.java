/*
 * Checks the promotions tab from the store list down to one day's lists, plus the home banner that
 * jumps straight to a day. storeDates starts MainActivity, switches to the promotions tab, taps a
 * store and builds its date screen; tap returns the Intent a row tap started, follow builds the
 * activity that Intent names, and day waits for a day screen's title to change from the name
 * passed in. Store and day ids are STORE followed by two digits. Every test starts with
 * Phone.setUp.
 */
package com.example.yiteng;

import static com.example.yiteng.Phone.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.example.yiteng.home.HomePage;
import com.example.yiteng.rixian.DateAcivity;
import com.example.yiteng.rixian.RixianCAtivity;
import com.example.yitengsp.vo.HomePic;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The promotions tab: stores, a store's promotion days, one day's lists; and the home page's promotion banner. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {
    /**
     * Store ids are this prefix plus "0" and the row number plus one; day ids add another two
     * digits, such as "11" for the first date.
     */
    static final String STORE = "00000000-0000-0000-0000-0000000009";

    /** Taps row pos of a list or grid and returns the Intent that the tap started from a. */
    static Intent tap(Activity a, AdapterView<?> v, int pos) {
        // getChildAt returns null for a row that is not laid out; getNextStartedActivity removes
        // and returns the next started Intent, or null if nothing was started.
        v.performItemClick(v.getChildAt(pos), pos, pos);
        return shadowOf(a).getNextStartedActivity();
    }

    static Activity follow(Intent intent) throws Exception {
        // Needs an Intent with an explicit component; asSubclass throws if the named class is not
        // an Activity.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** The promotions button's store list; a store's tap opens its dates (DateAcivity). */
    static Activity storeDates(int row) throws Exception {
        // Every call starts a new MainActivity, so each test sees a fresh store list.
        MainActivity main = HomeTest.start();
        main.findViewById(R.id.rb_rixian).performClick();
        // The store list is the embedded activity with id "Rixian" that the tab's
        // LocalActivityManager hosts.
        Activity stores = main.getLocalActivityManager().getActivity("Rixian");
        assertTrue(Phone.waitFor(5000, () -> list(stores, R.id.rlist).getAdapter() != null));
        assertEquals("促销", text(main, R.id.tvTitle));
        assertEquals(3, list(stores, R.id.rlist).getCount());
        Intent intent = tap(stores, list(stores, R.id.rlist), row);
        assertEquals(DateAcivity.class.getName(), intent.getComponent().getClassName());
        // The id is STORE + "0" + (row + 1): row 0 gives "01" and row 2 gives "03".
        assertEquals(STORE + "0" + (row + 1), intent.getStringExtra("id"));
        Activity dates = follow(intent);
        // The result is ignored, because the third store never gets an adapter; that wait runs the
        // full 5 s and the caller checks the empty state.
        Phone.waitFor(5000, () -> ((GridView) dates.findViewById(R.id.dateGridView)).getAdapter() != null);
        return dates;
    }

    static Activity day(Intent intent) throws Exception {
        Activity day = follow(intent);
        // The title begins as the name extra and changes once the day's data is shown, so the
        // change marks the load.
        assertTrue(Phone.waitFor(5000, () -> !text(day, R.id.tvTitle).equals(intent.getStringExtra("name"))));
        return day;
    }

    @Test
    public void storeDatesAndOneDaysMorningMarketAndDailyLimited() throws Exception {
        Phone.setUp();
        Activity dates = storeDates(0);
        assertEquals("2026年12月", text(dates, R.id.nianyue));
        GridView grid = (GridView) dates.findViewById(R.id.dateGridView);
        assertEquals(3, grid.getCount());
        assertEquals("5日", ((TextView) grid.getChildAt(0).findViewById(R.id.riqi)).getText().toString());
        Intent intent = tap(dates, grid, 0);
        // The first date cell sends the day id STORE + "11" and the full date as its name.
        assertEquals(STORE + "11", intent.getStringExtra("id"));
        assertEquals("2026年12月5日", intent.getStringExtra("name"));

        Activity day = day(intent);
        assertEquals("12月5日 总店早市·日限", text(day, R.id.tvTitle));
        assertEquals("早市", text(day, R.id.text1));
        assertEquals(2, list(day, R.id.listview).getCount());
        assertEquals(1, list(day, R.id.listview2).getCount());
        assertEquals(3, list(day, R.id.listview3).getCount());
        // getView with no convertView and no parent builds the first row on its own to read its
        // price.
        TextView price = (TextView) list(day, R.id.listview).getAdapter().getView(0, null, null).findViewById(R.id.money);
        assertEquals("9.9", price.getText().toString());

        // Switching to the rixian part hides the second list and its heading; switching back with
        // zaoshi shows the third list again with the second list's single row.
        day.findViewById(R.id.rixian).performClick();
        assertEquals("日限", text(day, R.id.text1));
        assertEquals(2, list(day, R.id.listview).getCount());
        assertEquals(View.GONE, list(day, R.id.listview2).getVisibility());
        assertEquals(View.GONE, day.findViewById(R.id.text3).getVisibility());
        day.findViewById(R.id.zaoshi).performClick();
        assertEquals(View.VISIBLE, list(day, R.id.listview3).getVisibility());
        assertEquals(1, list(day, R.id.listview2).getCount());
    }

    @Test
    public void aDayWithOnlyOnePartSaysTheOtherHasNothing() throws Exception {
        Phone.setUp();
        Activity dates = storeDates(0);
        GridView grid = (GridView) dates.findViewById(R.id.dateGridView);
        Activity limitedOnly = day(tap(dates, grid, 1));   // no morning market: nothing shows until 日限 is tapped
        // With no morning-market data, the first list gets no adapter until the other part is
        // chosen.
        assertNull(list(limitedOnly, R.id.listview).getAdapter());
        limitedOnly.findViewById(R.id.zaoshi).performClick();
        assertEquals("没有相关信息", ShadowToast.getTextOfLatestToast());
        limitedOnly.findViewById(R.id.rixian).performClick();
        assertEquals(1, list(limitedOnly, R.id.listview).getCount());

        // Clears the toast record so the next assertion cannot pass on the toast this day already
        // showed.
        ShadowToast.reset();
        Activity marketOnly = day(tap(dates, grid, 2));
        assertEquals("早市", text(marketOnly, R.id.text1));
        marketOnly.findViewById(R.id.rixian).performClick();
        assertEquals("没有相关信息", ShadowToast.getTextOfLatestToast());
        // After the failed switch, the label stays on the morning-market part.
        assertEquals("早市", text(marketOnly, R.id.text1));
    }

    @Test
    public void storeWithoutPromotionsShowsNoDates() throws Exception {
        Phone.setUp();
        Activity dates = storeDates(2);
        assertNull(((GridView) dates.findViewById(R.id.dateGridView)).getAdapter());
        // With no dates, the month label stays empty.
        assertEquals("", text(dates, R.id.nianyue));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // the loading dialog
    }

    @Test
    public void homePromotionBannerOpensThatDay() throws Exception {
        Phone.setUp();
        MainActivity main = HomeTest.start();
        HomePage home = HomeTest.home(main);
        // Reads HomePage's declared field jumps by reflection; setAccessible allows it even when
        // the field is not public.
        Field f = HomePage.class.getDeclaredField("jumps");
        f.setAccessible(true);
        HomePic.jump[] jumps = (HomePic.jump[]) f.get(home);
        int banner = 0;
        while (!jumps[banner].getLevel().toString().equals("9")) banner++;
        ViewPager pager = (ViewPager) home.findViewById(R.id.image_slide_page);
        // Going to another page first makes the second call a real page change even when the
        // banner was already showing; with 4 banners and banner 2 the pager goes to 3, then to 2,
        // without smooth scrolling.
        pager.setCurrentItem((banner + 1) % jumps.length, false);
        pager.setCurrentItem(banner, false);
        // A condition that is never true makes waitFor just run the main looper for 100 ms.
        Phone.waitFor(100, () -> false);
        // AnxinTest.tapBanner taps the shown banner and returns the Intent it started.
        Intent intent = AnxinTest.tapBanner(home);
        assertEquals(RixianCAtivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("12月5日 日鲜", intent.getStringExtra("name"));
        Activity day = day(intent);
        assertEquals("12月5日 总店早市·日限", text(day, R.id.tvTitle));
        assertEquals(2, list(day, R.id.listview).getCount());
    }
}
