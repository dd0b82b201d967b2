/*
 * Lets the user set a nickname, which the screen's own text says can be set only once. The title
 * bar's save action checks that the field is not empty, then setNickName posts it with a Basic
 * Authorization header built from a token and the stored credentials. If the JSON reply has status
 * 1, the in-memory current user is updated, the string "nickname" is posted on the default
 * EventBus so other screens can refresh, and the screen closes. Otherwise the server's message is
 * shown. The progress dialog opened before the request is dismissed in both callbacks.
 */
package fimi.yodo.feimi.activities.mine;

import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import fimi.yodo.feimi.BaseActivity;
import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.HTTPCLICK;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.utils.PreferenceUtil;
import fimi.yodo.feimi.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置用户昵称
 */
public class ModifyNickNameActivity extends BaseActivity{

    @ViewInject(R.id.etNickName)
    private EditText etNickName;
    @ViewInject(R.id.tvScore)
    private TextView tvScore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        // Injection must follow setContentView so the @ViewInject fields are found in the inflated
        // layout; until then they are null.
        ViewUtils.inject(this);
        getTitleActionBar().setLeftImages("设置昵称",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        getTitleActionBar().setRightTvCkick("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only zero length is rejected; the text is not trimmed, so a name made only of
                // spaces is sent.
                if(etNickName.getText().toString().length()!=0){
                    setNickName();
                }else {
                    ToastUtil.showToast(ModifyNickNameActivity.this,"昵称不能为空");
                }
            }
        });
        // The current nickname is shown as a hint, not as text, so the field starts empty and
        // saving needs a new entry; a null nickname gives an empty hint.
        etNickName.setHint(FeiMiApplication.getCurrentUser().getNickname()==null?"":FeiMiApplication.getCurrentUser().getNickname());
        etNickName.setHintTextColor(getResources().getColor(R.color.light_black));
        tvScore.setText(Html.fromHtml("昵称是您账号的唯一凭证。<font color='red'>只能设置一次，</font>"));
    }

    /**
     * 设置昵称
     */
    private void setNickName(){
        showProgressDialog();
        final PreferenceUtil pref = PreferenceUtil.getInstance(getApplicationContext());
        String name = pref.getUserName();
        String pwd = pref.getPassword();
        RequestParams params = new RequestParams();
        // The header is "Basic " plus Base64 of token@name:pwd, e.g. token "t", name "u", pwd "p"
        // encodes "t@u:p"; NO_WRAP keeps the value on one line with no trailing newline.
        params.addHeader("Authorization", "Basic " + Base64.encodeToString((HTTPCLICK.token + "@" + name + ":" + pwd).getBytes(), Base64.NO_WRAP));
        params.addBodyParameter("nickname", etNickName.getText().toString());
        HttpUtils http = new HttpUtils();
        // Zero expiry on both the current and the default cache means no cached response is reused
        // for this send.
        http.configCurrentHttpCacheExpiry(0L);
        http.configDefaultHttpCacheExpiry(0L);
        http.send(HttpRequest.HttpMethod.POST, "https://dev.api.service.example/my/setup/nickname", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A status of 1 marks success; any other value shows the server's "message"
                    // and keeps the screen open.
                    if(jsonObject.getInt("status")==1){
                        ToastUtil.showToast(ModifyNickNameActivity.this,"设置昵称成功");
                        // The field is read again at reply time, so the stored nickname is
                        // whatever the field holds when the reply arrives.
                        FeiMiApplication.getCurrentUser().setNickname(etNickName.getText().toString());
                        // Subscribers see a plain String event, so they must handle String to
                        // react to it.
                        EventBus.getDefault().post("nickname");
                        finish();
                    }else{
                        ToastUtil.showToast(ModifyNickNameActivity.this,jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                }
                dismissProgressDialog();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure is only logged and the dialog closed; no toast is shown.
                Log.i("sa",s);
                dismissProgressDialog();
            }
        });
    }
}
