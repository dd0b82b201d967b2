/*
 * Checks the mine tab of MainActivity. For a moderator it covers the figures, sex icon, area and
 * job line and the moderator entries, and the same figures on the score-rule page. For an ordinary
 * user it covers a page without those entries but with the dot shown while followed posts have
 * news. mine finds the visible MineFragment's view after idling. The last test detaches and
 * reattaches that fragment, then checks that the rebuilt view still reacts to an EventBus "noPush"
 * post.
 */
package fimi.yodo.feimi.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.MainActivity;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.ServerTestCase;
import fimi.yodo.feimi.activities.mine.LoginActivity;
import fimi.yodo.feimi.activities.mine.ScoreRuleActivity;
import fimi.yodo.feimi.model.TimeModel;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MinePageTest extends ServerTestCase {

    static View mine(MainActivity main) {
        // Idling first lets pending fragment transactions from a tab click run before the visible
        // MineFragment is looked for; null means none is visible.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment && f.isVisible()) {
                return f.getView();
            }
        }
        return null;
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void assertFigures(View v, String coins, String points, int stars) {
        assertEquals(coins, text(v, R.id.tvCoins));
        assertEquals(points, text(v, R.id.tvScore));
        // The check reads the rating bar's number of stars, not its rating.
        assertEquals(stars, ((RatingBar) v.findViewById(R.id.ratingBar)).getNumStars());
    }

    @Test
    public void signingInFromTheMineTabShowsTheModeratorsPageAndItsRulePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnMine).performClick();
        // While signed out, the mine tab starts LoginActivity instead of showing the page.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        signIn(MODERATOR);

        View v = mine(main);
        assertFigures(v, "100", "800", 5);
        assertEquals(R.drawable.icon_blue_male, shadowOf(((ImageView) v.findViewById(R.id.ivSex)).getDrawable()).getCreatedFromResId());
        // The area line is the app's area, a newline, then the job.
        assertEquals(FeiMiApplication.sArea + "\n机务", text(v, R.id.tvArea));
        assertEquals(View.VISIBLE, v.findViewById(R.id.llCheck).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.idRubbish).getVisibility());

        v.findViewById(R.id.tvRule).performClick();
        ScoreRuleActivity rule = Robolectric.buildActivity(ScoreRuleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // android.R.id.content is the root of the rule page's views, and it shows the same figures
        // as the mine page.
        assertFigures(rule.findViewById(android.R.id.content), "100", "800", 5);
    }

    @Test
    public void anOrdinaryUserSeesNoModeratorEntriesAndTheDotWhileFollowedPostsHaveNews() throws Exception {
        signIn("13800000002");
        // followed post 30 a day ago: it has replies since
        TimeModel followed = new TimeModel();
        followed.setId(30);
        // The record's time is the post id, a bar, and a time in seconds one day back, so replies
        // newer than that count as news.
        followed.setTime("30|" + (System.currentTimeMillis() / 1000 - 86400));
        FeiMiApplication.timeDb.save(followed);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Main checks followed posts as it starts, so the flag must be set before the tab is
        // opened.
        waitFor(FeiMiApplication::isHasFocusPost);
        main.findViewById(R.id.btnMine).performClick();

        View v = mine(main);
        assertFigures(v, "6", "45", 2);
        assertEquals(R.drawable.icon_blue_female, shadowOf(((ImageView) v.findViewById(R.id.ivSex)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, v.findViewById(R.id.llCheck).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.idRubbish).getVisibility());
        // tvPoint is the dot shown while followed posts have news.
        assertEquals(View.VISIBLE, v.findViewById(R.id.tvPoint).getVisibility());

        // the view rebuilt (detach, attach) while the fragment lives gets the events
        FragmentManager fm = main.getSupportFragmentManager();
        // The fragment list is copied because the transactions run inside the loop.
        for (Fragment f : new ArrayList<>(fm.getFragments())) {
            if (f instanceof MineFragment) {
                fm.beginTransaction().detach(f).commitNow();
                fm.beginTransaction().attach(f).commitNow();
            }
        }
        // Posting "noPush" hides the dot, and that is checked on the view rebuilt by the attach.
        EventBus.getDefault().post("noPush");
        assertEquals(View.GONE, mine(main).findViewById(R.id.tvPoint).getVisibility());
    }
}
