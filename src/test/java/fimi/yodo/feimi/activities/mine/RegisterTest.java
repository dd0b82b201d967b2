/*
 * Walks the three-step registration and the checks of its first two steps. The first step takes an
 * invite code, an industry from a two-wheel dialog and a sex from an ActionSheet. The second step
 * takes a mobile, a server-sent code and a password twice. The third step's enter button signs in
 * and finishes all three screens. The setup resets a static click guard so each test can request a
 * code at once. The second-step test passes the first step's extras directly and ends by checking
 * that the code countdown stops updating once the screen is destroyed.
 */
package fimi.yodo.feimi.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.com.guozg.wheelview.views.WheelView;
import fimi.yodo.feimi.model.UserModel;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class RegisterTest extends AccountTestCase {

    @Before
    public void industriesLoaded() throws Exception {
        // The industry dialog's wheels are filled from jobList, so it must be loaded first.
        waitFor(() -> FeiMiApplication.jobList.size() > 0);
        // the "get code" guard keeps the last accepted click in a static: each test starts past its window
        Field last = RegistSecondActivity.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, so setLong takes null for the instance.
        last.setLong(null, 0);
    }

    @Test
    public void threeStepsRegisterThenEnterSignsInAndClosesThem() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tvRegist);
        RegistFirstActivity first = next(login, RegistFirstActivity.class);
        type(first, R.id.etCode, "FM8801");
        // Big wheel index 1 with small index 0 gives 机场 and 地勤, as asserted at the end.
        pickIndustry(first, 1, 0);
        pickSex(first, "女");
        click(first, R.id.btnNext);
        RegistSecondActivity second = next(first, RegistSecondActivity.class);
        type(second, R.id.etPhone, "13700000001");
        click(second, R.id.btnCode);
        // The code field is set by the server's answer, so it is polled.
        waitFor(() -> second.code != null);
        type(second, R.id.etCode, second.code);
        type(second, R.id.etPassword, "abcdef");
        type(second, R.id.etPasswordConfirm, "abcdef");
        click(second, R.id.btnNext);
        RegistThirdActivity third = next(second, RegistThirdActivity.class);
        click(third, R.id.btnEnter);
        // Entering signs in asynchronously, so isLogin is polled.
        waitFor(FeiMiApplication::isLogin);

        assertTrue(first.isFinishing() && second.isFinishing() && third.isFinishing());
        UserModel user = FeiMiApplication.getCurrentUser();
        assertEquals("13700000001", user.getMobile());
        // The 女 choice is stored on the account as "female".
        assertEquals("female", user.getSex());
        assertEquals("机场", user.getIndustry().getBig());
        assertEquals("地勤", user.getIndustry().getSmall());
    }

    @Test
    public void firstStepRefusesEmptyFields() {
        RegistFirstActivity first = Robolectric.buildActivity(RegistFirstActivity.class).setup().get();
        // The checks run in order: invite code, industry, then sex. Each click fills one more
        // field so the next rule is reached.
        click(first, R.id.btnNext);
        toast("填写邀请码");
        type(first, R.id.etCode, "FM9999");
        click(first, R.id.btnNext);
        toast("请选择行业");
        pickIndustry(first, 0, 0);
        click(first, R.id.btnNext);
        toast("请选择性别");
        // Picking a sex here only confirms that the label reaches tvSex.
        pickSex(first, "男");
    }

    @Test
    public void secondStepChecksTheFieldsAndTheCodeAndItsCountdownEndsWithIt() {
        // These extras stand for what the first step passes: the invite code, the sex and the
        // industry as big|small.
        Intent intent = new Intent().putExtra("bc", "FM8802").putExtra("sex", "male").putExtra("industry", "空管|管制员");
        ActivityController<RegistSecondActivity> screen = Robolectric.buildActivity(RegistSecondActivity.class, intent).setup();
        RegistSecondActivity second = screen.get();
        type(second, R.id.etPhone, USER);
        click(second, R.id.btnCode);
        waitFor(() -> second.code != null);
        // With the code received, the checks run in order: empty password, unequal passwords,
        // empty code, then wrong code.
        click(second, R.id.btnNext);
        toast("密码不能为空");
        type(second, R.id.etPassword, "abcdef");
        type(second, R.id.etPasswordConfirm, "abcdeg");
        click(second, R.id.btnNext);
        toast("两次密码不一致");
        type(second, R.id.etPasswordConfirm, "abcdef");
        click(second, R.id.btnNext);
        toast("验证码不能为空");
        type(second, R.id.etCode, "000000");
        click(second, R.id.btnNext);
        toast("验证码不正确");
        // None of the failed attempts opened the next step.
        assertEquals(null, shadowOf(second).getNextStartedActivity());

        TextView countdown = second.findViewById(R.id.btnCode);
        String shown = countdown.getText().toString();
        // Destroying the screen should stop the countdown, so three more seconds of looper time
        // must leave its text unchanged.
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, countdown.getText().toString());
    }

    // the wheels of the industry dialog, then its positive button
    private static void pickIndustry(RegistFirstActivity first, int big, int small) {
        click(first, R.id.tvJob);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is a group whose first two children are the big and small wheels.
        ViewGroup wheels = (ViewGroup) shadowOf(dialog).getView();
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(big);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(small);
        // click is given the dialog's positive button to confirm the choice.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    // the button of the ActionSheet
    private static void pickSex(RegistFirstActivity first, String sex) {
        click(first, R.id.tvSex);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText searches the whole decor view, so it also reaches views the
        // ActionSheet added to the window.
        first.getWindow().getDecorView().findViewsWithText(found, sex, View.FIND_VIEWS_WITH_TEXT);
        // The last match is clicked; the assertion below then checks that the choice reached
        // tvSex.
        click(found.get(found.size() - 1));
        assertEquals(sex, ((TextView) first.findViewById(R.id.tvSex)).getText().toString());
    }
}
