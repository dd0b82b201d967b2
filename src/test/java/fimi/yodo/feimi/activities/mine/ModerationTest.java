/*
 * Drives the moderator screens against the test server. AuthorActivity lists pending posts and,
 * after its answer tab, pending replies. Each action is picked from an ActionSheet on a tapped
 * row. The effects are then checked on fresh MainActivity, AuthorActivity and RubbishActivity
 * instances. settle() is the shared barrier between steps. It waits for every xUtils HTTP thread
 * to end and then drains the main looper, so an answer's callbacks have run before any count is
 * read. MyFocusTest also uses it.
 */
package fimi.yodo.feimi.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;

import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.HTTPCLICK;
import fimi.yodo.feimi.MainActivity;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.ServerTestCase;
import fimi.yodo.feimi.activities.mine.main.PostDetailsTest;
import fimi.yodo.feimi.fragments.HomeListTest;
import fimi.yodo.feimi.model.PostModel;
import fimi.yodo.feimi.model.ReplyModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ModerationTest extends ServerTestCase {

    /** Waits until no request of the app is in flight and its answer has been handled. */
    static void settle() {
        // Any live thread whose class name starts with the xUtils HttpUtils prefix counts as a
        // request in flight.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith("com.lidroid.xutils.HttpUtils")));
        // The HTTP answer is delivered by posting to the main thread, so the looper must be
        // drained after the threads end before the adapters reflect it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row, then the ActionSheet's button with that label, and waits for the server's answer. */
    private static void choose(Activity a, ListView list, int row, String label) {
        // performItemClick takes no view here; the row index doubles as the item id.
        list.performItemClick(null, row, row);
        // Draining the looper lets the ActionSheet opened by the item click be added to the window
        // before its button is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        HomeListTest.withText(a.findViewById(android.R.id.content), label).performClick();
        settle();
    }

    @Test
    public void aModeratorDeletesKeepsForeverAndReleasesPendingPostsAndTheHomeListFollows() {
        // Only the moderator account reaches the check list through the Mine tab.
        signIn(MODERATOR);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnMine).performClick();
        // The Mine tab's views are shown by a posted step, so the looper is drained before llCheck
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.llCheck).performClick();
        AuthorActivity author = Robolectric.buildActivity(AuthorActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView posts = author.findViewById(R.id.listview);
        waitFor(() -> posts.getAdapter().getCount() == 3);
        // post 32 has an 800x600 image, drawn at the screen's width
        View image = posts.getAdapter().getView(1, null, posts).findViewById(R.id.IvBg);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The height keeps the image's 600/800 ratio, so a screen 1080 wide gives 1080 * 600 / 800
        // = 810.
        assertEquals(FeiMiApplication.width * 600 / 800, image.getLayoutParams().height);

        // Each action removes its row, so each choice uses row 0. After the delete, post 32 moves
        // up to row 0 and receives the keep-forever choice, and the release then applies to the
        // row left.
        choose(author, posts, 0, "删除");
        choose(author, posts, 0, "收录");
        choose(author, posts, 0, "恢复帖子");
        assertEquals(0, posts.getAdapter().getCount());
        // Settles again so the last action's answer has been handled before a new MainActivity
        // loads the home list.
        settle();

        ListView home = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.listview);
        waitFor(() -> home.getAdapter().getCount() > 0);
        // Post 32, kept forever, comes first and shows the permanent label in its time field; post
        // 31, only released, follows with an ordinary time.
        assertEquals(32, ((PostModel) home.getAdapter().getItem(0)).getPostId());
        assertEquals("永久", PostDetailsTest.text(home, 0, R.id.tvTime));
        assertEquals(31, ((PostModel) home.getAdapter().getItem(1)).getPostId());
        assertNotEquals("永久", PostDetailsTest.text(home, 1, R.id.tvTime));
    }

    @Test
    public void aDeletedReplyGoesToTheRubbishAndAReleasedOneLeavesThePendingList() {
        signIn(MODERATOR);
        AuthorActivity author = Robolectric.buildActivity(AuthorActivity.class).setup().get();
        author.findViewById(R.id.btnAnswer).performClick();
        // The answer tab hides the post list and shows the reply list in the same screen.
        assertEquals(View.GONE, author.findViewById(R.id.listview).getVisibility());
        ListView replies = author.findViewById(R.id.ReplyListView);
        assertEquals(View.VISIBLE, replies.getVisibility());
        waitFor(() -> replies.getAdapter().getCount() == 2);
        // post 30's floor 3 answers floor 1
        assertEquals("回1楼:楼主说得对，雷雨绕飞听指挥。", PostDetailsTest.text(replies, 0, R.id.tvContent));

        choose(author, replies, 0, "删除");
        choose(author, replies, 0, "恢复");
        // The fresh screens below load from the server, so the previous action must have been
        // answered first.
        settle();
        ListView pending = Robolectric.buildActivity(AuthorActivity.class).setup().get().findViewById(R.id.ReplyListView);
        ListView dead = Robolectric.buildActivity(RubbishActivity.class).setup().get().findViewById(R.id.ReplyListView);
        // Settles once more for the loads started by the two new screens.
        settle();
        assertEquals(0, pending.getAdapter().getCount());
        // The rubbish list holds two replies, and the one at index 1 belongs to post 30.
        assertEquals(2, dead.getAdapter().getCount());
        assertEquals(30, ((ReplyModel) dead.getAdapter().getItem(1)).getPostId());
    }

    @Test
    public void anActionTheServerRefusesKeepsItsRow() {
        signIn(MODERATOR);
        AuthorActivity author = Robolectric.buildActivity(AuthorActivity.class).setup().get();
        ListView posts = author.findViewById(R.id.listview);
        waitFor(() -> posts.getAdapter().getCount() == 3);
        HTTPCLICK.token = "stale"; // signed in on another phone since: the server refuses this one
        choose(author, posts, 0, "删除");
        // A refused action leaves the adapter's three rows unchanged.
        assertEquals(3, posts.getAdapter().getCount());
    }

    @Test
    public void aPostWithNoContentShowsNone() {
        // No sign-in: the rows are added by hand, so only the adapter's drawing is exercised.
        AuthorActivity author = Robolectric.buildActivity(AuthorActivity.class).setup().get();
        // Settles first so the screen's own load has been answered before rows are appended.
        settle();
        // Gson's default lenient parsing accepts the unquoted names, the single quotes and the
        // bare NORMAL value.
        author.adapter._listData.add(new Gson().fromJson("{content:'雷雨',statusText:NORMAL}", PostModel.class));
        author.adapter._listData.add(new Gson().fromJson("{statusText:NORMAL}", PostModel.class));
        author.adapter.notifyDataSetChanged();
        assertEquals("", RubbishTest.recycled(author.findViewById(R.id.listview)));
    }
}
