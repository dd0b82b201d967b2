/*
 * Signs a user in with phone number and password, and links to registration and password recovery.
 * login posts the credentials. On status 1 it stores the client's cookie store, the token and the
 * parsed user in HTTPCLICK's static fields, sets the application's user and logged-in flag, and
 * saves phone and password in preferences for later Basic auth headers. It then closes the screen,
 * posts a "login" event on the default EventBus and registers a JPush alias and tag. Every close
 * plays the hold and zoom-bottom-out transition through the overridden finish.
 */
package fimi.yodo.feimi.activities.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import fimi.yodo.feimi.BaseActivity;
import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.HTTPCLICK;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.model.UserModel;
import fimi.yodo.feimi.utils.PreferenceUtil;
import fimi.yodo.feimi.utils.ToastUtil;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	//登陆手机
	@ViewInject(R.id.etPhone)
	private EditText mEtPhone;
	//登陆密码
	@ViewInject(R.id.etPassword)
	private EditText mEtPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		FeiMiApplication.activityS.add(this);
		ViewUtils.inject(this);
		getTitleActionBar().setLeftImages("登录",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
	
	@OnClick({ R.id.btnLogin, R.id.tvRegist, R.id.tvForgetPassword })
	private void clickEvent(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// 登陆
		case R.id.btnLogin:
			// login runs only when both fields are non-empty; checkData shows a toast for the
			// first empty field it finds, phone before password.
			if (checkData()) {
				login();
			}
			break;
		// 注册
		case R.id.tvRegist:
			intent = new Intent(this, RegistFirstActivity.class);
			startActivity(intent);
			break;
		// 忘记密码
		case R.id.tvForgetPassword:
			intent = new Intent(this, ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 判断数据是否完整
	 * @return
	 */
	private boolean checkData() {
		if (mEtPhone.getText().toString().length() == 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入手机号~");
			return false;
		}
		if (mEtPassword.getText().toString().length() == 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入密码~");
			return false;
		}
		return true;
	}
	
	/**
	 * 登陆
	 */
	private void login() {
		showProgressDialog();
		RequestParams _params = new RequestParams();
		_params.addBodyParameter("mobile", mEtPhone.getText().toString());
		_params.addBodyParameter("password", mEtPassword.getText().toString());
		// The client is final because the success callback reads the cookie store of this same
		// client after sign-in.
		final HttpUtils _http = new HttpUtils();
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);
		_http.send(HttpRequest.HttpMethod.POST, "https://dev.api.example/secure/signin", _params,
		   new RequestCallBack<String>(){
		 
		   @Override
		   public void onSuccess(ResponseInfo<String> responseInfo){
		   	try {
				JSONObject jsonObject = new JSONObject(responseInfo.result);
				if (jsonObject.getInt("status") == 1) {
					// The cast relies on HttpUtils being backed by a DefaultHttpClient; the
					// cookies set by the sign-in reply are kept in HTTPCLICK.cookieStore.
					DefaultHttpClient dh = (DefaultHttpClient) _http.getHttpClient();
			        HTTPCLICK.cookieStore = dh.getCookieStore();
			        // The token is later combined with the saved phone and password to build the
			        // Basic Authorization header on other screens.
			        HTTPCLICK.token = jsonObject.getJSONObject("data").getString("token");
			        HTTPCLICK.user = new Gson().fromJson(jsonObject.getJSONObject("data").getJSONObject("user").toString(), UserModel.class);
			        FeiMiApplication.setUser(HTTPCLICK.user);
		        	PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
		        	_pref.setPassword(mEtPassword.getText().toString());
		        	_pref.setUserName(mEtPhone.getText().toString());
		        	FeiMiApplication.setIsLogin(true);
		        	// finish only requests the close, and the callback keeps running, so the event
		        	// post and the push registration below still execute.
		        	finish();
		        	EventBus.getDefault().post("login");
		        	Set<String> tags = new HashSet<>();
		        	// The tag is the area, a comma, then the big and small industry joined by an
		        	// underscore; for example, area "A", big "B" and small "C" give "A,B_C". The
		        	// user's industry must be non-null at this point.
		        	tags.add(FeiMiApplication.sArea+","+HTTPCLICK.user.getIndustry().getBig()+"_"+HTTPCLICK.user.getIndustry().getSmall());
		        	// The alias is the user's mobile turned into a string.
		        	JPushInterface.setAliasAndTags(LoginActivity.this, ""+HTTPCLICK.user.getMobile(), tags);
		        	
		   		}else {
		   			ToastUtil.showToast(getApplicationContext(), jsonObject.getString("message"));
		   		}
			} catch (JSONException e) {
			}
		   	// This line is reached after a success and after a JSON error alike, so the dialog
		   	// closes once any reply arrives.
		   	dismissProgressDialog();
		   }
		 
		   @Override
		   public void onFailure(HttpException error, String msg){
			   dismissProgressDialog();
		   } 
		});
	}
	
	@Override
	public void finish() {
		super.finish();
		// Replaces the default exit animation for every close, including the one after a
		// successful sign-in.
		overridePendingTransition(R.anim.hold, R.anim.zoom_bottom_out);
	}
}
