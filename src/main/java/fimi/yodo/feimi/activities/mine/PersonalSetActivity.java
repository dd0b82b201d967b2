/*
 * Personal settings menu. Four rows open the editors for nickname, phone, password and job. The
 * logout button clears the saved username and password and resets the application's login flag and
 * user. It then posts "logout" on the default EventBus and closes.
 */
package fimi.yodo.feimi.activities.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import fimi.yodo.feimi.BaseActivity;
import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.utils.PreferenceUtil;

/**
 * 个人设置
 */
public class PersonalSetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_set);
        ViewUtils.inject(this);
        getTitleActionBar().setLeftImages("个人设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.llNickName, R.id.llPhone, R.id.llPassword, R.id.llJob, R.id.btnLogout})
    private void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.llNickName:
                startActivity(new Intent(this, ModifyNickNameActivity.class));
                break;
            case R.id.llPhone:
                startActivity(new Intent(this, ChangePhoneActivity.class));
                break;
            case R.id.llPassword:
                // Opened without the "flag" extra, unlike the forgot-password path, which passes
                // flag "1" with a code and phone.
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            case R.id.llJob:
                startActivity(new Intent(this, ModifyJobActivity.class));
                break;
            case R.id.btnLogout:
                // 与被踢下线时相同：清除账号，回到首页
                PreferenceUtil.getInstance(getApplicationContext()).setPassword("");
                PreferenceUtil.getInstance(getApplicationContext()).setUserName("");
                FeiMiApplication.IsshowMainFrag = true;
                FeiMiApplication.setIsLogin(false);
                FeiMiApplication.setUser(null);
                // A String event reaches every subscriber whose event method takes a String, so
                // each must check that the value is "logout".
                EventBus.getDefault().post("logout");
                finish();
                break;
        }
    }
}
