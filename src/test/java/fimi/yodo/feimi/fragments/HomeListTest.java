/*
 * Exercises the home list in MainActivity against the test server. It covers 20 posts per page,
 * the next page on dragging to the end, pull to refresh, notice rows that open a link, filters by
 * industry wheels and area popup, and how rows draw emoji, days and counts. The static helpers
 * toEnd and withText are shared with other tests, while sheet and popup drive the tab's action
 * sheet and the latest popup window. The day checks call MainFragment.daysBetween directly with
 * parsed dates.
 */
package fimi.yodo.feimi.fragments;

import static fimi.yodo.feimi.activities.mine.main.PostDetailsTest.emoji;
import static fimi.yodo.feimi.activities.mine.main.PostDetailsTest.home;
import static fimi.yodo.feimi.activities.mine.main.PostDetailsTest.open;
import static fimi.yodo.feimi.activities.mine.main.PostDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.MainActivity;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.ServerTestCase;
import fimi.yodo.feimi.activities.mine.AboutFeiMiActivity;
import fimi.yodo.feimi.activities.mine.main.AddPostActivity;
import fimi.yodo.feimi.activities.mine.main.PostDetailsActivity;
import fimi.yodo.feimi.com.guozg.wheelview.views.WheelView;
import fimi.yodo.feimi.model.PostModel;

