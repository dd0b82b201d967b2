/*
 * Shows the signed-in user's followed posts in a list, loaded from a remote endpoint into
 * FocusModel rows, and lets the user unfollow one or open its details. A locally stored TimeModel
 * table, loaded into list, is matched against each post's id to find an index into
 * FeiMiApplication.pointList, whose down, reply and up counts are summed into a badge. Opening a
 * post deletes its TimeModel row; when the table becomes empty a "noPush" EventBus message is
 * posted, which onEventMainThread (registered in onCreate, unregistered in onDestroy) answers by
 * reloading list and redrawing. Post text is URL-decoded and its 12-character emoji tags are drawn
 * as images.
 */
package fimi.yodo.feimi.activities.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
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
import fimi.yodo.feimi.MainActivity;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.activities.mine.main.PostDetailsActivity;
import fimi.yodo.feimi.model.FocusModel;
import fimi.yodo.feimi.model.TimeModel;
import fimi.yodo.feimi.utils.PreferenceUtil;
import fimi.yodo.feimi.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFocusActivity extends BaseActivity {

	/**
	 * Holds the downloaded followed posts in its public _listData, which the click handlers and
	 * HTTP callbacks read and change directly.
	 */
	FocusAdapter adapter;
	@ViewInject(R.id.listview)
	private ListView listview;
	/**
	 * Local TimeModel rows; stays null if the first database read fails, and every use checks for
	 * that.
	 */
	List<TimeModel> list =null;
	/**
	 * Id of the post whose delete icon was last tapped; getView sets it just before calling
	 * unconcern, which sends it as the "postId" parameter.
	 */
	private int postId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activiyu_my_focus);
		ViewUtils.inject(this);
		getTitleActionBar().setLeftImages("我的关注", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Extras on the launching intent decide the back action: with extras, MainActivity
				// is started before this screen closes; without them, the screen only closes.
				if (getIntent().getExtras()!=null) {
					Intent intent =new Intent(MyFocusActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
				}else {
					finish();
				}
				
			}
		});
		try {
			list = FeiMiApplication.timeDb.findAll(Selector.from(TimeModel.class));

		} catch (DbException e) {
			e.printStackTrace();
		}
		adapter = new FocusAdapter(getApplicationContext());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent =new Intent(MyFocusActivity.this,PostDetailsActivity.class);
				Bundle bundle =new Bundle();
				// Both the post and the TimeModel row to delete are taken from the same adapter
				// position, so the clicked row must still be in _listData.
				bundle.putSerializable("post", adapter._listData.get(position).getPost());
				bundle.putString("flag", "1");
				intent.putExtras(bundle);
				startActivity(intent);
					try {
						if (list!=null) {
						// Deletes the local row whose id equals the opened post's id, which takes
						// that post's badge data out of the table.
						FeiMiApplication.timeDb.delete(TimeModel.class,
								WhereBuilder.b("id","=",adapter._listData.get(position).getPost().getPostId()));
							// Once no rows remain, subscribers are told with "noPush" (this
							// activity included, via onEventMainThread), the shared pointList is
							// emptied and the table is cleared.
							if(FeiMiApplication.timeDb.findAll(Selector.from(TimeModel.class)).isEmpty()){
								EventBus.getDefault().post("noPush");
								FeiMiApplication.pointList.clear();
								FeiMiApplication.timeDb.deleteAll(TimeModel.class);
							}
						}
						} catch (DbException e) {
							e.printStackTrace();
						}
			}
		});

		getFocusList();
		EventBus.getDefault().register(this);
	}

	
	
	
	private void getFocusList() {

		PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
		String userName = _pref.getUserName();
		String password = _pref.getPassword();

		RequestParams _params = new RequestParams();
		// Basic credentials are built as token@userName:password and Base64-encoded with NO_WRAP
		// so no line break ends up inside the header value.
		_params.addHeader(
				"Authorization",
				"Basic "
						+ Base64.encodeToString((HTTPCLICK.token + "@" + userName + ":" + password).getBytes(),
						Base64.NO_WRAP));

		HttpUtils _http = new HttpUtils();
		// Both cache expiries set to 0 make the client fetch fresh data on each call instead of
		// reusing a cached reply.
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);
		_http.send(HttpRequest.HttpMethod.GET,  "https://service.example/my/concern", _params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// A status of 1 means success; any other value shows the server's message as a
					// toast and leaves the list unchanged.
					if (jsonObject.getInt("status") == 1) {
						JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each element of data.list is appended, so a second call would add
							// the same posts again.
							adapter._listData.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), FocusModel.class));
						}
						
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.showToast(MyFocusActivity.this, jsonObject.getString("message"));
					}
				} catch (JSONException jsonEx) {
					// On malformed JSON the rows parsed before the error stay in the list and are
					// still drawn.
					Log.i("sa", jsonEx.getMessage());
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("sa", msg);
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	private void unconcern(final FocusModel model) {
		PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
		String userName = _pref.getUserName();
		String password = _pref.getPassword();
		
		RequestParams _params = new RequestParams();
		_params.addHeader(
				"Authorization",
				"Basic "
						+ Base64.encodeToString((HTTPCLICK.token + "@" + userName + ":" + password).getBytes(),
						Base64.NO_WRAP));
		
		
		// The id comes from the postId field, not from model, so callers set that field first.
		_params.addBodyParameter("postId", postId+"");

		HttpUtils _http = new HttpUtils();
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);
		_http.send(HttpRequest.HttpMethod.GET,  "https://service.example/letme/unconcern", _params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.getInt("status") != 1) {
						ToastUtil.showToast(MyFocusActivity.this, jsonObject.getString("message"));
					} else {
						// Only after the server confirms is the row dropped from the adapter and
						// its TimeModel row deleted, so a failed request leaves both in place.
						adapter._listData.remove(model);
						adapter.notifyDataSetChanged();
						FeiMiApplication.timeDb.delete(TimeModel.class, WhereBuilder.b("id", "=", model.getPostId()));
					}
				} catch (JSONException jsonEx) {
					Log.i("sa", jsonEx.getMessage());
				} catch (DbException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("sa", msg);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	class FocusAdapter extends BaseAdapter {
		private final class ViewHolder {
			private TextView tvWords;
			private TextView tvCount;
			private SimpleDraweeView ivBg;
			private View tvBg;
			private ImageView ivDelete;
		}

		public List<FocusModel> _listData = new ArrayList<>();
		private LayoutInflater inflater;

		public FocusAdapter(Context context) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new ViewHolder is made only when convertView is null, otherwise
			// the one stored in its tag is reused.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.focus_item, null);
				holder.tvWords = (TextView) convertView.findViewById(R.id.tvContent);
				holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
				holder.ivBg = (SimpleDraweeView) convertView.findViewById(R.id.ivBg);
				holder.tvBg = convertView.findViewById(R.id.tvBg);
				holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FocusModel model = _listData.get(position);
			// A post with an image shows it behind the text with an overlay and white text;
			// without one both are hidden and the text turns dark.
			if(model.getPost().getImage()!=null){
				holder.ivBg.setImageURI(Uri.parse(model.getPost().getImage().getUrl()));
				holder.tvWords.setTextColor(getResources().getColor(R.color.white));
				holder.tvBg.setVisibility(View.VISIBLE);
				holder.ivBg.setVisibility(View.VISIBLE);

			}else{

				holder.ivBg.setVisibility(View.GONE);
				holder.tvWords.setTextColor(getResources().getColor(R.color.dark_black));
				holder.tvBg.setVisibility(View.GONE);

			}
			
			holder.ivDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is captured by this listener, so it points to the row's index at
					// the time getView ran.
					postId = _listData.get(position).getPostId();
					unconcern(_listData.get(position));
				}
			});

			try {
				if(_listData.get(position).getPost().getContent()!=null){
					// The same decoded text is kept twice: ss is cut down as tags are handled,
					// while sp keeps every character and receives the spans.
					String ss = URLDecoder.decode(_listData.get(position).getPost().getContent(), "utf-8") + "";
					int size = getOccur(ss, "[/emoji");
					SpannableString sp = new SpannableString(URLDecoder.decode(_listData.get(position).getPost().getContent(), "utf-8") + "");
					// replace each 12-char "[/emoji_xxx]" tag with its image (an unknown tag gets none), stripping tags from ss as they are handled
					if (ss.contains("[/emoji")) {
						for (int i = 0; i < size; i++) {
							if (ss.length() >= 12 && ss.contains("[/emoji")) {
								Drawable d = getDraw(ss);
								if (d != null) {
									d.setBounds(0, 0, d.getIntrinsicWidth() / 2, d.getIntrinsicHeight() / 2);
									ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
									// Because each handled tag is removed from ss, its index in ss
									// is behind its index in sp by 12 per earlier tag. Example:
									// "a[/emoji_001]b[/emoji_002]": in pass 0 the tag at 1 gets
									// span 1..13; ss becomes "ab[/emoji_002]", so in pass 1 the
									// tag at 2 maps to 2+12 = 14..26 in sp.
									sp.setSpan(span, ss.indexOf("[/emoji") + i * 12, ss.indexOf("[/emoji") + 12 + i * 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								}
								if (ss.length() >= 12) {
									ss = ss.replace("\\", "");
									// Characters 2 to 10 of the tag, e.g. "emoji_001" from
									// "[/emoji_001]", are escaped into a regex so replaceFirst
									// removes exactly that one tag.
									String emoji = ss.substring(ss.indexOf("[/emoji"), ss.indexOf("[/emoji") + 12).substring(2, 11);
									String str = "\\[\\/" + emoji + "\\]";
									ss = ss.replaceFirst(str, "");
								}
							}
						}
					}
					holder.tvWords.setText(sp);
				} else {
					holder.tvWords.setText("");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			int postId = _listData.get(position).getPost().getPostId();
			boolean containsPoint =false;
			int location =0;
			if(list!=null&&list.size()!=0){
				for (int i = 0; i <list.size(); i++) {
				try {
					// Rows are matched by a time string that starts with the post id and "|"; if
					// several match, the last one wins.
					if (list.get(i).getTime().startsWith(postId+"|")) {
						containsPoint = true;
						location =i;
					}
				}catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
					holder.tvCount.setVisibility(View.GONE);
				}
				}
			}



			if(FeiMiApplication.pointList!=null&&FeiMiApplication.pointList.size()!=0){
				if (containsPoint&&list!=null&&list.size()!=0) {
					// pointList is read at the same index as the matching list row, so the two
					// lists are expected to be kept in the same order. The badge shows down +
					// reply + up, e.g. 2 + 1 + 0 = "3", and is hidden when the sum is 0.
					if (FeiMiApplication.pointList.get(location).getDown()+FeiMiApplication.pointList.get(location).getReply()+FeiMiApplication.pointList.get(location).getUp()!=0) {
						holder.tvCount.setText((FeiMiApplication.pointList.get(location).getDown()+FeiMiApplication.pointList.get(location).getReply()+FeiMiApplication.pointList.get(location).getUp())+"");
						holder.tvCount.setVisibility(View.VISIBLE);
					} else {
						holder.tvCount.setVisibility(View.GONE);
					}
				} else {
					holder.tvCount.setVisibility(View.GONE);
				}
			}else{
				holder.tvCount.setVisibility(View.GONE);
			}

			return convertView;
		}

	}





	/**
	 * Counts matches by moving the search start one character past each hit, so overlapping
	 * matches count too; e.g. two emoji tags give 2, and text without the substring gives 0.
	 */
	public static int getOccur(String src, String find) {
		int o = 0;
		int index = -1;
		// The first indexOf call starts at -1, which String.indexOf treats as 0.
		while ((index = src.indexOf(find, index)) > -1) {
			index += +1;
			o++;
		}
		return o;
	}

	/**
	 * Reads the 12 characters starting at the first "[/emoji" in spStr, so the text must contain
	 * that tag with at least 12 characters from its start or substring throws. Tags 001 to 016 map
	 * to their drawables; any other tag returns null and gets no image.
	 */
	public Drawable getDraw(String spStr) {
		Drawable d = null;
		String str = spStr.substring(spStr.indexOf("[/emoji"), spStr.indexOf("[/emoji") + 12);
		if (str.equals("[/emoji_001]")) {
			d = getResources().getDrawable(R.drawable.emoji001);

		} else if (str.equals("[/emoji_002]")) {
			d = getResources().getDrawable(R.drawable.emoji002);

		} else if (str.equals("[/emoji_003]")) {
			d = getResources().getDrawable(R.drawable.emoji003);

		} else if (str.equals("[/emoji_004]")) {
			d = getResources().getDrawable(R.drawable.emoji004);

		} else if (str.equals("[/emoji_005]")) {
			d = getResources().getDrawable(R.drawable.emoji005);

		} else if (str.equals("[/emoji_006]")) {
			d = getResources().getDrawable(R.drawable.emoji006);

		} else if (str.equals("[/emoji_007]")) {
			d = getResources().getDrawable(R.drawable.emoji007);

		} else if (str.equals("[/emoji_008]")) {
			d = getResources().getDrawable(R.drawable.emoji008);

		} else if (str.equals("[/emoji_009]")) {
			d = getResources().getDrawable(R.drawable.emoji009);

		} else if (str.equals("[/emoji_010]")) {
			d = getResources().getDrawable(R.drawable.emoji010);

		} else if (str.equals("[/emoji_011]")) {
			d = getResources().getDrawable(R.drawable.emoji011);

		} else if (str.equals("[/emoji_012]")) {
			d = getResources().getDrawable(R.drawable.emoji012);

		} else if (str.equals("[/emoji_013]")) {
			d = getResources().getDrawable(R.drawable.emoji013);

		} else if (str.equals("[/emoji_014]")) {
			d = getResources().getDrawable(R.drawable.emoji014);

		} else if (str.equals("[/emoji_015]")) {
			d = getResources().getDrawable(R.drawable.emoji015);

		} else if (str.equals("[/emoji_016]")) {
			d = getResources().getDrawable(R.drawable.emoji016);

		}
		return d;

	}

	/**
	 * Called on the main thread for each String posted to EventBus; only "noPush" reloads the
	 * local rows and redraws so the badges update.
	 */
	public void onEventMainThread(String msg) {

		if (msg.equals("noPush")) {
			try {
				list.clear();
				list = FeiMiApplication.timeDb.findAll(Selector.from(TimeModel.class));
				adapter.notifyDataSetChanged();
			} catch (DbException e) {
				e.printStackTrace();
			}

		}

	}
}
