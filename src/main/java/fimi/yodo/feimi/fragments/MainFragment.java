/*
 * Shows the home feed of posts in a ListView, loaded page by page from a post list endpoint and
 * filtered either by one area or by a big and a small industry. onCreateView sets up the views,
 * loads the first page and wires pull to refresh, row clicks and scroll-to-end paging. Every load
 * goes through getPostList, whose answer fills the adapter's _listData, which getView renders,
 * turning emoji tokens into images. The fields page, postId, areaStr, bigIndustry and
 * smallIndustry are the shared query state: the area sheet, the two popups, EventBus messages and
 * scrolling change them and then call getPostList. The fragment registers with EventBus when its
 * view is created and unregisters in onDestroy.
 */
package fimi.yodo.feimi.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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

import de.greenrobot.event.EventBus;

import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.HTTPCLICK;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.activities.mine.AboutFeiMiActivity;
import fimi.yodo.feimi.activities.mine.LoginActivity;
import fimi.yodo.feimi.activities.mine.RegistFirstActivity;
import fimi.yodo.feimi.activities.mine.main.PostDetailsActivity;
import fimi.yodo.feimi.com.guozg.wheelview.views.ArrayWheelAdapter;
import fimi.yodo.feimi.com.guozg.wheelview.views.OnWheelChangedListener;
import fimi.yodo.feimi.com.guozg.wheelview.views.WheelView;
import fimi.yodo.feimi.com.yalantis.taurus.PullToRefreshView;
import fimi.yodo.feimi.model.PostModel;
import fimi.yodo.feimi.utils.PreferenceUtil;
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
 * @ClassName: MainFragment.java
 * @Description: 首页
 */
