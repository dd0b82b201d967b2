/*
 * Lets the user pick a parent and a child industry on two linked wheels built from
 * FeiMiApplication.jobList, then saves the choice. onCreate fills category1 with parent names and
 * category2 with each parent's children, then shows the first parent's children. The two wheel
 * listeners keep leftPosition, vLeft, bigIndustry, smallIndustry and industry in step. Save posts
 * industry as "parent|child" with a Basic auth header. On status 1 it updates the current user's
 * small industry, closes the screen and posts a "job" event on EventBus.
 */
package fimi.yodo.feimi.activities.mine;

import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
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
import fimi.yodo.feimi.com.guozg.wheelview.views.ArrayWheelAdapter;
import fimi.yodo.feimi.com.guozg.wheelview.views.OnWheelChangedListener;
import fimi.yodo.feimi.com.guozg.wheelview.views.WheelView;
import fimi.yodo.feimi.utils.PreferenceUtil;
import fimi.yodo.feimi.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyJobActivity extends BaseActivity {

	
	//可以获得的分数
	@ViewInject(R.id.tvScore)
	private TextView tvScore;
	//存放父级行业的wheelview
	@ViewInject(R.id.wheelLeft)
	private WheelView wheelLeft;
	//存放子级行业的wheelview
	@ViewInject(R.id.wheelRight)
	private WheelView wheelRight;
	/**
	 * Padded name of the selected parent, kept so the right wheel's listener can rebuild industry
	 * without reading the left wheel.
	 */
	String vLeft;
	//父级行业数据
	String[] category1;
	//子级行业数据
	String[][] category2;
	/**
	 * Index of the selected parent, used to pick the category2 row; it starts at 0 to match the
	 * first child adapter.
	 */
	int leftPosition;
	/**
	 * The value sent to the server: trimmed parent and child joined by "|", for example "IT|Web".
	 */
	String industry = "";
	private String bigIndustry = "";
	private String smallIndustry = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_job);
		ViewUtils.inject(this);
		getTitleActionBar().setLeftImages("更改行业",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		getTitleActionBar().setRightTvCkick("保存", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateJob();
			}
		});
		tvScore.setText(Html.fromHtml("更换手机号每次手机<font color='red'>10飞币</font>"));
		
		wheelLeft.setVisibleItems(5);
		wheelLeft.setCyclic(false);
		wheelRight.setVisibleItems(5);
		wheelRight.setCyclic(false);
		
		//处理分类列表数据
		category1 = new String[FeiMiApplication.jobList.size()];
		for (int i = 0; i < FeiMiApplication.jobList.size(); i++) {
			// Three leading spaces pad each name on the wheel, and every read trims them off
			// again.
			category1[i] = "   "+FeiMiApplication.jobList.get(i).getName();
		}
		category2 = new String[FeiMiApplication.jobList.size()][];
		for (int i = 0; i < FeiMiApplication.jobList.size(); i++) {
			// Row i holds the children of parent i, so category2[i] always pairs with
			// category1[i].
			category2[i] = FeiMiApplication.jobList.get(i).getChildren();
			
			if (i == 0) {
				for (int j = 0; j < category2[0].length; j++) {
					category2[0][j] = "   "+category2[0][j];
				}
			}
		}
		//刷新父级数据
		wheelLeft.setAdapter(new ArrayWheelAdapter<String>(category1));
		//刷新子级数据
		wheelRight.setAdapter(new ArrayWheelAdapter<String>(category2[0]));
		// The starting pair is read from both wheels' current items, so saving without scrolling
		// still sends a pair. jobList must be non-empty and its first parent must have at least
		// one child, or the indexing throws.
		bigIndustry = category1[wheelLeft.getCurrentItem()].trim();
		smallIndustry = category2[leftPosition][wheelRight.getCurrentItem()].trim();
		industry = bigIndustry+"|"+smallIndustry;
		vLeft = category1[wheelLeft.getCurrentItem()];
		
		//wheelView父级选项某项被选择事件
		wheelLeft.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The new parent's children are set on the right wheel first, so the child index
				// read below refers to the list now shown.
				wheelRight.setAdapter(new ArrayWheelAdapter<String>(category2[newValue]));

				// The index is read back from the wheel's current item rather than taken from
				// newValue.
				leftPosition = wheelLeft.getCurrentItem();
				vLeft = category1[leftPosition];
				bigIndustry = vLeft.trim();
				industry = bigIndustry+"|"+category2[leftPosition][wheelRight.getCurrentItem()].trim();
			}
		});
		//wheelView子级选项某项被选择事件
		wheelRight.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
				// Uses leftPosition from the last left-wheel change, so the row matches the
				// children currently shown.
				String vRight = category2[leftPosition][wheelRight.getCurrentItem()];
				industry = vLeft.trim()+"|"+vRight.trim();
				smallIndustry = vRight.trim();
			}
		});
	}
	
	/**
	 * 保存行业
	 */
	private void updateJob() {
		
		PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
		final String userName = _pref.getUserName();
		String password = _pref.getPassword();
		
		RequestParams _params = new RequestParams();
		
		// The header has the same form as at sign-in: "Basic " plus Base64 of
		// token@userName:password without wrapping.
		_params.addHeader("Authorization", "Basic "+Base64.encodeToString((HTTPCLICK.token+"@"+userName+":"+password).getBytes(), Base64.NO_WRAP));
		_params.addBodyParameter("industry", industry.trim());
		HttpUtils _http = new HttpUtils();
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);
		_http.send(HttpRequest.HttpMethod.POST, "https://dev.api.example/my/update/industry",_params,
		   new RequestCallBack<String>(){
		 
		   @Override
		   public void onSuccess(ResponseInfo<String> responseInfo){
		   	try {
				JSONObject jsonObject = new JSONObject(responseInfo.result);
				if (jsonObject.getInt("status") == 1) {
					// Takes the text after the first "|"; for example, "IT|Web" gives "Web". Only
					// the small part of the user's industry is set here.
					FeiMiApplication.getCurrentUser().getIndustry().setSmall(industry.substring(industry.indexOf("|")+1, industry.length()));
					ToastUtil.showToast(ModifyJobActivity.this,"设置成功");
					finish();
					// The event is posted after finish is requested; the callback still runs to
					// the end.
					EventBus.getDefault().post("job");
		   		}else {
		   			ToastUtil.showToast(ModifyJobActivity.this,jsonObject.getString("message"));
		   		}
			} catch (JSONException e) {
				Log.i("sa", e.getMessage());
			}
		   }
		 
		   @Override
		   public void onFailure(HttpException error, String msg){
			   Log.i("sa", msg);
		   } 
		});
	}
	
}
