/*
 * Lets the user compose a board post from text with emoji tags, an area, an optional cropped photo
 * and extra paid days, then submits it to the server. On creation it fills in the user's area,
 * industry and sex, and fetches the remaining lifetime days with getMyLife. A photo goes from
 * camera or gallery to the system crop screen, is saved to tmpImage, and is uploaded by MyThreadp
 * on a worker thread through the multipart post(String, String). The reply goes through myHandlerp
 * to jsonDecodep, which stores imageId for the post form. The isUpload flag is shared by these
 * steps and the post button, so the form cannot be sent while an upload is pending.
 */
package fimi.yodo.feimi.activities.mine.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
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
import fimi.yodo.feimi.utils.FileManagerUtils;
import fimi.yodo.feimi.utils.PreferenceUtil;
import fimi.yodo.feimi.utils.ToastUtil;
import fimi.yodo.feimi.widght.ActionSheet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPostActivity extends BaseActivity implements ActionSheet.ActionSheetListener {
	/**
	 * Request codes for startActivityForResult. PHOTOZOOM and IMAGES_ACTION_SELECT_IMAGES share
	 * the value 2, so onActivityResult handles either result in its PHOTOZOOM branch.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";// 图片格式
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 4;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放--相册
	public static final int PHOTORESOULT = 3;// 结果
	public static final int IMAGES_ACTION_CAMERA = 1; // 相机
	public static final int IMAGES_ACTION_SELECT_IMAGES = 2;// 相册


	@ViewInject(R.id.ivLogo)
	private SimpleDraweeView ivLogo;
	@ViewInject(R.id.tvArea)
	private TextView tvArea;
	@ViewInject(R.id.tvJob)
	private TextView tvJob;
	@ViewInject(R.id.ivSex)
	private ImageView ivSex;
	@ViewInject(R.id.llMain)
	private LinearLayout llMain;
	@ViewInject(R.id.etContent)
	private EditText etContent;
	@ViewInject(R.id.gridview)
	private GridView girdview;
	/**
	 * Grid adapter over emoji drawable ids. Positions in its array must match the position-to-tag
	 * mapping in the grid click listener.
	 */
	EmojiAdapter adapter;
	@ViewInject(R.id.tvPost)
	private TextView tvPost;
	private PopupWindow mpopupWindow;
	@ViewInject(R.id.ivExpress)
	private ImageView ivExpress;
	@ViewInject(R.id.ivTime)
	private ImageView ivTime;
	@ViewInject(R.id.tvTime)
	private TextView tvTime;
	@ViewInject(R.id.ivAdd)
	private ImageView ivAdd;
	@ViewInject(R.id.ivJian)
	private ImageView ivJian;
	@ViewInject(R.id.rlTime)
	private RelativeLayout rlTime;
	@ViewInject(R.id.tvCoins)
	private TextView tvCoins;
	@ViewInject(R.id.tvPay)
	private TextView tvPay;
	/**
	 * Extra days being bought, each costing 2 coins. It is changed only by ivAdd and ivJian and is
	 * sent as buyDays.
	 */
	private int addDay = 0;
	private int postCoinsPerDay = 0;
	private String developContent;
	/**
	 * Lifetime days returned by getMyLife, shown in tvCoins together with any bought days.
	 */
	private int myLify = 0;
	/**
	 * URL of the last uploaded image, set by jsonDecodep.
	 */
	String imgarr = "";
	private String filePath = "";
	/**
	 * The camera writes here (onOtherButtonClick builds the same path), the cropped bitmap
	 * overwrites it, and MyThreadp uploads it.
	 */
	private String tmpImage = Environment.getExternalStorageDirectory() + "/te.jpg";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_post);
		// Binds the @ViewInject fields and @OnClick handler. It must follow setContentView, or the
		// views are not found and stay null.
		ViewUtils.inject(this);

		// An empty area falls back to the text "定位中". The post button and llArea compare against
		// this exact text to make the user pick an area by hand.
		if (!FeiMiApplication.sArea.equals("")) {
			tvArea.setText(FeiMiApplication.sArea);
		} else {
			tvArea.setText("定位中");
		}
		// Requires a non-null current user with an industry and a sex.
		tvJob.setText(FeiMiApplication.getCurrentUser().getIndustry().getSmall());
		if (FeiMiApplication.getCurrentUser().getSex().equals("male")) {
			ivSex.setImageResource(R.drawable.icon_blue_male);
		} else {
			ivSex.setImageResource(R.drawable.icon_blue_female);
		}
		// Registration is matched by unregister in onDestroy. Events arrive in onEventMainThread.
		EventBus.getDefault().register(this);
		// Asynchronous. tvCoins is filled in later, from the callback.
		getMyLife();
		adapter = new EmojiAdapter(this);
		// Order matters: position 0 is emoji001, which the listener turns into "[/微笑]", and
		// replaceString then sends as "[/emoji_001]".
		adapter._listData = new int[] { R.drawable.emoji001, R.drawable.emoji002, R.drawable.emoji003, R.drawable.emoji004,
				R.drawable.emoji005, R.drawable.emoji006, R.drawable.emoji007, R.drawable.emoji008, R.drawable.emoji009,
				R.drawable.emoji010, R.drawable.emoji011, R.drawable.emoji012, R.drawable.emoji013, R.drawable.emoji014,
				R.drawable.emoji015, R.drawable.emoji016,

		};
		girdview.setAdapter(adapter);
		developContent = etContent.getText().toString();
		girdview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Each position appends a bracketed tag to the current text. For example, position
				// 8 appends "[/OK]", which is later posted as "[/emoji_009]". Positions outside
				// 0–15 append nothing.
				if (position == 0) {
					etContent.setText(etContent.getText().toString() + "[/微笑]");
				} else if (position == 1) {
					etContent.setText(etContent.getText().toString() + "[/龇牙]");
				} else if (position == 2) {
					etContent.setText(etContent.getText().toString() + "[/偷笑]");
				} else if (position == 3) {
					etContent.setText(etContent.getText().toString() + "[/色]");
				} else if (position == 4) {
					etContent.setText(etContent.getText().toString() + "[/流汗]");
				} else if (position == 5) {
					etContent.setText(etContent.getText().toString() + "[/流泪]");
				} else if (position == 6) {
					etContent.setText(etContent.getText().toString() + "[/抠鼻]");
				} else if (position == 7) {
					etContent.setText(etContent.getText().toString() + "[/可怜]");
				} else if (position == 8) {
					etContent.setText(etContent.getText().toString() + "[/OK]");
				} else if (position == 9) {
					etContent.setText(etContent.getText().toString() + "[/鼓掌]");
				} else if (position == 10) {
					etContent.setText(etContent.getText().toString() + "[/摸头]");
				} else if (position == 11) {
					etContent.setText(etContent.getText().toString() + "[/困]");
				} else if (position == 12) {
					etContent.setText(etContent.getText().toString() + "[/鄙视]");
				} else if (position == 13) {
					etContent.setText(etContent.getText().toString() + "[/心]");
				} else if (position == 14) {
					etContent.setText(etContent.getText().toString() + "[/白天]");
				} else if (position == 15) {
					etContent.setText(etContent.getText().toString() + "[/黑夜]");
				}
				// setText puts the cursor back at the start, so it is moved after the appended
				// tag.
				etContent.setSelection(etContent.getText().length());

			}
		});
	}

	/**
	 * Single click handler that xUtils binds to every listed view id.
	 */
	@OnClick({ R.id.tvCancel, R.id.tvPost, R.id.ivExpress, R.id.ivTime, R.id.ivAdd, R.id.ivJian, R.id.llArea, R.id.ivPostImage })
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.tvCancel:
			// finish() only schedules closing, so the keyboard code below still runs.
			finish();

			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {

				InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				etContent.setCursorVisible(false);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			break;
		case R.id.tvPost:
			// Only empty text is rejected. Text made of spaces passes.
			if (etContent.getText().toString().length() == 0) {
				ToastUtil.showToast(this, "发帖内容不能为空");
				return;
			}
			// While the area is still the placeholder, the area picker is shown instead of
			// posting.
			if (tvArea.getText().toString().equals("定位中")) {
				ToastUtil.showToast(this, "定位中，你可以手动选择地区");
				InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				etContent.setCursorVisible(false);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				showAreaPopu();
				return;
			}
			// isUpload is false between starting a photo upload and its reply. The button is
			// disabled here to stop double posting, and post() enables it again on every failure
			// path.
			if(isUpload){
				tvPost.setClickable(false);
				post();
			}else{
				ToastUtil.showToast(this, "图片上传中");
			}
			
			break;
		case R.id.llArea:
			if (tvArea.getText().toString().equals("定位中")) {
				InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				etContent.setCursorVisible(false);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				showAreaPopu();
			}
			break;
		case R.id.ivPostImage:

			// Sheet button 0 opens the camera and button 1 the gallery. Both are handled in
			// onOtherButtonClick.
			setTheme(R.style.ActionSheetStyleiOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("拍照", "从相册选取")
					.setCancelableOnTouchOutside(true).setListener(this).show();
			break;
		case R.id.ivExpress:
			// ivExpress and ivTime switch between the emoji grid and the day-buying panel. tvCoins
			// and tvPay swap visibility with them.
			ivExpress.setSelected(true);
			ivTime.setSelected(false);
			girdview.setVisibility(View.VISIBLE);
			rlTime.setVisibility(View.GONE);
			tvCoins.setVisibility(View.VISIBLE);
			tvPay.setVisibility(View.GONE);
			InputMethodManager imm1 = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			etContent.setCursorVisible(false);
			imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.ivTime:
			ivExpress.setSelected(false);
			ivTime.setSelected(true);
			girdview.setVisibility(View.GONE);
			rlTime.setVisibility(View.VISIBLE);
			tvCoins.setVisibility(View.GONE);
			tvPay.setVisibility(View.VISIBLE);
			InputMethodManager imm2 = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			etContent.setCursorVisible(false);
			imm2.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.ivAdd:
			// Buys a further day only if the coins left after the current purchase are at least 2.
			// With 5 coins: 5−0≥2 gives addDay 1, 5−2=3≥2 gives 2, 5−4=1 stops. So the most is
			// coins/2 rounded down.
			if (FeiMiApplication.getCurrentUser().getProfile().getCoins() - addDay * 2 >= 2) {
				addDay++;
				tvTime.setText(addDay + "  天");
				// Price is 2 coins per day, e.g. 3 days shows "6飞币".
				tvPay.setText((addDay * 2) + "飞币");
				// Shows base plus bought days, e.g. myLify 10 and addDay 2 give "10+2天".
				tvCoins.setText(myLify + "+" + addDay + "天");
			}
			break;
		case R.id.ivJian:
			// addDay never drops below 0. At 0 the "+0" part is left out of tvCoins.
			if (addDay > 0) {
				addDay--;
				tvTime.setText(addDay + "  天");
				tvPay.setText((addDay * 2) + "飞币");
				if (addDay == 0) {
					tvCoins.setText(myLify + "天");
				} else {
					tvCoins.setText(myLify + "+" + addDay + "天");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates a fresh content view on every call and wires its listeners. Each area entry writes
	 * its name into tvArea, which clears the placeholder and unblocks posting. The PopupWindow
	 * itself is created once and reused.
	 */
	private void showAreaPopu() {
		View view = View.inflate(getApplicationContext(), R.layout.add_post_popu_area, null);
		TextView ll_cancel = (TextView) view.findViewById(R.id.cancel_btn);
		ll_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mpopupWindow.dismiss();
			}
		});

		// This llArea is inside the popup view, not the activity's llArea row.
		view.findViewById(R.id.llArea).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_bottom_in));
		// Tapping the dimmed background closes the picker.
		view.findViewById(R.id.rl_popu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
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
		// Created once, on first use, at full screen size.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(getApplicationContext());
			mpopupWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
			mpopupWindow.setHeight(WindowManager.LayoutParams.FILL_PARENT);

			// 设置空的背景
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());

			// 获取焦点
			mpopupWindow.setFocusable(true);
			// 点击窗口外部时可响应
			mpopupWindow.setOutsideTouchable(true);

		}
		// The previous content view is replaced by the freshly inflated one.
		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(llMain, Gravity.CENTER, 0, 0);

		// 如果窗口存在，更新
		mpopupWindow.update();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.zoom_bottom_out);
	}

	/**
	 * Volatile because MyThreadp writes it on a worker thread while the click handler reads it on
	 * the main thread.
	 */
	private volatile boolean isUpload =true;
	/**
	 * Sends the post form with xUtils. The Basic auth value encodes token@user:password; for token
	 * "t", user "u" and password "p" it encodes "t@u:p". NO_WRAP keeps the header free of line
	 * breaks.
	 */
	private void post() {
		PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
		String userName = _pref.getUserName();
		String password = _pref.getPassword();
		RequestParams _params = new RequestParams();
		_params.addHeader("Authorization", "Basic "
				+ Base64.encodeToString((HTTPCLICK.token + "@" + userName + ":" + password).getBytes(), Base64.NO_WRAP));
		_params.addBodyParameter("area", tvArea.getText().toString());
		 // Emoji names in the text are swapped for their emoji_NNN codes before sending.
		 _params.addBodyParameter("content",replaceString(etContent.getText().toString()));
		
		// imageId is the int default 0 until an upload succeeds in jsonDecodep.
		_params.addBodyParameter("imageId", "" + imageId);
		_params.addBodyParameter("buyDays", "" + addDay);
		_params.addBodyParameter("smallIndustry", "");
		_params.addBodyParameter("bigIndustry", "");
		_params.addBodyParameter("sex","");
		HttpUtils _http = new HttpUtils();
		// A cache expiry of 0 stops xUtils from answering from its HTTP cache.
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);

		_http.send(HttpRequest.HttpMethod.POST, "https://dev.api.postboard.example/letme/post", _params, new RequestCallBack<String>() {

			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Status 1 means the post was accepted. The "post" event reaches other
					// subscribers before this screen closes.
					if (jsonObject.getInt("status") == 1) {
						EventBus.getDefault().post("post");
						finish();
					} else {
						tvPost.setClickable(true);
						// This exact server message triggers a local logout: stored credentials
						// are cleared, the app login state is reset, "logout" is broadcast, and
						// the message is shown.
						if (jsonObject.getString("message").equals("由于飞秘一个账号同时只能登录一个终端，您可能已经被踢下线。请确保您的账号信息没有被盗用。"))
						{
							PreferenceUtil.getInstance(getApplicationContext()).setPassword("");
							PreferenceUtil.getInstance(getApplicationContext()).setUserName("");
							FeiMiApplication.IsshowMainFrag = true;
							FeiMiApplication.setIsLogin(false);
							FeiMiApplication.setUser(null);
							EventBus.getDefault().post("logout");
							ToastUtil.showToast(AddPostActivity.this, jsonObject.getString("message"));
						}else{
							ToastUtil.showToast(AddPostActivity.this, jsonObject.getString("message"));
						}
						
					}
					
				} catch (JSONException e) {
					// A reply that is not valid JSON also enables the post button again.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus 2 rejects register() for a subscriber with no onEvent method, so this empty handler
	 * is needed. String events such as "post" and "logout" reach it and are ignored.
	 */
	public void onEventMainThread(String s) {

	}

	class EmojiAdapter extends BaseAdapter {

		/**
		 * Empty until onCreate assigns the drawable ids. The null checks below cover a later
		 * assignment of null.
		 */
		public int[] _listData = new int[0]; // 存放图片数据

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

			return _listData == null ? null : _listData[position];
		}

		@Override
		public long getItemId(int position) {

			return _listData == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Views are recycled through a ViewHolder kept in the tag, so findViewById runs once
			// per created view.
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

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The camera writes the full photo to te.jpg on external storage, the same file as
		// tmpImage, and its result comes back as PHOTOHRAPH.
		if (index == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "te.jpg")));
			startActivityForResult(intent, PHOTOHRAPH);
		} else if (index == 1) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
			startActivityForResult(intent, PHOTOZOOM);
		}
	}

	/**
	 * Captures into a time-stamped file under the app path and records it in imagepath. The result
	 * comes back as IMAGES_ACTION_CAMERA.
	 */
	protected void letCamera() {
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String strImgPath = FileManagerUtils.getAppPath("pplx/guide") + "/";
		String fileName = System.currentTimeMillis() + ".jpg";

		File out = new File(strImgPath);
		// The directory is created first, because the camera cannot write into a missing folder.
		if (!out.exists()) {
			out.mkdirs();
		}

		out = new File(strImgPath, fileName);
		strImgPath = strImgPath + fileName;
		imagepath = strImgPath;
		Uri uri = Uri.fromFile(out);
		imageCaptureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(imageCaptureIntent, IMAGES_ACTION_CAMERA);

	}

	/**
	 * Uses request code 2, so its result goes through the PHOTOZOOM crop branch.
	 */
	protected void selectImages() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, IMAGES_ACTION_SELECT_IMAGES);

	}

	/**
	 * Server id of the uploaded photo, sent with the post form.
	 */
	private int imageId;
	private String imagepath = "";

	/**
	 * Replaces each Chinese emoji name after a slash with its code. No name is a prefix of
	 * another, so the chain order does not matter. For example, "hi[/心]" becomes "hi[/emoji_014]".
	 * Typed text matching a name is converted too.
	 */
	private String replaceString(String content) {
		return content.replace("/微笑", "/emoji_001").replace("/龇牙", "/emoji_002").replace("/偷笑", "/emoji_003").replace("/色", "/emoji_004")
				.replace("/流汗", "/emoji_005").replace("/流泪", "/emoji_006").replace("/抠鼻", "/emoji_007").replace("/可怜", "/emoji_008")
				.replace("/OK", "/emoji_009").replace("/鼓掌", "/emoji_010").replace("/摸头", "/emoji_011").replace("/困", "/emoji_012")
				.replace("/鄙视", "/emoji_013").replace("/心", "/emoji_014").replace("/白天", "/emoji_015").replace("/黑夜", "/emoji_016");
	}

	/**
	 * Fetches the remaining lifetime days. Status 1 stores data in myLify and shows it. Other
	 * replies get the same forced-logout check as post(). Malformed JSON is ignored, leaving
	 * tvCoins as it was.
	 */
	private void getMyLife() {
		PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
		String userName = _pref.getUserName();
		String password = _pref.getPassword();
		RequestParams _params = new RequestParams();
		_params.addHeader("Authorization", "Basic "
				+ Base64.encodeToString((HTTPCLICK.token + "@" + userName + ":" + password).getBytes(), Base64.NO_WRAP));

		HttpUtils _http = new HttpUtils();
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);

		_http.send(HttpRequest.HttpMethod.GET, "https://dev.api.postboard.example/my/lifetime", _params, new RequestCallBack<String>() {

			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.getInt("status") == 1) {
						myLify = jsonObject.getInt("data");
						tvCoins.setText(myLify + " 天");
					} else {
						
						if (jsonObject.getString("message").equals("由于飞秘一个账号同时只能登录一个终端，您可能已经被踢下线。请确保您的账号信息没有被盗用。"))
						{
							PreferenceUtil.getInstance(getApplicationContext()).setPassword("");
							PreferenceUtil.getInstance(getApplicationContext()).setUserName("");
							FeiMiApplication.IsshowMainFrag = true;
							FeiMiApplication.setIsLogin(false);
							FeiMiApplication.setUser(null);
							EventBus.getDefault().post("logout");
							ToastUtil.showToast(AddPostActivity.this, jsonObject.getString("message"));
						}else{
							ToastUtil.showToast(getApplicationContext(), jsonObject.getString("message"));
						}
					}
				} catch (JSONException e) {
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("sa", msg);
			}
		});
	}

	/**
	 * Posts imagepath as a plain text parameter named image through xUtils. Only a status other
	 * than 1 is reported, as a toast.
	 */
	private void postImage() {
		PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
		String userName = _pref.getUserName();
		String password = _pref.getPassword();
		RequestParams _params = new RequestParams();
		_params.addHeader("Authorization", "Basic "
				+ Base64.encodeToString((HTTPCLICK.token + "@" + userName + ":" + password).getBytes(), Base64.NO_WRAP));
		_params.addBodyParameter("image", imagepath);
		HttpUtils _http = new HttpUtils();
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);

		_http.send(HttpRequest.HttpMethod.POST, "https://dev.api.postboard.example/letme/upload/post-image", _params, new RequestCallBack<String>() {

			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.getInt("status") != 1) {
						ToastUtil.showToast(AddPostActivity.this, jsonObject.getString("message"));
					}
				} catch (JSONException e) {
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("sa", msg);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The first branch shows imgarr only when both the request code and the result code equal
		// 1.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == IMAGES_ACTION_CAMERA && resultCode == IMAGES_ACTION_CAMERA) {
			Uri uri = Uri.parse(imgarr);
			ivLogo.setImageURI(uri);
		}
		// A result code of 0 equals Activity.RESULT_CANCELED, so a cancelled pick or crop does
		// nothing.
		if (resultCode == NONE)
			return;
		// The camera writes to tmpImage through EXTRA_OUTPUT and may return no data Intent. That
		// is why this branch comes before the null check.
		if (requestCode == PHOTOHRAPH) { // 拍照
			// 设置文件保存路径这里放在跟目录下
			File picture = new File(tmpImage);
			startPhotoZoom(Uri.fromFile(picture));
		}

		if (data == null)
			return;
		// The gallery returns a content URI, which is passed to the crop screen.
		if (requestCode == PHOTOZOOM) { // 读取相册缩放图片
			startPhotoZoom(data.getData());

		}
		// With return-data set, the crop returns a 360×360 bitmap in the "data" extra. It is saved
		// over tmpImage, and then the upload thread starts.
		if (requestCode == PHOTORESOULT) { // 处理缩放后的结果
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				// 把截图的结果存到SD卡
				savePicToSdcard(photo, tmpImage);
				// 在后台线程上传截图
				MyThreadp mp = new MyThreadp();
				new Thread(mp).start();
				// Cleared after the thread starts. It is set back to true in jsonDecodep or in the
				// thread's catch block.
				isUpload = false;
			}

		}

	}

	/**
	 * 将截图的结果存到SD卡
	 * 
	 * @param bitmap
	 *            截图结果
	 * @param filePath
	 *            文件路径
	 * @return 文件路径
	 */
	private String savePicToSdcard(Bitmap bitmap, String filePath) {
		// A null bitmap writes nothing and returns the path unchanged. An IOException returns "".
		if (bitmap != null) {
			File destFile = new File(filePath);
			try {
				OutputStream os = new FileOutputStream(destFile);
				try {
					// JPEG at quality 100.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
					os.flush();
				} finally {
					// Closing in finally releases the file even if compress or flush throws.
					os.close();
				}
			} catch (IOException e) {
				filePath = "";
			}
		}
		return filePath;
	}

	/**
	 * 调用系统截图
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 1:1 crop scaled to 360×360, returned as a
		// bitmap. The result comes back as PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		/* 设置裁减 */
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		/* set output X Y */
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 360);
		/* 在intent中存在data */
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Built during field initialisation on the main thread, so the no-argument Handler is bound to
	 * the main looper and handleMessage runs on the UI thread.
	 */
	MyHandlerp myHandlerp = new MyHandlerp();

	/**
	 * Waits one second, uploads tmpImage with the blocking post(String, String), and hands the
	 * JSON text to myHandlerp as message 0. Any exception ends the upload state instead.
	 */
	class MyThreadp implements Runnable {

		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				String file = tmpImage;
				String path = "https://dev.api.postboard.example/letme/upload/post-image";
				String jsonString1 = post(file, path);
				// obtainMessage(0, obj) sets what to 0, which is the only code handleMessage acts
				// on.
				myHandlerp.sendMessage(myHandlerp.obtainMessage(0, jsonString1));

			} catch (Exception e) {
				Log.i("sa", "" + e);
				isUpload = true;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandlerp extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;
				// Decoding runs here because jsonDecodep touches views, which must happen on the
				// UI thread.
				jsonDecodep(jsonString);

			}
		}
	}

	/**
	 * Status other than 1 shows the message. Otherwise data.url and data.imageId are stored and
	 * the image is shown. Every path, including a parse failure of an empty reply, sets isUpload
	 * back to true so posting works again.
	 */
	private void jsonDecodep(String jsonContent) {
		try {
			JSONObject jsonObject = new JSONObject(jsonContent);
			if (jsonObject.getInt("status") != 1) {
				ToastUtil.showToast(AddPostActivity.this, jsonObject.getString("message"));
				isUpload = true;
				return;
			}
			String result = jsonObject.getJSONObject("data").getString("url");
			imageId = jsonObject.getJSONObject("data").getInt("imageId");
			imgarr = result;
			ivLogo.setImageURI(Uri.parse(result));
			isUpload =true;

		} catch (Exception e) {
			e.printStackTrace();
			isUpload = true;
		}

	}

	/**
	 * Blocking multipart upload with Apache HttpClient. It must run off the main thread, and in
	 * this class only MyThreadp calls it. It has the same Basic auth header as the xUtils
	 * requests.
	 */
	public String post(String pathToOurFile, String urlServer) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpPost httppost = new HttpPost(urlServer);
		PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
		String userName = _pref.getUserName();
		String password = _pref.getPassword();
		httppost.addHeader("Authorization", "Basic "
				+ Base64.encodeToString((HTTPCLICK.token + "@" + userName + ":" + password).getBytes(), Base64.NO_WRAP));
		File file = new File(pathToOurFile);
		MultipartEntity mpEntity = new MultipartEntity();
		ContentBody cbFile = new FileBody(file);
		// The file goes in a multipart part named image.
		mpEntity.addPart("image", cbFile);
		httppost.setEntity(mpEntity);
		try {
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			String json = "";
			if (resEntity != null) {
				// The reply body is read as UTF-8. With no entity, "" is returned, which later
				// fails to parse in jsonDecodep.
				json = EntityUtils.toString(resEntity, "utf-8");
			}
			if (resEntity != null) {
				// Consuming the entity releases the connection before shutdown.
				resEntity.consumeContent();
			}
			return json;
		} finally {
			// Runs whether or not execute throws, so the client's connections are always closed.
			httpclient.getConnectionManager().shutdown();
		}
	}

}
