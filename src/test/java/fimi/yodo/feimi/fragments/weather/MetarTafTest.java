/*
 * Robolectric tests of the METAR/TAF page (FragmentThird). Robolectric's WebView runs no script,
 * so js lifts the script out of JS_Packet.html and runs it in Rhino, and fields passes the result
 * to the page's registered control interface and reads the decoded text views back. In that
 * read-back, red spans are marked with stars. The tests cover the airport search, picking an
 * airport (stored preferences, packet list, METAR and TAF text), a failed pick, decoding real
 * METAR reports, and the colour thresholds on a hand-built result.
 */
package fimi.yodo.feimi.fragments.weather;

import static fimi.yodo.feimi.fragments.WeatherTabTest.openWeather;
import static fimi.yodo.feimi.fragments.WeatherTabTest.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;

import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.ServerTestCase;
import fimi.yodo.feimi.fragments.WeatherFragment;
import fimi.yodo.feimi.model.AirportModel;
import fimi.yodo.feimi.utils.PreferenceUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * METAR/TAF page. Robolectric's WebView runs no JavaScript: the page's script runs in Rhino and its
 * answer goes to the JsInteration the page registered as "control".
 */
public class MetarTafTest extends ServerTestCase {

    /** Runs the call in JS_Packet.html's script and returns what it hands to control.onResult. */
    static String js(String call) throws Exception {
        String html = new String(Files.readAllBytes(Paths.get("src/main/assets/JS_Packet.html")), StandardCharsets.UTF_8);
        // This takes the text between the first script tag's closing '>' and the first </script>,
        // so the page's script must be a single inline block.
        String script = html.substring(html.indexOf('>', html.indexOf("<script")) + 1, html.indexOf("</script>"));
        Context cx = Context.enter();
        try {
            // Optimization level -1 makes Rhino interpret the script instead of generating Java
            // classes for it.
            cx.setOptimizationLevel(-1);
            Scriptable scope = cx.initStandardObjects();
            // A stub control object stores whatever onResult receives in out, and the call is
            // appended last, so out is set once the call finishes.
            cx.evaluateString(scope, script + "var out, control = {onResult: function (r) { out = r; }};" + call, "JS_Packet", 1, null);
            // If the call never reaches onResult, out stays undefined and Context.toString turns
            // it into the string "undefined".
            return Context.toString(scope.get("out", scope));
        } finally {
            Context.exit();
        }
    }

    /** The decoded fields: wind, visibility, temperature/dew point, pressure, weather; red parts in *stars*. */
    static String fields(FragmentThird third, String result) {
        WebView web = (WebView) third.getView().findViewById(R.id.webView);
        ((FragmentThird.JsInteration) shadowOf(web).getJavascriptInterface("control")).onResult(result);
        // Idling lets any work that onResult posted to the main looper reach the text views before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder b = new StringBuilder();
        for (int id : new int[]{R.id.tvWind, R.id.tvPressure, R.id.tvTemp, R.id.tvPress, R.id.tvWeather}) {
            CharSequence t = ((TextView) third.getView().findViewById(id)).getText();
            boolean red = false;
            // Fields are joined by single spaces, with none before the first.
            b.append(b.length() == 0 ? "" : " ");
            // The loop runs one step past the last character so that a red run ending at the end
            // of the text still gets its closing star.
            for (int i = 0; i <= t.length(); i++) {
                boolean r = false;
                // A character counts as red when any ForegroundColorSpan over it has exactly
                // Color.RED; a plain String carries no spans, so it reads as all plain.
                if (i < t.length() && t instanceof Spanned) {
                    for (ForegroundColorSpan s : ((Spanned) t).getSpans(i, i + 1, ForegroundColorSpan.class)) {
                        r |= s.getForegroundColor() == Color.RED;
                    }
                }
                if (r != red) {
                    b.append('*');
                    red = r;
                }
                if (i < t.length()) {
                    b.append(t.charAt(i));
                }
            }
        }
        return b.toString();
    }

    private static String decoded(FragmentThird third, String metar) throws Exception {
        return fields(third, js("metar_decode('" + metar + "')"));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String search(View v, String words) {
        ((EditText) v.findViewById(R.id.etKeyWords)).setText(words);
        ListView found = (ListView) v.findViewById(R.id.lvAirPort);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            b.append(b.length() == 0 ? "" : ",").append(text(found.getAdapter().getView(i, null, found), R.id.tvWords));
        }
        return b.toString();
    }

    private static FragmentThird open() {
        return open(openWeather());
    }

