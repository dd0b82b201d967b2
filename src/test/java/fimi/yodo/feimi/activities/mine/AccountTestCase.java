/*
 * Static helpers that the account tests chain. login fills and submits the login form, and click
 * and save press views and let the main looper run. toast and next wait for the outcome, and mine
 * reads the Mine page of MainActivity.
 */
package fimi.yodo.feimi.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import fimi.yodo.feimi.MainActivity;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.ServerTestCase;
import fimi.yodo.feimi.fragments.MineFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Typing, clicking and following screens for the account tests. */
abstract class AccountTestCase extends ServerTestCase {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view after forgetting the toasts shown so far. */
    static void click(View v) {
        // Resetting first means toast below can only match a toast shown after this click.
        ShadowToast.reset();
        v.performClick();
        // Runs the work the click posted to the main looper before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void save(Activity a) {
        // The right text of the title bar serves as the save button here.
        click(a, R.id.common_title_bar_tv_right);
    }

    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Builds the screen that the activity started. */
    static <T extends Activity> T next(Activity a, Class<T> c) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Taking the intent consumes it, so a later next call waits for the following start.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static LoginActivity login(String mobile, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.etPhone, mobile);
        type(a, R.id.etPassword, password);
        // Returns without waiting for the answer; callers follow with toast or next.
        click(a, R.id.btnLogin);
        return a;
    }

    /** The text of a view of the Mine page, "" while that page is hidden. */
    static String mine(MainActivity main, int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Visibility decides, because the fragment list may also hold a MineFragment that is
            // not shown.
            if (f instanceof MineFragment && f.isVisible()) {
                return ((TextView) f.getView().findViewById(id)).getText().toString();
            }
        }
        return "";
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
