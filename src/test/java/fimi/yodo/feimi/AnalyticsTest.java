/*
 * Checks that each screen reports its resume and pause to MobclickAgent in start order, and that
 * opening MainActivity raises UmengUpdateAgent.updateCount by one.
 */
package fimi.yodo.feimi;

import static org.junit.Assert.assertEquals;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import fimi.yodo.feimi.activities.mine.MailActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AnalyticsTest extends ServerTestCase {

    @Test
    public void screensReportResumeAndPauseAndMainChecksForAnUpdate() {
        // These records are static and outlive tests, so they are emptied first; updateCount is
        // taken as a baseline instead.
        MobclickAgent.resumed.clear();
        MobclickAgent.paused.clear();
        int updates = UmengUpdateAgent.updateCount;
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        assertEquals(updates + 1, UmengUpdateAgent.updateCount);
        Robolectric.buildActivity(MailActivity.class).setup().pause();
        List<String> screens = List.of(MainActivity.class.getName(), MailActivity.class.getName());
        assertEquals(screens, MobclickAgent.resumed);
        assertEquals(screens, MobclickAgent.paused);
    }
}
