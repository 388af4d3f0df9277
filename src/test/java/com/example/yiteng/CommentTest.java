/*
 * Drives the message board end to end under Robolectric, reaching it the way a user would. open()
 * starts the app, switches to the More tab and clicks its board row, then builds CommentActivity
 * from the intent that click recorded. The tests read the board through the static
 * CommentActivity.replayDatas, a list of threads, and through the rows its adapter draws. Each
 * thread keeps its first comment as its last entry and its latest reply just before that. Every
 * test calls close() in a finally block, because the board's state and More.loginFrom are static
 * and would otherwise carry over into the next test.
 */
package com.example.yiteng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.example.commenttest.CommentActivity;
import com.example.commenttest.Commenter;
import com.example.commenttest.MoreReplayActivitiy;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.more.More;
import com.example.yiteng.more.UserLogin;
import com.example.yiteng.util.MyTools;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The message board: browse, refresh and page, post and reply, the more-replies screen, log in and out. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    /** The loading dialog is static: one a test leaves open would be dismissed in the next test's world. */
    /** The board as the More tab's "客户留言" opens it, its first page loaded. */
    static ActivityController<CommentActivity> open() throws Exception {
        // Opens the board with a hook that does nothing.
        return open(() -> {});
    }

    /**
     * The hook runs after the app and the More tab are already up but before the row is clicked. A
     * setting it changes, such as the proxy port in the failure test, therefore reaches only the
     * board's own requests and not the home data that start() waits for.
     */
    static ActivityController<CommentActivity> open(Runnable beforeOpening) throws Exception {
        Phone.setUp();
        View row = MoreTest.more(HomeTest.start()).findViewById(R.id.kehuliuyan);
        beforeOpening.run();
        row.performClick();
        // Robolectric records the started intent instead of launching it, so the board is built
        // here by hand from that same intent, and setup() takes it through create, start and
        // resume.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CommentActivity> board = Robolectric.buildActivity(CommentActivity.class, intent).setup();
        // The wait ends when the first page lands in replayDatas or when any toast shows, which
        // covers the network-failure path. Its result is ignored so that a test expecting failure
        // still gets the board back.
        Phone.waitFor(5000, () -> CommentActivity.replayDatas.size() > 0 || ShadowToast.shownToastCount() > 0);
        return board;
    }

    static void close(ActivityController<CommentActivity> board) {
        // More.loginFrom is static and a login started from the board sets it to 3, as
        // loginButtonLogsInAndOut checks. It is reset here so the next test starts with no login
        // origin.
        board.pause().stop().destroy();
        More.loginFrom = 0;
    }

    /** Thread i as the board's list draws it. */
    static View row(CommentActivity board, int i) {
        ListView list = (ListView) board.findViewById(R.id.comment_ListView_id);
        // Passing a null convertView makes the adapter inflate a fresh row, so the row reflects
        // the data as it is at the time of the call, not a recycled earlier one.
        return list.getAdapter().getView(i + 1, null, list);   // after the pull-down header
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static List<Commenter> thread(int i) {
        return CommentActivity.replayDatas.get(i);
    }

    /** The mid of each thread's first comment (its last entry), top to bottom. */
    static List<String> roots() {
        // Comparing these ids before and after a post shows whether existing threads kept their
        // order.
        return CommentActivity.replayDatas.stream().map(t -> t.get(t.size() - 1).getMid()).collect(Collectors.toList());
    }

    static String newest(int i) {
        // Reads the entry just before the root. A thread with 3 entries gives index 1, the latest
        // reply. A thread with only its root gives max(-1, 0) = 0, the root itself, so an
        // unanswered thread does not throw.
        return thread(i).get(Math.max(thread(i).size() - 2, 0)).getContent();
    }

    /** Logs in through the board's login button, back on the board. */
    static void logIn(ActivityController<CommentActivity> board, String name) throws Exception {
        // Creates the account directly on the server. Every account made here has the same
        // password, which the login below relies on.
        MyTools.getURLData(DataProvider.REGISTER + "?Type=VIPADD&VLogin=" + name + "&VPassword=pass1234");
        board.get().findViewById(R.id.login).performClick();
        // The board is paused while the login screen is in front and resumed afterwards, as a real
        // screen switch would do. Tests then check that the board reflects the new login once it
        // is back, for example the login button reading 注销.
        board.pause();
        UserLogin login = MoreTest.next(UserLogin.class);
        MoreTest.logIn(login, name, "pass1234");
        assertTrue(MoreTest.toast("登录成功"));
        assertTrue(login.isFinishing());
        // A login started from the board finishes and returns to it. A login started from the More
        // tab opens the profile screen instead.
        assertNull("no profile screen", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        board.resume();
    }

    static void send(CommentActivity board, String text) {
        ((EditText) board.findViewById(R.id.comment_EditText_id)).setText(text);
        board.findViewById(R.id.comment_Send_id).performClick();
    }

    /**
     * Synthesises a vertical gesture at x = 100: DOWN at y = from, then ten MOVEs 10 ms apart in
     * equal steps, then UP at 120 ms. For example, drag(list, 50, 450) moves through y = 90, 130,
     * … 450, which the list reads as a pull-down.
     */
    static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** Scrolls to the last thread and pulls up: the board loads its next page. */
    static void pullUp(ListView list) {
        // Puts the list at its bottom first, so the upward drag from y = 400 to 100 counts as a
        // pull-up. Idling a second of looper time lets the scroll settle before the drag starts.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(list, 400, 100);
    }

    @Test
    public void boardShowsTheFirstPageEachThreadWithItsRepliesNested() throws Exception {
        ActivityController<CommentActivity> board = open();
        try {
            // The first page holds 10 threads, the page size the board asks for.
            assertEquals(10, CommentActivity.replayDatas.size());
            int checked = 0;
            for (int i = 0; i < 10; i++) {
                View row = row(board.get(), i);
                String root = text(row, R.id.comment_out_Content_id);
                int replies = thread(i).size() - 1;
                // The inner reply block must be visible exactly when the thread has at least one
                // reply. The root text serves as the failure message, so a failing thread can be
                // identified.
                assertEquals(root, replies > 0, row.findViewById(R.id.comment_in_Layout_1_id).getVisibility() == View.VISIBLE);
                // Counts the three threads checked below. The assertion after the loop fails if
                // any of them is missing from the first page, which the if-chain alone would not
                // catch.
                checked += root.matches("地下停车场.*|推荐一下生鲜区。|美食教室.*") ? 1 : 0;
                if (root.equals("地下停车场什么时候开放？")) {
                    assertEquals("2026-12-02 08:30", text(row, R.id.comment_out_Time_id));
                    assertEquals(View.GONE, row.findViewById(R.id.comment_in_Layout_2_id).getVisibility());
                    assertEquals("1", text(row, R.id.comment_in_Storey_1_id));
                    assertEquals("同意，周末也不用排队了。", text(row, R.id.comment_in_Content_1_id));
                } else if (root.equals("推荐一下生鲜区。")) {   // four replies: floors 1 to 4, innermost first
                    assertEquals("生鲜区的草莓很新鲜。", text(row, R.id.comment_in_Content_4_id));
                    assertEquals("价格也不贵。", text(row, R.id.comment_in_Content_3_id));
                    assertEquals("早上去更好，品种多。", text(row, R.id.comment_in_Content_2_id));
                    assertEquals("4", text(row, R.id.comment_in_Storey_1_id));
                } else if (root.equals("美食教室下次什么时候？")) {   // six and more: the middle floors behind "more"
                    assertEquals(View.VISIBLE, row.findViewById(R.id.comment_more_Btn_id).getVisibility());
                    assertEquals(View.GONE, row.findViewById(R.id.comment_in3_Group_id).getVisibility());
                    assertEquals("周六下午两点。", text(row, R.id.comment_in_Content_4_id));
                    // The outer floor label shows the thread's total reply count, not the number
                    // of floors drawn.
                    assertEquals(String.valueOf(replies), text(row, R.id.comment_in_Storey_1_id));
                }
            }
            assertEquals(3, checked);
        } finally {
            close(board);
        }
    }

    @Test
    public void pullDownReloadsPullUpLoadsTheNextPageUntilTheLastOne() throws Exception {
        ActivityController<CommentActivity> board = open();
        try {
            // The message is posted straight to the server, as from another phone, so the board
            // can only learn of it by reloading.
            MyTools.getURLData("http://203.0.113.10:8014/InterfaceNew/Handler.ashx?Type=MESSAGE&VLogin=guest01"
                    + "&MContent=%E6%96%B0%E7%9A%84%E7%95%99%E8%A8%80&Page=1&Rows=10");   // 新的留言, from another phone
            assertNotEquals("新的留言", thread(0).get(0).getContent());
            ListView list = (ListView) board.get().findViewById(R.id.comment_ListView_id);
            // Dragging down from y = 50 to 450 is the pull-down that reloads the first page.
            drag(list, 50, 450);
            assertTrue(Phone.waitFor(5000, () -> thread(0).get(0).getContent().equals("新的留言")));
            // A reload replaces the page rather than appending to it, so the board still holds 10
            // threads.
            assertEquals(10, CommentActivity.replayDatas.size());

            pullUp(list);
            assertTrue(Phone.waitFor(5000, () -> CommentActivity.replayDatas.size() > 10));
            // The data has exactly two pages, so the second pull-up must end with the last-page
            // toast rather than more threads.
            pullUp(list);
            assertTrue(MoreTest.toast("已经是最后一页"));
        } finally {
            close(board);
        }
    }

    @Test
    public void postACommentThenReplyToItAndToTheReply() throws Exception {
        ActivityController<CommentActivity> board = open();
        CommentActivity ca = board.get();
        try {
            // The board refuses to post before login and shows the toast without sending anything,
            // so the toast can be read right away.
            send(ca, "周末停车免费吗？");
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            logIn(board, "dave001");
            send(ca, "");
            assertEquals("您还没有输入任何内容", ShadowToast.getTextOfLatestToast());
            ListView list = (ListView) ca.findViewById(R.id.comment_ListView_id);
            // Loads the second page before posting, so the check below can show that a post keeps
            // every loaded thread and not just the first page.
            pullUp(list);
            assertTrue(Phone.waitFor(5000, () -> CommentActivity.replayDatas.size() > 10));
            List<String> loaded = roots();
            // The & and # in the text must reach the server intact, so this checks that the board
            // encodes the request.
            send(ca, "周末停车免费吗？ A&B #1");
            assertTrue(Phone.waitFor(5000, () -> thread(0).get(0).getContent().equals("周末停车免费吗？ A&B #1")));
            // After the post, the old roots must be exactly the list shifted down by one, with the
            // new thread at index 0.
            assertEquals(loaded, roots().subList(1, loaded.size() + 1));   // both pages kept, the new one on top
            assertEquals("dave001", thread(0).get(0).getLogin());
            // A successful post clears the input field.
            assertEquals("", ((EditText) ca.findViewById(R.id.comment_EditText_id)).getText().toString());
            send(ca, "还有一个问题");
            // A second post sent straight after the first is refused with a please-wait toast.
            assertEquals("请稍后在发表", ShadowToast.getTextOfLatestToast());

            // Lets ten seconds of main-looper time pass, so the reply that follows is accepted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // The reply button on the root makes the next send a reply to that thread, not a new
            // thread.
            row(ca, 0).findViewById(R.id.comment_out_Replay_id).performClick();
            Phone.waitFor(0, () -> true);
            send(ca, "免费两小时");
            assertTrue(MoreTest.toast("发布成功"));
            assertTrue(Phone.waitFor(5000, () -> thread(0).size() == 2));
            assertEquals("免费两小时", text(row(ca, 0), R.id.comment_in_Content_1_id));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Replying to the first reply adds to the same thread. The earlier reply then moves
            // down to floor 2 and the new one takes floor 1.
            row(ca, 0).findViewById(R.id.comment_in_Replay_1_id).performClick();
            Phone.waitFor(0, () -> true);
            send(ca, "谢谢");
            assertTrue(Phone.waitFor(5000, () -> thread(0).size() == 3));
            View row = row(ca, 0);
            assertEquals("免费两小时", text(row, R.id.comment_in_Content_2_id));
            assertEquals("谢谢", text(row, R.id.comment_in_Content_1_id));
            assertEquals("周末停车免费吗？ A&B #1", text(row, R.id.comment_out_Content_id));
        } finally {
            close(board);
        }
    }

    @Test
    public void longThreadOpensAllItsRepliesAndAReplyThereRefreshesTheBoard() throws Exception {
        ActivityController<CommentActivity> board = open();
        try {
            logIn(board, "erin001");
            int i = 0;
            while (thread(i).size() < 6) i++;
            int size = thread(i).size();
            row(board.get(), i).findViewById(R.id.comment_more_Btn_id).performClick();
            Phone.waitFor(0, () -> true);
            MoreReplayActivitiy more = MoreTest.next(MoreReplayActivitiy.class);
            assertEquals("注销", ((Button) more.findViewById(R.id.login)).getText().toString());
            ListView list = (ListView) more.findViewById(R.id.moreReplay_ListView_id);
            // The more screen lists every entry of the thread, root included, so its count equals
            // the thread's size.
            assertEquals(size, list.getAdapter().getCount());
            View first = list.getAdapter().getView(0, null, list);
            assertEquals("1", text(first, R.id.more_Replay_Item_Storey_id));
            // Floor 1 of the more screen is the thread's first entry, get(0).
            assertEquals(thread(i).get(0).getContent(), text(first, R.id.more_Replay_Item_Content_id));

            ((EditText) more.findViewById(R.id.moreReplay_EditText_id)).setText("好的 & 谢谢 #2");
            more.findViewById(R.id.moreReplay_Send_id).performClick();
            assertTrue(MoreTest.toast("发表成功,刷新可见!"));
            // Sending from the more screen closes it. The board then reloads, and the thread that
            // was answered is expected back at the top.
            assertTrue(more.isFinishing());
            assertTrue(Phone.waitFor(5000, () -> thread(0).size() == size + 1));
            assertEquals("好的 & 谢谢 #2", newest(0));
            assertEquals("好的 & 谢谢 #2", text(row(board.get(), 0), R.id.comment_in_Content_1_id));
        } finally {
            close(board);
        }
    }

    @Test
    public void loginButtonLogsInAndOut() throws Exception {
        ActivityController<CommentActivity> board = open();
        Button login = (Button) board.get().findViewById(R.id.login);
        try {
            assertEquals("登录", login.getText().toString());
            logIn(board, "fred001");
            assertEquals("注销", login.getText().toString());
            login.performClick();
            assertEquals("登录", login.getText().toString());
            // Logging out leaves loginusernum stored as an empty string. Had the key been removed,
            // the null default would be returned and the assertion would fail.
            assertEquals("", board.get().getSharedPreferences("user_info", 0).getString("loginusernum", null));
            send(board.get(), "你好");
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            login.performClick();
            MoreTest.next(UserLogin.class);
            // Clicking login after logging out opens the login screen and records 3 in
            // More.loginFrom as the board's origin.
            assertEquals(3, More.loginFrom);
        } finally {
            close(board);
        }
    }

    @Test
    public void aFailedRequestShowsTheEmptyViewAndAFailedReplyIsNotReportedPosted() throws Exception {
        String port = System.getProperty("http.proxyPort");
        ActivityController<CommentActivity> board = null;
        try {   // a proxy port nothing listens on: every request fails
            // The port is broken inside the hook, so only the board's requests fail.
            board = open(() -> System.setProperty("http.proxyPort", "1"));
            CommentActivity ca = board.get();
            assertTrue(MoreTest.toast("网络不给力啊！"));
            // After a failure the board hides its content and shows the empty view.
            assertEquals(View.VISIBLE, ca.findViewById(R.id.comment_base_empty_view_id).getVisibility());
            assertEquals(View.GONE, ca.findViewById(R.id.comment_BaseView_id).getVisibility());

            System.setProperty("http.proxyPort", port);
            // Clicking the empty view retries the load. With the port restored, it must bring back
            // the full first page.
            ca.findViewById(R.id.comment_base_empty_view_id).performClick();
            assertTrue(Phone.waitFor(5000, () -> CommentActivity.replayDatas.size() == 10));
            assertEquals(View.VISIBLE, ca.findViewById(R.id.comment_BaseView_id).getVisibility());

            logIn(board, "gina001");
            System.setProperty("http.proxyPort", "1");
            // Clearing the toasts makes the count below prove that the failed reply produced only
            // the network toast and no posted toast.
            ShadowToast.reset();
            row(ca, 0).findViewById(R.id.comment_out_Replay_id).performClick();
            send(ca, "能收到吗");
            assertTrue(MoreTest.toast("网络不给力啊！"));
            assertEquals(1, ShadowToast.shownToastCount());
            // The loading dialog must be dismissed even though the request failed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The typed text is kept after a failure, so the user can resend it.
            assertEquals("能收到吗", ((EditText) ca.findViewById(R.id.comment_EditText_id)).getText().toString());
        } finally {
            // The proxy port is restored whether the test passes or fails, so later tests in the
            // same JVM reach the server.
            System.setProperty("http.proxyPort", port);
            if (board != null) close(board);
        }
    }
}
