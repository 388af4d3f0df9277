/*
 * Checks the goods and activity grids, their detail screens, the DM flyer tabs and the grids'
 * bottom bar by starting from MainActivity and following the Intents each tap produces. grid opens
 * a home channel, taps a row and builds the grid activity the row asked for, cells waits for the
 * loading dialog to close before counting cells, and pull sends a synthetic finger drag to page
 * the grid or reload it. Pages hold three cells, so the expected counts step through 3, 6, 7 for
 * seven goods and 3, 5 for five activities. Every test starts with Phone.setUp.
 */
package com.example.yiteng;

import static com.example.yiteng.ChannelTest.ID;
import static com.example.yiteng.ChannelTest.opened;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.example.yiteng.home.ProductActivity;
import com.example.yiteng.home.ProductInfoAcitvity;
import com.example.yiteng.huodong.HuodongActivity;
import com.example.yiteng.huodong.HuodongFianlly;
import com.example.yiteng.huodong.HuodongPubu;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The goods and activity grids, their details, the DM flyers and the grids' bottom bar, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    /** Opens home grid item i's channel, taps its list row, and starts the grid that row opens. */
    static Activity grid(MainActivity main, int i, int row, Class<? extends Activity> cls) throws Exception {
        // opened(channel, cls) returns the Intent that the channel started for cls, and that
        // Intent is the one used to build the grid, so the grid gets exactly the extras the row
        // sent.
        Activity channel = ChannelTest.openFromGrid(main, i);
        ChannelTest.list(channel).performItemClick(null, row, row);
        Activity grid = Robolectric.buildActivity(cls, opened(channel, cls)).setup().get();
        // Every grid test relies on a first page of exactly three cells.
        assertEquals(3, cells(grid));
        return grid;
    }

    /** The grid's cell count once a page has come in. */
    static int cells(Activity grid) throws Exception {
        AdapterView<?> g = grid.findViewById(R.id.pGridView);
        // The latest dialog is taken to be the grid's loading dialog, and its closing marks a
        // page's arrival; the result of waitFor is ignored, so the count is read even after 5 s
        // without an answer.
        Phone.waitFor(5000, () -> !ShadowDialog.getLatestDialog().isShowing());
        // A grid whose adapter was never set counts as 0 cells, which the unknown-category test
        // relies on.
        return g.getAdapter() == null ? 0 : g.getAdapter().getCount();
    }

    /** The grid scrolled to its end for an up pull, a finger drag of dy px over it (down reloads, up loads the next page), then its 1 s delay. */
    static void pull(Activity a, int dy) {
        AdapterView<?> g = a.findViewById(R.id.pGridView);
        // An upward drag (negative dy) first jumps to the last cell so the grid sits at its end,
        // and a downward drag jumps to the first cell so it sits at the top.
        g.setSelection(dy < 0 ? g.getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Touch down at (100, 300), then 20 moves 20 ms apart spread dy evenly; for dy = -300 each
        // step moves y by -15 (integer division of dy*i/20), ending at y = 0.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 20; i++) {
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 20, 0));
        }
        // The finger lifts at +500 ms where the last move ended, at 300 + dy.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
        // Advances the main looper's clock by one second so the delayed load or reload runs before
        // the caller counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void productGridPagesByPullingAndATapOpensTheProduct() throws Exception {
        Phone.setUp();
        // With 3 cells per page, the first up pull gives 6 cells and the second gives all 7.
        Activity grid = grid(HomeTest.start(), 1, 0, ProductActivity.class);   // 女装: 7 goods, 3 pages
        pull(grid, -300);
        assertEquals(6, cells(grid));
        pull(grid, -300);
        assertEquals(7, cells(grid));
        // A pull past the last page leaves 7 cells and only shows the last-page toast.
        pull(grid, -300);
        assertEquals("已经是最后页！", ShadowToast.getTextOfLatestToast());
        assertEquals(7, cells(grid));
        // A down pull replaces the data with the first page again, so the count drops back to 3.
        pull(grid, 300);
        assertEquals(3, cells(grid));
        ((AdapterView<?>) grid.findViewById(R.id.pGridView)).performItemClick(null, 2, 2);
        // Cell 2 of the reloaded first page must send the id ending 1003 and its name as extras.
        opened(grid, ProductInfoAcitvity.class, "id", ID + "1003", "name", "针织开衫");
    }

    @Test
    public void productDetailShowsPicturesPricesAndText() throws Exception {
        Phone.setUp();
        HomeTest.start();
        // Built straight from an Intent with the id and name extras, without going through a grid.
        Intent it = new Intent().putExtra("id", ID + "1001").putExtra("name", "羊毛大衣");
        ActivityController<ProductInfoAcitvity> c = Robolectric.buildActivity(ProductInfoAcitvity.class, it).setup();
        try {
            Activity info = c.get();
            TextView text = info.findViewById(R.id.pcontent);
            // The content text arrives asynchronously, so the test waits up to 5 s for it to be
            // non-empty.
            assertTrue(Phone.waitFor(5000, () -> text.getText().length() > 0));
            assertEquals("羊毛大衣，怡腾超市有售。", text.getText().toString());
            ViewPager pictures = info.findViewById(R.id.image_slide_page);
            assertEquals(View.VISIBLE, info.findViewById(R.id.topimg).getVisibility());
            AdapterView<?> prices = info.findViewById(R.id.flist);
            // The price row is built by calling getView directly with no convertView, so it does
            // not depend on the list having been laid out.
            View row = prices.getAdapter().getView(0, null, prices);
            assertEquals("599.00", ((TextView) row.findViewById(R.id.money)).getText().toString());

            assertEquals(3, pictures.getAdapter().getCount());
            int shown = pictures.getCurrentItem();   // swiped one page back, the timer goes on from there
            // (shown + 2) % 3 is one page back with wrap-around: from page 0 it sets page 2, and
            // the timer should then advance one page to (2 + 1) % 3 = 0, which is shown again.
            pictures.setCurrentItem((shown + 2) % 3);
            // Waits up to 6 s for the timer to move the pager off the page that was set.
            assertTrue(Phone.waitFor(6000, () -> pictures.getCurrentItem() != (shown + 2) % 3));
            assertEquals(shown, pictures.getCurrentItem());
        } finally {
            // Pausing and stopping in finally winds the activity down even when an assertion
            // fails.
            c.pause().stop();
        }
    }

    @Test
    public void activityGridPagesAndATapOpensTheActivityDetail() throws Exception {
        Phone.setUp();
        // Five activities at three per page: a first page of 3, and one up pull brings in the last
        // 2.
        Activity grid = grid(HomeTest.start(), 0, 0, HuodongPubu.class);   // 店庆活动: 5 activities, 2 pages
        pull(grid, -300);
        assertEquals(5, cells(grid));
        ((AdapterView<?>) grid.findViewById(R.id.pGridView)).performItemClick(null, 4, 4);
        // from "pubu" marks a detail opened from the grid; the channel test below expects "fei"
        // for the same screen opened from a channel.
        Intent it = opened(grid, HuodongFianlly.class, "id", ID + "0605", "from", "pubu");

        Activity detail = Robolectric.buildActivity(HuodongFianlly.class, it).setup().get();
        ViewPager pages = detail.findViewById(R.id.image_slide_page);
        assertTrue(Phone.waitFor(5000, () -> pages.getAdapter() != null));
        assertEquals(2, pages.getAdapter().getCount());
        // The pager's first child is expected to hold the picture view.
        ImageView picture = pages.getChildAt(0).findViewById(R.id.img);   // the picture, not the stub
        // An intrinsic width of 120 tells the downloaded picture apart from whatever drawable the
        // view held before.
        assertTrue(Phone.waitFor(5000, () -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() == 120));
    }

    @Test
    public void activityDetailFromAChannelAsksForTheClassPictures() throws Exception {
        Phone.setUp();
        MainActivity main = HomeTest.start();
        // Home grid item 0 opens a channel whose own wgrid_view row 0 starts HuodongFianlly
        // directly.
        Activity news = ChannelTest.openFromGrid(main, 0);
        ((AdapterView<?>) news.findViewById(R.id.wgrid_view)).performItemClick(null, 0, 0);
        Intent it = opened(news, HuodongFianlly.class, "id", ID + "0603", "from", "fei");
        ViewPager pages = Robolectric.buildActivity(HuodongFianlly.class, it).setup().get()
                .findViewById(R.id.image_slide_page);
        // Same two pages as from the grid, though the request is made for a different origin.
        assertTrue(Phone.waitFor(5000, () -> pages.getAdapter() != null));
        assertEquals(2, pages.getAdapter().getCount());
    }

    @Test
    public void flyerTabsShowTheListOfTheTabChosen() throws Exception {
        Phone.setUp();
        HomeTest.start();
        // Started with an empty Intent, so the screen loads its tabs without any extras.
        Activity dm = Robolectric.buildActivity(HuodongActivity.class, new Intent()).setup().get();
        LinearLayout tabs = dm.findViewById(R.id.ButtonGroup);
        // Tabs are added once the answer arrives; three are expected.
        assertTrue(Phone.waitFor(5000, () -> tabs.getChildCount() == 3));
        assertEquals("生鲜特惠", ((TextView) tabs.getChildAt(1)).getText().toString());
        AdapterView<?> list = dm.findViewById(R.id.pGridView);
        // Before any tap, the list shows the first tab's two items.
        assertEquals(2, list.getAdapter().getCount());
        tabs.getChildAt(2).performClick();
        // Checked with no wait after the click, so the switch is expected to rebind the list
        // without another request finishing.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("收纳节", ((TextView) row.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void bottomBarSwitchesTheMainTabAndClosesTheGrid() throws Exception {
        Phone.setUp();
        MainActivity main = HomeTest.start();
        Activity grid = grid(main, 1, 0, ProductActivity.class);
        // The bottom-bar button inside the grid switches MainActivity's tab and finishes the grid.
        grid.findViewById(R.id.rb_anxin).performClick();
        assertEquals("anxin", main.getTabHost().getCurrentTabTag());
        // The tab tag "anxin" goes together with main's rbCategory button being checked.
        assertTrue(main.rbCategory.isChecked());
        assertTrue(grid.isFinishing());

        // A second grid opened from the same main activity after the first one finished behaves
        // the same way with rb_home.
        grid = grid(main, 0, 0, HuodongPubu.class);
        grid.findViewById(R.id.rb_home).performClick();
        assertEquals("Home", main.getTabHost().getCurrentTabTag());
        assertTrue(grid.isFinishing());
    }

    @Test
    public void aGridOrDetailTheServerDoesNotHaveShowsNothing() throws Exception {
        Phone.setUp();
        HomeTest.start();
        // One Intent carries the extras of both screens: fenleiid and pagenum for ProductActivity,
        // id and from for HuodongFianlly; the id ending 0999 has no data.
        Intent unknown = new Intent().putExtra("fenleiid", ID + "0999").putExtra("pagenum", "1")
                .putExtra("id", ID + "0999").putExtra("from", "pubu");
        Activity grid = Robolectric.buildActivity(ProductActivity.class, unknown).setup().get();
        assertEquals(0, cells(grid));
        // The img view is shown as the empty state when there are no cells.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.img).getVisibility());
        ViewPager pages = Robolectric.buildActivity(HuodongFianlly.class, unknown).setup().get()
                .findViewById(R.id.image_slide_page);
        // getLatestDialog now refers to the detail's loading dialog, so its closing means the
        // answer has arrived and no adapter was ever set.
        assertTrue(Phone.waitFor(5000, () -> !ShadowDialog.getLatestDialog().isShowing()));
        assertNull(pages.getAdapter());
    }
}
