/*
 * Tests the personal settings screen reached while signed in. Before each test, MainActivity is
 * built before the sign-in, and the test waits until the Mine tab's nickname shows the unset text.
 * Each edit is then checked three ways: by its toast, by the Mine tab through mine(main, ...), and
 * by a fresh sign-in through signInAgain(). The fresh sign-in reads the user back from the server
 * instead of the local copy. The validation test confirms that bad input leaves the stored mobile
 * alone.
 */
package fimi.yodo.feimi.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.MainActivity;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.com.guozg.wheelview.views.WheelView;
import fimi.yodo.feimi.model.UserModel;
import fimi.yodo.feimi.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonalSetTest extends AccountTestCase {
    /**
     * Built before sign-in and shared by every test, so the Mine tab's updates after each change
     * can be read from it.
     */
    private MainActivity main;
    private PersonalSetActivity set;

    @Before
    public void signedInOnMine() {
        // The industry list loads asynchronously and the job screen's wheels need it.
        waitFor(() -> FeiMiApplication.jobList.size() > 0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        signIn(USER);
        // The placeholder nickname shows that Main has already taken in the new sign-in.
        waitFor(() -> mine(main, R.id.tvNick).equals("未设置"));
        set = Robolectric.buildActivity(PersonalSetActivity.class).setup().get();
    }

    @Test
    public void theNicknameIsKeptAndShownOnMine() {
        click(set, R.id.llNickName);
        ModifyNickNameActivity nick = next(set, ModifyNickNameActivity.class);
        type(nick, R.id.etNickName, "机长老张");
        save(nick);
        toast("设置昵称成功");
        assertEquals("机长老张", mine(main, R.id.tvNick));
        assertEquals("机长老张", signInAgain(USER).getNickname());
    }

    @Test
    public void theMobileChangesWithItsCode() {
        click(set, R.id.llPhone);
        ChangePhoneActivity phone = next(set, ChangePhoneActivity.class);
        type(phone, R.id.etPhone, "13700000005");
        click(phone, R.id.btnGetCode);
        waitFor(() -> phone.code != 0);
        // code is an int, so it is converted to text for the field.
        type(phone, R.id.etValidy, "" + phone.code);
        save(phone);
        toast("修改成功");
        // The stored user name follows the new mobile.
        assertEquals("13700000005", PreferenceUtil.getInstance(set).getUserName());
        ChangePhoneActivity again = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        assertEquals("当前手机号为：13700000005", ((TextView) again.findViewById(R.id.tvPhone)).getText().toString());
        // The old mobile no longer signs in.
        login(USER, PASSWORD);
        toast("手机号或密码错误");
        assertEquals("13700000005", signInAgain("13700000005").getMobile());
    }

    @Test
    public void theIndustryIsKeptAndShownOnMine() {
        click(set, R.id.llJob);
        ModifyJobActivity job = next(set, ModifyJobActivity.class);
        // only the left wheel turns: 空管, the right wheel shows its first, 管制员
        ((WheelView) job.findViewById(R.id.wheelLeft)).setCurrentItem(2);
        save(job);
        toast("设置成功");
        // The Mine tab's area line is FeiMiApplication.sArea, a newline, then the small industry.
        assertEquals(FeiMiApplication.sArea + "\n管制员", mine(main, R.id.tvArea));
        // each screen pads its own copy of the first group
        assertEquals("飞行员", FeiMiApplication.jobList.get(0).getChildren()[0]);
        // The big industry comes from the server; the small one is read from the current user the
        // same sign-in set.
        assertEquals("空管", signInAgain(USER).getIndustry().getBig());
        assertEquals("管制员", FeiMiApplication.getCurrentUser().getIndustry().getSmall());

        // only the right wheel turns, in the first group, whose items the wheel pads
        click(set, R.id.llJob);
        job = next(set, ModifyJobActivity.class);
        ((WheelView) job.findViewById(R.id.wheelRight)).setCurrentItem(1);
        save(job);
        toast("设置成功");
        // Index 1 of the first group's right wheel saves 乘务员.
        assertEquals(FeiMiApplication.sArea + "\n乘务员", mine(main, R.id.tvArea));
    }

    @Test
    public void logoutClearsTheAccountAndShowsHome() {
        click(set, R.id.btnLogout);
        assertTrue(set.isFinishing());
        assertFalse(FeiMiApplication.isLogin());
        PreferenceUtil pref = PreferenceUtil.getInstance(set);
        // Concatenating both stored values checks that the user name and password are both empty.
        assertEquals("", pref.getUserName() + pref.getPassword());
        assertEquals("", mine(main, R.id.tvNick));
        // The Mine tab shows its login and register entries again.
        assertTrue(shown(main, R.id.tvLogin) && shown(main, R.id.tvRegist));
    }

    @Test
    public void nicknameAndMobileChangesAreChecked() {
        ModifyNickNameActivity nick = Robolectric.buildActivity(ModifyNickNameActivity.class).setup().get();
        // Saving without any nickname shows the empty-nickname toast.
        save(nick);
        toast("昵称不能为空");

        ChangePhoneActivity phone = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        click(phone, R.id.btnGetCode);
        toast("手机号不能为空");
        type(phone, R.id.etPhone, "13800000002");
        click(phone, R.id.btnGetCode);
        waitFor(() -> phone.code != 0);
        // Saving with no code typed is reported as a wrong code, not a missing one.
        save(phone);
        toast("验证码不正确");
        // The failed change leaves the stored mobile at USER.
        assertEquals(USER, PreferenceUtil.getInstance(phone).getUserName());
    }

    private static UserModel signInAgain(String mobile) {
        // Resetting the flag makes signIn perform a new login instead of reusing the current
        // session.
        FeiMiApplication.setIsLogin(false);
        signIn(mobile);
        return FeiMiApplication.getCurrentUser();
    }
}
