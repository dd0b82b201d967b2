package fimi.yodo.feimi.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import fimi.yodo.feimi.MainActivity;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.ServerTestCase;
import fimi.yodo.feimi.activities.mine.main.PostDetailsTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RubbishTest extends ServerTestCase {

    @Test
    public void theRubbishEntryListsDeletedPostsAndReplies() {
        signIn(MODERATOR);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnMine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.idRubbish).performClick();
        RubbishActivity rubbish = Robolectric.buildActivity(RubbishActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView posts = rubbish.findViewById(R.id.listview);
        ListView replies = rubbish.findViewById(R.id.ReplyListView);
        waitFor(() -> posts.getAdapter().getCount() == 1 && replies.getAdapter().getCount() == 1);
        assertEquals("低价出售航材，有意私聊", PostDetailsTest.text(posts, 0, R.id.tvContent));

        rubbish.findViewById(R.id.btnAnswer).performClick();
        assertEquals(View.VISIBLE, replies.getVisibility());
        assertEquals("低价航材，有意私聊", PostDetailsTest.text(replies, 0, R.id.tvContent));
    }
}
