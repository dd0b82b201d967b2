/*
 * Checks that the weather tab's typhoon page loads its address with JavaScript on, and that
 * refresh reloads it behind a progress dialog that closes within one second of main-looper time.
 */
package fimi.yodo.feimi.fragments.weather;

import static fimi.yodo.feimi.fragments.WeatherTabTest.openWeather;
import static fimi.yodo.feimi.fragments.WeatherTabTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import fimi.yodo.feimi.R;
import fimi.yodo.feimi.ServerTestCase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TyphoonTest extends ServerTestCase {

    @Test
    public void pageLoadsAndRefreshShowsTheProgressForASecond() {
        FragmentOne typhoon = page(openWeather(), FragmentOne.class);
        WebView web = (WebView) typhoon.getView().findViewById(R.id.weatherWebview);
        assertEquals("http://typhoon.zjwater.gov.cn", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // Blanking the view first means the later URL check can pass only if the refresh loaded
        // the page again.
        web.loadUrl("about:blank");
        typhoon.getView().findViewById(R.id.ivRefresh).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("http://typhoon.zjwater.gov.cn", shadowOf(web).getLastLoadedUrl());
        // Advances the paused main looper by one second and runs what was posted for that span, so
        // the dialog must be dismissed within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(progress.isShowing());
    }
}