    private static FragmentThird open(WeatherFragment weather) {
        FragmentThird third = page(weather, FragmentThird.class);
        // Before the page is used, this waits until the app's database holds at least one
        // AirportModel row; findAll's checked exception is rethrown as an AssertionError so that
        // the lambda can still return a boolean.
        waitFor(() -> {
            try {
                return FeiMiApplication.db.findAll(Selector.from(AirportModel.class)).size() > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return third;
    }

    @Test
    public void pickAnAirportListsItsPacketsAndDecodesTheMetar() throws Exception {
        WeatherFragment weather = openWeather();
        FragmentThird third = open(weather);
        View v = third.getView();
        // Only one airport matches this name, so the pick below at position 0 is that airport.
        assertEquals("ZSHC-杭州萧山国际机场", search(v, "萧山"));
        ListView found = (ListView) v.findViewById(R.id.lvAirPort);
        // Clicking position 0 with a null view picks the first match, as a tap on its row would.
        found.performItemClick(null, 0, 0);
        PreferenceUtil pref = PreferenceUtil.getInstance(third.getActivity());
        assertEquals("ZSHC", pref.getCode());
        assertEquals("ZSHC-杭州萧山国际机场", pref.getAirport());
        ListView packets = (ListView) v.findViewById(R.id.listview);
        // The packets arrive after a server round trip, so the test waits for all five rows before
        // checking the hidden search list and the METAR text.
        waitFor(() -> packets.getAdapter().getCount() == 5);
        assertEquals(View.GONE, found.getVisibility());
        assertEquals("METAR ZSHC 160000Z 06003MPS 2500 -SHRA BR FEW006 BKN012 OVC030 11/10 Q1018 TEMPO 1200 SHRA=", text(v, R.id.tvMetar));
        assertEquals(text(v, R.id.tvMetar), pref.getMetar());
        assertEquals("TAF ZSHC 152110Z 1600/1624 05004MPS 3000 -RA BR BKN010 OVC030 TEMPO 1602/1606 1500 TSRA BKN006 FEW020CB=", text(v, R.id.tvTaf));
        // the satellite page lists the same airport's packets
        ListView satellite = (ListView) page(weather, FragmentForth.class).getView().findViewById(R.id.listview);
        waitFor(() -> satellite.getAdapter().getCount() == 5);

        WebView web = (WebView) v.findViewById(R.id.webView);
        assertEquals("file:///android_asset/JS_Packet.html", shadowOf(web).getLastLoadedUrl());
        // Robolectric fires no page events by itself, so the test calls onPageFinished directly;
        // the page answers by loading a javascript: URL, which is then read back as the last
        // loaded URL.
        web.getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        String call = shadowOf(web).getLastLoadedUrl();
        // The call is run in Rhino with the "javascript:" scheme stripped. Wind 06003MPS reads as
        // 060/3, the dew point 10 is red, and the weather words are red.
        assertEquals("060/3 2500 11/*10* 1018 *小阵雨，轻雾*", fields(third, js(call.substring("javascript:".length()))));
        // The date shows the report's day 16 and its time 0000Z, but the month comes from the
        // test's own clock, not from the packet.
        assertEquals((Calendar.getInstance().get(Calendar.MONTH) + 1) + "-16 00:00", text(v, R.id.tvData));
    }

    @Test
    public void aPickWhoseRequestFailsLeavesTheSearchOn() {
        View v = open().getView();
        search(v, "萧山");
        RadarTest.serverDown(() -> {
            ((ListView) v.findViewById(R.id.lvAirPort)).performItemClick(null, 0, 0);
            // With the server down the pick fails; the wait passes once the search list again
            // answers a new query with both expected airports.
            waitFor(() -> search(v, "上海").equals("ZSPD-上海浦东国际机场,ZSSS-上海虹桥国际机场"));
        });
    }

    @Test
    public void searchFindsAirportsByCodeCityOrName() {
        View v = open().getView();
        assertEquals("ZSPD-上海浦东国际机场", search(v, "ZSP"));
        assertEquals("ZSPD-上海浦东国际机场,ZSSS-上海虹桥国际机场", search(v, "上海"));
        assertEquals("ZBAA-北京首都国际机场", search(v, "首都"));
        // A query that matches nothing leaves the list empty, so the joined result is the empty
        // string.
        assertEquals("", search(v, "XXXX"));
    }

    @Test
    public void metarDecodingCases() throws Exception {
        FragmentThird third = open();
        // 07004MPS splits into direction 070 and speed 4, and CAVOK reads as visibility 9999.
        assertEquals("070/4 9999 25/*20* 1011 超级晴天", decoded(third, "METAR ZJSY 160000Z 07004MPS CAVOK 25/20 Q1011 NOSIG="));
        // The M prefix reads as a minus sign (M11 gives -11), and the leading zero is dropped (02
        // gives 2).
        assertEquals("310/*6* 4000 2/-11 1022 浮尘", decoded(third, "METAR ZLLL 160000Z 31006MPS 4000 DU NSC 02/M11 Q1022 NOSIG="));
        assertEquals("360/3 9999 28/20 1006 *附近雷暴*", decoded(third, "METAR ZUUU 161200Z 36003MPS 9999 VCTS SCT030CB 28/20 Q1006="));
        // For a report in knots, statute miles and inches of mercury, VRB reads as 不定 and 12 kt
        // converts to 6, 10SM to 9999 and A2992 to 1013.
        assertEquals("不定/*6* 9999 *34*/20 1013 霾", decoded(third, "METAR KJFK 161251Z VRB12KT 10SM HZ 34/20 A2992 RMK AO2="));
    }

    @Test
    public void dangerThresholds() {
        FragmentThird third = open();
        // A result with only the date and time leaves every field at its default, as the next
        // assertion shows: 0/0, 9999, 30/22, 1004 and 超级晴天.
        String day = "日期：16|时间：00:00|";
        assertEquals("0/0 9999 30/22 1004 超级晴天", fields(third, day));
        // Values just on the plain side: speed 5, visibility 801, and dew point 26 with
        // temperature 32.
        assertEquals("090/5 801 32/26 1013 霾", fields(third, day + "风向：090|风速：5|能见度：801|温度：32|露点：26|气压高：1013|天气：霾|"));
        // One step further and each turns red: speed 6, visibility 800 (which shows as >800), and
        // dew point 27.
        assertEquals("090/*6* >*800* 32/*27* 1013 *冰雹*", fields(third, day + "风向：090|风速：6|能见度：800|温度：32|露点：27|气压高：1013|天气：冰雹|"));
        // Temperature 33 alone turns red while dew point 27 stays plain.
        assertEquals("0/0 9999 *33*/27 1004 *火山灰*", fields(third, day + "温度：33|露点：27|天气：火山灰|"));
        // With dew point 28 both values turn red, and the slash between them too, so they form one
        // starred run.
        assertEquals("0/0 9999 *33/28* 1004 *沙暴*", fields(third, day + "温度：33|露点：28|天气：沙暴|"));
    }
}
