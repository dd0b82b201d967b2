/*
 * Collects the first registration step: an invitation code, an industry picked from a two-level
 * wheel dialog, and a sex picked from an action sheet. onCreate builds the wheel data once from
 * FeiMiApplication.jobList. category1 holds the group names and category2 each group's child
 * names, and some entries carry leading spaces that the dialog trims off again. On the next
 * button, checkData requires all three fields to be non-empty, then regist posts them. On status 1
 * it starts RegistSecondActivity with the same three values in a Bundle; otherwise it shows the
 * server's message.
 */
package fimi.yodo.feimi.activities.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import fimi.yodo.feimi.com.guozg.wheelview.views.ArrayWheelAdapter;
import fimi.yodo.feimi.com.guozg.wheelview.views.OnWheelChangedListener;
import fimi.yodo.feimi.com.guozg.wheelview.views.WheelView;
import fimi.yodo.feimi.utils.ToastUtil;
import fimi.yodo.feimi.widght.ActionSheet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ActionSheetListener so the sex sheet can report the chosen button back through
 * onOtherButtonClick.
 */
public class RegistFirstActivity extends BaseActivity implements ActionSheet.ActionSheetListener{
	@ViewInject(R.id.etCode)
	private EditText etCode;
	@ViewInject(R.id.tvJob)
	private TextView tvJob;
	@ViewInject(R.id.tvSex)
	private TextView tvSex;
	/**
	 * Index i of category1 and row i of category2 describe the same job group, and
	 * showSelectDialog relies on that pairing.
	 */
	String[] category1;
	String[][] category2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_first);
		// Registers in the shared activity list so a later successful sign-in in
		// RegistThirdActivity can finish this screen too.
		FeiMiApplication.activityS.add(this);
		ViewUtils.inject(this);
		getTitleActionBar().setLeftImages("注册", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		category1 = new String[FeiMiApplication.jobList.size()];
		for(int i=0 ;i <FeiMiApplication.jobList.size(); i++){
			// The three-space prefix is only display padding; the dialog's OK handler trims it
			// before writing tvJob.
			category1[i] = "   " + FeiMiApplication.jobList.get(i).getName();
		}
		category2 = new String[FeiMiApplication.jobList.size()][];
		for(int i=0 ;i <FeiMiApplication.jobList.size(); i++){
			category2[i] = FeiMiApplication.jobList.get(i).getChildren();
			// only the first group's children are indented
			if(i==0){
				for(int j=0;j<category2[0].length;j++){
					category2[0][j] ="   " +  category2[0][j];
				}
			}
		}
	}
	/**
	 * ViewUtils.inject in onCreate binds all four view ids to this one handler, which dispatches
	 * on the view id.
	 */
	@OnClick({R.id.tvGetCode,R.id.btnNext,R.id.tvJob,R.id.tvSex})
	private void clickEvent(View v){
		switch (v.getId()) {
			case R.id.tvGetCode:
				Intent intent = new Intent(this,AchieveCodeActivity.class);
				startActivity(intent);
				break;
			case R.id.btnNext:
				if(checkData()){
					regist();
				}
				break;
			case R.id.tvJob:
				showSelectDialog(this, "所在行业", category1,category2);
				break;
			case R.id.tvSex:
				// Switches the activity theme to the iOS7 action sheet style before the sheet is
				// built.
				setTheme(R.style.ActionSheetStyleiOS7);
                ActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("男", "女")
                        .setCancelableOnTouchOutside(true)
                        .setListener(this).show();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Checks the fields in order and stops at the first empty one, so only one toast shows. For
	 * example, an empty code and an empty job show only the invitation-code prompt.
	 */
	private boolean checkData(){
		if(etCode.getText().toString().length() == 0){
			ToastUtil.showToast(this, "填写邀请码");
			return false;
		}
		if(tvJob.getText().toString().length() == 0){
			ToastUtil.showToast(this, "请选择行业");
			return false;
		}
		if(tvSex.getText().toString().length() == 0){
			ToastUtil.showToast(this, "请选择性别");
			return false;
		}
		return true;
	}
	/**
	 * Builds a fresh dialog on each call, with two wheels side by side. The right wheel starts
	 * with the first group's children, and the left wheel's change listener swaps in the children
	 * of whichever group is selected.
	 */
	private void showSelectDialog(Context context,String title,final String[] left,final String[][] right){
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(title);
		LinearLayout llContent = new LinearLayout(context);
		llContent.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheelLeft = new WheelView(context);
		wheelLeft.setVisibleItems(5);
		wheelLeft.setCyclic(false);
		wheelLeft.setAdapter(new ArrayWheelAdapter<String>(left));
		final WheelView wheelRight = new WheelView(context);
		wheelRight.setVisibleItems(5);
		// The child wheel wraps around, but the group wheel stops at its ends.
		wheelRight.setCyclic(true);
		wheelRight.setAdapter(new ArrayWheelAdapter<String>(right[0]));
		// Both wheels get weight 1, so they split the row width equally.
		LayoutParams paramsLeft = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,1);
		paramsLeft.gravity = Gravity.LEFT;
		LayoutParams paramsRight = new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT,1);
		paramsRight.gravity = Gravity.RIGHT;
		llContent.addView(wheelLeft, paramsLeft);
		llContent.addView(wheelRight, paramsRight);
		
		// refill the right wheel with the children of the selected group
		wheelLeft.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheelRight.setAdapter(new ArrayWheelAdapter<String>(right[newValue]));
				// Starts the new child list at its middle entry; for example, a group with 7
				// children lands on index 3 (7 / 2).
				wheelRight.setCurrentItem(right[newValue].length /2);
			}
		});
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The child is looked up with the left wheel's current position, so both halves of
				// the result come from the same group. After trimming, the text becomes
				// "Group-Child".
				int leftPosition = wheelLeft.getCurrentItem();
				String vLeft = left[leftPosition].trim();
				String vRight = right[leftPosition][wheelRight.getCurrentItem()].trim();
				tvJob.setText(vLeft + "-" + vRight);
				dialog.dismiss();
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setView(llContent);
		if(!dialog.isShowing())
			dialog.show();
	}
	/**
	 * Maps "男" to male and any other text to female. The industry text has every hyphen replaced
	 * by "|", including any hyphen inside a group or child name.
	 */
	private void regist(){
		RequestParams _params=new RequestParams();
		_params.addBodyParameter("bc",  etCode.getText().toString());
		_params.addBodyParameter("sex",  tvSex.getText().toString().equals("男")?"male":"female");
		_params.addBodyParameter("industry",  tvJob.getText().toString().replace("-", "|"));
		HttpUtils _http=new HttpUtils();
		// Sets both cache expiries to zero so this POST's response is not served from HttpUtils'
		// cache.
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);
		_http.send(HttpRequest.HttpMethod.POST,
				"http://dev.api.app.example/secure/register/test",
				_params,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject=new JSONObject(responseInfo.result);
							// Only status 1 moves on. The three values are rebuilt from the views
							// in the same form as the request, so the second step can resend them
							// with its final registration request.
							if (jsonObject.getInt("status")==1) {
								Intent intent = new Intent(RegistFirstActivity.this,RegistSecondActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("bc", etCode.getText().toString());
								bundle.putString("sex", tvSex.getText().toString().equals("男")?"male":"female");
								bundle.putString("industry", tvJob.getText().toString().replace("-", "|"));
								intent.putExtras(bundle);
								startActivity(intent);
							}
							else {
								ToastUtil.showToast(RegistFirstActivity.this, jsonObject.getString("message"));
							}
						} catch (JSONException e) {}
					}
					@Override
					public void onFailure(HttpException e, String s) {
						// A transport failure is only logged, and the user sees no message.
						Log.i("sa", s);

					}
				});
	}
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 is the first other button, "男"; any other index sets "女".
		tvSex.setText(index == 0?"男":"女");
	}
	/**
	 * Nothing happens on dismiss, so cancelling leaves tvSex as it was.
	 */
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}
}
