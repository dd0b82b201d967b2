/*
 * Base screen for the app's activities. Each instance sits in the application-wide activity list
 * while it exists, warns by toast at creation when no network is available, slides in on every
 * start and out on every finish, and reports resume and pause to Umeng analytics. Subclasses also
 * get a lazily created title bar, one reusable progress dialog and toast helpers.
 */
package fimi.yodo.feimi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import fimi.yodo.feimi.utils.ToastUtil;
import fimi.yodo.feimi.widght.CustomProgressDialog;
import fimi.yodo.feimi.widght.TitleBarAction;

public class BaseActivity extends FragmentActivity {
	public CustomProgressDialog mCusmProgressDialog;
	private TitleBarAction titleBarAction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the removal in onDestroy, so the shared list holds only activities that have
		// not yet been destroyed.
		FeiMiApplication.activityList.add(this);

		ConnectivityManager connService = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo networkInfo = connService.getActiveNetworkInfo();  
		if(networkInfo==null || !networkInfo.isAvailable()){  
			ToastUtil.showToast(getApplicationContext(), "网络开小差了~");  
		}   
	}	
	
	/**
	 * Created on first call and reused, so every caller shares one TitleBarAction bound to this
	 * window.
	 */
	public TitleBarAction getTitleActionBar(){
		if(titleBarAction == null){
			titleBarAction = new TitleBarAction(this.getWindow());
		}
		return titleBarAction;
	}
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_in_from_right,
				R.anim.hold);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.hold,
				R.anim.push_out_to_right);
	}


	/**
	 * Back calls finish() directly so the overridden exit animation runs; other keys keep their
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Returns false without a toast when ctx is null. The toast appears only when a context was
	 * given and no active, available network was found.
	 */
	public boolean isNetworkAvaliable(Context ctx)
	{
		if (ctx != null)
		{
			ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isAvailable())
			{
				return true;
			}
			else
			{
				ToastUtil.showToast(getApplicationContext(), "网络开小差了~");
			}
		}
		return false;
	}

	public void showToast(int msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void dismissProgressDialog() {
		if (mCusmProgressDialog != null) {
			mCusmProgressDialog.onStop();
		}
	}

	/**
	 * Reuses one dialog per activity; dismissProgressDialog does nothing if this was never called.
	 */
	public void showProgressDialog() {
		if (mCusmProgressDialog == null) {
			mCusmProgressDialog = new CustomProgressDialog(this);
		}
		mCusmProgressDialog.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FeiMiApplication.activityList.remove(this);
	}
}
