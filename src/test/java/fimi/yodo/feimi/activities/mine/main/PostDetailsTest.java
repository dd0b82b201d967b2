/*
 * Checks the post details screen opened from a home row. It covers the post, its floors and
 * replies, emoji drawn as images, and the follow button, which is refused while signed out and
 * recorded in timeDb once it succeeds. The static helpers home, open, emoji and text are shared
 * with the other UI tests: they reach the home list, open a row's details, and read a row's text
 * or its image count.
 */
package fimi.yodo.feimi.activities.mine.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.MainActivity;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.ServerTestCase;
import fimi.yodo.feimi.model.TimeModel;

import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PostDetailsTest extends ServerTestCase {

    /** Details of a home row: the post and its replies; follow (refused signed out). */
    @Test
    public void detailsShowThePostAndItsRepliesAndFollow() throws Exception {
        PostDetailsActivity details = open(home(), 3);
        ListView list = (ListView) details.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 4);
        assertEquals("今天萧山有雷雨，下午的航班注意绕飞[/emoji_002]", text(list, 0, R.id.tvContent));
        assertEquals(1, emoji(list, 0));
        // Row 0 is the post itself, so the first floor sits at row 1.
        assertEquals("1楼", text(list, 1, R.id.tvNum));
        assertEquals("回1楼:楼主说得对，雷雨绕飞听指挥。", text(list, 3, R.id.tvContent));

        View follow = details.findViewById(R.id.common_title_bar_tv_right);
        assertEquals("关注", ((TextView) follow).getText().toString());
        follow.performClick();
        // While signed out, follow only toasts 请先登录.
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        signIn(USER);
        follow.performClick();
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // again: the server's answer, though the record is kept already
        ShadowToast.reset();
        follow.performClick();
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        List<TimeModel> followed = FeiMiApplication.timeDb.findAll(Selector.from(TimeModel.class));
        // Two successful follows leave a single TimeModel whose time begins with post id 30 and a
        // bar, so the record is kept once and not duplicated.
        assertEquals(1, followed.size());
        assertTrue(followed.get(0).getTime().startsWith("30|"));
    }

    public static MainActivity home() {
        // Builds Main and waits for the first page of 20 posts, so any row click afterwards hits a
        // loaded row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView home = (ListView) main.findViewById(R.id.listview);
        waitFor(() -> home.getCount() == 20);
        return main;
    }

    /** Opens the details of the home list's row (page 1: 33, 32, 31, 30, 29, 28, 26 ...). */
    public static PostDetailsActivity open(MainActivity main, int row) {
        ((ListView) main.findViewById(R.id.listview)).performItemClick(null, row, row);
        // The row click makes Main start the details intent; building the activity from that
        // intent gives it the clicked post's extras.
        return Robolectric.buildActivity(PostDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The emoji drawn as images in the row's content. */
    public static int emoji(ListView list, int row) {
        // getView with a null convertView builds a fresh row, so no spans from an earlier row can
        // enter the count.
        Spanned text = (Spanned) ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tvContent)).getText();
        // Counts the ImageSpans over the whole content text; tokens left as plain text add
        // nothing.
        return text.getSpans(0, text.length(), ImageSpan.class).length;
    }

    public static String text(ListView list, int row, int id) {
        // A fresh row again; toString drops any spans, so emoji tokens read as their bracketed
        // text.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
