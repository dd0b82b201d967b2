/*
 * Lets the user write a reply to the post whose id arrives as the "postId" intent extra, picking
 * emoji from a grid and an area from a popup. onCreate fills the header from the application's
 * area and current user and wires the emoji grid. Tapping post checks the text and area, then
 * reply() sends the text to the server, with emoji tags rewritten by replaceString. On success the
 * parsed ReplyModel is published on EventBus and the screen closes; on any failure the post button
 * is re-enabled.
 */
package fimi.yodo.feimi.activities.mine;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import fimi.yodo.feimi.model.ReplyModel;
import fimi.yodo.feimi.utils.PreferenceUtil;
import fimi.yodo.feimi.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyActivity extends BaseActivity {
	@ViewInject(R.id.tvFloor)private TextView tvFloor;
	@ViewInject(R.id.tvPost)private TextView tvPost;
	@ViewInject(R.id.etContent)private EditText etContent;
	@ViewInject(R.id.gridview)private GridView girdview;
	@ViewInject(R.id.tvJob)private TextView tvJob;
	@ViewInject(R.id.ivSex)private ImageView ivSex;
	@ViewInject(R.id.tvArea)private TextView tvArea;
	@ViewInject(R.id.llMain)private LinearLayout llMain;
	/**
	 * Grid adapter; its icon array order must match the tag order in the grid click handler and in
	 * replaceString.
	 */
	EmojiAdapter adapter;
	private PopupWindow mpopupWindow;
	/**
	 * Id of the post being replied to; 0 if the extra is missing, and appended to the reply URL.
	 */
	private int postId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);
		ViewUtils.inject(this);
		postId = getIntent().getIntExtra("postId", 0);
		// Registered here and unregistered in onDestroy, so the two must stay paired.
		EventBus.getDefault().register(this);
		// An empty area means location is still pending; the placeholder text shown instead is
		// what clickEvent later checks before posting.
		if(!FeiMiApplication.sArea.equals("")){
			tvArea.setText(FeiMiApplication.sArea);
		}else{
			tvArea.setText("定位中");
		}
		
		// Without a logged-in user the job and sex views keep their layout defaults.
		if(FeiMiApplication.getCurrentUser() != null){
			tvJob.setText(FeiMiApplication.getCurrentUser().getIndustry().getSmall());
			if(FeiMiApplication.getCurrentUser().getSex().equals("male")){
				ivSex.setImageResource(R.drawable.icon_blue_male);
			}else{
				ivSex.setImageResource(R.drawable.icon_blue_female);
			}
		}
		// The "position" extra marks a reply to a floor; reply() checks the same extra to decide
		// whether to send the "floor" field.
		if(getIntent().hasExtra("position")){
			tvFloor.setVisibility(View.VISIBLE);
			tvFloor.setText(getIntent().getStringExtra("position"));
		}
		adapter = new EmojiAdapter(this);
		// Sixteen icons, one per grid cell; index i here is the emoji the click handler for
		// position i inserts.
		adapter._listData = new int[]{R.drawable.emoji001,R.drawable.emoji002,R.drawable.emoji003,R.drawable.emoji004,
				R.drawable.emoji005,R.drawable.emoji006,R.drawable.emoji007,R.drawable.emoji008,R.drawable.emoji009,
				R.drawable.emoji010,R.drawable.emoji011,R.drawable.emoji012,R.drawable.emoji013,R.drawable.emoji014,
				R.drawable.emoji015,R.drawable.emoji016};
		girdview.setAdapter(adapter);
		girdview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each cell appends a bracketed tag to the whole text rather than inserting at the
				// cursor; for example position 8 appends "[/OK]", which replaceString later sends
				// as "[/emoji_009]".
				if(position == 0){
					etContent.setText(etContent.getText().toString()+"[/微笑]");
				}else if(position == 1){
					etContent.setText(etContent.getText().toString()+"[/龇牙]");
				}else if(position == 2){
					etContent.setText(etContent.getText().toString()+"[/偷笑]");
				}else if(position == 3){
					etContent.setText(etContent.getText().toString()+"[/色]");
				}else if(position == 4){
					etContent.setText(etContent.getText().toString()+"[/流汗]");
				}else if(position == 5){
					etContent.setText(etContent.getText().toString()+"[/流泪]");
				}else if(position == 6){
					etContent.setText(etContent.getText().toString()+"[/抠鼻]");
				}else if(position == 7){
					etContent.setText(etContent.getText().toString()+"[/可怜]");
				}else if(position == 8){
					etContent.setText(etContent.getText().toString()+"[/OK]");
				}else if(position == 9){
					etContent.setText(etContent.getText().toString()+"[/鼓掌]");
				}else if(position == 10){
					etContent.setText(etContent.getText().toString()+"[/摸头]");
				}else if(position == 11){
					etContent.setText(etContent.getText().toString()+"[/困]");
				}else if(position == 12){
					etContent.setText(etContent.getText().toString()+"[/鄙视]");
				}else if(position == 13){
					etContent.setText(etContent.getText().toString()+"[/心]");
				}else if(position == 14){
					etContent.setText(etContent.getText().toString()+"[/白天]");
				}else if(position == 15){
					etContent.setText(etContent.getText().toString()+"[/黑夜]");
				}
				// Rebuilding the text with setText resets the cursor, so it is moved to the end to
				// follow the new tag.
				etContent.setSelection(etContent.getText().length());
			}
		});
	}
	
	@OnClick({R.id.tvCancel,R.id.tvPost,R.id.ivExpress})
	private void clickEvent(View v){
		switch (v.getId()) {
		case R.id.tvCancel:
			finish();
			break;
		case R.id.tvPost:
			// Empty text is rejected with a toast before any network work.
			if(etContent.getText().toString().length() == 0){
				ToastUtil.showToast(ReplyActivity.this, "回复不能为空");
				return;
			}
			// The area is sent with the reply, so posting waits until it is known; the keyboard is
			// hidden so the area popup can be seen and picked from.
			if (tvArea.getText().toString().equals("定位中")) {
				ToastUtil.showToast(ReplyActivity.this, "定位中，你可以手动选择地区");
				InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				etContent.setCursorVisible(false);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				showAreaPopu();
				return;
			}
			// Disabled to block repeat posts while the request runs; every failure path in reply()
			// turns it back on.
			tvPost.setClickable(false);
			reply();
			break;
		case R.id.ivExpress:
			// Hides the soft keyboard and cursor; the emoji grid's own visibility is not changed
			// here.
			InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			etContent.setCursorVisible(false);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;

		default:
			break;
		}
	}
	/**
	 * Builds and sends the reply POST; the outcome is handled only in the async callbacks below.
	 */
	private void reply(){
		PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
		String userName = _pref.getUserName();
		String password = _pref.getPassword();
		RequestParams _params = new RequestParams();
 		// Basic auth value is the Base64 of the app token, "@", the stored user name, ":" and the
 		// stored password, encoded without line breaks.
 		_params.addHeader("Authorization", "Basic " + Base64.encodeToString((HTTPCLICK.token + "@"+ userName + ":" + password).getBytes(), Base64.NO_WRAP));
 		_params.addBodyParameter("area", tvArea.getText().toString());
 		if(!getIntent().hasExtra("position")){
 			_params.addBodyParameter("content", replaceString(etContent.getText().toString()));
 			// A plain post reply sends an empty floor, while a floor reply sends the "floor" int
 			// extra, defaulting to "0" if absent.
 			_params.addBodyParameter("floor", "");
 		}else{
 			_params.addBodyParameter("content", replaceString(etContent.getText().toString()));
 			_params.addBodyParameter("floor", "" + getIntent().getIntExtra("floor", 0));
 		}
 		HttpUtils _http = new HttpUtils();
		// Both expiries are set to zero so a cached response is never reused for this request.
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);
		_http.send(HttpRequest.HttpMethod.POST,"https://dev.api.app.example/letme/reply/"+postId,_params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Only status 1 counts as success; the reply object sits under data.reply and
					// is parsed into a ReplyModel for subscribers.
					if(jsonObject.getInt("status") ==1){
						ReplyModel model = new Gson().fromJson(jsonObject.getJSONObject("data").getJSONObject("reply").toString(), ReplyModel.class);
						EventBus.getDefault().post(model);
						finish();
					}else{
						// Server rejection: the button is re-enabled and the server's message
						// shown.
						tvPost.setClickable(true);
						ToastUtil.showToast(ReplyActivity.this, jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					// A response that is not the expected JSON only re-enables the button and
					// logs, with no toast to the user.
					tvPost.setClickable(true);
					Log.i("sa", e.getMessage());
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				tvPost.setClickable(true);
				Log.i("sa", msg);
			}
		});
	}
	/**
	 * Receives String events from EventBus and ignores them.
	 */
	public void onEventMainThread(String msg) {
	}
	@SuppressWarnings("deprecation")
	private void showAreaPopu() {
		View view = View.inflate(getApplicationContext(), R.layout.main_popu_area, null);
		TextView ll_cancel = (TextView) view.findViewById(R.id.cancel_btn);
		ll_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		view.findViewById(R.id.llArea).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_bottom_in));
		// Tapping the backdrop around the area list closes the popup, as does the cancel button.
		view.findViewById(R.id.rl_popu).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		// Each area item closes the popup and writes a fixed region label to tvArea, which
		// replaces the placeholder so the next post passes the area check.
		view.findViewById(R.id.tvArea1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
				tvArea.setText("西北");
			}
		});
		view.findViewById(R.id.tvArea2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
				tvArea.setText("华北");
			}
		});
		view.findViewById(R.id.tvArea3).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
				tvArea.setText("东北");
			}
		});
		view.findViewById(R.id.tvArea4).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
				tvArea.setText("新疆");
			}
		});
		view.findViewById(R.id.tvArea5).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
				tvArea.setText("全部");
			}
		});
		view.findViewById(R.id.tvArea6).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
				tvArea.setText("华东");
			}
		});
		view.findViewById(R.id.tvArea7).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
				tvArea.setText("西南");
			}
		});
		view.findViewById(R.id.tvArea8).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
				tvArea.setText("中南");
			}
		});
		view.findViewById(R.id.tvArea9).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
				tvArea.setText("海外");
			}
		});

		// Width, height, background and focus are set once, on the first call only.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(getApplicationContext());
			mpopupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			// A background drawable is set, which pre-Marshmallow PopupWindow needs for outside
			// touches and back to dismiss it.
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		mpopupWindow.setContentView(view);
		// Centered over the main layout; update applies the settings to the window already
		// showing.
		mpopupWindow.showAtLocation(llMain, Gravity.CENTER, 0, 0);
		mpopupWindow.update();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	class EmojiAdapter extends BaseAdapter {
		/**
		 * Starts empty so getCount is 0 until onCreate assigns the icon array.
		 */
		public int[] _listData = new int[0];
		private LayoutInflater inflater;

		public EmojiAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return _listData == null ? 0 : _listData.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the drawable resource id at that index, boxed as an Integer.
			return _listData == null ? null : _listData[position];
		}

		@Override
		public long getItemId(int position) {
			return _listData == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled cells keep their ImageView in a holder tag, so findViewById runs only when
			// a cell is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.emoji_item, null);
				holder.ivEmoji = (ImageView) convertView.findViewById(R.id.ivEmoji);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.ivEmoji.setImageResource(_listData[position]);
			return convertView;
		}
		private final class ViewHolder {
			private ImageView ivEmoji;
		}
	}
	/**
	 * Maps each display tag name to its numbered emoji code, applied in sequence to the whole
	 * text, including anything the user typed by hand; code N matches icon N in the grid.
	 */
	private String replaceString(String content){
		return 	content.replace("/微笑", "/emoji_001").replace("/龇牙", "/emoji_002").
				replace("/偷笑", "/emoji_003").replace("/色", "/emoji_004").replace("/流汗", "/emoji_005").
				replace("/流泪","/emoji_006").replace("/抠鼻", "/emoji_007").replace("/可怜", "/emoji_008").
				replace("/OK", "/emoji_009").replace("/鼓掌", "/emoji_010").replace("/摸头", "/emoji_011").
				replace("/困", "/emoji_012").replace("/鄙视", "/emoji_013").replace("/心","/emoji_014").
				replace("/白天", "/emoji_015").replace("/黑夜", "/emoji_016");
	}
}
