/*
 * Checks sign-in through LoginActivity. Signing in from Main stores the phone and password, hides
 * the sign-in links, shows the user's coins and score, and sets the push alias and tags. Empty
 * fields and a wrong password are refused with toasts and leave the app signed out. The test leans
 * on AccountTestCase helpers such as click, type, next, login, toast, shown and mine around a
 * controller for Main.
 */
package fimi.yodo.feimi.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.jpush.android.api.JPushInterface;

import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.MainActivity;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.utils.PreferenceUtil;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SignInTest extends AccountTestCase {

    @Test
    public void signInFromMainStoresTheAccountAndShowsTheUser() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(shown(main, R.id.tvLogin));
        // The alias is cleared first, so the later assertion proves that this sign-in set it.
        JPushInterface.alias = null;
        click(main, R.id.tvLogin);
        LoginActivity login = next(main, LoginActivity.class);
        // the sign-in screen covers Main
        controller.pause().stop();
        type(login, R.id.etPhone, USER);
        type(login, R.id.etPassword, PASSWORD);
        click(login, R.id.btnLogin);
        waitFor(FeiMiApplication::isLogin);
        // Main comes back through restart and resume after sign-in succeeds, so the checks below
        // see Main as it looks on returning from the sign-in screen.
        controller.restart().resume();

        assertTrue(login.isFinishing());
        PreferenceUtil pref = PreferenceUtil.getInstance(main);
        assertEquals(USER, pref.getUserName());
        assertEquals(PASSWORD, pref.getPassword());
        assertFalse(shown(main, R.id.tvLogin) || shown(main, R.id.tvRegist));
        // The coins arrive after the page is back, hence the wait; the score is read once the
        // coins have shown.
        waitFor(() -> mine(main, R.id.tvCoins).equals("20"));
        assertEquals("120", mine(main, R.id.tvScore));
        assertEquals(USER, JPushInterface.alias);
        // The single tag is the app's area joined by a comma to the user's industry group and job.
        assertEquals(Set.of(FeiMiApplication.sArea + ",航空公司_飞行员"), JPushInterface.tags);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        // Both fields are empty: the phone is checked first, and the password is checked only once
        // a phone is typed.
        LoginActivity login = login("", "");
        toast("请输入手机号~");
        type(login, R.id.etPhone, USER);
        click(login, R.id.btnLogin);
        toast("请输入密码~");
        login(USER, "654321");
        toast("手机号或密码错误");
        // After the wrong password, the app is still not signed in.
        assertFalse(FeiMiApplication.isLogin());
    }
}
