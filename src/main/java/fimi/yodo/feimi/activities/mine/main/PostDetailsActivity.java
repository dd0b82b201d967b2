/*
 * Shows one post and its replies. The post arrives as the serialized "post" extra and is drawn as
 * a non-selectable list header. Replies are fetched once from post/replies/<postId>, and new ones
 * arrive later as ReplyModel events on EventBus. Tapping a reply opens ReplyActivity for that
 * floor, and the reply button opens it for the post. The follow action appears only without the
 * "flag" extra; it posts to letme/concern with Basic auth and records the follow time in
 * FeiMiApplication.timeDb.
 */
package fimi.yodo.feimi.activities.mine.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.lidroid.xutils.exception.DbException;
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
import fimi.yodo.feimi.activities.mine.ReplyActivity;
import fimi.yodo.feimi.fragments.MainFragment;
import fimi.yodo.feimi.model.PostModel;
import fimi.yodo.feimi.model.ReplyModel;
import fimi.yodo.feimi.model.TimeModel;
import fimi.yodo.feimi.utils.PreferenceUtil;
import fimi.yodo.feimi.utils.TimeUtils;
import fimi.yodo.feimi.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情：帖子、回复列表，回复和关注。"flag" 表示从我的关注打开，此时不再显示关注
 */
public class PostDetailsActivity extends BaseActivity {
    @ViewInject(R.id.listview)
    private ListView listview;
    /**
     * Read from the intent in onCreate and never null-checked, so the "post" extra is required.
     */
    private PostModel post;
    /**
     * Holds the reply rows. The network callback and the EventBus handler both append to its list
     * and then notify it.
     */
    ReplyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);
        ViewUtils.inject(this);
        post = (PostModel) getIntent().getSerializableExtra("post");
        getTitleActionBar().setLeftImages("详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without "flag" the right title action follows the post; with it the action is not added.
        if (!getIntent().hasExtra("flag")) {
            getTitleActionBar().setRightTvCkick("关注", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    concern();
                }
            });
        }
        // Added before setAdapter and with isSelectable false, so the post row takes no clicks and
        // shifts every reply's list position by one.
        listview.addHeaderView(postView(), null, false);
        adapter = new ReplyAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position counts the header, so subtracting getHeaderViewsCount gives the
                // _listData index. For example, tapping the first reply gives position 1 and index
                // 0.
                ReplyModel model = adapter._listData.get(position - listview.getHeaderViewsCount());
                Intent intent = new Intent(PostDetailsActivity.this, ReplyActivity.class);
                intent.putExtra("postId", post.getPostId());
                // "position" is display text, such as 回复3楼 for floor 3, while "floor" carries the
                // number itself.
                intent.putExtra("position", "回复" + model.getFloor() + "楼");
                intent.putExtra("floor", model.getFloor());
                startActivity(intent);
            }
        });
        // Registered before the fetch starts and unregistered in onDestroy, so new-reply events
        // reach this screen only while it exists.
        EventBus.getDefault().register(this);
        getReplies();
    }

    @OnClick(R.id.tvReply)
    private void clickEvent(View v) {
        Intent intent = new Intent(this, ReplyActivity.class);
        intent.putExtra("postId", post.getPostId());
        startActivity(intent);
    }

    /**
     * 帖子本身，与首页列表的一行相同
     */
    private View postView() {
        // Fills the home list's row layout from post. The favourite count is ups plus replies
        // minus downs, floored at 0; for example, 3 ups, 2 replies and 7 downs show 0.
        View view = LayoutInflater.from(this).inflate(R.layout.home_post_item, null);
        // Content is stored URL-encoded. It is decoded as UTF-8 before emoji codes become images,
        // and on an encoding exception the text view keeps its inflated text.
        try {
            ((TextView) view.findViewById(R.id.tvContent)).setText(emoji(URLDecoder.decode(post.getContent(), "utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ((TextView) view.findViewById(R.id.tvArea)).setText(post.getArea());
        ((TextView) view.findViewById(R.id.tvType)).setText(post.getSmallIndustry());
        ((TextView) view.findViewById(R.id.tvFavorite)).setText("" + Math.max(0, post.getUps() + post.getReplies() - post.getDowns()));
        TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
        // A post whose status text is IMMORTAL shows 永久. Any other post shows
        // MainFragment.daysBetween from now to endedAt, followed by 天.
        if ("IMMORTAL".equals(post.getStatusText())) {
            tvTime.setText("永久");
        } else {
            try {
                // endedAt is in seconds; multiplying by 1000L gives the milliseconds Date expects.
                tvTime.setText(MainFragment.daysBetween(new Date(), new Date(post.getEndedAt() * 1000L)) + "天");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        ((ImageView) view.findViewById(R.id.IvSex)).setImageResource("male".equals(post.getSex()) ? R.drawable.icon_male : R.drawable.icon_female);
        SimpleDraweeView ivBg = (SimpleDraweeView) view.findViewById(R.id.IvBg);
        // Without an image URL both the image and its background view are hidden, which removes
        // the row's picture area.
        if (post.getImage() != null && post.getImage().getUrl() != null) {
            ivBg.setImageURI(Uri.parse(post.getImage().getUrl()));
        } else {
            ivBg.setVisibility(View.GONE);
            view.findViewById(R.id.viewBg).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 表情 "[/emoji_001]" 画成半大的图片，与首页列表相同
     */
    private CharSequence emoji(String content) {
        SpannableString sp = new SpannableString(content);
        // Matches exactly three digits. For example, [/emoji_012] looks up the drawable emoji012,
        // and codes with no such drawable stay as plain text because getIdentifier returns 0.
        Matcher m = Pattern.compile("\\[/emoji_(\\d{3})\\]").matcher(content);
        while (m.find()) {
            int id = getResources().getIdentifier("emoji" + m.group(1), "drawable", getPackageName());
            if (id != 0) {
                Drawable d = getResources().getDrawable(id);
                // Draws at half the intrinsic size, so a 96×96 drawable appears at 48×48 px.
                d.setBounds(0, 0, d.getIntrinsicWidth() / 2, d.getIntrinsicHeight() / 2);
                // The span covers the whole code, so the image replaces its characters on screen.
                sp.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), m.start(), m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return sp;
    }

    private RequestParams authParams() {
        PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
        RequestParams _params = new RequestParams();
        // The credentials are HTTPCLICK.token, "@", the saved username, ":" and the saved
        // password, Base64-encoded. NO_WRAP keeps the header value on one line.
        _params.addHeader("Authorization", "Basic " + Base64.encodeToString((HTTPCLICK.token + "@" + _pref.getUserName() + ":" + _pref.getPassword()).getBytes(), Base64.NO_WRAP));
        return _params;
    }

    private void getReplies() {
        HttpUtils _http = new HttpUtils();
        _http.configCurrentHttpCacheExpiry(0);
        _http.configDefaultHttpCacheExpiry(0);
        // Replies are fetched without the auth header; the URL ends in the post id.
        _http.send(HttpRequest.HttpMethod.GET, HTTPCLICK.BASE_ROOT + "post/replies/" + post.getPostId(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A status other than 1 shows the server's message, and a body that fails to
                    // parse is dropped without notice.
                    if (jsonObject.getInt("status") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("replies");
                        // Gson converts each reply object into a ReplyModel and appends it to
                        // whatever the list holds. The adapter is notified once after the loop.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            adapter._listData.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), ReplyModel.class));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(PostDetailsActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("sa", s);
            }
        });
    }

    /**
     * 关注，并记下关注的时间，首页据此查询新动态
     */
    private void concern() {
        RequestParams _params = authParams();
        // The post id goes as a string body field next to the Authorization header from
        // authParams.
        _params.addBodyParameter("postId", "" + post.getPostId());
        HttpUtils _http = new HttpUtils();
        _http.configCurrentHttpCacheExpiry(0);
        _http.configDefaultHttpCacheExpiry(0);
        _http.send(HttpRequest.HttpMethod.POST, HTTPCLICK.BASE_ROOT + "letme/concern", _params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.getInt("status") == 1) {
                        ToastUtil.showToast(PostDetailsActivity.this, "关注成功");
                        // Saved only after the server accepts the follow. The id is the post id,
                        // and the time text is the id, "|" and the current Unix seconds, e.g.
                        // "42|" followed by the seconds for post 42.
                        TimeModel timeModel = new TimeModel();
                        timeModel.setId(post.getPostId());
                        timeModel.setTime(post.getPostId() + "|" + System.currentTimeMillis() / 1000);
                        FeiMiApplication.timeDb.save(timeModel);
                    } else {
                        ToastUtil.showToast(PostDetailsActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                } catch (DbException e) {
                    // A database failure is only printed, after the success toast has already been
                    // shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("sa", s);
            }
        });
    }

    /**
     * 回复页发出的新回复
     */
    public void onEventMainThread(ReplyModel model) {
        // Appends at the end, so a new reply shows as the last row whatever its floor.
        adapter._listData.add(model);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity and releases the reference
        // EventBus holds.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The activity fills the public _listData directly and must call notifyDataSetChanged after
     * each change.
     */
    class ReplyAdapter extends BaseAdapter {
        public List<ReplyModel> _listData = new ArrayList<ReplyModel>();
        private LayoutInflater inflater;

        public ReplyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return _listData.size();
        }

        @Override
        public Object getItem(int position) {
            return _listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are plain positions, so they are not stable across changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.reply_item, null);
            }
            // repliedAt is in seconds. It is formatted as yyyy-MM-dd HH:mm:ss in local time and
            // passed to TimeUtils.getFormerlyTime for the time label.
            ReplyModel model = _listData.get(position);
            ((TextView) convertView.findViewById(R.id.tvNum)).setText(model.getFloor() + "楼");
            ((TextView) convertView.findViewById(R.id.tvArea)).setText(model.getArea());
            ((TextView) convertView.findViewById(R.id.tvJob)).setText(model.getSmallIndustry());
            ((ImageView) convertView.findViewById(R.id.ivSex)).setImageResource("male".equals(model.getSex()) ? R.drawable.icon_blue_male : R.drawable.icon_blue_female);
            ((TextView) convertView.findViewById(R.id.tvTime)).setText(TimeUtils.getFormerlyTime(
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(model.getRepliedAt() * 1000L))));
            try {
                String content = URLDecoder.decode(model.getContent(), "utf-8");
                // When a reply-to text exists it is shown in #4bc1d2 followed by a colon, then the
                // content. The builder keeps the emoji spans after the HTML part.
                if (model.getReplyToTxt() != null) {
                    ((TextView) convertView.findViewById(R.id.tvContent)).setText(new SpannableStringBuilder(Html.fromHtml("<font color='#4bc1d2'>" + model.getReplyToTxt() + ":</font>")).append(emoji(content)));
                } else {
                    ((TextView) convertView.findViewById(R.id.tvContent)).setText(emoji(content));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
