/*
 * Covers the password screens through the AccountTestCase helpers. Forget-password sends a code,
 * which the test reads from forget.code, then opens ModifyPasswordActivity. Personal settings open
 * the same modify screen for a signed-in user. setNew fills both password fields and saves. Each
 * change is confirmed by a failed login with the old PASSWORD and a successful one with the new
 * value. The two validation tests check that each rule's toast is shown in turn and that nothing
 * is stored.
 */
package fimi.yodo.feimi.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PasswordTest extends AccountTestCase {

    @Test
    public void aForgottenPasswordIsReplacedWithTheCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tvForgetPassword);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        type(forget, R.id.etPhone, USER);
        click(forget, R.id.btnCode);
        // The code arrives with the server's answer, so its field is polled until set.
        waitFor(() -> forget.code != null);
        type(forget, R.id.etCode, forget.code);
        click(forget, R.id.btnNext);
        ModifyPasswordActivity modify = next(forget, ModifyPasswordActivity.class);
        setNew(modify, "654321", "654321");
        toast("密码设置成功");
        // A successful reset finishes the modify screen.
        assertTrue(modify.isFinishing());

        login(USER, PASSWORD);
        toast("手机号或密码错误");
        login(USER, "654321");
        // isLogin is polled because the sign-in answer is asynchronous.
        waitFor(FeiMiApplication::isLogin);
    }

    @Test
    public void aChangedPasswordReplacesTheOldOne() {
        signIn(USER);
        PersonalSetActivity set = Robolectric.buildActivity(PersonalSetActivity.class).setup().get();
        click(set, R.id.llPassword);
        ModifyPasswordActivity modify = next(set, ModifyPasswordActivity.class);
        setNew(modify, "654321", "654321");
        toast("密码修改成功");
        // The new password is also written to the stored preferences.
        assertEquals("654321", PreferenceUtil.getInstance(set).getPassword());

        // Clearing the logged-in flag lets the login checks below start from a signed-out state.
        FeiMiApplication.setIsLogin(false);
        login(USER, PASSWORD);
        toast("手机号或密码错误");
        login(USER, "654321");
        waitFor(FeiMiApplication::isLogin);
    }

    @Test
    public void newPasswordsMustBeFilledLongAndEqual() {
        signIn(USER);
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // The rules are checked in this order: empty, shorter than six (five characters here),
        // then unequal confirmation; each case trips only its own rule.
        setNew(modify, "", "123456");
        toast("密码不能为空");
        setNew(modify, "12345", "12345");
        toast("密码长度不能小于6位");
        setNew(modify, "654321", "654320");
        toast("两次密码不一致");
        assertFalse(modify.isFinishing());
        // None of the failed attempts reached the stored password.
        assertEquals(PASSWORD, PreferenceUtil.getInstance(modify).getPassword());
    }

    @Test
    public void forgettingChecksTheMobileAndTheCode() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // Without a phone the code button shows its toast only; the next button then reports the
        // missing code.
        click(forget, R.id.btnCode);
        toast("请输入电话");
        click(forget, R.id.btnNext);
        toast("验证码不能为空");
        type(forget, R.id.etPhone, "13700000009");
        click(forget, R.id.btnCode);
        waitFor(() -> forget.code != null);
        // Code 000000 is typed in place of the received one, so the check reports it as wrong.
        type(forget, R.id.etCode, "000000");
        click(forget, R.id.btnNext);
        toast("验证码不正确");
    }

    private static void setNew(ModifyPasswordActivity modify, String password, String confirm) {
        type(modify, R.id.etPassword, password);
        type(modify, R.id.etPasswordConfirm, confirm);
        save(modify);
    }
}
