/*
 * Drives SplashActivity against the test server. A first run must fill the industry list, the
 * airport table and the default airport's reports, then open the guide after the delay. A run with
 * a stored account must sign in and open MainActivity. Leaving early must start nothing, and a
 * location fix with empty extras must set the city to its province.
 */
package fimi.yodo.feimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import fimi.yodo.feimi.activities.mine.GuideActivity;
import fimi.yodo.feimi.model.AirportModel;
import fimi.yodo.feimi.utils.PreferenceUtil;

import com.amap.api.location.AMapLocation;
import com.lidroid.xutils.db.sqlite.Selector;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SplashActivityTest extends ServerTestCase {

    @Test
    public void firstRunLoadsSeedsStoresTheDefaultAirportAndShowsTheGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PreferenceUtil pref = PreferenceUtil.getInstance(splash);
        // The three loads finish asynchronously, so the test waits until all have landed rather
        // than checking at once.
        waitFor(() -> FeiMiApplication.jobList.size() > 0 && pref.getTaf().length() > 0 && airports("ZSPD") == 1);
        assertEquals("ZSHC", pref.getCode());
        assertTrue(pref.getMetar().startsWith("METAR ZSHC"));

        // Advancing the main looper by one second runs the delayed start of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leavingDuringTheDelayStartsNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.get().onBackPressed();
        // Back and destroy come before the clock is advanced, so the pending start must have been
        // dropped.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void aLocationFixWithoutADescriptionSetsTheProvince() {
        AMapLocation fix = new AMapLocation("lbs", "浙江省");
        fix.setExtras(new Bundle());
        ((FeiMiApplication) RuntimeEnvironment.getApplication()).onLocationChanged(fix);
        assertEquals("浙江省", FeiMiApplication.sCity);
    }

    /**
     * Wraps the checked exception of findAll so the count can be used inside a BooleanSupplier
     * lambda.
     */
    private static int airports(String code) {
        try {
            return FeiMiApplication.db.findAll(Selector.from(AirportModel.class).where("fourCode", "=", code)).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void laterRunsSignInWithTheStoredAccountAndGoToMain() {
        PreferenceUtil pref = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        pref.setUserName(USER);
        pref.setPassword(PASSWORD);
        // Marks the install as already run, so the splash skips the guide.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waited for because the start may also follow the sign-in answer from the server.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(FeiMiApplication.isLogin());
        assertEquals(USER, FeiMiApplication.getCurrentUser().getMobile());
    }
}
