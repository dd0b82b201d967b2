/*
 * Shows the current user two lists of pending items, posts and replies, under two tab buttons, and
 * lets them act on any row through an action sheet. onCreate wires both lists, then getPost and
 * getReply fetch the pending items asynchronously with a Basic Authorization header built from
 * stored credentials and fill the two adapters. Tapping a row stores the list type, the row object
 * and its postId in shared fields. onOtherButtonClick then reads the type and button index to pick
 * one of five POST actions. Each action keeps the chosen row and removes it from its adapter only
 * when the server answers status 1; any other status shows the server message as a toast.
 */
package fimi.yodo.feimi.activities.mine;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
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

import fimi.yodo.feimi.BaseActivity;
import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.HTTPCLICK;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.model.PostModel;
import fimi.yodo.feimi.model.ReplyModel;
import fimi.yodo.feimi.utils.PreferenceUtil;
import fimi.yodo.feimi.utils.ToastUtil;
import fimi.yodo.feimi.widght.ActionSheet;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for both action sheets, so the only way a button press knows which list
 * opened the sheet is the type field set in the row click handlers.
 */
public class AuthorActivity extends BaseActivity implements
		ActionSheet.ActionSheetListener {
	/**
	 * Filled by ViewUtils.inject in onCreate; every injected view is null until that call has run.
	 */
	@ViewInject(R.id.listview)
	private ListView listview;

	@ViewInject(R.id.btnAnswer)
	private Button btnAnswer;
	@ViewInject(R.id.btnPost)
	private Button btnPost;
	
	/**
	 * Shares the screen with listview; each tab button in clickEvent shows one of the two lists
	 * and hides the other.
	 */
	@ViewInject(R.id.ReplyListView)
	private ListView ReplyListView;
	ListDataAdapter adapter;
	ReplyAdapter replyAdapter;
	int pos;
	/**
	 * Id of the last tapped row, read synchronously by the action methods when they build the
	 * request body.
	 */
	int postId;
	/**
	 * Set to 1 by the post list click and 2 by the reply list click; onOtherButtonClick uses it to
	 * choose which action set the index refers to.
	 */
	int type;
	Object item; // the row picked, removed once the server has applied the action

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_author_check);
		// Must run before btnPost or either list is touched, or those fields are still null.
		ViewUtils.inject(this);
		// The posts tab starts selected, matching the posts list being the list shown first.
		btnPost.setSelected(true);
		adapter = new ListDataAdapter(getApplicationContext());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pos = position;
				type = 1;
				// Stored as the object rather than relying on pos, so a later removal can find the
				// row even if the list has changed meanwhile.
				item = adapter._listData.get(position);
				postId = adapter._listData.get(position).getPostId();
				setTheme(R.style.ActionSheetStyleiOS7);
				ActionSheet
						.createBuilder(AuthorActivity.this,
								getSupportFragmentManager())
						.setCancelButtonTitle("取消")
						.setOtherButtonTitles("删除", "收录", "恢复帖子")
						.setCancelableOnTouchOutside(true)
						.setListener(AuthorActivity.this).show();
			}
		});
		// Returns at once; the adapter stays empty until the asynchronous response fills it.
		getPost();
		
		replyAdapter=new ReplyAdapter(this);
		ReplyListView.setAdapter(replyAdapter);
		ReplyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pos = position;
				type = 2;
				item = replyAdapter._listData.get(position);
				// Reply rows also hand over getPostId, and both reply actions send that value as
				// the postId body field.
				postId = replyAdapter._listData.get(position).getPostId();
				setTheme(R.style.ActionSheetStyleiOS7);
				ActionSheet
						.createBuilder(AuthorActivity.this,
								getSupportFragmentManager())
						.setCancelButtonTitle("取消")
						.setOtherButtonTitles("删除", "恢复")
						.setCancelableOnTouchOutside(true)
						.setListener(AuthorActivity.this).show();
			}
		});
		getReply();
	}

	/**
	 * Nothing is reset on dismiss or cancel; the shared fields keep the last row until the next
	 * tap overwrites them.
	 */
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// For posts, index 0, 1 and 2 follow the three button titles in order, so anything past 1
		// means the third button. For replies only 0 and 1 exist, and any other index does
		// nothing.
		if (type == 1) {
			if (index == 0) {
				deletePost();
			} else if (index == 1) {
				immortalPost();
			} else {
				releasePost();
			}
		} else {
			if (index == 0) {
				deleteReply();
			} else if (index == 1) {
				releaseReply();
			}
		}

	}

	@OnClick({ R.id.common_title_bar_btn_left, R.id.btnAnswer, R.id.btnPost })
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.common_title_bar_btn_left:
			finish();
			break;

		// Switching tabs changes only selection and visibility; neither list is fetched again, so
		// each shows what it loaded in onCreate minus rows removed since.
		case R.id.btnAnswer:
			btnAnswer.setSelected(true);
			btnPost.setSelected(false);
			listview.setVisibility(View.GONE);
			ReplyListView.setVisibility(View.VISIBLE);
			break;
		case R.id.btnPost:
			btnPost.setSelected(true);
			btnAnswer.setSelected(false);
			listview.setVisibility(View.VISIBLE);
			ReplyListView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Renders PostModel rows. _listData is public so the fetch and action callbacks can change it
	 * directly and then call notifyDataSetChanged.
	 */
	class ListDataAdapter extends BaseAdapter {
		public List<PostModel> _listData = new ArrayList<PostModel>();
		private LayoutInflater inflater;

		public ListDataAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return _listData == null ? 0 : _listData.size();
		}

		@Override
		public Object getItem(int position) {
			return _listData == null ? null : _listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return _listData == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when none is offered for reuse; its child views are
			// cached in a ViewHolder tag so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.home_post_item, null);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);
				holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
				holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
				holder.tvFavorite = (TextView) convertView
						.findViewById(R.id.tvFavorite);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.IvSex = (ImageView) convertView.findViewById(R.id.IvSex);
				holder.IvBg = (SimpleDraweeView) convertView
						.findViewById(R.id.IvBg);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PostModel model = _listData.get(position);
			try {
				// Content arrives URL-encoded and is decoded as UTF-8; a null content clears the
				// text so a recycled row does not keep an old post's content.
				if (model.getContent() != null) {
					holder.tvContent.setText(""
							+ URLDecoder.decode(model.getContent(), "utf-8"));
				} else {
					holder.tvContent.setText("");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			holder.tvArea.setText(model.getArea());
			holder.tvType.setText(model.getSmallIndustry());

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// getEndedAt is in seconds and multiplied by 1000L in long arithmetic. The
			// format-then-parse round trip gives a Date at whole-second precision, and the current
			// time goes through the same round trip.
			String sd = sdf.format(new Date(model.getEndedAt() * 1000L));
			try {
				Date d1 = sdf.parse(sd);
				Date d2 = sdf.parse(sdf.format(new Date()));
				// Status IMMORTAL shows the permanent label instead of a day count.
				if (model.getStatusText().equals("IMMORTAL")) {
					holder.tvTime.setText("永久");
				} else {
					// daysBetween(now, end) is negative when the end is already past, and the sign
					// is dropped. An end 3 days ago gives -3 and shows "3天", and an end 3 days
					// ahead also shows "3天".
					if (daysBetween(d2, d1) < 0) {
						holder.tvTime.setText("" + -daysBetween(d2, d1) + "天");
					} else {
						holder.tvTime.setText("" + daysBetween(d2, d1) + "天");
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The second plus is a unary plus, so the shown value is ups + replies - downs,
			// floored at 0. For example 5 ups, 2 replies and 10 downs give -3, which shows "0".
			if ((model.getUps() + +model.getReplies() - model.getDowns()) > 0) {
				holder.tvFavorite.setText(""
						+ (model.getUps() + +model.getReplies() - model
								.getDowns()));
			} else {
				holder.tvFavorite.setText("0");
			}

			// Each of the three branches sets IvBg visibility and every text colour, because a
			// recycled row may still carry white text or a visible image from an earlier image
			// post.
			if (model.getImage() != null) {
				if (model.getImage().getUrl() != null) {
					android.widget.FrameLayout.LayoutParams linearParams = (android.widget.FrameLayout.LayoutParams) holder.IvBg.getLayoutParams(); // 取控件IvBg当前的布局参数
					// Integer arithmetic multiplies before dividing, which keeps precision. With a
					// width of 1080 and an 800 by 600 image, the height is 1080 * 600 / 800 = 810.
					linearParams.height = FeiMiApplication.width
							* model.getImage().getExtra().getHeight()
							/ model.getImage().getExtra().getWidth();// 控件的高按图片宽高比例随FeiMiApplication.width缩放
					holder.IvBg.setLayoutParams(linearParams);
					holder.IvBg.setImageURI(Uri.parse(model.getImage().getUrl()));
					holder.IvBg.setVisibility(View.VISIBLE);
					holder.tvContent.setTextColor(getResources().getColor(
							R.color.white));
					holder.tvArea.setTextColor(getResources().getColor(
							R.color.white));
					holder.tvType.setTextColor(getResources().getColor(
							R.color.white));
					holder.tvFavorite.setTextColor(getResources().getColor(
							R.color.white));
					holder.tvTime.setTextColor(getResources().getColor(
							R.color.white));
					// A null sex or any value other than "male" falls through to the female icon;
					// the white icon set is used over images.
					if (model.getSex() != null && model.getSex().equals("male")) {
						holder.IvSex.setImageResource(R.drawable.icon_male_white);
					} else {
						holder.IvSex.setImageResource(R.drawable.icon_femal_white);
					}
				} else {
					if (model.getSex() != null && model.getSex().equals("male")) {
						holder.IvSex.setImageResource(R.drawable.icon_male);
					} else {
						holder.IvSex.setImageResource(R.drawable.icon_female);
					}
					holder.IvBg.setVisibility(View.GONE);
					holder.tvContent.setTextColor(getResources().getColor(
							R.color.dark_black));
					holder.tvArea.setTextColor(getResources().getColor(
							R.color.light_black));
					holder.tvType.setTextColor(getResources().getColor(
							R.color.light_black));
					holder.tvFavorite.setTextColor(getResources().getColor(
							R.color.light_black));
					holder.tvTime.setTextColor(getResources().getColor(
							R.color.light_black));
				}
			} else {
				// No image object at all gets the same plain styling as an image without a URL.
				if (model.getSex() != null && model.getSex().equals("male")) {
					holder.IvSex.setImageResource(R.drawable.icon_male);
				} else {
					holder.IvSex.setImageResource(R.drawable.icon_female);
				}
				holder.IvBg.setVisibility(View.GONE);
				holder.tvContent.setTextColor(getResources().getColor(
						R.color.dark_black));
				holder.tvArea.setTextColor(getResources().getColor(
						R.color.light_black));
				holder.tvType.setTextColor(getResources().getColor(
						R.color.light_black));
				holder.tvFavorite.setTextColor(getResources().getColor(
						R.color.light_black));
				holder.tvTime.setTextColor(getResources().getColor(
						R.color.light_black));
			}

			return convertView;
		}

		private final class ViewHolder {
			private TextView tvContent;
			private ImageView IvSex;
			private TextView tvArea;
			private TextView tvType;
			private TextView tvFavorite;
			private TextView tvTime;
			private SimpleDraweeView IvBg;

		}
	}

	/**
	 * Loads pending posts once and appends them to the post adapter. The list is not cleared
	 * first, so calling it again would add duplicates.
	 */
	private void getPost() {
		PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
		String userName = _pref.getUserName();
		String password = _pref.getPassword();
		RequestParams _params = new RequestParams();
		// The credential string is token@userName:password, Base64-encoded. NO_WRAP keeps the
		// encoded value on one line, because a line break would split the header value.
		_params.addHeader(
				"Authorization",
				"Basic "
						+ Base64.encodeToString((HTTPCLICK.token + "@"
								+ userName + ":" +password)
								.getBytes(), Base64.NO_WRAP));
		HttpUtils _http = new HttpUtils();
		_http.send(HttpRequest.HttpMethod.GET, "https://dev.api.service.example/henchman/post/pendings", _params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int status = jsonObject.getInt("status");
							// Only status 1 carries the data.posts array; any other status shows
							// the server message and leaves the list unchanged.
							if (status == 1) {
								JSONArray _jsonArray = jsonObject
										.getJSONObject("data").getJSONArray(
												"posts");
								int j = _jsonArray.length();

								// Each array element is turned back into a JSON string and mapped
								// to PostModel by Gson, one new Gson per row.
								for (int i = 0; i < j; i++) {
									adapter._listData
											.add(new Gson().fromJson(_jsonArray
													.getJSONObject(i)
													.toString(), PostModel.class));
								}
								adapter.notifyDataSetChanged();

							} else {
								ToastUtil.showToast(AuthorActivity.this,
										jsonObject.getString("message"));

							}

						} catch (JSONException e) {
							// Rows added before a parse error stay in the list, and notifying
							// makes them visible.
							Log.i("sa", e.getMessage());
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failure is only logged; the user sees no message and the list
						// stays empty.
						Log.i("sa", msg);
					}
				});

	}

	/**
	 * Counts whole calendar days from smdate to bdate. The result is positive when bdate is later,
	 * negative when earlier and 0 on the same day.
	 */
	public static int daysBetween(Date smdate, Date bdate)
			throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting to yyyy-MM-dd and parsing back drops the time of day, so both dates sit at
		// local midnight before subtracting.
		smdate = sdf.parse(sdf.format(smdate));
		bdate = sdf.parse(sdf.format(bdate));
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(bdate);
		long time2 = cal.getTimeInMillis();
		// Rounding rather than truncating absorbs a day that is 23 or 25 hours long. For example,
		// 47 hours between two midnights gives 1.958, which rounds to 2.
		long between_days = Math.round((time2 - time1) / (1000.0 * 3600 * 24));

		// The long is converted to int by a string parse, which throws NumberFormatException
		// instead of wrapping when the count is outside int range.
		return Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * Renders ReplyModel rows with the same public-list and ViewHolder pattern as ListDataAdapter.
	 */
	class ReplyAdapter extends BaseAdapter {

		public List<ReplyModel> _listData = new ArrayList<ReplyModel>();
		private LayoutInflater inflater;

		public ReplyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return _listData == null ? 0 : _listData.size();
		}

		@Override
		public Object getItem(int position) {
			return _listData == null ? null : _listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return _listData == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.reply_item, null);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
				holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
				holder.ivSex = (ImageView) convertView.findViewById(R.id.ivSex);
				holder.tvJob = (TextView) convertView.findViewById(R.id.tvJob);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.tvScore = (TextView) convertView
						.findViewById(R.id.tvScore);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ReplyModel model = _listData.get(position);
			// The floor number is concatenated to a string because setText with a bare int would
			// be read as a resource id.
			holder.tvNum.setText("" + model.getFloor());
			holder.tvArea.setText(model.getArea());
			holder.tvJob.setText(model.getSmallIndustry());
			try {
				// When a reply-to text exists, it is shown as a coloured prefix ending in a colon,
				// built as HTML, before the decoded content.
				if (model.getReplyToTxt() != null) {
					holder.tvContent.setText(Html
							.fromHtml("<font color='#4bc1d2'>"
									+ model.getReplyToTxt()
									+ ":</font>"
									+ URLDecoder.decode(model.getContent(),
											"utf-8")));
				} else {
					holder.tvContent.setText(""
							+ URLDecoder.decode(model.getContent(), "utf-8"));

				}

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String sd = sdf.format(new Date(model.getRepliedAt() * 1000L));
			try {
				Date d1 = sdf.parse(sd);
				Date d2 = sdf.parse(sdf.format(new Date()));
				// The argument order is reversed from the post rows, so a reply made 3 days before
				// now gives 3 and shows "3天前".
				holder.tvTime.setText("" + daysBetween(d1, d2) + "天前");
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return convertView;
		}

		private final class ViewHolder {
			private ImageView ivSex;
			private TextView tvTime;
			private TextView tvNum;
			private TextView tvScore;
			private TextView tvArea;
			private TextView tvJob;
			private TextView tvContent;

		}
	}

	/**
	 * Same request and parsing flow as getPost, but it reads data.replies into replyAdapter.
	 */
	private void getReply() {
		PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
		String userName = _pref.getUserName();
		String password = _pref.getPassword();
		RequestParams _params = new RequestParams();
		_params.addHeader(
				"Authorization",
				"Basic "
						+ Base64.encodeToString((HTTPCLICK.token + "@"
								+ userName + ":" +password)
								.getBytes(), Base64.NO_WRAP));
		HttpUtils _http = new HttpUtils();
		_http.send(HttpRequest.HttpMethod.GET, "https://dev.api.service.example/henchman/reply/pendings", _params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int status = jsonObject.getInt("status");
							// A non-1 status shows the server message and adds nothing.
							if (status == 1) {
								JSONArray _jsonArray = jsonObject
										.getJSONObject("data").getJSONArray(
												"replies");
								int j = _jsonArray.length();

								for (int i = 0; i < j; i++) {
									replyAdapter._listData
											.add(new Gson()
													.fromJson(
															_jsonArray
																	.getJSONObject(i)
																	.toString(),
															ReplyModel.class));
								}
								replyAdapter.notifyDataSetChanged();

							} else {
								ToastUtil.showToast(AuthorActivity.this,
										jsonObject.getString("message"));

							}

						} catch (JSONException e) {
							Log.i("sa", e.getMessage());
							replyAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("sa", msg);
					}
				});
	}

	/**
	 * Sends the stored postId to the post delete endpoint and, when status is 1, removes the
	 * tapped post from the post list.
	 */
	private void deletePost() {
		// Captures the row now, so a tap on another row before the response arrives cannot change
		// which row the callback removes.
		final Object model = item;
		PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
		String userName = _pref.getUserName();
		String password = _pref.getPassword();
		RequestParams _params = new RequestParams();
		_params.addHeader(
				"Authorization",
				"Basic "
						+ Base64.encodeToString((HTTPCLICK.token + "@"
								+ userName + ":" +password)
								.getBytes(), Base64.NO_WRAP));
		// postId is read here at send time, so it belongs to the same tap as the captured model.
		_params.addBodyParameter("postId", "" + postId);
		HttpUtils _http = new HttpUtils();
		// Cache expiry is set to zero on both this client and the default before sending.
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);
		_http.send(HttpRequest.HttpMethod.POST, "https://dev.api.service.example/henchman/post/die", _params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int status = jsonObject.getInt("status");
							// Failure to apply shows the server message and keeps the row; a JSON
							// error is only logged and also keeps the row.
							if (status != 1) {
								ToastUtil.showToast(AuthorActivity.this,
										jsonObject.getString("message"));
							} else {
								// Removes by object, which removes the first matching element; if
								// the row is no longer in the list, nothing changes.
								adapter._listData.remove(model);
								adapter.notifyDataSetChanged();
							}

						} catch (JSONException e) {
							Log.i("sa", e.getMessage());
						}
					}

					@Override

					public void onFailure(HttpException error, String msg) {
						Log.i("sa", msg);
					}
				});
	}

	/**
	 * Same flow as deletePost against the immortal endpoint; on status 1 the post leaves the
	 * pending list.
	 */
	private void immortalPost() {
		final Object model = item;
		PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
		String userName = _pref.getUserName();
		String password = _pref.getPassword();
		RequestParams _params = new RequestParams();
		_params.addHeader(
				"Authorization",
				"Basic "
						+ Base64.encodeToString((HTTPCLICK.token + "@"
								+ userName + ":" +password)
								.getBytes(), Base64.NO_WRAP));
		_params.addBodyParameter("postId", "" + postId);
		HttpUtils _http = new HttpUtils();
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);
		_http.send(HttpRequest.HttpMethod.POST, "https://dev.api.service.example/henchman/post/immortal", _params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int status = jsonObject.getInt("status");
							if (status != 1) {
								ToastUtil.showToast(AuthorActivity.this,
										jsonObject.getString("message"));
							} else {
								adapter._listData.remove(model);
								adapter.notifyDataSetChanged();
							}

						} catch (JSONException e) {
							Log.i("sa", e.getMessage());
						}
					}

					@Override

					public void onFailure(HttpException error, String msg) {
						Log.i("sa", msg);
					}
				});

	}

	/**
	 * Same flow as deletePost against the post release endpoint, removing the post from the list
	 * on status 1.
	 */
	private void releasePost() {
		final Object model = item;
		PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
		String userName = _pref.getUserName();
		String password = _pref.getPassword();
		RequestParams _params = new RequestParams();
		_params.addHeader(
				"Authorization",
				"Basic "
						+ Base64.encodeToString((HTTPCLICK.token + "@"
								+ userName + ":" +password)
								.getBytes(), Base64.NO_WRAP));
		_params.addBodyParameter("postId", "" + postId);
		HttpUtils _http = new HttpUtils();
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);
		_http.send(HttpRequest.HttpMethod.POST, "https://dev.api.service.example/henchman/post/release", _params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int status = jsonObject.getInt("status");
							if (status != 1) {
								ToastUtil.showToast(AuthorActivity.this,
										jsonObject.getString("message"));
							} else {
								adapter._listData.remove(model);
								adapter.notifyDataSetChanged();
							}

						} catch (JSONException e) {
							Log.i("sa", e.getMessage());
						}
					}

					@Override

					public void onFailure(HttpException error, String msg) {
						Log.i("sa", msg);
					}
				});

	}
	
	/**
	 * Reply counterpart of deletePost: it posts to the reply delete endpoint and removes the
	 * captured row from replyAdapter on status 1.
	 */
	private void deleteReply() {
		final Object model = item;
		PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
		String userName = _pref.getUserName();
		String password = _pref.getPassword();
		RequestParams _params = new RequestParams();
		_params.addHeader(
				"Authorization",
				"Basic "
						+ Base64.encodeToString((HTTPCLICK.token + "@"
								+ userName + ":" +password)
								.getBytes(), Base64.NO_WRAP));
		_params.addBodyParameter("postId", "" + postId);
		HttpUtils _http = new HttpUtils();
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);
		_http.send(HttpRequest.HttpMethod.POST, "https://dev.api.service.example/henchman/reply/die", _params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int status = jsonObject.getInt("status");
							if (status != 1) {
								ToastUtil.showToast(AuthorActivity.this,
										jsonObject.getString("message"));
							} else {
								replyAdapter._listData.remove(model);
								replyAdapter.notifyDataSetChanged();
							}

						} catch (JSONException e) {
							Log.i("sa", e.getMessage());
						}
					}

					@Override

					public void onFailure(HttpException error, String msg) {
						Log.i("sa", msg);
					}
				});
	}
	
	/**
	 * Reply counterpart of releasePost, removing the captured row from replyAdapter on status 1.
	 */
	private void releaseReply() {
		final Object model = item;
		PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
		String userName = _pref.getUserName();
		String password = _pref.getPassword();
		RequestParams _params = new RequestParams();
		_params.addHeader(
				"Authorization",
				"Basic "
						+ Base64.encodeToString((HTTPCLICK.token + "@"
								+ userName + ":" +password)
								.getBytes(), Base64.NO_WRAP));
		_params.addBodyParameter("postId", "" + postId);
		HttpUtils _http = new HttpUtils();
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);
		_http.send(HttpRequest.HttpMethod.POST, "https://dev.api.service.example/henchman/reply/release", _params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int status = jsonObject.getInt("status");
							if (status != 1) {
								ToastUtil.showToast(AuthorActivity.this,
										jsonObject.getString("message"));
							} else {
								replyAdapter._listData.remove(model);
								replyAdapter.notifyDataSetChanged();
							}

						} catch (JSONException e) {
							Log.i("sa", e.getMessage());
						}
					}

					@Override

					public void onFailure(HttpException error, String msg) {
						Log.i("sa", msg);
					}
				});
	}
}
