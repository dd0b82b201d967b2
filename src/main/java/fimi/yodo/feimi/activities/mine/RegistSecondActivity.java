/*
 * Handles the second registration step: phone number, SMS verification code, and the password
 * entered twice. getCode posts the phone number. On status 1 it starts a 60-second MyCount that
 * locks btnCode and keeps the server's data field in code. checkRegist compares the typed code
 * with that stored value, alongside the password checks. regist then sends the first step's
 * values, read back from the intent extras, together with the phone, code and password. On status
 * 1 it hands the phone and password to RegistThirdActivity.
 */
package fimi.yodo.feimi.activities.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import fimi.yodo.feimi.BaseActivity;
import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistSecondActivity extends BaseActivity {
	@ViewInject(R.id.etPhone)
	private EditText etPhone;
	@ViewInject(R.id.tvToast)
	private TextView tvToast;
	@ViewInject(R.id.btnCode)
	private TextView btnCode;
	@ViewInject(R.id.etCode)
	private EditText etCode;
	@ViewInject(R.id.etPassword)
	private EditText etPassword;
	@ViewInject(R.id.etPasswordConfirm)
	private EditText etPasswordConfirm;
	/**
	 * Stays null until getCode succeeds. Until then, checkRegist rejects any typed code, because
	 * equals(null) is false.
	 */
	String code;
	/**
	 * Kept in a field so onDestroy can cancel the running countdown.
	 */
	private MyCount myCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_second);
		ViewUtils.inject(this);
		FeiMiApplication.activityS.add(this);

		getTitleActionBar().setLeftImages("注册飞秘", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@OnClick({R.id.btnCode,R.id.btnNext})
	private void clickEvent(View v){
		switch (v.getId()) {
		case R.id.btnCode:
			// A tap is throttled before the phone check, so a repeated tap within the window
			// neither validates nor sends.
			if(!isFastDoubleClick()){
				if(checkphone()){
					getCode();
				}
			}
				break;
			case R.id.btnNext:
				if(checkRegist()){
					regist();
				}
				break;
			default:
				break;
		}
		
	}
	private boolean checkphone(){
		// Only emptiness is checked; the number's format is left to the server.
		if(etPhone.getText().length() == 0){
			ToastUtil.showToast(this, "请输入电话");
			return false;
		}
		return true;
	}
	
	/**
	 * Static, so the throttle window is shared by every instance of this activity.
	 */
	private static long lastClickTime;  
	// true when called again within 800 ms of the last accepted click
    public static boolean isFastDoubleClick() {          
        long time = System.currentTimeMillis();    
        long timeD = time - lastClickTime;    
        // For example, if the last accepted click was at 10,000 ms, a click at 10,500 gives 500
        // and returns true without moving lastClickTime. A click at 10,900 gives 900, is accepted,
        // and becomes the new reference. A gap of zero or less also counts as accepted.
        if ( 0 < timeD && timeD < 800) {         
            return true;    
        }         
        lastClickTime = time;    
        return false;    
    }   
	/**
	 * Checks run in order: both passwords non-empty, then equal, then code non-empty, then code
	 * equal to the value from getCode. The first failure stops the checks with its toast.
	 */
	private boolean checkRegist(){
		if(etPassword.getText().toString().length() == 0 || etPasswordConfirm.getText().toString().length() == 0){
			ToastUtil.showToast(this, "密码不能为空");
			return false;
		}
		if (!etPassword.getText().toString().equals(etPasswordConfirm.getText().toString())) {
			ToastUtil.showToast(this, "两次密码不一致");
			return false;
		}
		if(etCode.getText().toString().length() ==0){
			ToastUtil.showToast(this, "验证码不能为空");
			return false;
		}
		if (!etCode.getText().toString().equals(code)) {
			ToastUtil.showToast(this, "验证码不正确");
			return false;
		}
		return true;
	}
	
	/**
	 * The constructor disables btnCode at once, each tick shows the whole seconds left, and
	 * onFinish re-enables the button and restores its label.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			btnCode.setEnabled(false);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction; for example, 59,400 ms shows as "59s".
			btnCode.setText(millisUntilFinished / 1000+"s后再次获取");
		}
		@Override
		public void onFinish() {
			btnCode.setEnabled(true);
			btnCode.setText("获取验证码");
		}
	}
	
	private void getCode(){
		RequestParams _params=new RequestParams();
		_params.addBodyParameter("mobile",  etPhone.getText().toString());
		HttpUtils _http=new HttpUtils();
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);
		_http.send(HttpRequest.HttpMethod.POST,
				"http://dev.api.app.example/secure/verifycode/send",
				_params,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject=new JSONObject(responseInfo.result);
							if (jsonObject.getInt("status")==1) {
								// Each successful send creates and starts a new 60,000 ms timer
								// that ticks every 1,000 ms.
								myCount = new MyCount(60000, 1000);
								myCount.start();
								tvToast.setVisibility(View.VISIBLE);
								tvToast.setText(getResources().getString(R.string.toast) + "  "+etPhone.getText().toString());
								// The server's data field is kept as the expected code that
								// checkRegist compares against.
								code = jsonObject.getString("data");
							}
							else {
								ToastUtil.showToast(RegistSecondActivity.this, jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							Log.i("sa", e.getMessage());
						}
					}
					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("sa", s);

					}
				});
	}

	private void regist(){
		RequestParams _params=new RequestParams();
		// These three values come from the Bundle that RegistFirstActivity put on the intent.
		_params.addBodyParameter("bc",  getIntent().getExtras().getString("bc"));
		_params.addBodyParameter("industry",  getIntent().getExtras().getString("industry"));
		_params.addBodyParameter("sex",  getIntent().getExtras().getString("sex"));
		_params.addBodyParameter("mobile",  etPhone.getText().toString());
		_params.addBodyParameter("verifycode",  ""+code);
		_params.addBodyParameter("password",  etPassword.getText().toString());
		HttpUtils _http=new HttpUtils();
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);
		_http.send(HttpRequest.HttpMethod.POST,
				"https://dev.api.app.example/secure/register",
				_params,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject=new JSONObject(responseInfo.result);
							if (jsonObject.getInt("status")==1) {
								Intent intent = new Intent(RegistSecondActivity.this,RegistThirdActivity.class);
								Bundle bundle = new Bundle();
								// Phone and password are passed on as username and password so the
								// next screen can sign in with them.
								bundle.putString("username", etPhone.getText().toString());
								bundle.putString("password", etPassword.getText().toString());
								intent.putExtras(bundle);
								startActivity(intent);
							}
							else {
								ToastUtil.showToast(RegistSecondActivity.this, jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							Log.i("sa", e.getMessage());
						}
					}
					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("sa", s);

					}
				});
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops its callbacks from changing btnCode after the activity is
		// gone.
		super.onDestroy();
		if (myCount != null) {
			myCount.cancel();
		}
	}
	
}
