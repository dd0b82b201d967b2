/*
 * First step of password recovery. The code button posts the entered phone number to the
 * verification-code endpoint; on status 1 the response's data string is kept in code. The next
 * button compares the typed code with that stored value on the device. On a match it opens
 * ModifyPasswordActivity with flag "1", the code and the phone, then closes. A successful getCode
 * must therefore come before next can pass.
 */
package fimi.yodo.feimi.activities.mine;

import android.content.Intent;
import android.os.Bundle;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import fimi.yodo.feimi.BaseActivity;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码：手机号和验证码，再到修改密码页设置新密码
 */
public class ForgetPasswordActivity extends BaseActivity {
    @ViewInject(R.id.etPhone)
    private EditText etPhone;
    @ViewInject(R.id.etCode)
    private EditText etCode;
    /**
     * Set only by a successful getCode response and null until then. A non-empty input never
     * equals null, so next shows the incorrect-code toast.
     */
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ViewUtils.inject(this);
        getTitleActionBar().setLeftImages("忘记密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.btnCode, R.id.btnNext})
    private void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.btnCode:
                // Only emptiness is checked; the number's format is left to the server.
                if (etPhone.getText().length() == 0) {
                    ToastUtil.showToast(this, "请输入电话");
                } else {
                    getCode();
                }
                break;
            case R.id.btnNext:
                if (etCode.getText().toString().length() == 0) {
                    ToastUtil.showToast(this, "验证码不能为空");
                } else if (!etCode.getText().toString().equals(code)) {
                    ToastUtil.showToast(this, "验证码不正确");
                } else {
                    Intent intent = new Intent(this, ModifyPasswordActivity.class);
                    intent.putExtra("flag", "1");
                    intent.putExtra("code", code);
                    intent.putExtra("phone", etPhone.getText().toString());
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so back from the next
                    // screen does not return here.
                    finish();
                }
                break;
        }
    }

    private void getCode() {
        RequestParams _params = new RequestParams();
        _params.addBodyParameter("mobile", etPhone.getText().toString());
        HttpUtils _http = new HttpUtils();
        // Cache expiry 0 for this and the default requests, so a repeated send is not answered
        // from the HTTP cache.
        _http.configCurrentHttpCacheExpiry(0);
        _http.configDefaultHttpCacheExpiry(0);
        _http.send(HttpRequest.HttpMethod.POST, "http://dev.api.service.example/secure/verifycode/send", _params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Any status other than 1 shows the server's message. A body that fails to
                    // parse is ignored and leaves code unchanged.
                    if (jsonObject.getInt("status") == 1) {
                        code = jsonObject.getString("data");
                        ToastUtil.showToast(ForgetPasswordActivity.this, getResources().getString(R.string.toast) + "  " + etPhone.getText().toString());
                    } else {
                        ToastUtil.showToast(ForgetPasswordActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failures are only logged; the user sees no toast.
                Log.i("sa", s);
            }
        });
    }
}