public class MainFragment extends Fragment implements ActionSheet.ActionSheetListener {

    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.llMain)
    private LinearLayout llMain;
    // 刷新控件
    @ViewInject(R.id.pull_to_refresh)
    private PullToRefreshView mPullToRefreshView;
    @ViewInject(R.id.tvArea)
    private TextView tvArea;
    @ViewInject(R.id.tvLogin)
    private TextView tvLogin;
    @ViewInject(R.id.tvRegist)
    private TextView tvRegist;
    /**
     * Its _listData is the one list of shown posts: getPostList fills it, and the click and scroll
     * listeners read rows from it by list position.
     */
    ListDataAdapter adapter;
    /**
     * Created by whichever popup is shown first and then reused by both popups, each of which sets
     * a freshly inflated content view before showing it.
     */
    private PopupWindow mpopupWindow;
    private int type = 1;
    /**
     * Written by the right wheel as the padded left and right labels joined with "|"; getPostList
     * does not send it.
     */
    String industry = "";
    /**
     * Page counter. At 1 the next answer replaces the list, and above 1 it is appended. Refresh,
     * every filter change and the "post" event reset it to 1, and scrolling to the end raises it.
     */
    int page = 1;
    /**
     * Id of the last shown row, sent as the from cursor. 0 means no cursor, and getPostList
     * ignores it while page is 1.
     */
    int postId = 0;
    // 热门行业
    String[] category1;
    /**
     * Row i holds the sub-industries of category1[i]. Both arrays are built once in onCreateView
     * from FeiMiApplication.jobList and feed the two wheels of showJobPopu.
     */
    String[][] category2;
    /**
     * Padded label of the left wheel's item, set only when the left wheel changes.
     */
    String vLeft;
    /**
     * Left wheel index that picks the row of category2 when the right wheel changes.
     */
    int leftPosition;
    /**
     * Industry filters, sent trimmed in the query; empty means no filter. Sheet index 0 and every
     * area button clear both.
     */
    private String bigIndustry = "";
    private String smallIndustry = "";
    /**
     * Area filter sent in the query. getPostList blanks it whenever tvArea shows the all label.
     */
    String areaStr = "";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_main, null);
        // Injection must come first: initView and the listeners below use the annotated fields,
        // which are null until ViewUtils fills them.
        ViewUtils.inject(this, view); //注入view和事件
        initView();
        getPostList();
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped and page 1 is requested one second after the pull. postId
                // keeps its value, but with page at 1 getPostList sends an empty from.
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.setRefreshing(false);
                        page = 1;
                        getPostList();
                    }
                }, 1000);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Normal posts open their details with the whole PostModel in the bundle. A NOTICE
                // row opens the link page only when it carries a link; a NOTICE without a link
                // ignores the click.
                if (!adapter._listData.get(position).getStatusText().equals("NOTICE")) {
                    Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("post", adapter._listData.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_in_from_right, R.anim.hold);
                } else if (adapter._listData.get(position).getExtra().getLink() != null) {
                    Intent intent = new Intent(getActivity(), AboutFeiMiActivity.class);
                    Bundle bund = new Bundle();
                    bund.putString("link", adapter._listData.get(position).getExtra().getLink());
                    intent.putExtras(bund);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_in_from_right, R.anim.hold);
                }


            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当拖动到最后一条item刷新
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // The last visible row is the last row here, so its id becomes the from cursor
                    // of the request. Because page is now above 1, the answer is appended instead
                    // of replacing the list.
                    page++;
                    postId = adapter._listData.get(view.getLastVisiblePosition()).getPostId();
                    getPostList();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Paired with the unregister in onDestroy; while registered, onEventMainThread receives
        // the string events.
        EventBus.getDefault().register(this);

        // 热门行业
        category1 = new String[FeiMiApplication.jobList.size()];
        int i;
        for (i = 0; i < FeiMiApplication.jobList.size(); i++) {
            category1[i] = "   " + FeiMiApplication.jobList.get(i).getName();
        }
        // Only row 0 gets the same three-space padding. Other rows are kept as getChildren
        // returned them. Example: children {"A", "B"} of item 0 become {"   A", "   B"}, and
        // smallIndustry trims them back to "A" or "B".
        category2 = new String[FeiMiApplication.jobList.size()][];
        for (i = 0; i < FeiMiApplication.jobList.size(); i++) {
            category2[i] = FeiMiApplication.jobList.get(i).getChildren();

            if (i == 0) {
                for (int j = 0; j < category2[0].length; j++) {
                    category2[0][j] = "   " + category2[0][j];
                }
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * "login" hides the sign-in links and "logout" shows them. "post" reloads from the first page,
     * as a pull to refresh does.
     */
    public void onEventMainThread(String msg) {
        if (msg.equals("login")) {
            tvRegist.setVisibility(View.GONE);
            tvLogin.setVisibility(View.GONE);
        } else if (msg.equals("logout")) {
            tvRegist.setVisibility(View.VISIBLE);
            tvLogin.setVisibility(View.VISIBLE);
        } else if (msg.equals("post")) {
            // postId keeps its value; with page at 1 getPostList sends an empty from, so the whole
            // first page is loaded again and replaces the list.
            page = 1;
            getPostList();
        }
    }

    private void initView() {
        // The adapter is created here and shared with getPostList and the list listeners. The
        // sign-in links follow the application's login state. When FeiMiApplication.sDada is 0 the
        // label shows the all text, which makes getPostList send an empty area.
        adapter = new ListDataAdapter(getActivity()); //创建列表适配器
        listview.setAdapter(adapter);
        // 判断是否登录，若未登录则显示登录注册。若登录则隐藏
        if (!FeiMiApplication.isLogin()) {//未登录
            tvRegist.setVisibility(View.VISIBLE);
            tvLogin.setVisibility(View.VISIBLE);
        } else {
            tvRegist.setVisibility(View.GONE);
            tvLogin.setVisibility(View.GONE);
        }
        if (FeiMiApplication.sDada == 0) {
            tvArea.setText("全部");
        } else {
            tvArea.setText(FeiMiApplication.sArea);
        }
    }

    @OnClick({R.id.tvArea, R.id.tvLogin, R.id.tvRegist})
    private void clickEvent(View v) {
        // ViewUtils binds this to the three views. The area view opens an ActionSheet whose three
        // extra buttons arrive in onOtherButtonClick as index 0, 1 and 2.
        switch (v.getId()) {
            case R.id.tvArea:
                getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                ActionSheet.createBuilder(getActivity(), getChildFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("全部", "地域频道", "行业频道")
                        .setCancelableOnTouchOutside(true).setListener(this).show();
                break;
            case R.id.tvRegist:
                Intent intent = new Intent(getActivity(), RegistFirstActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_in_from_right, R.anim.hold);
                break;
            case R.id.tvLogin:
                Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent2);
                getActivity().overridePendingTransition(R.anim.zoom_bottom_in, R.anim.bottom);
                break;
            default:
                break;
        }

    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 clears the industry filters, the cursor and the page, and reloads. It does not
        // touch areaStr itself: setting the all label makes getPostList blank it. Index 1 opens
        // the area popup, and any other index opens the industry popup.
        if (index == 0) {
            tvArea.setText("全部");
            page = 1;
            postId = 0;
            smallIndustry = "";
            bigIndustry = "";
            getPostList();
        } else if (index == 1) {
            showAreaPopu();
        } else {
            showJobPopu();
        }

    }

    private void getPostList() {
        // Builds the query from areaStr, bigIndustry, smallIndustry, page and postId and sends one
        // GET. The answer arrives later in the callback, which fills adapter._listData. Each call
        // starts its own request, and each answer that comes back changes the list when it
        // arrives.
        PreferenceUtil pref = PreferenceUtil.getInstance(getActivity());
        String un = pref.getUserName();
        String pw = pref.getPassword();
        RequestParams params = new RequestParams();
        // The header is added only when a user name is stored: "Basic " followed by the Base64 of
        // token, "@", user name, ":" and password, without line breaks. With no user name the
        // request has no Authorization header.
        if (un != null && un.length() > 0) {
            params.addHeader("Authorization", "Basic " + Base64.encodeToString((HTTPCLICK.token + "@" + un + ":" + pw).getBytes(), Base64.NO_WRAP));
        }

        // The all label can come from sheet index 0, area button 5 or initView; in each case it is
        // this check that clears the area filter.
        if (tvArea.getText().toString().equals("全部")) {
            areaStr = "";
        }

        // Example: page 2, postId 57 and no filters give
        // "?from=57&area=&limit=20&bigIndustry=&smallIndustry=". On page 1, or with postId 0, from
        // is left empty. Values are joined as they stand, with only the industry padding trimmed.
        String uri = "&area=" + areaStr + "&limit=20&bigIndustry=" + bigIndustry.trim() + "&smallIndustry=" + smallIndustry.trim();
        if (postId != 0 && page != 1) {
            uri = "?from=" + postId + uri;
        } else {
            uri = "?from=" + uri;
        }

        HttpUtils http = new HttpUtils();
        // 设置当前请求的缓存时间
        http.configCurrentHttpCacheExpiry(0 * 1000);
        // 设置缓存时间
        http.configDefaultHttpCacheExpiry(0 * 1000);
        http.send(
                HttpRequest.HttpMethod.GET,
                "https://dev.api.example/post/list" + uri,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                            // Any status other than 1 leaves the list and the adapter untouched,
                            // and so does a failed request, whose callback is empty.
                            if (jsonObject.getInt("status") == 1) {
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("posts");
                                // The list is cleared only for page 1, once the answer holds its
                                // posts. Later pages append to what is already shown.
                                if (page == 1) {
                                    adapter._listData.clear();
                                }
                                int j = jsonArray.length();
                                // On later pages, index 0 of the answer is dropped whenever postId
                                // is set; with postId 0 every entry is kept. Example: page 2,
                                // postId 57 and 20 posts received add 19 rows.
                                for (int i = 0; i < j; i++) {
                                    if (page == 1) {
                                        adapter._listData.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), PostModel.class));
                                    } else {
                                        if (i != 0 || postId == 0) {
                                            adapter._listData.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), PostModel.class));
                                        }
                                    }
                                }
                                // The adapter is notified when status is 1, or below when a broken
                                // answer stops the rows half added.
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                }
        );
    }

    /**
     * Renders _listData as home_post_item rows. The list is public and changed directly by
     * getPostList, which calls notifyDataSetChanged after each change.
     */
    class ListDataAdapter extends BaseAdapter {
        public List<PostModel> _listData = new ArrayList<>();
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
            return _listData == null ? 0L : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder as the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.home_post_item, null);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
                holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
                holder.tvFavorite = (TextView) convertView.findViewById(R.id.tvFavorite);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holder.IvSex = (ImageView) convertView.findViewById(R.id.IvSex);
                holder.IvBg = (SimpleDraweeView) convertView.findViewById(R.id.IvBg);
                holder.viewBg = convertView.findViewById(R.id.viewBg);
                holder.ivFavorite = (ImageView) convertView.findViewById(R.id.ivFavorite);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // position indexes _listData directly, the same list whose size getCount reports.
            PostModel model = _listData.get(position);

            try {

                if (model.getContent() != null) {
                    // content is a working copy from which each handled token is removed, so
                    // indexOf always finds the next one, while sp keeps the full text. Each span
                    // starts at indexOf plus i*12 to add back the characters removed so far.
                    // Example without backslashes, "a[/emoji_001]b[/emoji_002]": i=0 finds 1, span
                    // 1..13; content becomes "ab[/emoji_002]"; i=1 finds 2, span 14..26, the
                    // second token in sp.
                    String content = "" + URLDecoder.decode(model.getContent(), "utf-8");//eg.如果有表情在此串中则串为test/[\/emoji_002]
                    // Counted once before any token is removed, so the loop runs one pass per
                    // token in the decoded text.
                    int size = getOccur(content, "[/emoji");
                    SpannableString sp = new SpannableString("" + URLDecoder.decode(model.getContent(), "utf-8"));
                    if (content.contains("[/emoji")) {
                        for (int i = 0; i < size; i++) {
                            // A token is 12 characters long, for example "[/emoji_002]". One cut
                            // short by the end of the text stays text.
                            if (content.length() >= content.indexOf("[/emoji") + 12 && content.contains("[/emoji")) {
                                String emoji;
                                Drawable d = getDraw(content);
                                // An unknown token gets no span. It is stripped below like a
                                // known one.
                                if (d != null) {
                                    // Drawn at half its intrinsic size, so a 64x64 drawable shows
                                    // as 32x32 on the text baseline.
                                    d.setBounds(0, 0, d.getIntrinsicWidth() / 2, d.getIntrinsicHeight() / 2);
                                    ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                                    sp.setSpan(span, content.indexOf("[/emoji") + i * 12, content.indexOf("[/emoji") + 12 + i * 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                }

                                //下面代码是给content去除已加表情的字符
                                if (content.length() >= 12) {
                                    // Backslashes are stripped from the working copy only.
                                    // substring(2, 11) of "[/emoji_005]" gives "emoji_005", which
                                    // is rebuilt into the escaped pattern \[\/emoji_005\], so
                                    // replaceFirst removes exactly that first token.
                                    content = content.replace("\\", "");
                                    emoji = content.substring(content.indexOf("[/emoji"), content.indexOf("[/emoji") + 12).substring(2, 11);//eg.提取[/emoji_005]中的emoji_005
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


            // NOTICE rows use IvSex for a link icon instead of a sex icon, and it is visible only
            // when the notice has a link. Time and area show fixed labels, and the type and
            // favorite count are hidden.
            if (model.getStatusText().equals("NOTICE")) {
                holder.tvArea.setText("飞秘");
                holder.tvType.setVisibility(View.INVISIBLE);
                holder.tvTime.setText("永久");
                holder.ivFavorite.setVisibility(View.INVISIBLE);
                holder.tvFavorite.setVisibility(View.INVISIBLE);
                if (model.getExtra().getLink() != null) {
                    holder.IvSex.setVisibility(View.VISIBLE);
                } else {
                    holder.IvSex.setVisibility(View.INVISIBLE);
                }

                if (model.getImage() != null && model.getImage().getUrl() != null) {
                    FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) holder.IvBg.getLayoutParams(); //取控件IvBg当前的布局参数
                    // Height follows the picture's aspect ratio at the app width, with integer
                    // division. Example: width 1080 and an 800x600 image give 1080*600/800 = 810.
                    linearParams.height = FeiMiApplication.width * model.getImage().getExtra().getHeight() / model.getImage().getExtra().getWidth();
                    holder.IvBg.setLayoutParams(linearParams);
                    holder.IvBg.setImageURI(Uri.parse(model.getImage().getUrl()));
                    holder.IvBg.setVisibility(View.VISIBLE);
                    // viewBg takes the image's size but stays invisible on notices, while post
                    // rows show the same view over the image.
                    holder.viewBg.setVisibility(View.INVISIBLE);
                    holder.viewBg.setLayoutParams(linearParams);
                    // White text is used over an image. The other branch sets the dark colors
                    // back, since a recycled row may still carry the white ones.
                    holder.tvContent.setTextColor(getResources().getColor(R.color.white));
                    holder.tvArea.setTextColor(getResources().getColor(R.color.white));
                    holder.tvType.setTextColor(getResources().getColor(R.color.white));
                    holder.tvFavorite.setTextColor(getResources().getColor(R.color.white));
                    holder.tvTime.setTextColor(getResources().getColor(R.color.white));
                    holder.IvSex.setImageResource(R.drawable.icon_link);

                } else {
                    holder.IvSex.setImageResource(R.drawable.icon_link_gray);
                    holder.IvBg.setVisibility(View.GONE);
                    holder.viewBg.setVisibility(View.GONE);
                    holder.tvContent.setTextColor(getResources().getColor(R.color.dark_black));
                    holder.tvArea.setTextColor(getResources().getColor(R.color.light_black));
                    holder.tvType.setTextColor(getResources().getColor(R.color.light_black));
                    holder.tvFavorite.setTextColor(getResources().getColor(R.color.light_black));
                    holder.tvTime.setTextColor(getResources().getColor(R.color.light_black));
                }

            } else {
                holder.ivFavorite.setVisibility(View.VISIBLE);
                holder.tvFavorite.setVisibility(View.VISIBLE);
                holder.tvArea.setText(model.getArea());
                holder.tvType.setText(model.getSmallIndustry());
                holder.tvType.setVisibility(View.VISIBLE);
                // endedAt is in seconds, hence the factor 1000. Formatting and parsing both dates
                // with the same pattern drops their milliseconds before daysBetween compares them.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String sd = sdf.format(new Date(model.getEndedAt() * 1000L));// 时间戳转换成时间
                try {
                    Date d1 = sdf.parse(sd);
                    Date d2 = sdf.parse(sdf.format(new Date()));
                    // IMMORTAL posts show the fixed label. Other posts show whole days from now to
                    // the end, which turns negative once the end has passed.
                    if (model.getStatusText() != null && model.getStatusText().equals("IMMORTAL")) {
                        holder.tvTime.setText("永久");
                    } else {
                        holder.tvTime.setText(daysBetween(d2, d1) + "天");
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The shown score is ups plus replies minus downs, floored at 0. Example: 3 ups, 2
                // replies and 7 downs give -2, shown as "0".
                if (model.getUps() + model.getReplies() - model.getDowns() > 0) {
                    holder.tvFavorite.setText((model.getUps() + model.getReplies() - model.getDowns()) + "");
                } else {
                    holder.tvFavorite.setText("0");
                }

                if (model.getImage() != null && model.getImage().getUrl() != null) {
                    FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) holder.IvBg.getLayoutParams(); //取控件IvBg当前的布局参数
                    linearParams.height = FeiMiApplication.width * model.getImage().getExtra().getHeight() / model.getImage().getExtra().getWidth();
                    holder.IvBg.setLayoutParams(linearParams);
                    holder.IvBg.setImageURI(Uri.parse(model.getImage().getUrl()));
                    holder.IvBg.setVisibility(View.VISIBLE);
                    holder.viewBg.setVisibility(View.VISIBLE);
                    holder.viewBg.setLayoutParams(linearParams);
                    holder.tvContent.setTextColor(getResources().getColor(R.color.white));
                    holder.tvArea.setTextColor(getResources().getColor(R.color.white));
                    holder.tvType.setTextColor(getResources().getColor(R.color.white));
                    holder.tvFavorite.setTextColor(getResources().getColor(R.color.white));
                    holder.tvTime.setTextColor(getResources().getColor(R.color.white));
                    // Only the exact value "male" picks the male icon; null or any other value
                    // picks the female one, in both branches.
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
                    holder.viewBg.setVisibility(View.GONE);
                    holder.tvContent.setTextColor(getResources().getColor(R.color.dark_black));
                    holder.tvArea.setTextColor(getResources().getColor(R.color.light_black));
                    holder.tvType.setTextColor(getResources().getColor(R.color.light_black));
                    holder.tvFavorite.setTextColor(getResources().getColor(R.color.light_black));
                    holder.tvTime.setTextColor(getResources().getColor(R.color.light_black));
                }
            }
            return convertView;
        }

        private final class ViewHolder {
            private TextView tvContent;
            private TextView tvArea;
            private TextView tvType;
            private TextView tvFavorite;
            private TextView tvTime;
            private ImageView IvSex;
            private SimpleDraweeView IvBg;
            private View viewBg;
            private ImageView ivFavorite;
        }
    }

    /**
     * 时间差天数
     */
    public static int daysBetween(Date smdate, Date bdate) throws ParseException {
        // Both dates are cut to midnight by formatting and parsing with a date-only pattern, so
        // only calendar days count. Example: 23:00 on one day and 01:00 two days later give
        // midnights 48 hours apart, so the result is 2.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = sdf.parse(sdf.format(smdate));
        Date date1 = sdf.parse(sdf.format(bdate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        long time1 = cal.getTimeInMillis();
        cal.setTime(date1);
        long time2 = cal.getTimeInMillis();
        // Long division truncates toward zero, and parseInt throws NumberFormatException if the
        // count does not fit in an int.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * 显示popwindow
     */
    private void showAreaPopu() {
        // A new view is inflated on each show and set into the shared PopupWindow. The cancel text
        // and the outer rl_popu area both only close the popup, with no reload.
        View view = View.inflate(getActivity(), R.layout.main_popu_area, null);
        // 关闭切换
        TextView ll_cancel = (TextView) view.findViewById(R.id.cancel_btn);
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mpopupWindow.dismiss();
            }
        });

        view.findViewById(R.id.llArea).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_bottom_in));
        view.findViewById(R.id.rl_popu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
            }
        });


        // Each area button runs the same steps with its own label: close, store the label as
        // areaStr and on tvArea, clear both industry filters and the cursor, and reload from page
        // 1.
        view.findViewById(R.id.tvArea1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
                areaStr = "西北";
                tvArea.setText("西北");
                page = 1;
                smallIndustry = "";
                bigIndustry = "";
                postId = 0;
                getPostList();
            }
        });
        view.findViewById(R.id.tvArea2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
                areaStr = "华北";
                tvArea.setText("华北");
                page = 1;
                smallIndustry = "";
                bigIndustry = "";
                postId = 0;
                getPostList();
            }
        });
        view.findViewById(R.id.tvArea3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
                areaStr = "东北";
                tvArea.setText("东北");
                page = 1;
                smallIndustry = "";
                bigIndustry = "";
                postId = 0;
                getPostList();
            }
        });
        view.findViewById(R.id.tvArea4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
                areaStr = "新疆";
                tvArea.setText("新疆");
                page = 1;
                smallIndustry = "";
                bigIndustry = "";
                postId = 0;
                getPostList();
            }
        });
        view.findViewById(R.id.tvArea5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
                // This button stores the all label, which getPostList then turns into an empty
                // area filter.
                areaStr = "全部";
                tvArea.setText("全部");
                page = 1;
                smallIndustry = "";
                bigIndustry = "";
                postId = 0;
                getPostList();
            }
        });
        view.findViewById(R.id.tvArea6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
                areaStr = "华东";
                tvArea.setText("华东");
                page = 1;
                smallIndustry = "";
                bigIndustry = "";
                postId = 0;
                getPostList();
            }
        });
        view.findViewById(R.id.tvArea7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
                areaStr = "西南";
                tvArea.setText("西南");
                page = 1;
                smallIndustry = "";
                bigIndustry = "";
                postId = 0;
                getPostList();
            }
        });
        view.findViewById(R.id.tvArea8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
                areaStr = "中南";
                tvArea.setText("中南");
                page = 1;
                smallIndustry = "";
                bigIndustry = "";
                postId = 0;
                getPostList();
            }
        });
        view.findViewById(R.id.tvArea9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
                areaStr = "海外";
                tvArea.setText("海外");
                page = 1;
                smallIndustry = "";
                bigIndustry = "";
                postId = 0;
                getPostList();
            }
        });


        // 创建弹出窗口

        if (mpopupWindow == null) {
            // Built once, on first use by either popup. The background drawable, focus and outside
            // touch together let a touch outside the content close it.
            mpopupWindow = new PopupWindow(getActivity());
            mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mpopupWindow.setFocusable(true);// 点击外部取消显示
            mpopupWindow.setOutsideTouchable(true);
        }
        // The content view is replaced on every show, so the popup always holds the listeners set
        // up by the latest call.
        mpopupWindow.setContentView(view);
        mpopupWindow.showAtLocation(llMain, Gravity.CENTER, 0, 0);
        mpopupWindow.update();
    }


    /**
     * 显示popwindow
     */
    private void showJobPopu() {
        // The left wheel picks a big industry from category1 and the right wheel picks a small one
        // from the matching row of category2. The wheel listeners write bigIndustry and
        // smallIndustry as soon as a wheel moves, and only the ok button reloads.
        View view = View.inflate(getActivity(), R.layout.common_job_popu, null);
        // 关闭切换
        TextView ll_cancel = (TextView) view.findViewById(R.id.cancel_btn);
        TextView ok_btn = (TextView) view.findViewById(R.id.ok_btn);
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel and the outer area close without reloading, but bigIndustry and
                // smallIndustry already hold the wheel values, so the next load from refresh,
                // paging or an event sends them.
                mpopupWindow.dismiss();
            }
        });

        view.findViewById(R.id.llArea).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_bottom_in));

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
                page = 1;
                postId = 0;
                // The label becomes the small industry, which is never the all label, so
                // getPostList keeps whatever areaStr last held and sends it along with the
                // industry filters.
                tvArea.setText(smallIndustry.trim());
                getPostList();
            }
        });
        view.findViewById(R.id.rl_popu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
            }
        });

        final WheelView wheelLeft = (WheelView) view.findViewById(R.id.wheelLeft);
        final WheelView wheelRight = (WheelView) view.findViewById(R.id.wheelRight);
        wheelLeft.setVisibleItems(5);
        wheelLeft.setCyclic(false);
        wheelRight.setVisibleItems(5);
        wheelRight.setCyclic(false);

        // The right wheel starts on row 0 of category2. Both filters are read right away, so
        // pressing ok without moving a wheel uses the items the wheels show.
        wheelLeft.setAdapter(new ArrayWheelAdapter<String>(category1));
        wheelRight.setAdapter(new ArrayWheelAdapter<String>(category2[0]));
        leftPosition = wheelLeft.getCurrentItem();
        bigIndustry = category1[wheelLeft.getCurrentItem()].trim();
        smallIndustry = category2[leftPosition][wheelRight.getCurrentItem()].trim();
        wheelLeft.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A new left item swaps the right wheel's list to the matching row and reads both
                // filters again from the current items.
                wheelRight.setAdapter(new ArrayWheelAdapter<String>(category2[newValue]));
                leftPosition = wheelLeft.getCurrentItem();
                vLeft = category1[leftPosition];
                bigIndustry = vLeft.trim();
                smallIndustry = category2[leftPosition][wheelRight.getCurrentItem()].trim();
            }
        });

        wheelRight.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads from the row chosen by leftPosition. industry gets the padded labels
                // joined by "|", and smallIndustry gets the right label trimmed.
                String vRight = category2[leftPosition][wheelRight.getCurrentItem()];
                industry = vLeft + "|" + vRight;
                smallIndustry = vRight.trim();
            }
        });


        // 创建弹出窗口

        if (mpopupWindow == null) {
            mpopupWindow = new PopupWindow(getActivity());
            mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mpopupWindow.setFocusable(true);// 点击外部取消显示
            mpopupWindow.setOutsideTouchable(true);
        }
        mpopupWindow.setContentView(view);
        mpopupWindow.showAtLocation(llMain, Gravity.CENTER, 0, 0);
        mpopupWindow.update();
    }

    /**
     * 统计find在src中出现的次数
     */
    public static int getOccur(String src, String find) {
        // Each hit moves the search start one past the match, so overlapping matches count.
        // Example: "aa" in "aaa" gives 2. A start of -1 searches from 0, as indexOf treats a
        // negative start.
        int o = 0;
        int index = -1;
        while (true) {
            index = src.indexOf(find, index);
            if (index > -1) {//当index为-1时候，表示已经到了最后
                ++index;
                ++o;
            } else {
                break;
            }
        }
        return o;
    }

    /**
     * getView calls this only after checking that a token starts in the string with all 12 of its
     * characters present; without such a token substring throws.
     */
    public Drawable getDraw(String spStr) {
        // Reads the 12 characters starting at the first "[/emoji" in the string. Only tokens 001 to
        // 016 map to a drawable. Any other token returns null.
        String str = spStr.substring(spStr.indexOf("[/emoji"), spStr.indexOf("[/emoji") + 12);//eg.获得[/emoji_001]中内容
        Drawable d = null;
        if (str.equals("[/emoji_001]")) {
            d = getActivity().getResources().getDrawable(R.drawable.emoji001);
        } else if (str.equals("[/emoji_002]")) {
            d = getActivity().getResources().getDrawable(R.drawable.emoji002);
        } else if (str.equals("[/emoji_003]")) {
            d = getActivity().getResources().getDrawable(R.drawable.emoji003);
        } else if (str.equals("[/emoji_004]")) {
            d = getActivity().getResources().getDrawable(R.drawable.emoji004);
        } else if (str.equals("[/emoji_005]")) {
            d = getActivity().getResources().getDrawable(R.drawable.emoji005);
        } else if (str.equals("[/emoji_006]")) {
            d = getActivity().getResources().getDrawable(R.drawable.emoji006);
        } else if (str.equals("[/emoji_007]")) {
            d = getActivity().getResources().getDrawable(R.drawable.emoji007);
        } else if (str.equals("[/emoji_008]")) {
            d = getActivity().getResources().getDrawable(R.drawable.emoji008);
        } else if (str.equals("[/emoji_009]")) {
            d = getActivity().getResources().getDrawable(R.drawable.emoji009);
        } else if (str.equals("[/emoji_010]")) {
            d = getActivity().getResources().getDrawable(R.drawable.emoji010);
        } else if (str.equals("[/emoji_011]")) {
            d = getActivity().getResources().getDrawable(R.drawable.emoji011);
        } else if (str.equals("[/emoji_012]")) {
            d = getActivity().getResources().getDrawable(R.drawable.emoji012);
        } else if (str.equals("[/emoji_013]")) {
            d = getActivity().getResources().getDrawable(R.drawable.emoji013);
        } else if (str.equals("[/emoji_014]")) {
            d = getActivity().getResources().getDrawable(R.drawable.emoji014);
        } else if (str.equals("[/emoji_015]")) {
            d = getActivity().getResources().getDrawable(R.drawable.emoji015);
        } else if (str.equals("[/emoji_016]")) {
            d = getActivity().getResources().getDrawable(R.drawable.emoji016);
        }

        return d;
    }
}
