/*
 * Shows two lists from the server, posts and replies, in two ListViews on one screen. The post and
 * answer buttons act as tabs that swap which list is visible. onCreate attaches an adapter to each
 * list and then starts both GET requests. Their callbacks append the parsed models to the
 * adapter's public _listData and refresh it. Each adapter's getView decodes URL-encoded content,
 * turns "[/emoji" tokens into inline images through getOccur and getDraw, and shows a day count
 * from daysBetween. Both requests send the same Basic authorization header, built from stored
 * credentials and a shared token.
 */
package fimi.yodo.feimi.activities.mine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class RubbishActivity extends BaseActivity {
    /**
     * ViewUtils.inject in onCreate sets the four view fields from these ids, so they are null
     * until that call.
     */
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.ReplyListView)
    private ListView ReplyListView;
    @ViewInject(R.id.btnPost)
    private Button btnPost;
    @ViewInject(R.id.btnAnswer)
    private Button btnAnswer;

    /**
     * Both adapters must exist before their requests return, because the callbacks write straight
     * into their _listData lists.
     */
    ListDataAdapter adapter;
    ReplyAdapter replyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rubbish);
        // Must follow setContentView, because injection looks the ids up in the layout that was
        // just inflated.
        ViewUtils.inject(this);
        // The post tab is the starting tab; after that, clickEvent keeps exactly one of the two
        // buttons selected.
        btnPost.setSelected(true);
        // Created before getPost runs, since its callback adds rows to this adapter.
        adapter = new ListDataAdapter(getApplicationContext());
        listview.setAdapter(adapter);
        // Both lists load once at start. Switching tabs later only changes visibility and never
        // fetches again.
        getPost();
        replyAdapter = new ReplyAdapter(this);
        ReplyListView.setAdapter(replyAdapter);
        getReply();
    }

    @OnClick({R.id.common_title_bar_btn_left,R.id.btnAnswer, R.id.btnPost})
    private void clickEvent(View v) {
        switch (v.getId()){
            case R.id.common_title_bar_btn_left:
                finish();
                break;
            case R.id.btnAnswer:
                // Each tab branch sets both buttons and both lists, so exactly one list is visible
                // whichever tab was active before.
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
        }
    }

    private void getPost(){
        PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
        final String userName = _pref.getUserName();
        final String password = _pref.getPassword();
        RequestParams _params = new RequestParams();
        // Credentials are joined as token@user:password and then Base64-encoded. NO_WRAP keeps the
        // result on one line, while the default flags would add a line break to the header value.
        _params.addHeader("Authorization", "Basic " + Base64.encodeToString((HTTPCLICK.token + "@" + userName + ":" + password).getBytes(), Base64.NO_WRAP));
        HttpUtils _http = new HttpUtils();
        // The callback runs after the response arrives. Rows are appended to the adapter's
        // existing list rather than replacing it.
        _http.send(HttpRequest.HttpMethod.GET, "https://dev.api.app.example/henchman/post/dies", _params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Only status 1 fills the list; any other status shows the server's message. A
                    // JSONException is logged like a failed request; rows read before it are shown.
                    if (jsonObject.getInt("status") == 1){
                        JSONArray _jsonArray = jsonObject.getJSONObject("data").getJSONArray("posts");
                        for (int i=0,j = _jsonArray.length(); i < j; i++){
                            // Each array element is turned back into JSON text and mapped onto a
                            // PostModel by a new Gson.
                            adapter._listData.add(new Gson().fromJson(_jsonArray.getJSONObject(i).toString(), PostModel.class));
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        ToastUtil.showToast(RubbishActivity.this,jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    Log.i("sa", e.getMessage());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("sa", s);
            }
        });
    }

    /**
     * Returns the number of calendar days from smdate to bdate. The result is positive when bdate
     * is later and negative when it is earlier.
     */
    public static int daysBetween(Date smdate, Date bdate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting as yyyy-MM-dd and parsing back drops the time of day and leaves each date at
        // local midnight. So 23:00 on one day to 01:00 three days later counts as 3, not 2.
        smdate = sdf.parse(sdf.format(smdate));
        bdate = sdf.parse(sdf.format(bdate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bdate);
        long time2 = cal.getTimeInMillis();
        // The millisecond gap is divided by one day and rounded, so a 23- or 25-hour day around a
        // clock change still counts as one day.
        long between_days = Math.round((time2 - time1) / (1000.0 * 3600 * 24));
        // The long is converted to int through its decimal text; a count outside the int range
        // throws NumberFormatException.
        return Integer.parseInt(String.valueOf(between_days));
    }
    /**
     * Renders PostModel rows; getPost fills _listData and calls notifyDataSetChanged.
     */
    class ListDataAdapter extends BaseAdapter {
        private LayoutInflater inflater; // 视图容器
        public List<PostModel> _listData = new ArrayList<PostModel>();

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
            final ViewHolder holder;
            // Rows are recycled. A new view is inflated and its child lookups cached in a
            // ViewHolder only when convertView is null.
            if (convertView == null) {
                holder = new ViewHolder();
                // 获得容器
                convertView = inflater.inflate(R.layout.home_post_item, null);
                // 初始化组件
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
                holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
                holder.tvFavorite = (TextView) convertView.findViewById(R.id.tvFavorite);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holder.IvSex = (ImageView) convertView.findViewById(R.id.IvSex);
                holder.IvBg = (SimpleDraweeView) convertView.findViewById(R.id.IvBg);
                // 给converHolder附加一个对象
                convertView.setTag(holder);
            } else {
                // 取得converHolder附加的对象
                holder = (ViewHolder) convertView.getTag();
            }
            PostModel model = _listData.get(position);
            try {
                if(model.getContent() != null){
                    // The content is stored URL-encoded and is decoded as UTF-8. content is the
                    // working copy that tokens are cut out of, while sp keeps the full decoded
                    // text at its original offsets.
                    String content = ""+ URLDecoder.decode(model.getContent(),"utf-8");
                    // The token count is fixed here, before content starts shrinking, and sets how
                    // many times the loop runs.
                    int size  = getOccur(content, "[/emoji" );
                    SpannableString sp  = new SpannableString(""+ URLDecoder.decode(model.getContent(),"utf-8"));
                    if(content.contains("[/emoji")) {
                        for (int i = 0; i < size; i++) {
                            // A token is 12 characters long, so a shorter remainder cannot hold
                            // one.
                            if (content.length() >= 12) {
                                Drawable d = getDraw(content);
                                // An unknown token gets no image; it is still removed below.
                                if (d != null) {
                                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                                    ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                                    // Each token is removed from content once it has been handled, so
                                    // the next "[/emoji" sits i*12 characters earlier than in sp. Adding
                                    // i*12 maps it back. For "ab[/emoji_001]cd[/emoji_002]" the second
                                    // pass finds index 4, and 4+12 = 16 is its start in sp.
                                    sp.setSpan(span, content.indexOf("[/emoji") + i * 12, content.indexOf("[/emoji") + 12 + i * 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                                if (content.length() >= 12) {
                                    content = content.replace("\\", "");
                                    // substring(2, 11) keeps the nine characters between "[/" and
                                    // "]", such as "emoji_001". They are wrapped in an escaped
                                    // pattern, so replaceFirst removes only the first occurrence
                                    // of that token.
                                    String emoji = content.substring(content.indexOf("[/emoji"), content.indexOf("[/emoji") + 12).substring(2, 11);
                                    String str = "\\[\\/" + emoji + "\\]";
                                    content = content.replaceFirst(str, "");
                                }
                            }
                        }
                    }
                    holder.tvContent.setText(sp);
                } else {
                    holder.tvContent.setText("");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            holder.tvArea.setText(model.getArea());
            holder.tvType.setText(model.getSmallIndustry());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // endedAt is in seconds, hence the multiplication by 1000L, which is done in long
            // arithmetic. The format and parse round trip drops the milliseconds before
            // daysBetween compares days.
            String sd = sdf.format(new Date(model.getEndedAt() * 1000L));
            try {
                Date d1 = sdf.parse(sd);
                Date d2 = sdf.parse(sdf.format(new Date()));
                // Posts with status IMMORTAL show the fixed label "永久" instead of a day count.
                if (model.getStatusText().equals("IMMORTAL")){
                    holder.tvTime.setText("永久");
                }else{
                    // daysBetween(now, end) turns negative once the end has passed, and the sign
                    // is dropped. So three days before the end and three days after it both show
                    // "3天".
                    if(daysBetween(d2, d1) < 0){
                        holder.tvTime.setText(-daysBetween(d2, d1) + "天");
                    }else {
                        holder.tvTime.setText(daysBetween(d2, d1) + "天");
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The shown count is ups plus replies minus downs, floored at 0. For example, 5 ups, 2
            // replies and 9 downs give -2, which is shown as 0.
            if (model.getUps() + model.getReplies() - model.getDowns() > 0) {
                holder.tvFavorite.setText("" + (model.getUps() + model.getReplies() - model.getDowns()));
            } else {
                holder.tvFavorite.setText("0");
            }
            // Both branches set every color, icon and visibility, because a recycled row still
            // carries the previous post's settings.
            if (model.getImage() != null && model.getImage().getUrl() != null) {
                FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) holder.IvBg.getLayoutParams();
                // Keeps the image's aspect ratio at full screen width, and multiplying before
                // dividing keeps integer precision. A width of 1080 with an 800×600 image gives
                // 1080*600/800 = 810.
                linearParams.height = FeiMiApplication.width *  model.getImage().getExtra().getHeight() / model.getImage().getExtra().getWidth();
                holder.IvBg.setLayoutParams(linearParams);
                Uri uri = Uri.parse(model.getImage().getUrl());
                holder.IvBg.setImageURI(uri);
                holder.IvBg.setVisibility(View.VISIBLE);
                // White text is used over the background image; the other branch goes back to dark
                // text.
                holder.tvContent.setTextColor(getResources().getColor(R.color.white));
                holder.tvArea.setTextColor(getResources().getColor(R.color.white));
                holder.tvType.setTextColor(getResources().getColor(R.color.white));
                holder.tvFavorite.setTextColor(getResources().getColor(R.color.white));
                holder.tvTime.setTextColor(getResources().getColor(R.color.white));
                // Any sex value other than "male", including null, gets the female icon.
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
                holder.tvContent.setTextColor(getResources().getColor(R.color.dark_black));
                holder.tvArea.setTextColor(getResources().getColor(R.color.light_black));
                holder.tvType.setTextColor(getResources().getColor(R.color.light_black));
                holder.tvFavorite.setTextColor(getResources().getColor(R.color.light_black));
                holder.tvTime.setTextColor(getResources().getColor(R.color.light_black));
            }
            return convertView;
        }

        /**
         * Holds one row's child views so a recycled row skips findViewById.
         */
        private final class ViewHolder {
            private TextView tvContent, tvArea, tvType, tvFavorite, tvTime;
            private ImageView IvSex;
            private SimpleDraweeView IvBg;
        }
    }
    /**
     * Counts how often find appears in src. The search moves on by only one character after each
     * hit, so overlapping matches count too: "aaa" holds "aa" twice.
     */
    public static int getOccur(String src, String find){
        int o = 0;
        // The loop has no body; its update clause advances the index and the count together.
        for (int index = -1; (index = src.indexOf(find, index)) > -1; ++index, ++o);
        return o;
    }
    /**
     * Maps the first "[/emoji..." 12-character token in spStr to its drawable. It returns null for
     * any token outside the sixteen listed here. spStr must contain "[/emoji" with at least 12
     * characters from it, or substring throws.
     */
    public Drawable getDraw(String spStr) {
        Drawable d = null;
        String str = spStr.substring(spStr.indexOf("[/emoji"),spStr.indexOf("[/emoji") + 12);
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
     * Sends the same request as getPost but to the reply endpoint, reading data.replies into
     * ReplyModel rows for replyAdapter. Status, message and JSONException handling match getPost.
     */
    private void getReply(){
        PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
        final String userName = _pref.getUserName();
        final String password = _pref.getPassword();
        RequestParams _params = new RequestParams();
        _params.addHeader("Authorization", "Basic " + Base64.encodeToString((HTTPCLICK.token + "@" + userName + ":" + password).getBytes(), Base64.NO_WRAP));
        HttpUtils _http = new HttpUtils();
        _http.send(HttpRequest.HttpMethod.GET, "https://dev.api.app.example/henchman/reply/dies", _params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.getInt("status") == 1){
                        JSONArray _jsonArray = jsonObject.getJSONObject("data").getJSONArray("replies");
                        for (int i=0,j = _jsonArray.length(); i < j; i++){
                            replyAdapter. _listData.add(new Gson().fromJson(_jsonArray.getJSONObject(i).toString(), ReplyModel.class));
                        }
                        replyAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtil.showToast(RubbishActivity.this,jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    Log.i("sa", e.getMessage());
                    replyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("sa", s);
            }
        });
    }
    /**
     * Renders ReplyModel rows; getReply fills _listData and calls notifyDataSetChanged.
     */
    class ReplyAdapter extends BaseAdapter {
        private LayoutInflater inflater; // 视图容器
        public List<ReplyModel> _listData = new ArrayList<ReplyModel>();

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
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // 获得容器
                convertView = inflater.inflate(R.layout.reply_item, null);
                // 初始化组件
                holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
                holder.ivSex = (ImageView) convertView.findViewById(R.id.ivSex);
                holder.tvJob = (TextView) convertView.findViewById(R.id.tvJob);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);

                // 给converHolder附加一个对象
                convertView.setTag(holder);
            } else {
                // 取得converHolder附加的对象
                holder = (ViewHolder) convertView.getTag();
            }
            ReplyModel model = _listData.get(position);
            // Prefixing with the empty string turns the floor number into text for setText.
            holder.tvNum.setText(""+model.getFloor());
            holder.tvArea.setText(model.getArea());
            holder.tvJob.setText(model.getSmallIndustry());
            try {
                String content = ""+URLDecoder.decode(model.getContent(), "utf-8");
                // A reply to another floor gets a prefix naming that floor. It is added before
                // emoji handling, so the span offsets below already include it.
                if (model.getReplyTo() != 0){
                    content = "回"+model.getReplyTo()+"楼"+":"+content;
                }
                // Runs the same token-to-image pass as ListDataAdapter.getView, here on the
                // prefixed text.
                int size  = getOccur(content, "[/emoji" );
                SpannableString sp = new SpannableString(content+"");
                if(content.contains("[/emoji")) {
                    for (int i = 0; i < size; i++) {
                        if (content.length() >= 12) {
                            Drawable d = getDraw(content);
                            if (d != null) {
                                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                                sp.setSpan(span, content.indexOf("[/emoji") + i * 12, content.indexOf("[/emoji") + 12 + i * 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            if (content.length() != 0) {
                                content = content.replace("\\", "");
                                String emoji = content.substring(content.indexOf("[/emoji"), content.indexOf("[/emoji") + 12).substring(2, 11);
                                String str = "\\[\\/" + emoji + "\\]";
                                content = content.replaceFirst(str, "");
                            }
                        }
                    }
                }
                // Colors the prefix up to and including its colon. For a reply to floor 3 the
                // prefix is "回3楼:", the first ":" is at index 3, and the span covers 0 to 4. A
                // colon in the reply body comes later, so it is never picked.
                if (model.getReplyTo() != 0) {
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.title_bar));
                    sp.setSpan(span, 0, sp.toString().indexOf(":")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.tvContent.setText(sp);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String sd = sdf.format(new Date(model.getRepliedAt() * 1000L));
            try {
                Date d1 = sdf.parse(sd);
                Date d2 = sdf.parse(sdf.format(new Date()));
                // The arguments run from the reply time to now, so a past reply gives a positive
                // count of days ago. A reply from earlier today shows 0.
                holder.tvTime.setText(daysBetween(d1, d2) + "天前");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private final class ViewHolder {
            private TextView tvNum,tvArea,tvJob,tvTime,tvScore,tvContent;
            private ImageView ivSex;
        }
    }
}
