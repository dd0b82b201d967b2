/*
 * Robolectric tests of the radar page (FragmentSecond), plus helpers that the satellite tests
 * reuse. frames waits until all ten frame views hold a drawable, shown finds the one visible
 * frame, popup drives the area picker, and controls, played and pauseAndPlay work the step and
 * play buttons. The tests cover frame order and the viewer intent, how each region pick is stored
 * and sizes the map, the station wheels, behaviour with the server stopped, and the sign-in gate
 * on the controls.
 */
package fimi.yodo.feimi.fragments.weather;

import static fimi.yodo.feimi.fragments.WeatherTabTest.openWeather;
import static fimi.yodo.feimi.fragments.WeatherTabTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.ServerTestCase;
import fimi.yodo.feimi.com.guozg.wheelview.views.WheelView;
import fimi.yodo.feimi.utils.PreferenceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class RadarTest extends ServerTestCase {
    /**
     * Frame views in display order; the index k used by the helpers below is a position in this
     * array.
     */
    static final int[] MAPS = {R.id.ivMap, R.id.ivMap2, R.id.ivMap3, R.id.ivMap4, R.id.ivMap5,
            R.id.ivMap6, R.id.ivMap7, R.id.ivMap8, R.id.ivMap9, R.id.ivMap10};
    /**
     * The prefix of the page URL that the app stores for the picked region.
     */
    static final String PAGES = "http://www.nmc.cn/publish/radar/";

    /** The radar page once its ten frames are shown. */
    static View frames(View page) {
        waitFor(() -> {
            for (int id : MAPS) {
                if (((ImageView) page.findViewById(id)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        return page;
    }

    /** The one frame view shown, -1 if not exactly one. */
    static int shown(View page) {
        // shown starts at -1 and takes the first visible index; a second visible frame drops it to
        // -2, which Math.max folds back to -1.
        int shown = -1;
        for (int k = 0; k < 10; k++) {
            if (page.findViewById(MAPS[k]).getVisibility() == View.VISIBLE) {
                shown = shown == -1 ? k : -2;
            }
        }
        return Math.max(shown, -1);
    }

    /** The image the k-th frame view opens in the viewer, "" while its frames have not arrived. */
    private static String opens(FragmentSecond radar, int k) {
        radar.getView().findViewById(MAPS[k]).performClick();
        // Robolectric queues started activities; a null here means the tap opened nothing, which
        // happens when no frames have arrived yet.
        Intent viewer = shadowOf(radar.getActivity()).getNextStartedActivity();
        if (viewer == null) {
            return "";
        }
        assertEquals(ImagesCircleActivity.class.getName(), viewer.getComponent().getClassName());
        return viewer.getStringExtra("images");
    }

    /** Taps tvArea, then the item of its popup; returns the popup shown next. */
    private static View popup(View radar, int item) {
        radar.findViewById(R.id.tvArea).performClick();
        // The first popup is the area list that the tap just opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        // The popup is read again after the item tap, so a second popup opened by that item, such
        // as the station wheels for tvArea9, is what gets returned.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void nationalFramesOldestFirstAndAFrameOpensTheViewer() {
        FragmentSecond radar = page(openWeather(), FragmentSecond.class);
        frames(radar.getView());
        assertEquals("全国拼图", ((TextView) radar.getView().findViewById(R.id.tvArea)).getText().toString());
        for (int k = 0; k < 10; k++) {
            // Frame view k opens image 10-k: the first view shows 10.png and the last shows 1.png.
            assertEquals("http://www.nmc.cn/frames/radar/chinaall/" + (10 - k) + ".png", opens(radar, k));
        }
        radar.getView().findViewById(R.id.ivMap).performClick();
        // Builds the viewer from the intent the tap just queued, so it starts with that intent's
        // images extra.
        ImagesCircleActivity viewer = Robolectric.buildActivity(ImagesCircleActivity.class,
                shadowOf(radar.getActivity()).getNextStartedActivity()).setup().get();
        // A single image in the extra gives the counter 1/1.
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.circle_images_count)).getText().toString());
        waitFor(() -> ((ImageView) viewer.findViewById(R.id.images)).getDrawable().getIntrinsicWidth() == 282);
    }

    @Test
    public void regionsAreStoredFetchedAndSizedByTheirRules() {
        FragmentSecond radar = page(openWeather(), FragmentSecond.class);
        View v = frames(radar.getView());
        ViewGroup.LayoutParams size = v.findViewById(R.id.ivMap).getLayoutParams();
        int w = FeiMiApplication.width, h = FeiMiApplication.height - FragmentSecond.dip2px(radar.getActivity(), 170);
        // Before any pick, the national map's height is the width scaled by 252/282; a 540 px wide
        // screen, for example, gives 136080/282 = 482 after integer division.
        assertEquals(w * 252 / 282, size.height);
        int d = w * 212 / 282;
        // Each row holds the item id, the expected label, the page and frame path segment, the
        // expected width and the expected height.
        Object[][] regions = {
                {R.id.tvArea3, "东北", "dongbei", w, w * 562 / 540},
                {R.id.tvArea7, "西南", "xinan", w, w * 585 / 562},
                // the screen less 170 dp is shorter than wide: by width
                {R.id.tvArea6, "华东", "huadong", w, w * 562 / 422},
                {R.id.tvArea1, "西北", "xibei", w, d},
                {R.id.tvArea4, "全国", "chinaall", w, w * 252 / 282},
                {R.id.tvArea2, "华北", "huabei", w, d},
                {R.id.tvArea5, "华中", "huazhong", w, d},
                {R.id.tvArea8, "华南", "huanan", w, d}};
        PreferenceUtil pref = PreferenceUtil.getInstance(radar.getActivity());
        for (Object[] r : regions) {
            popup(v, (Integer) r[0]);
            assertEquals(r[1] + "拼图", ((TextView) v.findViewById(R.id.tvArea)).getText().toString());
            assertEquals(r[1], pref.getArea());
            assertEquals(PAGES + r[2] + ".html", pref.getUrl());
            // Frames come after the pick, so the test waits until view 9 opens the region's 1.png
            // and the map has that row's size.
            waitFor(() -> opens(radar, 9).equals("http://www.nmc.cn/frames/radar/" + r[2] + "/1.png")
                    && r[3].equals(size.width) && r[4].equals(size.height));
        }
    }

    /** Runs the steps with the stand-in server down, as with no network; then brings it back. */
    static void serverDown(Runnable steps) {
        ((Runnable) System.getProperties().remove("stubserver.stop")).run();
        try {
            // Whatever the steps throw, the finally block restarts the server so that later tests
            // find it running.
            steps.run();
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void beforeItsTablesAndFramesArriveTheMapAndPickersWait() {
        serverDown(() -> {
            FragmentSecond radar = page(openWeather(), FragmentSecond.class);
            View v = radar.getView();
            // With the server stopped no frames arrive, so a map tap starts no viewer.
            v.findViewById(R.id.ivMap).performClick();
            assertNull(shadowOf(radar.getActivity()).getNextStartedActivity());
            // Picking a region whose fetch cannot succeed does not take effect, as the label check
            // below shows.
            popup(v, R.id.tvArea1);
            // Pressing OK on the station wheels before their tables have loaded also leaves the
            // national label in place.
            popup(v, R.id.tvArea9).findViewById(R.id.ok_btn).performClick();
            assertEquals("全国拼图", ((TextView) v.findViewById(R.id.tvArea)).getText().toString());
        });
    }

    /** Turns the station wheels (a wheel left at 0 is not touched), OK: label, stored area and page, frames. */
    private static void station(FragmentSecond radar, int province, int station, String name, String page) {
        View wheels = popup(radar.getView(), R.id.tvArea9);
        ((WheelView) wheels.findViewById(R.id.wheelLeft)).setCurrentItem(province);
        ((WheelView) wheels.findViewById(R.id.wheelRight)).setCurrentItem(station);
        // OK sets the label, the stored area and the stored URL at once, while the frames only
        // arrive later, hence the wait below.
        wheels.findViewById(R.id.ok_btn).performClick();
        PreferenceUtil pref = PreferenceUtil.getInstance(radar.getActivity());
        assertEquals(name + "拼图", ((TextView) radar.getView().findViewById(R.id.tvArea)).getText().toString());
        assertEquals(name, pref.getArea());
        assertEquals(PAGES + page + ".html", pref.getUrl());
        waitFor(() -> opens(radar, 9).endsWith("/radar/" + page + "/1.png"));
    }

    @Test
    public void stationFromTheWheelsIsStoredAndReopened() {
        FragmentSecond radar = page(openWeather(), FragmentSecond.class);
        frames(radar.getView());
        // the province wheel alone; then, opening again on 安徽, the station wheel alone
        station(radar, 1, 0, "车道沟", "beijing-1");
        // As the expected pages show, station index 3 gives page suffix -4 and index 2 gives
        // suffix -3.
        station(radar, 0, 3, "合肥", "anhui-4");
        station(radar, 30, 2, "宁波", "zhejiang-3");

        // A fresh tab builds a new page, which reads the stored area back for its label and its
        // frames.
        FragmentSecond again = page(openWeather(), FragmentSecond.class);
        assertEquals("宁波拼图", ((TextView) again.getView().findViewById(R.id.tvArea)).getText().toString());
        // View 0 opens 10.png from the stored station's path, the same oldest-first order as the
        // national frames.
        waitFor(() -> opens(again, 0).endsWith("/radar/zhejiang-3/10.png"));
    }

    @Test
    public void controlsAskToSignInThenStepAndPlayToTheLastFrame() throws Exception {
        View v = frames(page(openWeather(), FragmentSecond.class).getView());
        controls(v);
        v.findViewById(R.id.ivPlay).performClick();
        // Play first shows a progress dialog; one second of looper time closes it and leaves play
        // on.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(progress.isShowing());
        assertTrue(v.findViewById(R.id.ivPlay).isSelected());
        // controls left frame 0 showing, so the run from there reads 0, 1, 2.
        assertEquals("[0, 1, 2]", played(v, 2).toString());
        pauseAndPlay(v);
        // The first entry is whatever frame showed when played began, here 2; the run then goes
        // from 1 up to 9.
        assertEquals("[2, 1, 2, 3, 4, 5, 6, 7, 8, 9]", played(v, 9).toString());
        // Reaching the last frame stops play and clears the button's selected state.
        assertFalse(v.findViewById(R.id.ivPlay).isSelected());
    }

    /**
     * The frames shown while the timer plays, until frame last: the main looper runs one message at
     * a time, so a tick that comes late does not hide the frame before it.
     */
    static List<Integer> played(View v, int last) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The list starts with the frame showing now, and an entry is added only when the shown
        // frame changes, so repeats collapse into one.
        List<Integer> seen = new ArrayList<>(List.of(shown(v)));
        // The wall-clock limit is 20 s; while the looper is idle the loop sleeps 10 ms so that
        // messages posted in real time can arrive.
        long end = System.currentTimeMillis() + 20000;
        while (shown(v) != last) {
            assertTrue("timed out playing", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                // Running a single message at a time means each frame change is recorded before a
                // later tick can replace it.
                looper.runOneTask();
                if (shown(v) != seen.get(seen.size() - 1)) {
                    seen.add(shown(v));
                }
            }
        }
        return seen;
    }

    /** Pause, then play again: it plays from the first frame on. */
    static void pauseAndPlay(View v) {
        v.findViewById(R.id.ivPlay).performClick();
        assertFalse(v.findViewById(R.id.ivPlay).isSelected());
        v.findViewById(R.id.ivPlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(v.findViewById(R.id.ivPlay).isSelected());
    }

    /** Refused until signed in, then previous / next step one frame, not back past the first; next past the last shows the first. */
    static void controls(View v) {
        for (int id : new int[]{R.id.ivPre, R.id.ivPlay, R.id.ivNext}) {
            // The toasts are reset before each tap so that the toast read belongs to that tap.
            ShadowToast.reset();
            v.findViewById(id).performClick();
            assertEquals("请先登录~", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, shown(v));
        // After sign-in the same three buttons act instead of refusing.
        signIn(USER);
        v.findViewById(R.id.ivNext).performClick();
        v.findViewById(R.id.ivNext).performClick();
        assertEquals(2, shown(v));
        v.findViewById(R.id.ivPre).performClick();
        assertEquals(1, shown(v));
        v.findViewById(R.id.ivPre).performClick();
        // Two taps from frame 1 check that previous stops at frame 0 and goes no further back.
        v.findViewById(R.id.ivPre).performClick();
        assertEquals(0, shown(v));
        for (int k = 0; k < 10; k++) {
            v.findViewById(R.id.ivNext).performClick();
        }
        // Ten taps on next from frame 0: nine reach frame 9, and the tenth wraps round to frame 0.
        assertEquals(0, shown(v));
    }
}