import java.text.SimpleDateFormat;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeListTest extends ServerTestCase {

    /** Home list: 20 posts, the next page on scrolling to the end, pull to refresh, rows open. */
    @Test
    public void listPagesRefreshesAndOpensRows() {
        MainActivity main = home();
        ListView list = (ListView) main.findViewById(R.id.listview);
        // Page 1 runs from 33 down to 13 in 20 rows.
        assertEquals(33, post(list, 0).getPostId());
        assertEquals(13, post(list, 19).getPostId());
        // 滚到底: from=13, 第一行 (13) 丢掉
        toEnd(list);
        // Page 2 fills rows 20 to 30, with ids 12 down to 1, giving the 31 rows that toEnd waits
        // for.
        assertEquals(12, post(list, 20).getPostId());
        assertEquals(1, post(list, 30).getPostId());

        // Jumping back to the top lets the pull gesture start at the head of the list.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        View pull = main.findViewById(R.id.pull_to_refresh);
        long t = SystemClock.uptimeMillis();
        // Each event is stamped at time t: down at y 10, moves to 30 and then 400, and up at 400,
        // a downward drag of 390 pixels on the refresh view.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 30}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        // The looper is advanced a second so the refresh can run; the list then holds page 1's 20
        // rows again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> list.getCount() == 20);

        // 29 是带链接的公告
        list.performItemClick(null, 4, 4);
        // Row 4 is post 29, a notice with a link, so the click starts AboutFeiMiActivity and its
        // WebView loads that link.
        Intent link = shadowOf(main).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(AboutFeiMiActivity.class, link).setup().get();
        assertEquals("http://typhoon.zjwater.gov.cn/", shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
        // An ordinary row starts PostDetailsActivity instead, with its PostModel passed as the
        // serializable extra "post".
        list.performItemClick(null, 0, 0);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(33, ((PostModel) details.getSerializableExtra("post")).getPostId());
    }

    /** Filters: industry wheels, area popup, industry wheels again (the area kept), then all. */
    @Test
    public void filtersSendTheirParameters() {
        // The industry list has to be loaded before the wheels have any groups to show.
        waitFor(() -> FeiMiApplication.jobList.size() > 0);
        MainActivity main = home();
        ListView list = (ListView) main.findViewById(R.id.listview);
        TextView label = (TextView) main.findViewById(R.id.tvArea);

        // only the left wheel turns: 机场, the right wheel shows 地勤
        sheet(main, label, "行业频道");
        ((WheelView) popup().getContentView().findViewById(R.id.wheelLeft)).setCurrentItem(1);
        // OK applies the wheels: the left wheel at item 1 with the right wheel left alone labels
        // the tab 地勤 and gives 3 posts, topped by post 20.
        popup().getContentView().findViewById(R.id.ok_btn).performClick();
        assertEquals("地勤", label.getText().toString());
        waitFor(() -> list.getCount() == 3);
        assertEquals(20, post(list, 0).getPostId());

        sheet(main, label, "地域频道");
        // tvArea2 is the area 华北 here, and each of the 6 rows that come back is from it.
        popup().getContentView().findViewById(R.id.tvArea2).performClick();
        waitFor(() -> list.getCount() == 6);
        for (int i = 0; i < 6; i++) {
            assertEquals("华北", post(list, i).getArea());
        }

        // a second opening starts from the group the wheels show: 航空公司
        sheet(main, label, "行业频道");
        View wheels = popup().getContentView();
        ((WheelView) wheels.findViewById(R.id.wheelRight)).setCurrentItem(2);
        // Right wheel item 2 under 航空公司 is 签派员; it returns posts 32, 10 and 3.
        wheels.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> list.getCount() == 3);
        assertEquals("签派员", label.getText().toString());
        assertEquals(32, post(list, 0).getPostId());
        assertEquals(10, post(list, 1).getPostId());
        assertEquals(3, post(list, 2).getPostId());

        // 全部 clears the filters, so the list returns to the full first page.
        sheet(main, label, "全部");
        waitFor(() -> list.getCount() == 20);
    }

    /** Rows: emoji tokens become ImageSpans, notices and immortal posts last for ever, days, score floored at 0. */
    @Test
    public void rowsDrawEmojiDaysAndScore() throws Exception {
        MainActivity main = home();
        ListView list = (ListView) main.findViewById(R.id.listview);
        // 14: "在外站过夜，时差还没倒过来[/emoji_012][/emoji_015]"
        Spanned text = (Spanned) ((TextView) list.getAdapter().getView(18, null, list).findViewById(R.id.tvContent)).getText();
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        // The text before the tokens is 13 characters and each token is 12. So the first span
        // covers 13 to 25 and the second ends at 37: tokens are covered in place and the text
        // length is kept.
        assertEquals(13, text.getSpanStart(spans[0]));
        assertEquals(25, text.getSpanEnd(spans[0]));
        assertEquals(37, text.getSpanEnd(spans[1]));
        // Each span's drawable is built from the resource matching the number in its token.
        assertEquals(R.drawable.emoji012, shadowOf(spans[0].getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.emoji015, shadowOf(spans[1].getDrawable()).getCreatedFromResId());
        // 20: 整 25 天后结束, 1 赞; 19: 0 赞 2 踩; 30: 2 赞 3 回复; 26 永久; 29 公告
        assertEquals("25天", text(list, 12, R.id.tvTime));
        assertEquals("1", text(list, 12, R.id.tvFavorite));
        assertEquals("0", text(list, 13, R.id.tvFavorite));
        // Using the counts in the comment above, post 19 with 0 likes and 2 dislikes shows 0, not
        // -2, and post 30 shows 5 from its 2 likes and 3 replies.
        assertEquals("5", text(list, 3, R.id.tvFavorite));
        assertEquals("永久", text(list, 6, R.id.tvTime));
        // The notice row puts 飞秘 where the area goes and lasts for ever, like post 26 in row 6.
        assertEquals("飞秘", text(list, 4, R.id.tvArea));
        assertEquals("永久", text(list, 4, R.id.tvTime));

        // 公告 1 没有链接: 点了不打开
        toEnd(list);
        // After page 2 loads, row 30 holds notice 1, which has no link, so the click starts
        // nothing.
        list.performItemClick(null, 30, 30);
        assertNull(shadowOf(main).getNextStartedActivity());

        // 按日历天数计
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // 23:00 to 01:00 the next day is two hours yet counts as 1, 00:10 to 23:50 on the same day
        // counts as 0, and a later start gives a negative count: -2 from the 3rd back to the 1st.
        assertEquals(1, MainFragment.daysBetween(f.parse("2025-03-01 23:00"), f.parse("2025-03-02 01:00")));
        assertEquals(0, MainFragment.daysBetween(f.parse("2025-03-01 00:10"), f.parse("2025-03-01 23:50")));
        assertEquals(-2, MainFragment.daysBetween(f.parse("2025-03-03 08:00"), f.parse("2025-03-01 20:00")));
    }

    /** A token without an image, one cut short at the end, the word emoji: text, in the row and the details; known ones drawn. */
    @Test
    public void unknownEmojiStayText() {
        signIn(USER);
        MainActivity main = home();
        ListView list = (ListView) main.findViewById(R.id.listview);
        Activity add = Robolectric.buildActivity(AddPostActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.etContent)).setText("emoji[/emoji_099][/微笑]好[/心");
        add.findViewById(R.id.llArea).performClick();
        popup().getContentView().findViewById(R.id.tvArea2).performClick();
        // An area is chosen from the popup before posting, so the post goes out without the
        // location prompt and the list reloads topped by post 34.
        add.findViewById(R.id.tvPost).performClick();
        waitFor(() -> post(list, 0).getPostId() == 34);
        Spanned text = (Spanned) ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvContent)).getText();
        // The stored text differs from what was typed: [/微笑] comes back as [/emoji_001] and the
        // cut-short [/心 as [/emoji_014].
        assertEquals("emoji[/emoji_099][/emoji_001]好[/emoji_014", text.toString());
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // Only [/emoji_001] is drawn: it starts at 17, after the 5 characters of "emoji" and the
        // 12 of the imageless [/emoji_099].
        assertEquals(17, text.getSpanStart(spans[0]));
        assertEquals(R.drawable.emoji001, shadowOf(spans[0].getDrawable()).getCreatedFromResId());
        // The new post has no replies, so its details list holds just the post row, carrying the
        // same single image.
        ListView details = (ListView) open(main, 0).findViewById(R.id.listview);
        waitFor(() -> details.getCount() == 1);
        assertEquals(1, emoji(details, 0));
    }

    private static PostModel post(ListView list, int i) {
        return (PostModel) list.getItemAtPosition(i);
    }

    // 手指往上拖到列表底, 停住放开: 下一页
    public static void toEnd(ListView list) {
        // Every event shares time t, and the drag starts at the list's mid-height.
        long t = SystemClock.uptimeMillis();
        int y = list.getHeight() / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // The finger moves up 100 pixels at a time, at most 50 times. It stops once row 19 is
        // visible and the last child's bottom is inside the list, that is, scrolled to the end.
        for (int i = 0; i < 50 && (list.getLastVisiblePosition() < 19 || list.getChildAt(list.getChildCount() - 1).getBottom() > list.getHeight()); i++) {
            y -= 100;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
        // Releasing at the end loads page 2; 31 is page 1's 20 rows plus the 11 that page 2 holds
        // here.
        waitFor(() -> list.getCount() == 31);
    }

    // 点首页的标签, 在弹出的 ActionSheet 里点一项
    private static void sheet(Activity main, View label, String item) {
        // The label click shows the sheet after an idle, the item is found by its text and
        // clicked, and a second idle lets the chosen action run.
        label.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        withText(main.getWindow().getDecorView(), item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow popup() {
        // Popups are not part of the activity's views, so the application's latest popup window is
        // used, which is the one most recently shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Searches depth-first, children in index order, for the first TextView, buttons included,
     * whose text equals the given text exactly; it returns null when none matches.
     */
    public static View withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
