/*
 * Drives the reply screen against the test server. A signed-in user opens the details of home row
 * 3, starts a reply from the details' reply button or from a floor row, and posts it. The reply
 * helper checks the started intent and builds ReplyActivity from it. The send helper gets past the
 * location prompt by choosing an area from the popup and then posting again. Each test then waits
 * for the details list to grow from 4 to 5 rows and reads the new row.
 */
package fimi.yodo.feimi.activities.mine;

import static fimi.yodo.feimi.activities.mine.main.PostDetailsTest.home;
import static fimi.yodo.feimi.activities.mine.main.PostDetailsTest.open;
import static fimi.yodo.feimi.activities.mine.main.PostDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import fimi.yodo.feimi.R;
import fimi.yodo.feimi.ServerTestCase;
import fimi.yodo.feimi.activities.mine.main.PostDetailsActivity;
import fimi.yodo.feimi.activities.mine.main.PostDetailsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ReplyTest extends ServerTestCase {

    /** Reply from the details' button: empty refused, the area asked for, the reply joins the details. */
    @Test
    public void replyJoinsTheDetails() {
        signIn(USER);
        PostDetailsActivity details = open(home(), 3);
        ListView list = (ListView) details.findViewById(R.id.listview);
        // Four rows are the post itself at row 0 plus three floors, so the fifth row below can
        // only come from the reply.
        waitFor(() -> list.getCount() == 4);
        details.findViewById(R.id.tvReply).performClick();
        Activity reply = reply(details);
        reply.findViewById(R.id.tvPost).performClick();
        // An empty content is refused with a toast before any area handling takes place.
        assertEquals("回复不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) reply.findViewById(R.id.etContent)).setText("收到");
        ((GridView) reply.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // Grid item 0, chosen just above, appends its emoji token after the typed text before the
        // reply is sent.
        send(reply);
        waitFor(() -> list.getCount() == 5);
        // Row 0 is the post, so floor n sits at row n: with floors 1 to 3 already shown, the new
        // reply is row 4 and reads 4楼.
        assertEquals("4楼", text(list, 4, R.id.tvNum));
        assertEquals("华东", text(list, 4, R.id.tvArea));
        // The token from grid item 0 is stored as [/emoji_001] after the text, and emoji(list, 4)
        // confirms it is drawn as one image.
        assertEquals("收到[/emoji_001]", text(list, 4, R.id.tvContent));
        assertEquals(1, PostDetailsTest.emoji(list, 4));
        assertTrue(reply.isFinishing());
    }

    /** Reply to a floor from its row: the floor shown, the reply answers it. */
    @Test
    public void replyToAFloor() {
        signIn(USER);
        PostDetailsActivity details = open(home(), 3);
        ListView list = (ListView) details.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 4);
        // Clicking row 2, the second floor, aims the reply at that floor: its label reads 回复2楼 and
        // the posted content gets the prefix 回2楼: shown below.
        list.performItemClick(null, 2, 2);
        Activity reply = reply(details);
        assertEquals("回复2楼", ((TextView) reply.findViewById(R.id.tvFloor)).getText().toString());
        ((EditText) reply.findViewById(R.id.etContent)).setText("排了多久？");
        send(reply);
        waitFor(() -> list.getCount() == 5);
        assertEquals("回2楼:排了多久？", text(list, 4, R.id.tvContent));
    }

    /**
     * Takes the intent the details screen last started and builds and sets up ReplyActivity from
     * it, so the test drives the screen that was really asked for. Post 30 is the post at home row
     * 3 in open's list (33, 32, 31, 30). Because getIntExtra defaults to 0 here, a missing postId
     * extra fails the check.
     */
    private static Activity reply(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(30, intent.getIntExtra("postId", 0));
        return Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
    }

    // 地区还在定位中: 先从弹窗选华东, 再发
    static void send(Activity reply) {
        // The first click is refused with the locating toast and opens the area popup.
        reply.findViewById(R.id.tvPost).performClick();
        assertEquals("定位中，你可以手动选择地区", ShadowToast.getTextOfLatestToast());
        // The popup is not in the reply screen's views, so it is read as the application's latest
        // popup window; tvArea6 is the area the first test then sees as 华东.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvArea6).performClick();
        // With an area set, this second click sends the reply; callers then wait for the details
        // list to grow.
        reply.findViewById(R.id.tvPost).performClick();
    }
}
