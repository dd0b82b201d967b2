/*
 * Checks that the guide screen's start button opens MainActivity, finishes the guide, and that
 * once the guide is destroyed it is no longer held in FeiMiApplication.activityList.
 */
package fimi.yodo.feimi.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.MainActivity;
import fimi.yodo.feimi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void startLeadsToMain() {
        // setup() drives the activity through create, start and resume, so its views exist and can
        // be clicked.
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity guide = controller.get();
        guide.findViewById(R.id.btnStart).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The remaining lifecycle steps run only here, so the activityList check below sees the
        // state after destroy and not merely after finish().
        controller.pause().stop().destroy();
        assertFalse(FeiMiApplication.activityList.contains(guide));
    }
}
