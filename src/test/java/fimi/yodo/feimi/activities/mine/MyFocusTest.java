/*
 * Exercises following posts. follow() opens a home-list row's details and taps the title bar's
 * right button. It waits until FeiMiApplication.timeDb holds the expected number of TimeModel
 * rows, which followed() reads back. A fresh MainActivity fills FeiMiApplication.pointList and
 * shows the tvPoint dot only when a followed post has replies newer than its follow time.
 * MyFocusActivity lists the follows with a per-row count; unfollowing there removes its timeDb
 * row. Opening a row through open() checks the details intent and builds PostDetailsActivity from
 * it.
 */
package fimi.yodo.feimi.activities.mine;

import static fimi.yodo.feimi.activities.mine.main.PostDetailsTest.home;
import static fimi.yodo.feimi.activities.mine.main.PostDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.HTTPCLICK;
import fimi.yodo.feimi.MainActivity;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.ServerTestCase;
import fimi.yodo.feimi.activities.mine.main.PostDetailsActivity;
import fimi.yodo.feimi.activities.mine.main.PostDetailsTest;
import fimi.yodo.feimi.fragments.HomeListTest;
import fimi.yodo.feimi.model.FocusModel;
import fimi.yodo.feimi.model.PostModel;
import fimi.yodo.feimi.model.TimeModel;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFocusTest extends ServerTestCase {

    /** My follows: the followed posts, no dot without news, unfollow, a row opens the details. */
    @Test
    public void followsListUnfollowAndOpen() {
        signIn(USER);
        MainActivity home = home();
        // Home rows 3 and 5 are followed in turn, so timeDb holds one row, then two.
        follow(home, 3, 1);
        follow(home, 5, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new MainActivity is needed because pointList is filled when Main loads; two followed
        // posts give two entries.
        waitFor(() -> FeiMiApplication.pointList.size() == 2);
        assertEquals(View.GONE, main.findViewById(R.id.tvPoint).getVisibility());

        ListView list = focusList();
        // Post 28 is the first row of My follows.
        assertEquals(28, ((FocusModel) list.getItemAtPosition(0)).getPostId());
        String token = HTTPCLICK.token;
        HTTPCLICK.token = "stale"; // signed in on another phone since: the server refuses the unfollow
        // getView builds a fresh row bound to position 0; clicking its delete icon sends the
        // unfollow for that item.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
        // A refused unfollow gives no count to wait for, so settle() is the only barrier before
        // the check.
        ModerationTest.settle();
        assertEquals(2, list.getCount());
        HTTPCLICK.token = token;
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
        // The unfollow removes the list row and its timeDb entry.
        waitFor(() -> list.getCount() == 1);
        assertEquals(1, followed().size());

        PostDetailsActivity details = open(list, 0);
        ListView replies = (ListView) details.findViewById(R.id.listview);
        waitFor(() -> replies.getCount() == 4);
        // The post is already followed, so the details screen hides its follow button.
        assertEquals(View.GONE, details.findViewById(R.id.common_title_bar_tv_right).getVisibility());
        // With post 28 gone, post 30 is now first.
        assertEquals(30, ((FocusModel) focusList().getItemAtPosition(0)).getPostId());
    }

    /** The dot on Main: a reply to a followed post since the follow shows it on that row alone, opening the rows clears it. */
    @Test
    public void dotShowsNewRepliesUntilOpened() {
        signIn(USER);
        MainActivity home = home();
        // The post at home row 3 is post 30, as the row(list, 30) lookups below show; the reply
        // sent here lands on it.
        PostDetailsActivity details = follow(home, 3, 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> FeiMiApplication.pointList.size() == 1);
        // The stored time is read as epoch seconds after a three-character prefix, for example a
        // value of 3 characters followed by 1700000000 gives 1700000000.
        long at = Long.parseLong(followed().get(0).getTime().substring(3));
        // The reply must be strictly newer, in whole seconds, than the follow time or it would not
        // count as news.
        waitFor(() -> System.currentTimeMillis() / 1000 > at);
        ListView replies = (ListView) details.findViewById(R.id.listview);
        details.findViewById(R.id.tvReply).performClick();
        Activity reply = Robolectric.buildActivity(ReplyActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        ((EditText) reply.findViewById(R.id.etContent)).setText("已绕飞");
        ReplyTest.send(reply);
        // The reply shows as the fifth row of the details list once the server has accepted it.
        waitFor(() -> replies.getCount() == 5);
        // post 3 followed since: no news of its own, though "30|…" holds a 3
        ListView homeList = (ListView) home.findViewById(R.id.listview);
        // Scrolls to the end so that the row holding post 3 is loaded before row() looks for it.
        HomeListTest.toEnd(homeList);
        follow(home, row(homeList, 3), 2);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dot = main.findViewById(R.id.tvPoint);
        // The dot is shown after Main's load, so its visibility is polled.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        ListView list = focusList();
        // Only post 30 had a reply after its follow, so its count shows 1 and post 3's count stays
        // hidden.
        assertEquals("1", text(list, row(list, 30), R.id.tvCount));
        assertEquals(View.GONE, list.getAdapter().getView(row(list, 3), null, list).findViewById(R.id.tvCount).getVisibility());
        open(list, row(list, 30));
        open(list, row(list, 3));
        // Opening both rows clears the dot and empties timeDb.
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(0, followed().size());
    }

    /** A bracket before an emoji and an unknown emoji stay text; a post with no content shows none. */
    @Test
    public void oddContentIsDrawnAsText() {
        // No sign-in: rows are added by hand to test drawing only.
        MyFocusActivity focus = Robolectric.buildActivity(MyFocusActivity.class).setup().get();
        // The screen's own load must be answered before rows are appended.
        ModerationTest.settle();
        focus.adapter._listData.add(new Gson().fromJson("{post:{content:'" + RubbishTest.ODD + "'}}", FocusModel.class));
        focus.adapter._listData.add(new Gson().fromJson("{post:{}}", FocusModel.class));
        focus.adapter.notifyDataSetChanged();
        ListView list = focus.findViewById(R.id.listview);
        // Row 0 draws exactly one emoji image, the rest of its odd content staying text.
        assertEquals(1, PostDetailsTest.emoji(list, 0));
        assertEquals("", RubbishTest.recycled(list));
    }

    // 首页第 row 行的详情里点关注, 等库里记下第 count 个
    private static PostDetailsActivity follow(MainActivity home, int row, int count) {
        // Waiting on the timeDb count, not on the UI, confirms the follow reached the database.
        PostDetailsActivity details = PostDetailsTest.open(home, row);
        details.findViewById(R.id.common_title_bar_tv_right).performClick();
        waitFor(() -> followed().size() == count);
        return details;
    }

    private static List<TimeModel> followed() {
        try {
            // findAll throws the checked DbException, which is wrapped so that callers in lambdas
            // need no handler.
            return FeiMiApplication.timeDb.findAll(Selector.from(TimeModel.class));
        } catch (DbException e) {
            throw new RuntimeException(e);
        }
    }

    private static ListView focusList() {
        // A fresh MyFocusActivity is built each time, so the list reflects the current server
        // state.
        ListView list = (ListView) Robolectric.buildActivity(MyFocusActivity.class).setup().get().findViewById(R.id.listview);
        waitFor(() -> list.getCount() > 0);
        return list;
    }

    // the row of the post in the home list or in My follows
    private static int row(ListView list, int postId) {
        // The loop has no end test: the post is expected to be present in the list.
        for (int i = 0; ; i++) {
            Object item = list.getItemAtPosition(i);
            // My follows holds FocusModel items and the home list PostModel items; both expose
            // getPostId.
            if ((item instanceof FocusModel ? ((FocusModel) item).getPostId() : ((PostModel) item).getPostId()) == postId) {
                return i;
            }
        }
    }

    private static PostDetailsActivity open(ListView list, int row) {
        list.performItemClick(null, row, row);
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        // Every row opening details must pass the "flag" extra.
        assertTrue(intent.hasExtra("flag"));
        return Robolectric.buildActivity(PostDetailsActivity.class, intent).setup().get();
    }
}
