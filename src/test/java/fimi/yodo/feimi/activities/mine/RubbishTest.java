/*
 * Covers the moderator's rubbish screen, which lists deleted posts and deleted replies in two
 * lists. It also checks how odd emoji content is drawn in those rows, and how days are counted
 * across a daylight-saving change. The first test reaches the screen through Main's mine tab. The
 * second builds the screen directly and fills its two adapters with models parsed by Gson. The
 * third calls the static daysBetween helpers of RubbishActivity and AuthorActivity under a New
 * York default zone.
 */
package fimi.yodo.feimi.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import fimi.yodo.feimi.MainActivity;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.ServerTestCase;
import fimi.yodo.feimi.activities.mine.main.PostDetailsTest;
import fimi.yodo.feimi.model.PostModel;
import fimi.yodo.feimi.model.ReplyModel;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RubbishTest extends ServerTestCase {

    @Test
    public void theRubbishEntryListsDeletedPostsAndReplies() {
        signIn(MODERATOR);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnMine).performClick();
        // The mine tab's fragment has to be shown before its rubbish entry can be found and
        // clicked, so the main looper is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.idRubbish).performClick();
        RubbishActivity rubbish = Robolectric.buildActivity(RubbishActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView posts = rubbish.findViewById(R.id.listview);
        ListView replies = rubbish.findViewById(R.id.ReplyListView);
        // The two lists load separately, so the wait holds until each adapter has its single row.
        waitFor(() -> posts.getAdapter().getCount() == 1 && replies.getAdapter().getCount() == 1);
        assertEquals("低价出售航材，有意私聊", PostDetailsTest.text(posts, 0, R.id.tvContent));

        // btnAnswer switches to the replies list, which the next line checks is now visible.
        rubbish.findViewById(R.id.btnAnswer).performClick();
        assertEquals(View.VISIBLE, replies.getVisibility());
        assertEquals("低价航材，有意私聊", PostDetailsTest.text(replies, 0, R.id.tvContent));
    }

    /**
     * ODD holds a bracketed word before a known emoji token and a token with no image; the tests
     * expect exactly one image span from it.
     */
    static final String ODD = "[注意] 雷雨[/emoji_001][/emoji_099]";

    /** The content that row 1 shows in the view row 0 had. */
    static String recycled(ListView list) {
        // Row 0 is built fresh and then passed as the convertView for row 1. The result therefore
        // shows whether the adapter clears content that the earlier row left behind.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) list.getAdapter().getView(1, row, list).findViewById(R.id.tvContent)).getText().toString();
    }

    /** A bracket before an emoji and an unknown emoji stay text; a post with no content shows none. */
    @Test
    public void oddContentIsDrawnAsText() {
        RubbishActivity rubbish = Robolectric.buildActivity(RubbishActivity.class).setup().get();
        ModerationTest.settle();
        Gson gson = new Gson();
        // Gson's fromJson parses leniently, so it accepts the unquoted keys and values used in
        // these strings.
        rubbish.adapter._listData.add(gson.fromJson("{content:'" + ODD + "',statusText:NORMAL}", PostModel.class));
        // This second post has no content at all, and recycled() then draws it into the view that
        // row 0 used.
        rubbish.adapter._listData.add(gson.fromJson("{statusText:NORMAL}", PostModel.class));
        rubbish.replyAdapter._listData.add(gson.fromJson("{content:'" + ODD + "'}", ReplyModel.class));
        // The lists are filled by hand, so notifyDataSetChanged is what makes both ListViews
        // redraw from the added models.
        rubbish.adapter.notifyDataSetChanged();
        rubbish.replyAdapter.notifyDataSetChanged();
        ListView posts = rubbish.findViewById(R.id.listview);
        // The text comes back exactly as ODD, while only [/emoji_001] becomes an image: the
        // leading [注意] and the imageless [/emoji_099] stay plain text.
        assertEquals(ODD, PostDetailsTest.text(posts, 0, R.id.tvContent));
        assertEquals(1, PostDetailsTest.emoji(posts, 0));
        assertEquals(1, PostDetailsTest.emoji(rubbish.findViewById(R.id.ReplyListView), 0));
        // An empty string means row 0's ODD text did not leak into the recycled view of the post
        // that has no content.
        assertEquals("", recycled(posts));
    }

    @Test
    public void daysAcrossADaylightSavingChangeAreWhole() throws Exception {
        // The default zone is saved here and restored in finally, so later tests keep their own
        // zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            // the clocks went forward on 2024-03-10
            assertEquals(2, RubbishActivity.daysBetween(f.parse("2024-03-09"), f.parse("2024-03-11")));
            // The 9th to the 11th spans only 47 hours in this zone, and 47 divided by 24 truncates
            // to 1. Expecting 2 therefore pins both helpers to counting calendar days.
            assertEquals(2, AuthorActivity.daysBetween(f.parse("2024-03-09"), f.parse("2024-03-11")));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
