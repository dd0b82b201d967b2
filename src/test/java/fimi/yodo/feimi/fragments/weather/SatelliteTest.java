/*
 * Robolectric tests of the satellite page (FragmentForth) that reuse the radar helpers. The first
 * test checks that frames load oldest first and match the server's images pixel for pixel, that
 * the step and play controls behave as on the radar page, and that repeated play taps leave one
 * timer. It also checks that the page's airport search stores the pick, lists its packets and
 * updates the METAR/TAF page. The second test removes the network before the tab opens and counts
 * the toasts.
 */
package fimi.yodo.feimi.fragments.weather;

import static fimi.yodo.feimi.fragments.WeatherTabTest.openWeather;
import static fimi.yodo.feimi.fragments.WeatherTabTest.page;
import static fimi.yodo.feimi.fragments.weather.RadarTest.MAPS;
import static fimi.yodo.feimi.fragments.weather.RadarTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.ServerTestCase;
import fimi.yodo.feimi.fragments.WeatherFragment;
import fimi.yodo.feimi.model.MaterModel;
import fimi.yodo.feimi.utils.PreferenceUtil;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SatelliteTest extends ServerTestCase {

    @Test
    public void framesOldestFirstWithTheControlsAndThePickedAirportsPackets() throws Exception {
        WeatherFragment weather = openWeather();
        FragmentForth satellite = page(weather, FragmentForth.class);
        View v = RadarTest.frames(satellite.getView());
        for (int k = 0; k < 10; k++) {
            // Fetches frame 10-k straight from the server so it can be compared with what view k
            // shows.
            try (InputStream frame = new URL("http://www.nmc.cn/frames/satellite/" + (10 - k) + ".png").openStream()) {
                ImageView map = (ImageView) v.findViewById(MAPS[k]);
                // sameAs compares decoded pixels, which needs real bitmaps, hence native graphics
                // mode on the class.
                assertTrue(BitmapFactory.decodeStream(frame).sameAs(((BitmapDrawable) map.getDrawable()).getBitmap()));
                // Each frame view's width is the screen height less 100 dp.
                assertEquals(FeiMiApplication.height - FragmentForth.dip2px(satellite.getActivity(), 100), map.getLayoutParams().width);
            }
        }
        RadarTest.controls(v);
        v.findViewById(R.id.ivPlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(v.findViewById(R.id.ivPlay).isSelected());
        assertEquals("[0, 1, 2]", RadarTest.played(v, 2).toString());
        RadarTest.pauseAndPlay(v);
        assertEquals("[2, 1]", RadarTest.played(v, 1).toString());
        // This tap pauses the play left running by the step above.
        v.findViewById(R.id.ivPlay).performClick();
        // two taps within the delay: one timer, which the pause stops
        v.findViewById(R.id.ivPlay).performClick();
        v.findViewById(R.id.ivPlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RadarTest.played(v, 2);
        // This tap pauses. After 2.5 s of real time and a full idle, the frame must still be 2,
        // which shows no second timer kept ticking.
        v.findViewById(R.id.ivPlay).performClick();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shown(v));

        ((EditText) v.findViewById(R.id.etAirportKeyWords)).setText("ZBAA");
        ListView found = (ListView) v.findViewById(R.id.lvAirPort);
        ListView packets = (ListView) v.findViewById(R.id.listview);
        // The packets list stays hidden until an airport is picked.
        assertEquals(View.GONE, packets.getVisibility());
        // a pick whose request fails leaves the search on
        RadarTest.serverDown(() -> {
            found.performItemClick(null, 0, 0);
            // The query is set again on each try so the search runs again; the wait passes while
            // the list stays hidden after the failed pick.
            waitFor(() -> {
                ((EditText) v.findViewById(R.id.etAirportKeyWords)).setText("ZBAA");
                return packets.getVisibility() == View.GONE;
            });
        });
        found.performItemClick(null, 0, 0);
        // With the server back, the same pick stores ZBAA as the code at once.
        assertEquals("ZBAA", PreferenceUtil.getInstance(satellite.getActivity()).getCode());
        // ZBAA answers with three packets, and the third one (index 2) is the TAF.
        waitFor(() -> packets.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, packets.getVisibility());
        assertEquals("TAF ZBAA 152110Z 1600/1706 33005MPS 5000 HZ NSC BECMG 1604/1605 34008G15MPS 9999 NSC=",
                ((MaterModel) packets.getAdapter().getItem(2)).getPacketContent());
        // the METAR/TAF page follows
        TextView metar = (TextView) page(weather, FragmentThird.class).getView().findViewById(R.id.tvMetar);
        // The METAR/TAF page follows the same pick after its own request, so the test waits for
        // it.
        waitFor(() -> metar.getText().toString().startsWith("METAR ZBAA"));
    }

    @Test
    public void offlineTheFramesThreadSaysSo() {
        // Clearing the active network info makes the app see no connection before the tab opens.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openWeather();
        // twice from the radar page, once from the satellite page's download thread
        waitFor(() -> ShadowToast.shownToastCount() == 3);
    }
}
