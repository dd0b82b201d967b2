/*
 * Lets the signed-in user move the account to a new mobile number in two steps. The get-code
 * button asks the server to send a verification code to the typed number and keeps the numeric
 * code from the reply. The Save action in the title bar compares the typed code with that kept
 * value, and only on a match does it post the new number. On success the new number replaces both
 * the saved login user name and the current user's mobile, so later Basic auth headers are built
 * from it. Each request shows the progress dialog and dismisses it in its callbacks.
 */
package fimi.yodo.feimi.activities.mine;

import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import fimi.yodo.feimi.BaseActivity;
import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.HTTPCLICK;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.utils.PreferenceUtil;
import fimi.yodo.feimi.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneActivity extends BaseActivity {

	//手机
	@ViewInject(R.id.etPhone)
	private EditText etPhone;
	//验证码
	@ViewInject(R.id.etValidy)
	private EditText etValidy;
	//获取验证码
	@ViewInject(R.id.btnGetCode)
	private Button btnGetCode;
	//当前手机号码
	@ViewInject(R.id.tvPhone)
	private TextView tvPhone;
	//可获得的飞币
	@ViewInject(R.id.tvScore)
	private TextView tvScore;
	/**
	 * Holds the code from the last successful send reply; both the Save check and the update
	 * request read it.
	 */
	int code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		ViewUtils.inject(this);
		getTitleActionBar().setLeftImages("更换手机号",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		getTitleActionBar().setRightTvCkick("保存", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The comparison is on text, so the typed code must match the decimal form of code
				// exactly; for example, code 4821 needs "4821", and " 4821" fails.
				if (etValidy.getText().toString().equals(String.valueOf(code))) {
					updateMobile();
				}else {
					ToastUtil.showToast(ChangePhoneActivity.this, "验证码不正确");
				}
			}
		});
		// Both null checks are needed before the current number can be shown; if either value is
		// missing, the label keeps its layout text.
		if (FeiMiApplication.getCurrentUser() != null&&FeiMiApplication.getCurrentUser().getMobile()!=null) {
			tvPhone.setText("当前手机号为："+FeiMiApplication.getCurrentUser().getMobile());
		}
		tvScore.setText(Html.fromHtml("更换手机号每次手机<font color='red'>10飞币</font>"));
	}
	
	@OnClick({R.id.btnGetCode})
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.btnGetCode:
			// Only emptiness is checked here; the number's format is left to the server.
			if (isCheckData()) {
				getCode();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 判断输入的内容
	 * @return
	 */
	private boolean isCheckData() {
		if (etPhone.getText().toString().length() == 0) {
			ToastUtil.showToast(ChangePhoneActivity.this, "手机号不能为空");
			return false;
		}
		return true;
	}
	
	/**
	 * 发送校验码
	 */
	private void getCode() {
		
		showProgressDialog();
		HttpUtils _http = new HttpUtils();
		// Zero expiry for both the current and the default cache means a repeated GET for the same
		// URL reaches the server and is not answered from the HTTP cache.
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);
		_http.send(HttpRequest.HttpMethod.GET, "http://dev.api.example/secure/verifycode/send?mobile="+etPhone.getText().toString(),
		   new RequestCallBack<String>(){
		 
		   @Override
		   public void onSuccess(ResponseInfo<String> responseInfo){
		   	try {
				JSONObject jsonObject = new JSONObject(responseInfo.result);
				// A status of 1 means the code was sent, and data carries it as an integer; any
				// other status shows the server's message and leaves code as it was.
				if (jsonObject.getInt("status") == 1) {
					code = jsonObject.getInt("data");
		   		}else {
		   			ToastUtil.showToast(ChangePhoneActivity.this,jsonObject.getString("message"));
		   		}
			} catch (JSONException e) {
				Log.i("sa", e.getMessage());
			}
		   	// This call sits after the try block, so the dialog closes even when the reply is not
		   	// valid JSON.
		   	dismissProgressDialog();
		   }
		 
		   @Override
		   public void onFailure(HttpException error, String msg){
			   Log.i("sa", msg);
			   dismissProgressDialog();
		   } 
		});
	}
	
	/**
	 * 更换手机号
	 */
	private void updateMobile() {
		showProgressDialog();
		final PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
		final String userName = _pref.getUserName();
		String password = _pref.getPassword();
		
		RequestParams _params = new RequestParams();
		
		// The header value is "Basic " plus Base64 of token@userName:password without line breaks;
		// for example, token "t", user "u" and password "p" encode "t@u:p". HTTPCLICK.token must
		// already have been set by sign-in.
		_params.addHeader("Authorization", "Basic "+Base64.encodeToString((HTTPCLICK.token+"@"+userName+":"+password).getBytes(), Base64.NO_WRAP));
		_params.addBodyParameter("mobile", etPhone.getText().toString());
		_params.addBodyParameter("code", ""+code);
		HttpUtils _http = new HttpUtils();
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);
		_http.send(HttpRequest.HttpMethod.POST, "https://dev.api.example/my/update/mobile",_params,
		   new RequestCallBack<String>(){
		 
		   @Override
		   public void onSuccess(ResponseInfo<String> responseInfo){
		   	try {
				JSONObject jsonObject = new JSONObject(responseInfo.result);
				if (jsonObject.getInt("status") == 1) {
					ToastUtil.showToast(ChangePhoneActivity.this,"修改成功");
					// The saved login user name is the phone number, so it is replaced to keep
					// later auth headers matching the account's new number.
					_pref.setUserName(etPhone.getText().toString());
					FeiMiApplication.getCurrentUser().setMobile(etPhone.getText().toString());
					finish();
		   		}else {
		   			ToastUtil.showToast(ChangePhoneActivity.this,jsonObject.getString("message"));
		   		}
			} catch (JSONException e) {
				Log.i("sa", e.getMessage());
			}
		   	dismissProgressDialog();
		   }
		 
		   @Override
		   public void onFailure(HttpException error, String msg){
			   Log.i("sa", msg);
			   dismissProgressDialog();
		   } 
		});
	}
	
}
