/*
 * Sets a new password in one of two flows, chosen by whether the starting Intent carries a "flag"
 * extra. Without it, updatePassword changes the logged-in user's password, using Basic auth from
 * the stored credentials and sending the stored password as the old one. With it, forgetPassowrd
 * resets the password using a verification code and phone number from the extras, and sends no
 * auth header. Both flows run only after isCheckedData passes, and on status 1 they store the new
 * password in PreferenceUtil and close the screen. A progress dialog is shown before each request
 * and dismissed in both callbacks.
 */
package fimi.yodo.feimi.activities.mine;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import fimi.yodo.feimi.BaseActivity;
import fimi.yodo.feimi.HTTPCLICK;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.utils.PreferenceUtil;
import fimi.yodo.feimi.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity{
    @ViewInject(R.id.etPassword)
    private EditText etPassword;
    @ViewInject(R.id.etPasswordConfirm)
    private EditText etPasswordConfirm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        ViewUtils.inject(this);
        getTitleActionBar().setLeftImages("修改密码",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleActionBar().setRightTvCkick("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation gates both flows, so neither request is sent with bad input.
                if (isCheckedData()){
                    // Only the presence of "flag" matters; its value is never read.
                    if (!getIntent().hasExtra("flag")){
                        updatePassword();
                    } else {
                        forgetPassowrd();
                    }
                }
            }
        });
    }

    /**
     * 对输入密码进行验证
     *
     * @return 验证是否通过
     */
    private boolean isCheckedData(){
        // Checks run in order and the first failure toasts and returns false: both fields filled,
        // then length of at least 6, then equality. For example, "abc12"/"abc12" fails on length,
        // and "abcdef"/"abcdeg" passes length but fails equality.
        if (etPassword.getText().toString().length()==0||etPasswordConfirm.getText().toString().length()==0){
            ToastUtil.showToast(this,"密码不能为空");
            return false;
        }
        // Only the first field's length is tested; the equality check that follows forces the
        // confirm field to match it.
        if (etPassword.getText().toString().length() < 6) {
            ToastUtil.showToast(this, "密码长度不能小于6位");
            return false;
        }
        if (!etPassword.getText().toString().equals(etPasswordConfirm.getText().toString())) {
            ToastUtil.showToast(this, "两次密码不一致");
            return false;
        }
        return true;
    }

    /**
     * 修改用户密码
     */
    private void updatePassword(){
        showProgressDialog();
        final PreferenceUtil pref = PreferenceUtil.getInstance(getApplicationContext());
        String name = pref.getUserName();
        String pwd = pref.getPassword();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", "Basic " + Base64.encodeToString((HTTPCLICK.token + "@" + name + ":" + pwd).getBytes(), Base64.NO_WRAP));
        // The old password is the one saved in preferences, not one the user types, so it must
        // still match the server's copy.
        params.addBodyParameter("old", pwd);
        params.addBodyParameter("password", etPassword.getText().toString());
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0L);
        http.configDefaultHttpCacheExpiry(0L);
        http.send(HttpRequest.HttpMethod.POST, "https://dev.api.service.example/secure/password/change", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if(jsonObject.getInt("status")==1){
                        // Saving the new password keeps the stored credentials in step with the
                        // server, because Authorization headers, such as the one in the nickname
                        // screen, are built from them.
                        pref.setPassword(etPassword.getText().toString());
                        finish();
                        ToastUtil.showToast(ModifyPasswordActivity.this,"密码修改成功");
                    }else{
                        ToastUtil.showToast(ModifyPasswordActivity.this,jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    Log.i("sa", e.getMessage());
                }
                dismissProgressDialog();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("sa",s);
                dismissProgressDialog();
            }
        });
    }


    /**
     * The reset flow sends no Authorization header. The Intent extras must contain "code" and
     * "phone", since getExtras() is used without a null check.
     */
    private void forgetPassowrd(){
        showProgressDialog();
        // In this flow, pref is used only to record the new password after success.
        final PreferenceUtil pref = PreferenceUtil.getInstance(getApplicationContext());
        RequestParams params = new RequestParams();
        params.addBodyParameter("verifycode",getIntent().getExtras().getString("code"));
        params.addBodyParameter("password", etPassword.getText().toString());
        params.addBodyParameter("mobile", getIntent().getExtras().getString("phone"));
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0L);
        http.configDefaultHttpCacheExpiry(0L);
        http.send(HttpRequest.HttpMethod.POST, "https://dev.api.service.example/secure/password/forget", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if(jsonObject.getInt("status")==1){
                        // Only the stored password changes; the stored user name is left as it
                        // was.
                        pref.setPassword(etPassword.getText().toString());
                        finish();
                        ToastUtil.showToast(ModifyPasswordActivity.this,"密码设置成功");
                    }else{
                        ToastUtil.showToast(ModifyPasswordActivity.this,jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    Log.i("sa", e.getMessage());
                }
                dismissProgressDialog();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // As in the change flow, a failure is logged and the dialog closed, without a
                // toast.
                Log.i("sa",s);
                dismissProgressDialog();
            }
        });
    }
}
