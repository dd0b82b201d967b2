/*
 * Shows the registration-success screen and signs in when btnEnter is pressed, using the phone and
 * password passed from the previous step. On status 1, login keeps the client's cookie store, the
 * token and a Gson-mapped UserModel in HTTPCLICK's static fields. It also stores the user in
 * FeiMiApplication, saves the credentials through PreferenceUtil and marks the app as logged in.
 * It then posts "login" on the default EventBus and finishes every activity in
 * FeiMiApplication.activityS. A progress dialog is shown before the request and dismissed on both
 * the success and failure callbacks.
 */
package fimi.yodo.feimi.activities.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import fimi.yodo.feimi.BaseActivity;
import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.HTTPCLICK;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.model.UserModel;
import fimi.yodo.feimi.utils.PreferenceUtil;
import fimi.yodo.feimi.utils.ToastUtil;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistThirdActivity extends BaseActivity {
	String username;
	String password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_third);
		FeiMiApplication.activityS.add(this);
		ViewUtils.inject(this);
		getTitleActionBar().setLeftImages("注册成功", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The extras are read once here, so login always uses the credentials this screen was
		// started with.
		username = getIntent().getExtras().getString("username");
		password = getIntent().getExtras().getString("password");
	}
	@OnClick(R.id.btnEnter)
	private void clickEvent(View v){
		switch (v.getId()) {
		case R.id.btnEnter:
			login();
			break;
			default:
				break;
		}
		
	}
	
	private void login(){
		showProgressDialog();
		RequestParams _params=new RequestParams();
		_params.addBodyParameter("mobile",  username);
		_params.addBodyParameter("password",  password);
		// Declared final so the success callback can reach this same client and take its cookie
		// store.
		final HttpUtils _http=new HttpUtils();
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);
		_http.send(HttpRequest.HttpMethod.POST,
				"https://dev.api.app.example/secure/signin",
				_params,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject=new JSONObject(responseInfo.result);
							if (jsonObject.getInt("status")==1) {
								// Casts to DefaultHttpClient to get the cookie store that holds
								// cookies from this sign-in response.
								DefaultHttpClient dh=(DefaultHttpClient) _http.getHttpClient();
								HTTPCLICK.cookieStore=dh.getCookieStore();
								HTTPCLICK.token = 	jsonObject.getJSONObject("data").getString("token");
								// The nested user object is turned back into a JSON string and
								// mapped onto UserModel by Gson.
								HTTPCLICK.user = new Gson().fromJson(jsonObject.getJSONObject("data").getJSONObject("user").toString(), UserModel.class);
								FeiMiApplication.setUser(HTTPCLICK.user);
								PreferenceUtil _pref;
								_pref=PreferenceUtil.getInstance(getApplicationContext());
								_pref.setPassword(password);
								_pref.setUserName(username);
								FeiMiApplication.setIsLogin(true);
								// This screen is in activityS too, because onCreate added it, so
								// the loop finishes it along with the earlier registration
								// screens.
								finish();
								EventBus.getDefault().post("login");
								for(Activity activity : FeiMiApplication.activityS){
									activity.finish();
								}
							}
							else {
								ToastUtil.showToast(getApplicationContext(), jsonObject.getString("message"));
							}
						} catch (JSONException e) {}
						// Also reached after a JSON parse error, because the empty catch falls
						// through, so the progress dialog closes on every success path.
						dismissProgressDialog();
					}
					@Override
					public void onFailure(HttpException e, String s) {
						dismissProgressDialog();
					}
				});
	}

}
