/*
 * Robolectric tests of the weather tab, plus two helpers that the weather page tests import.
 * openWeather builds and starts MainActivity, taps the weather button, lets the main looper run,
 * and then looks for the WeatherFragment among the activity's fragments. page looks through that
 * fragment's child fragments for the first one of a given class. The test checks the pager's page
 * count and start page, checks that the icons' selected state follows both icon taps and direct
 * pager moves, and checks what the share button hands to the share service.
 */
package fimi.yodo.feimi.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SimpleShareContent;

import fimi.yodo.feimi.MainActivity;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The weather tab of the main screen: four pages opening on the third, tab icons in step with the
 * pager, the screen shot handed to the share service.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherTabTest extends ServerTestCase {

    /** MainActivity with its weather tab open. */
    public static WeatherFragment openWeather() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnWeather).performClick();
        // The tab switch is committed on the main looper, so without this idle the fragment
        // manager may not yet hold the weather fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // The first WeatherFragment found wins; if there is none, the AssertionError below fails
        // the calling test at once.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WeatherFragment) {
                return (WeatherFragment) f;
            }
        }
        throw new AssertionError("no weather tab");
    }

    /** The weather page of the given class. */
    public static <T extends Fragment> T page(WeatherFragment weather, Class<T> type) {
        // Child fragments are searched rather than the activity's, because the weather pages live
        // inside the weather fragment.
        for (Fragment f : weather.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void pagesAndIconsInStepAndShareTheScreen() {
        WeatherFragment weather = openWeather();
        View v = weather.getView();
        ViewPager pager = (ViewPager) v.findViewById(R.id.viewpager);
        int[] icons = {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4};
        assertEquals(4, pager.getAdapter().getCount());
        // Index 2 is the third of the four pages, so iv3 is the icon expected to be selected at
        // the start.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(v.findViewById(R.id.iv3).isSelected());

        v.findViewById(R.id.iv1).performClick();
        assertEquals(0, pager.getCurrentItem());
        // The pager is moved directly here, not through an icon, so the loop below checks that the
        // icons follow the pager's own page changes.
        pager.setCurrentItem(3);
        for (int i = 0; i < 4; i++) {
            // Only index 3, the page just set, may be selected; every other icon must be off.
            assertEquals(i == 3, v.findViewById(icons[i]).isSelected());
        }

        // shareMedia and openShareCount are static, so the list is cleared and the count is read
        // as a baseline before the tap.
        UMSocialService.shareMedia.clear();
        int opened = UMSocialService.openShareCount;
        v.findViewById(R.id.ivShare).performClick();
        assertEquals(opened + 1, UMSocialService.openShareCount);
        assertEquals(4, UMSocialService.shareMedia.size());
        for (SimpleShareContent media : UMSocialService.shareMedia) {
            // Each of the four items must carry a bitmap as wide as the root view, which shows the
            // shared image is a capture of the whole screen.
            assertEquals(v.getRootView().getWidth(), media.getShareImage().bitmap.getWidth());
        }
    }
}
