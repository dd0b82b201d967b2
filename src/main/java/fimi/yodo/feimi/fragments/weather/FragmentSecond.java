/*
 * Shows a set of ten downloaded images for a chosen area, one at a time, with previous, next and
 * timed playback controls. onCreateView checks connectivity and starts a GetHtmlThread. That
 * thread fills imageUrls from the URL stored in PreferenceUtil, or from a fixed default page, then
 * posts message 1 to handler. The handler sizes the ten stacked ImageViews with setImageHeight and
 * loads the URLs into them in reverse order. getUrlStr and getDanStr fetch the region URL list and
 * the per-station URL table that the two pickers, showAreaPopu and showJobPopu, read when the user
 * picks an area; the picked area name and URL are saved so the next launch reloads the same set.
 */
package fimi.yodo.feimi.fragments.weather;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.com.guozg.wheelview.views.ArrayWheelAdapter;
import fimi.yodo.feimi.com.guozg.wheelview.views.OnWheelChangedListener;
import fimi.yodo.feimi.com.guozg.wheelview.views.WheelView;
import fimi.yodo.feimi.com.yalantis.taurus.PullToRefreshView;
import fimi.yodo.feimi.utils.PreferenceUtil;
import fimi.yodo.feimi.utils.ToastUtil;
import fimi.yodo.feimi.widght.CustomProgressDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSecond extends Fragment {
    @ViewInject(R.id.pull_to_refresh)
    private PullToRefreshView mPullToRefreshView;
    /**
     * Replaced by a new instance on every GetHtmlThread run.
     */
    private WeatherFetchr fetchr;
    /**
     * Anchor view for both popups, which showAtLocation centres over it.
     */
    @ViewInject(R.id.rl)
    private LinearLayout rl;
    /**
     * Set in onCreateView to a cacheFileDir folder under the external storage root.
     */
    private String cachePath;
    /**
     * ivMap through ivMap10 are the ten stacked views that showImage toggles; ivMap shows
     * imageUrls element 9 and ivMap10 shows element 0, so index 0 on screen is the last list
     * entry.
     */
    @ViewInject(R.id.ivMap)
    private ImageView ivMap;
    @ViewInject(R.id.ivMap2)
    private ImageView ivMap2;
    @ViewInject(R.id.ivMap3)
    private ImageView ivMap3;
    @ViewInject(R.id.ivMap4)
    private ImageView ivMap4;
    @ViewInject(R.id.ivMap5)
    private ImageView ivMap5;
    @ViewInject(R.id.ivMap6)
    private ImageView ivMap6;
    @ViewInject(R.id.ivMap7)
    private ImageView ivMap7;
    @ViewInject(R.id.ivMap8)
    private ImageView ivMap8;
    @ViewInject(R.id.ivMap9)
    private ImageView ivMap9;
    @ViewInject(R.id.ivMap10)
    private ImageView ivMap10;
    /**
     * Replaced whole by GetHtmlThread on a worker thread and read by the handler and the image
     * click listeners; the handler reads positions 0 to 9, so a fetched list needs at least ten
     * entries.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * Shows the current area name followed by the 拼图 suffix, and opens the region popup when
     * tapped.
     */
    @ViewInject(R.id.tvArea)
    private TextView tvArea;
    /**
     * xUtils bitmap loader created in onCreateView; the handler uses it to load each URL into its
     * view.
     */
    private BitmapUtils bitmapUtils;
    /**
     * One PopupWindow shared by the region and station pickers: built on first use, with its
     * content view swapped on each show.
     */
    private PopupWindow mpopupWindow;
    /**
     * Left-wheel province labels; position i here matches row i of category2 and of danStr, so the
     * three must keep the same order.
     */
    String[] category1 = {"  安徽", "北京", "重庆", "福建", "甘肃", "广东", "广西", "贵州", "海南", "河北", "河南", "黑龙江", "湖北", "湖南", "吉林", "江苏", "江西", "辽宁", "内蒙古", "宁夏", "青海", "山东", "山西", "陕西", "上海", "四川", "天津", "西藏", "新疆", "云南", "浙江"};
    /**
     * Station labels per province, 31 rows. Each row's length must equal the length getDanStr
     * gives the same danStr row (row 5 has nine labels and danStr[5] nine slots), because OK in
     * showJobPopu reads danStr with these wheel positions. A leading space on a label is removed
     * by trim() before it becomes area.
     */
    String[][] category2 = {
            {"  安庆", "蚌埠", "阜阳", "合肥", "黄山", "马鞍山", "铜陵"},
            {"车道沟"},
            {"黔江",
                    "万州",
                    "永川",
                    "重庆",},
            {"福州", "龙岩", "三明", "厦门"},
            {"嘉峪关", "兰州", "天水", "西峰", "张掖", },
            {"广州",
                    "河源",
                    "梅州",
                    "汕头",
                    "汕尾",
                    "韶关",
                    "阳江",
                    "湛江",
                    "肇庆"
            },
            {
                    "百色",
                    "北海",
                    "桂林",
                    "河池",
                    "柳州",
                    "南宁",
                    "梧州"
            },
            {
                    "毕节",
                    "都匀",
                    "贵阳",
                    "黔东南",
                    "铜仁",
                    "兴义",
                    "遵义"
            },
            {
                    "海口",
                    "三亚",
                    "西沙"
            },
            {
                    "沧州",
                    "承德",
                    "秦皇岛",
                    "石家庄",
                    "张家口"
            },
            {
                    "洛阳",
                    "南阳",
                    "濮阳",
                    "三门峡",
                    "商丘",
                    "郑州",
                    "驻马店"
            },
            {
                    "哈尔滨",
                    "加格达奇",
                    "佳木斯",
                    "建三江",
                    "牡丹江",
                    "齐齐哈尔",
                    "伊春"
            },
            {
                    "恩施", "荆州", "神农架", "十堰", "随州", "武汉", "宜昌"
            },
            {
                    "常德", "郴州", "怀化", "邵阳", "永州", "岳阳", "长沙"
            },
            {
                    "白山", "辽源", "长春"
            },
            {
                    "常州", "淮安", "南京", "南通", "泰州", "徐州", "盐城"
            },
            {
                    "吉安", "九江", "南昌", "上饶"
            },
            {
                    "朝阳", "沈阳"
            },
            {
                    "赤峰", "鄂尔多斯", "海拉尔", "呼和浩特", "临河", "通辽"
            },
            {
                    "固原", "银川"
            },
            {
                    "海北", "青海",
            }
            ,
            {
                    "济南", "临沂", "青岛", "泰山", "烟台"
            },
            {
                    "大同", "临汾", "太原", "长治"
            },
            {
                    "安康", "宝鸡", "汉中", "西安", "延安", "榆林"
            },
            {
                    "南汇", "青浦"
            },
            {
                    "成都", "达州", "广元", "绵阳", "南充", "西昌", "宜宾"
            },
            {
                    "天津"
            },
            {
                    "拉萨", "灵芝", "那曲", "日喀则"
            },
            {
                    "阿克苏", "和田", "喀什", "克拉玛依", "库尔勒", "奎屯", "石河子", "乌鲁木齐", "五家渠", "伊宁"
            },
            {
                    "大理", "德宏", "昆明", "丽江", "思茅", "昭通"
            }
            ,
            {
                    "杭州", "金华", "宁波", "衢州", "台州", "温州", "舟山"
            }
    };
    /**
     * Current area name. setImageHeight compares it with four region names to choose a size, so
     * any other value, such as a station name, gets the default size.
     */
    private String area = "";
    /**
     * True while a playback Timer is running; the delayed start checks it so that two quick taps
     * start only one timer.
     */
    private boolean isplay = false;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment, so the
     * worker thread and the Timer route all view changes through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Message 1 comes from GetHtmlThread after imageUrls has been replaced. setImageHeight
            // runs first so all ten views share one size before their images load, and the list is
            // mapped in reverse (element 9 to ivMap).
            if (msg.what == 1) {
                if (imageUrls != null) {
                    setImageHeight();
                    bitmapUtils.display(ivMap, imageUrls.get(9));
                    bitmapUtils.display(ivMap2, imageUrls.get(8));
                    bitmapUtils.display(ivMap3, imageUrls.get(7));
                    bitmapUtils.display(ivMap4, imageUrls.get(6));
                    bitmapUtils.display(ivMap5, imageUrls.get(5));
                    bitmapUtils.display(ivMap6, imageUrls.get(4));
                    bitmapUtils.display(ivMap7, imageUrls.get(3));
                    bitmapUtils.display(ivMap8, imageUrls.get(2));
                    bitmapUtils.display(ivMap9, imageUrls.get(1));
                    bitmapUtils.display(ivMap10, imageUrls.get(0));
                    dismissProgressDialog();
                }
            } else if (msg.what == 2) {
                // Message 2 comes from Task once a second. Each tick moves index up by one and
                // redraws; when index reaches 9, showImage itself cancels the timer and resets the
                // play button.
                if (index <= 9) {
                    index++;
                    showImage();
                } else if (index == 9) {
                    index = 0;
                    ivPlay.setSelected(false);
                    ivMap.setVisibility(View.VISIBLE);
                    timer.cancel();
                }
            }
        }

        ;
    };
    /**
     * Its selected state marks playback; showImage at index 9 resets its image and clears the
     * selection.
     */
    @ViewInject(R.id.ivPlay)
    private ImageView ivPlay;
    /**
     * Position of the visible view, 0 to 9, where 0 is ivMap. The buttons, showImage and message 2
     * all read and change it on the main thread.
     */
    private int index = 0;
    /**
     * A new Timer is made for each playback start because a cancelled java.util.Timer cannot
     * schedule again; it is cancelled on stop or when showImage reaches index 9.
     */
    Timer timer;
    /**
     * Station URLs, 31 rows parallel to category2. It stays null until getDanStr first succeeds,
     * and until then OK in showJobPopu returns at once.
     */
    String[][] danStr;
    /**
     * Current left-wheel item, set by the left wheel's listener and read when the right wheel
     * changes and when OK is pressed.
     */
    int leftPosition = 0;
    /**
     * Station URL picked in showJobPopu; the same value is saved with _pref.setUrl, and
     * GetHtmlThread reads it from _pref, not from this field.
     */
    private String danStrUrl;
    /**
     * Keeps the picked area name and URL across launches; an empty area means nothing has been
     * picked yet.
     */
    PreferenceUtil _pref;
    /**
     * Eight region URLs in the fixed order 全国, 东北, 华北, 华南, 华中, 西北, 西南, 华东 (positions 0 to 7); the
     * showAreaPopu buttons index into it by these positions.
     */
    List<String> urlStr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_two, container, false);
        // Must run before any injected field or the @OnClick method is used: it binds them to
        // views inside the inflated layout.
        ViewUtils.inject(this, view);
        cachePath = Environment.getExternalStorageDirectory() + "/cacheFileDir";
        bitmapUtils = new BitmapUtils(getActivity());
        _pref = PreferenceUtil.getInstance(getActivity());
        // Connectivity is checked once here, and the same netInfo is reused below to decide
        // whether to request the URL tables.
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()) {
            // With no saved area the label becomes 全国拼图 and area is cut from it before 拼: indexOf
            // gives 2, and substring(0, 2) gives 全国.
            if (_pref.getArea().length() == 0) {
                tvArea.setText("全国拼图");
                area = tvArea.getText().toString().substring(0, tvArea.getText().toString().indexOf("拼"));
                new Thread(new GetHtmlThread()).start();
            } else {
                // area is still empty at this point, so this first sizing takes the default
                // branch; the handler sizes the views again once the images arrive and area is
                // set.
                setImageHeight();
                tvArea.setText(_pref.getArea() + "拼图");
                area = _pref.getArea();
                // The saved URL is also what GetHtmlThread reads from _pref for this first fetch.
                danStrUrl = _pref.getUrl();
                new Thread(new GetHtmlThread()).start();
            }

        } else {
            // Offline at creation: only a toast is shown, and no fetch starts.
            ToastUtil.showToast(getActivity(), "网络开小差了~");
        }
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay the refresh spinner stops, connectivity is checked
                // again, and, if online, area is reread from preferences, the images are fetched
                // again and both URL tables are requested again.
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.setRefreshing(false);
                        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = manager.getActiveNetworkInfo();
                        if (netInfo != null && netInfo.isAvailable()) {
                            area = _pref.getArea();
                            showProgressDialog();
                            new Thread(new GetHtmlThread()).start();
                            dismissProgressDialog();
                            getUrlStr();
                            getDanStr();
                            imageClickEvent();
                        } else {
                            ToastUtil.showToast(getActivity(), "网络开小差了~");
                        }
                    }
                }, 1000);
            }
        });
        // Both URL tables are requested here because the pickers read urlStr and danStr; the click
        // listeners are only set while online.
        if (netInfo != null && netInfo.isAvailable()) {
            getUrlStr();
            getDanStr();
            imageClickEvent();
        } else {
            ToastUtil.showToast(getActivity(), "网络开小差了~");
        }
        return view;
    }

    /**
     * ViewUtils.inject binds this method to the four listed views; the previous, play and next
     * buttons all need FeiMiApplication.isLogin() to return true.
     */
    @OnClick({R.id.tvArea, R.id.ivPre, R.id.ivPlay, R.id.ivNext})
    private void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.tvArea:
                showAreaPopu();
                break;
            case R.id.ivPre:
                if (FeiMiApplication.isLogin()) {
                    // Previous stops at the first view and does not wrap.
                    if (index != 0) {
                        index--;
                        showImage();
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "请先登录~");
                }
                break;
            case R.id.ivPlay:
                if (FeiMiApplication.isLogin()) {
                    // Starting play shows the progress dialog and waits one second. isplay is
                    // checked again inside the runnable: taps at 0 s and 0.3 s queue two
                    // runnables, the first sets isplay at 1.0 s and the second returns at 1.3 s.
                    if (!isplay) {
                        showProgressDialog();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                if (isplay) return;
                                isplay = true;
                                // index is reset, but nothing is redrawn until the first tick,
                                // which moves it to 1.
                                index = 0;
                                ivPlay.setSelected(!ivPlay.isSelected());
                                timer = new Timer();
                                // Task runs on the Timer's own thread, first after one second and
                                // then every second, and only posts message 2.
                                timer.schedule(new Task(), 1000, 1000);
                            }
                        }, 1000);
                    } else {
                        // Stopping flips the button back and cancels the timer; index keeps its
                        // value.
                        isplay = false;
                        ivPlay.setSelected(!ivPlay.isSelected());
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "请先登录~");
                }
                break;
            case R.id.ivNext:
                if (FeiMiApplication.isLogin()) {
                    // Next wraps from the last view (9) back to the first (0).
                    if (index < 9) {
                        index++;
                        showImage();
                    } else {
                        index = 0;
                        showImage();
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "请先登录~");
                }
                break;
        }
    }

    /**
     * Inflates a fresh region panel on each call. Each of the eight region buttons saves the area
     * name and the urlStr entry at its fixed position, updates the label, shows progress and
     * starts a fetch. The ninth button opens the station picker instead.
     */
    private void showAreaPopu() {
        View view = View.inflate(getActivity(), R.layout.com_popu_area, null);
        TextView ll_cancel = (TextView) view.findViewById(R.id.cancel_btn);
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
            }
        });
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_bottom_in));
        view.findViewById(R.id.rl_popu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tvArea1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until getUrlStr has succeeded, urlStr is null and the button does nothing,
                // leaving the popup open; position 5 is the 西北 entry in getUrlStr's order.
                if (urlStr == null) return;
                area = "西北";
                // The URL is saved before the thread starts because GetHtmlThread reads it back
                // from _pref.
                _pref.setArea("西北");
                tvArea.setText("西北拼图");
                _pref.setUrl(urlStr.get(5));
                showProgressDialog();
                new Thread(new GetHtmlThread()).start();
                mpopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tvArea2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urlStr == null) return;
                area = "华北";
                _pref.setArea("华北");
                tvArea.setText("华北拼图");
                // Position 2 holds the 华北 entry.
                _pref.setUrl(urlStr.get(2));
                showProgressDialog();
                new Thread(new GetHtmlThread()).start();
                mpopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tvArea3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urlStr == null) return;
                area = "东北";
                _pref.setArea("东北");
                // Position 1 holds the 东北 entry.
                _pref.setUrl(urlStr.get(1));
                tvArea.setText("东北拼图");
                showProgressDialog();
                new Thread(new GetHtmlThread()).start();
                mpopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tvArea4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urlStr == null) return;
                area = "全国";
                _pref.setArea("全国");
                // Position 0 holds the 全国 entry.
                _pref.setUrl(urlStr.get(0));
                tvArea.setText("全国拼图");
                showProgressDialog();
                new Thread(new GetHtmlThread()).start();
                mpopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tvArea5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urlStr == null) return;
                area = "华中";
                _pref.setArea("华中");
                // Position 4 holds the 华中 entry.
                _pref.setUrl(urlStr.get(4));
                tvArea.setText("华中拼图");
                showProgressDialog();
                new Thread(new GetHtmlThread()).start();
                mpopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tvArea6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urlStr == null) return;
                area = "华东";
                _pref.setArea("华东");
                // Position 7 holds the 华东 entry.
                _pref.setUrl(urlStr.get(7));
                tvArea.setText("华东拼图");
                showProgressDialog();
                new Thread(new GetHtmlThread()).start();
                mpopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tvArea7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urlStr == null) return;
                area = "西南";
                _pref.setArea("西南");
                tvArea.setText("西南拼图");
                // Position 6 holds the 西南 entry.
                _pref.setUrl(urlStr.get(6));
                showProgressDialog();
                new Thread(new GetHtmlThread()).start();
                mpopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tvArea8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urlStr == null) return;
                area = "华南";
                _pref.setArea("华南");
                tvArea.setText("华南拼图");
                // Position 3 holds the 华南 entry.
                _pref.setUrl(urlStr.get(3));
                showProgressDialog();
                new Thread(new GetHtmlThread()).start();
                mpopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tvArea9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first because showJobPopu puts its own content into this same
                // PopupWindow.
                mpopupWindow.dismiss();
                showJobPopu();
            }
        });

        // Built once and reused. A background drawable together with setOutsideTouchable lets a
        // tap outside the content close the window, and setFocusable lets it take key input.
        if (mpopupWindow == null) {
            mpopupWindow = new PopupWindow(getActivity());
            mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mpopupWindow.setFocusable(true);
            mpopupWindow.setOutsideTouchable(true);
        }
        // The content view is replaced on every show, which is what lets one window serve both
        // pickers.
        mpopupWindow.setContentView(view);
        mpopupWindow.showAtLocation(rl, Gravity.CENTER, 0, 0);
        mpopupWindow.update();
    }

    /**
     * Makes only the view at index visible, index 0 being ivMap and index 9 ivMap10; any other
     * value changes nothing. Reaching 9 also ends playback, so stepping to 9 with Next resets the
     * play button too.
     */
    private void showImage() {
        if (index == 0) {
            ivMap.setVisibility(View.VISIBLE);
            ivMap2.setVisibility(View.GONE);
            ivMap3.setVisibility(View.GONE);
            ivMap4.setVisibility(View.GONE);
            ivMap5.setVisibility(View.GONE);
            ivMap6.setVisibility(View.GONE);
            ivMap7.setVisibility(View.GONE);
            ivMap8.setVisibility(View.GONE);
            ivMap9.setVisibility(View.GONE);
            ivMap10.setVisibility(View.GONE);
        } else if (index == 1) {
            ivMap2.setVisibility(View.VISIBLE);
            ivMap.setVisibility(View.GONE);
            ivMap3.setVisibility(View.GONE);
            ivMap4.setVisibility(View.GONE);
            ivMap5.setVisibility(View.GONE);
            ivMap6.setVisibility(View.GONE);
            ivMap7.setVisibility(View.GONE);
            ivMap8.setVisibility(View.GONE);
            ivMap9.setVisibility(View.GONE);
            ivMap10.setVisibility(View.GONE);
        } else if (index == 2) {
            ivMap3.setVisibility(View.VISIBLE);
            ivMap.setVisibility(View.GONE);
            ivMap2.setVisibility(View.GONE);
            ivMap4.setVisibility(View.GONE);
            ivMap5.setVisibility(View.GONE);
            ivMap6.setVisibility(View.GONE);
            ivMap7.setVisibility(View.GONE);
            ivMap8.setVisibility(View.GONE);
            ivMap9.setVisibility(View.GONE);
            ivMap10.setVisibility(View.GONE);
        } else if (index == 3) {
            ivMap4.setVisibility(View.VISIBLE);
            ivMap.setVisibility(View.GONE);
            ivMap2.setVisibility(View.GONE);
            ivMap3.setVisibility(View.GONE);
            ivMap5.setVisibility(View.GONE);
            ivMap6.setVisibility(View.GONE);
            ivMap7.setVisibility(View.GONE);
            ivMap8.setVisibility(View.GONE);
            ivMap9.setVisibility(View.GONE);
            ivMap10.setVisibility(View.GONE);
        } else if (index == 4) {
            ivMap5.setVisibility(View.VISIBLE);
            ivMap.setVisibility(View.GONE);
            ivMap2.setVisibility(View.GONE);
            ivMap3.setVisibility(View.GONE);
            ivMap4.setVisibility(View.GONE);
            ivMap6.setVisibility(View.GONE);
            ivMap7.setVisibility(View.GONE);
            ivMap8.setVisibility(View.GONE);
            ivMap9.setVisibility(View.GONE);
            ivMap10.setVisibility(View.GONE);
        } else if (index == 5) {
            ivMap6.setVisibility(View.VISIBLE);
            ivMap.setVisibility(View.GONE);
            ivMap2.setVisibility(View.GONE);
            ivMap3.setVisibility(View.GONE);
            ivMap4.setVisibility(View.GONE);
            ivMap5.setVisibility(View.GONE);
            ivMap7.setVisibility(View.GONE);
            ivMap8.setVisibility(View.GONE);
            ivMap9.setVisibility(View.GONE);
            ivMap10.setVisibility(View.GONE);
        } else if (index == 6) {
            ivMap7.setVisibility(View.VISIBLE);
            ivMap.setVisibility(View.GONE);
            ivMap2.setVisibility(View.GONE);
            ivMap3.setVisibility(View.GONE);
            ivMap4.setVisibility(View.GONE);
            ivMap5.setVisibility(View.GONE);
            ivMap6.setVisibility(View.GONE);
            ivMap8.setVisibility(View.GONE);
            ivMap9.setVisibility(View.GONE);
            ivMap10.setVisibility(View.GONE);
        } else if (index == 7) {
            ivMap8.setVisibility(View.VISIBLE);
            ivMap.setVisibility(View.GONE);
            ivMap2.setVisibility(View.GONE);
            ivMap3.setVisibility(View.GONE);
            ivMap4.setVisibility(View.GONE);
            ivMap5.setVisibility(View.GONE);
            ivMap6.setVisibility(View.GONE);
            ivMap7.setVisibility(View.GONE);
            ivMap9.setVisibility(View.GONE);
            ivMap10.setVisibility(View.GONE);
        } else if (index == 8) {
            ivMap9.setVisibility(View.VISIBLE);
            ivMap.setVisibility(View.GONE);
            ivMap2.setVisibility(View.GONE);
            ivMap3.setVisibility(View.GONE);
            ivMap4.setVisibility(View.GONE);
            ivMap5.setVisibility(View.GONE);
            ivMap6.setVisibility(View.GONE);
            ivMap7.setVisibility(View.GONE);
            ivMap8.setVisibility(View.GONE);
            ivMap10.setVisibility(View.GONE);
        } else if (index == 9) {
            ivMap10.setVisibility(View.VISIBLE);
            ivMap.setVisibility(View.GONE);
            ivMap2.setVisibility(View.GONE);
            ivMap3.setVisibility(View.GONE);
            ivMap4.setVisibility(View.GONE);
            ivMap5.setVisibility(View.GONE);
            ivMap6.setVisibility(View.GONE);
            ivMap7.setVisibility(View.GONE);
            ivMap8.setVisibility(View.GONE);
            ivMap9.setVisibility(View.GONE);
            // At the last view, playback state is cleared and the timer is cancelled, so the next
            // Play starts a new Timer from index 0.
            ivPlay.setImageResource(R.drawable.btn_play);
            ivPlay.setSelected(false);
            isplay = false;
            if (timer != null) {
                timer.cancel();
            }
        }
    }


    @Override
    public void onDestroy() {
        // Only hands off to the base class; a running playback timer is not touched here.
        super.onDestroy();
    }

    /**
     * Created on the first showProgressDialog call and reused afterwards; dismissProgressDialog
     * does nothing while it is null.
     */
    public CustomProgressDialog mCusmProgressDialog;

    private void getUrlStr() {
        // The xUtils send call returns before the reply arrives, so urlStr can still be null when
        // a picker button is pressed.
        HttpUtils _http = new HttpUtils();
        _http.send(HttpRequest.HttpMethod.GET,
                "http://dev.api.radar.example/radarurl/pin",
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Only status 1 rebuilds urlStr; any other status shows the server's
                        // message. A JSON error is logged as a failed request is and puts urlStr
                        // back as it was, which is null until the first success.
                        List<String> old = urlStr;
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if (jsonObject.getInt("status") == 1) {
                                // A new list is built on each success, and the add order fixes
                                // positions 0 to 7 for showAreaPopu; for example, position 5 is
                                // the 西北 entry that tvArea1 reads.
                                urlStr = new LinkedList<String>();
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                urlStr.add(jsonObject1.getString("全国"));
                                urlStr.add(jsonObject1.getString("东北"));
                                urlStr.add(jsonObject1.getString("华北"));
                                urlStr.add(jsonObject1.getString("华南"));
                                urlStr.add(jsonObject1.getString("华中"));
                                urlStr.add(jsonObject1.getString("西北"));
                                urlStr.add(jsonObject1.getString("西南"));
                                urlStr.add(jsonObject1.getString("华东"));
                            } else {
                                ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            urlStr = old;
                            Log.i("sa", e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // A failed request only logs, so urlStr keeps whatever it held before.
                        Log.i("sa", msg);
                    }
                });
    }

    private void getDanStr() {
        // Runs asynchronously like getUrlStr; the station picker's OK button does nothing until
        // this has filled danStr.
        HttpUtils _http = new HttpUtils();
        _http.send(HttpRequest.HttpMethod.GET,
                "http://dev.api.radar.example/radarurl/dan",
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String[][] old = danStr;
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // Only status 1 rebuilds danStr; any other status shows the server's
                            // message. A JSON error is logged as a failed request is and puts the
                            // previous danStr back in place.
                            if (jsonObject.getInt("status") == 1) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                // There are 31 rows, one per category1 province, and each row size
                                // must equal the matching category2 row length (row 28 has ten
                                // slots for ten labels), since OK in showJobPopu indexes danStr
                                // with the same wheel positions.
                                danStr = new String[31][];
                                danStr[0] = new String[7];
                                danStr[1] = new String[1];
                                danStr[2] = new String[4];
                                danStr[3] = new String[4];
                                danStr[4] = new String[5];
                                danStr[5] = new String[9];
                                danStr[6] = new String[7];
                                danStr[7] = new String[7];
                                danStr[8] = new String[3];
                                danStr[9] = new String[5];
                                danStr[10] = new String[7];
                                danStr[11] = new String[7];
                                danStr[12] = new String[7];
                                danStr[13] = new String[7];
                                danStr[14] = new String[3];
                                danStr[15] = new String[7];
                                danStr[16] = new String[4];
                                danStr[17] = new String[2];
                                danStr[18] = new String[6];
                                danStr[19] = new String[2];
                                danStr[20] = new String[2];
                                danStr[21] = new String[5];
                                danStr[22] = new String[4];
                                danStr[23] = new String[6];
                                danStr[24] = new String[2];
                                danStr[25] = new String[7];
                                danStr[26] = new String[1];
                                danStr[27] = new String[4];
                                danStr[28] = new String[10];
                                danStr[29] = new String[6];
                                danStr[30] = new String[7];

                                // Each cell reads the province object and then the station key. A
                                // missing key throws JSONException partway through, and the catch
                                // puts the previous table back.
                                danStr[0][0] = jsonObject1.getJSONObject("安徽").getString("安庆");
                                danStr[0][1] = jsonObject1.getJSONObject("安徽").getString("蚌埠");
                                danStr[0][2] = jsonObject1.getJSONObject("安徽").getString("阜阳");
                                danStr[0][3] = jsonObject1.getJSONObject("安徽").getString("合肥");
                                danStr[0][4] = jsonObject1.getJSONObject("安徽").getString("黄山");
                                danStr[0][5] = jsonObject1.getJSONObject("安徽").getString("马鞍山");
                                danStr[0][6] = jsonObject1.getJSONObject("安徽").getString("铜陵");
                                danStr[1][0] = jsonObject1.getJSONObject("北京").getString("车道沟");
                                danStr[2][0] = jsonObject1.getJSONObject("重庆").getString("黔江");
                                danStr[2][1] = jsonObject1.getJSONObject("重庆").getString("万州");
                                danStr[2][2] = jsonObject1.getJSONObject("重庆").getString("永川");
                                danStr[2][3] = jsonObject1.getJSONObject("重庆").getString("重庆");
                                danStr[3][0] = jsonObject1.getJSONObject("福建").getString("福州");
                                danStr[3][1] = jsonObject1.getJSONObject("福建").getString("龙岩");
                                danStr[3][2] = jsonObject1.getJSONObject("福建").getString("三明");
                                danStr[3][3] = jsonObject1.getJSONObject("福建").getString("厦门");
                                danStr[4][0] = jsonObject1.getJSONObject("甘肃").getString("嘉峪关");
                                danStr[4][1] = jsonObject1.getJSONObject("甘肃").getString("兰州");
                                danStr[4][2] = jsonObject1.getJSONObject("甘肃").getString("天水");
                                danStr[4][3] = jsonObject1.getJSONObject("甘肃").getString("西峰");
                                danStr[4][4] = jsonObject1.getJSONObject("甘肃").getString("张掖");
                                danStr[5][0] = jsonObject1.getJSONObject("广东").getString("广州");
                                danStr[5][1] = jsonObject1.getJSONObject("广东").getString("河源");
                                danStr[5][2] = jsonObject1.getJSONObject("广东").getString("梅州");
                                danStr[5][3] = jsonObject1.getJSONObject("广东").getString("汕头");
                                danStr[5][4] = jsonObject1.getJSONObject("广东").getString("汕尾");
                                danStr[5][5] = jsonObject1.getJSONObject("广东").getString("韶关");
                                danStr[5][6] = jsonObject1.getJSONObject("广东").getString("阳江");
                                danStr[5][7] = jsonObject1.getJSONObject("广东").getString("湛江");
                                danStr[5][8] = jsonObject1.getJSONObject("广东").getString("肇庆");
                                danStr[6][0] = jsonObject1.getJSONObject("广西").getString("百色");
                                danStr[6][1] = jsonObject1.getJSONObject("广西").getString("北海");
                                danStr[6][2] = jsonObject1.getJSONObject("广西").getString("桂林");
                                danStr[6][3] = jsonObject1.getJSONObject("广西").getString("河池");
                                danStr[6][4] = jsonObject1.getJSONObject("广西").getString("柳州");
                                danStr[6][5] = jsonObject1.getJSONObject("广西").getString("南宁");
                                danStr[6][6] = jsonObject1.getJSONObject("广西").getString("梧州");
                                danStr[7][0] = jsonObject1.getJSONObject("贵州").getString("毕节");
                                danStr[7][1] = jsonObject1.getJSONObject("贵州").getString("都匀");
                                danStr[7][2] = jsonObject1.getJSONObject("贵州").getString("贵阳");
                                danStr[7][3] = jsonObject1.getJSONObject("贵州").getString("黔东南");
                                danStr[7][4] = jsonObject1.getJSONObject("贵州").getString("铜仁");
                                danStr[7][5] = jsonObject1.getJSONObject("贵州").getString("兴义");
                                danStr[7][6] = jsonObject1.getJSONObject("贵州").getString("遵义");
                                danStr[8][0] = jsonObject1.getJSONObject("海南").getString("海口");
                                danStr[8][1] = jsonObject1.getJSONObject("海南").getString("三亚");
                                danStr[8][2] = jsonObject1.getJSONObject("海南").getString("西沙");
                                danStr[9][0] = jsonObject1.getJSONObject("河北").getString("沧州");
                                danStr[9][1] = jsonObject1.getJSONObject("河北").getString("承德");
                                danStr[9][2] = jsonObject1.getJSONObject("河北").getString("秦皇岛");
                                danStr[9][3] = jsonObject1.getJSONObject("河北").getString("石家庄");
                                danStr[9][4] = jsonObject1.getJSONObject("河北").getString("张家口");
                                danStr[10][0] = jsonObject1.getJSONObject("河南").getString("洛阳");
                                danStr[10][1] = jsonObject1.getJSONObject("河南").getString("南阳");
                                danStr[10][2] = jsonObject1.getJSONObject("河南").getString("濮阳");
                                danStr[10][3] = jsonObject1.getJSONObject("河南").getString("三门峡");
                                danStr[10][4] = jsonObject1.getJSONObject("河南").getString("商丘");
                                danStr[10][5] = jsonObject1.getJSONObject("河南").getString("郑州");
                                danStr[10][6] = jsonObject1.getJSONObject("河南").getString("驻马店");
                                danStr[11][0] = jsonObject1.getJSONObject("黑龙江").getString("哈尔滨");
                                danStr[11][1] = jsonObject1.getJSONObject("黑龙江").getString("加格达奇");
                                danStr[11][2] = jsonObject1.getJSONObject("黑龙江").getString("佳木斯");
                                danStr[11][3] = jsonObject1.getJSONObject("黑龙江").getString("建三江");
                                danStr[11][4] = jsonObject1.getJSONObject("黑龙江").getString("牡丹江");
                                danStr[11][5] = jsonObject1.getJSONObject("黑龙江").getString("齐齐哈尔");
                                danStr[11][6] = jsonObject1.getJSONObject("黑龙江").getString("伊春");
                                danStr[12][0] = jsonObject1.getJSONObject("湖北").getString("恩施");
                                danStr[12][1] = jsonObject1.getJSONObject("湖北").getString("荆州");
                                danStr[12][2] = jsonObject1.getJSONObject("湖北").getString("神农架");
                                danStr[12][3] = jsonObject1.getJSONObject("湖北").getString("十堰");
                                danStr[12][4] = jsonObject1.getJSONObject("湖北").getString("随州");
                                danStr[12][5] = jsonObject1.getJSONObject("湖北").getString("武汉");
                                danStr[12][6] = jsonObject1.getJSONObject("湖北").getString("宜昌");
                                danStr[13][0] = jsonObject1.getJSONObject("湖南").getString("常德");
                                danStr[13][1] = jsonObject1.getJSONObject("湖南").getString("郴州");
                                danStr[13][2] = jsonObject1.getJSONObject("湖南").getString("怀化");
                                danStr[13][3] = jsonObject1.getJSONObject("湖南").getString("邵阳");
                                danStr[13][4] = jsonObject1.getJSONObject("湖南").getString("永州");
                                danStr[13][5] = jsonObject1.getJSONObject("湖南").getString("岳阳");
                                danStr[13][6] = jsonObject1.getJSONObject("湖南").getString("长沙");
                                danStr[14][0] = jsonObject1.getJSONObject("吉林").getString("白山");
                                danStr[14][1] = jsonObject1.getJSONObject("吉林").getString("辽源");
                                danStr[14][2] = jsonObject1.getJSONObject("吉林").getString("长春");
                                danStr[15][0] = jsonObject1.getJSONObject("江苏").getString("常州");
                                danStr[15][1] = jsonObject1.getJSONObject("江苏").getString("淮安");
                                danStr[15][2] = jsonObject1.getJSONObject("江苏").getString("南京");
                                danStr[15][3] = jsonObject1.getJSONObject("江苏").getString("南通");
                                danStr[15][4] = jsonObject1.getJSONObject("江苏").getString("泰州");
                                danStr[15][5] = jsonObject1.getJSONObject("江苏").getString("徐州");
                                danStr[15][6] = jsonObject1.getJSONObject("江苏").getString("盐城");
                                danStr[16][0] = jsonObject1.getJSONObject("江西").getString("吉安");
                                danStr[16][1] = jsonObject1.getJSONObject("江西").getString("九江");
                                danStr[16][2] = jsonObject1.getJSONObject("江西").getString("南昌");
                                danStr[16][3] = jsonObject1.getJSONObject("江西").getString("上饶");
                                danStr[17][0] = jsonObject1.getJSONObject("辽宁").getString("朝阳");
                                danStr[17][1] = jsonObject1.getJSONObject("辽宁").getString("沈阳");
                                danStr[18][0] = jsonObject1.getJSONObject("内蒙古").getString("赤峰");
                                danStr[18][1] = jsonObject1.getJSONObject("内蒙古").getString("鄂尔多斯");
                                danStr[18][2] = jsonObject1.getJSONObject("内蒙古").getString("海拉尔");
                                danStr[18][3] = jsonObject1.getJSONObject("内蒙古").getString("呼和浩特");
                                danStr[18][4] = jsonObject1.getJSONObject("内蒙古").getString("临河");
                                danStr[18][5] = jsonObject1.getJSONObject("内蒙古").getString("通辽");
                                danStr[19][0] = jsonObject1.getJSONObject("宁夏").getString("固原");
                                danStr[19][1] = jsonObject1.getJSONObject("宁夏").getString("银川");
                                danStr[20][0] = jsonObject1.getJSONObject("青海").getString("海北");
                                danStr[20][1] = jsonObject1.getJSONObject("青海").getString("青海");
                                danStr[21][0] = jsonObject1.getJSONObject("山东").getString("济南");
                                danStr[21][1] = jsonObject1.getJSONObject("山东").getString("临沂");
                                danStr[21][2] = jsonObject1.getJSONObject("山东").getString("青岛");
                                danStr[21][3] = jsonObject1.getJSONObject("山东").getString("泰山");
                                danStr[21][4] = jsonObject1.getJSONObject("山东").getString("烟台");
                                danStr[22][0] = jsonObject1.getJSONObject("山西").getString("大同");
                                danStr[22][1] = jsonObject1.getJSONObject("山西").getString("临汾");
                                danStr[22][2] = jsonObject1.getJSONObject("山西").getString("太原");
                                danStr[22][3] = jsonObject1.getJSONObject("山西").getString("长治");
                                danStr[23][0] = jsonObject1.getJSONObject("陕西").getString("安康");
                                danStr[23][1] = jsonObject1.getJSONObject("陕西").getString("宝鸡");
                                danStr[23][2] = jsonObject1.getJSONObject("陕西").getString("汉中");
                                danStr[23][3] = jsonObject1.getJSONObject("陕西").getString("西安");
                                danStr[23][4] = jsonObject1.getJSONObject("陕西").getString("延安");
                                danStr[23][5] = jsonObject1.getJSONObject("陕西").getString("榆林");
                                danStr[24][0] = jsonObject1.getJSONObject("上海").getString("南汇");
                                danStr[24][1] = jsonObject1.getJSONObject("上海").getString("青浦");
                                danStr[25][0] = jsonObject1.getJSONObject("四川").getString("成都");
                                danStr[25][1] = jsonObject1.getJSONObject("四川").getString("达州");
                                danStr[25][2] = jsonObject1.getJSONObject("四川").getString("广元");
                                danStr[25][3] = jsonObject1.getJSONObject("四川").getString("绵阳");
                                danStr[25][4] = jsonObject1.getJSONObject("四川").getString("南充");
                                danStr[25][5] = jsonObject1.getJSONObject("四川").getString("西昌");
                                danStr[25][6] = jsonObject1.getJSONObject("四川").getString("宜宾");
                                danStr[26][0] = jsonObject1.getJSONObject("天津").getString("天津");
                                danStr[27][0] = jsonObject1.getJSONObject("西藏").getString("拉萨");
                                danStr[27][1] = jsonObject1.getJSONObject("西藏").getString("灵芝");
                                danStr[27][2] = jsonObject1.getJSONObject("西藏").getString("那曲");
                                danStr[27][3] = jsonObject1.getJSONObject("西藏").getString("日喀则");
                                danStr[28][0] = jsonObject1.getJSONObject("新疆").getString("阿克苏");
                                danStr[28][1] = jsonObject1.getJSONObject("新疆").getString("和田");
                                danStr[28][2] = jsonObject1.getJSONObject("新疆").getString("喀什");
                                danStr[28][3] = jsonObject1.getJSONObject("新疆").getString("克拉玛依");
                                danStr[28][4] = jsonObject1.getJSONObject("新疆").getString("库尔勒");
                                danStr[28][5] = jsonObject1.getJSONObject("新疆").getString("奎屯");
                                danStr[28][6] = jsonObject1.getJSONObject("新疆").getString("石河子");
                                danStr[28][7] = jsonObject1.getJSONObject("新疆").getString("乌鲁木齐");
                                danStr[28][8] = jsonObject1.getJSONObject("新疆").getString("五家渠");
                                danStr[28][9] = jsonObject1.getJSONObject("新疆").getString("伊宁");
                                danStr[29][0] = jsonObject1.getJSONObject("云南").getString("大理");
                                danStr[29][1] = jsonObject1.getJSONObject("云南").getString("德宏");
                                danStr[29][2] = jsonObject1.getJSONObject("云南").getString("昆明");
                                danStr[29][3] = jsonObject1.getJSONObject("云南").getString("丽江");
                                danStr[29][4] = jsonObject1.getJSONObject("云南").getString("思茅");
                                danStr[29][5] = jsonObject1.getJSONObject("云南").getString("昭通");
                                danStr[30][0] = jsonObject1.getJSONObject("浙江").getString("杭州");
                                danStr[30][1] = jsonObject1.getJSONObject("浙江").getString("金华");
                                danStr[30][2] = jsonObject1.getJSONObject("浙江").getString("宁波");
                                danStr[30][3] = jsonObject1.getJSONObject("浙江").getString("衢州");
                                danStr[30][4] = jsonObject1.getJSONObject("浙江").getString("台州");
                                danStr[30][5] = jsonObject1.getJSONObject("浙江").getString("温州");
                                danStr[30][6] = jsonObject1.getJSONObject("浙江").getString("舟山");
                            } else
                                ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
                        } catch (JSONException e) {
                            // Restoring old also drops the partly built table that was assigned at
                            // the start of the try block.
                            danStr = old;
                            Log.i("sa", e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // A failed request only logs, so danStr keeps whatever it held before.
                        Log.i("sa", msg);
                    }
                });
    }

    /**
     * Opens the two-wheel station picker: the left wheel lists the provinces of category1, and the
     * right wheel lists the stations of the chosen province. area follows the right wheel as it
     * turns. OK saves the area and the danStr URL at the same positions, then starts a fetch.
     */
    private void showJobPopu() {
        View view = View.inflate(getActivity(), R.layout.common_retar_popu, null);
        TextView ll_cancel = (TextView) view.findViewById(R.id.cancel_btn);
        TextView ok_btn = (TextView) view.findViewById(R.id.ok_btn);
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        final WheelView wheelLeft = (WheelView) view.findViewById(R.id.wheelLeft);
        final WheelView wheelRight = (WheelView) view.findViewById(R.id.wheelRight);
        // Five rows show at once, and neither wheel wraps from its last item to its first.
        wheelLeft.setVisibleItems(5);
        wheelLeft.setCyclic(false);
        wheelRight.setVisibleItems(5);
        wheelRight.setCyclic(false);
        wheelLeft.setAdapter(new ArrayWheelAdapter<String>(category1));
        wheelRight.setAdapter(new ArrayWheelAdapter<String>(category2[0]));
        leftPosition = wheelLeft.getCurrentItem();
        // area is set as soon as the panel opens, so closing it with Cancel still leaves area at
        // the first station's name.
        area = category2[leftPosition][wheelRight.getCurrentItem()].trim();
        wheelLeft.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Changing the province swaps the right wheel to that province's stations and
                // records the new left position for the other listeners.
                wheelRight.setAdapter(new ArrayWheelAdapter<String>(category2[newValue]));
                leftPosition = wheelLeft.getCurrentItem();
            }
        });
        wheelRight.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // leftPosition must already hold the current province here, or the label would
                // come from another row; trim turns a label with leading spaces into the plain
                // name.
                String vRight = category2[leftPosition][wheelRight.getCurrentItem()];
                area = vRight.trim();
            }
        });
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (danStr == null) return;
                mpopupWindow.dismiss();
                // Recomputed on OK from the live wheel positions, rather than trusting the last
                // listener value.
                area = category2[leftPosition][wheelRight.getCurrentItem()].trim();
                // A station name matches none of setImageHeight's four region names, so station
                // images take the default size.
                tvArea.setText(area + "拼图");
                _pref.setArea(area);
                // The row and column come from the same wheel positions that produced area, so the
                // stored URL and the label name the same station. Until getDanStr has filled danStr,
                // OK does nothing.
                danStrUrl = danStr[leftPosition][wheelRight.getCurrentItem()];
                // Saved before the thread starts because GetHtmlThread reads the URL back from
                // _pref.
                _pref.setUrl(danStrUrl);
                showProgressDialog();
                new Thread(new GetHtmlThread()).start();
            }
        });
        // Same lazy creation as in showAreaPopu, so whichever picker opens first builds the shared
        // window.
        if (mpopupWindow == null) {
            mpopupWindow = new PopupWindow(getActivity());
            mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mpopupWindow.setFocusable(true);
            mpopupWindow.setOutsideTouchable(true);
        }
        mpopupWindow.setContentView(view);
        mpopupWindow.showAtLocation(rl, Gravity.CENTER, 0, 0);
        mpopupWindow.update();
    }


    /**
     * Calls onStop on the dialog if one exists; it is a no-op before the first showProgressDialog.
     */
    public void dismissProgressDialog() {
        if (mCusmProgressDialog != null) {
            mCusmProgressDialog.onStop();
        }
    }

    /**
     * Creates the dialog once, from the current activity, then calls onStart on it on each call.
     */
    public void showProgressDialog() {
        if (mCusmProgressDialog == null) {
            mCusmProgressDialog = new CustomProgressDialog(getActivity());
        }
        mCusmProgressDialog.onStart();
    }

    /**
     * Computes one size from area and FeiMiApplication.width and height, and sets the same
     * LayoutParams object on all ten views so they stack exactly. The cast needs ivMap's parent to
     * be a FrameLayout.
     */
    private void setImageHeight() {
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) ivMap.getLayoutParams(); //获取当前控件的布局
        if (area.equals("全国")) {
            // Multiplying before dividing keeps int precision, since 252 / 282 alone would be 0;
            // width 1080 gives 272160 / 282 = 965.
            linearParams.height = (FeiMiApplication.width * 252 / 282);
            linearParams.width = FeiMiApplication.width;
        } else if (area.equals("东北")) {
            // Width 1080 gives 1080 * 562 / 540 = 1124, so this image is slightly taller than
            // wide.
            linearParams.height = (FeiMiApplication.width * 562 / 540);
            linearParams.width = FeiMiApplication.width;
        } else if (area.equals("西南")) {
            // Width 1080 gives 631800 / 562, which truncates to 1124.
            linearParams.height = (FeiMiApplication.width * 585 / 562);
            linearParams.width = FeiMiApplication.width;
        } else if (area.equals("华东")) {
            // Integer division: with height 1920, density 3 and width 1080, 170 dp is 510 px, and
            // 1410 / 1080 = 1, which is not below 1. The else branch then sets height 1410 and
            // width 1410 * 422 / 562 = 1058, fitting the space under 170 dp of other content.
            if (1 > (FeiMiApplication.height - dip2px(getActivity(), 170)) / FeiMiApplication.width) {
                linearParams.width = FeiMiApplication.width;
                linearParams.height = FeiMiApplication.width * 562 / 422;
            } else {
                linearParams.height = FeiMiApplication.height - dip2px(getActivity(), 170);
                linearParams.width = linearParams.height * 422 / 562;
            }
        } else {
            // Default for every other area, including station names: width 1080 gives 228960 /
            // 282, which truncates to 811.
            linearParams.height = (FeiMiApplication.width * 212 / 282);
            linearParams.width = FeiMiApplication.width;
        }
        ivMap.setLayoutParams(linearParams);
        ivMap2.setLayoutParams(linearParams);
        ivMap3.setLayoutParams(linearParams);
        ivMap4.setLayoutParams(linearParams);
        ivMap5.setLayoutParams(linearParams);
        ivMap6.setLayoutParams(linearParams);
        ivMap7.setLayoutParams(linearParams);
        ivMap8.setLayoutParams(linearParams);
        ivMap9.setLayoutParams(linearParams);
        ivMap10.setLayoutParams(linearParams);
    }

    /**
     * Each view opens ImagesCircleActivity with the same URL it displays, using the same reversed
     * mapping as the handler. An empty list returns early, but any other list needs ten entries.
     */
    private void imageClickEvent() {
        ivMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUrls == null || imageUrls.isEmpty()) return;
                Intent intent = new Intent(getActivity(), ImagesCircleActivity.class);
                intent.putExtra("images", imageUrls.get(9));
                startActivity(intent);
            }
        });
        ivMap2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUrls == null || imageUrls.isEmpty()) return;
                Intent intent = new Intent(getActivity(), ImagesCircleActivity.class);
                intent.putExtra("images", imageUrls.get(8));
                startActivity(intent);
            }
        });
        ivMap3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUrls == null || imageUrls.isEmpty()) return;
                Intent intent = new Intent(getActivity(), ImagesCircleActivity.class);
                intent.putExtra("images", imageUrls.get(7));
                startActivity(intent);
            }
        });
        ivMap4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUrls == null || imageUrls.isEmpty()) return;
                Intent intent = new Intent(getActivity(), ImagesCircleActivity.class);
                intent.putExtra("images", imageUrls.get(6));
                startActivity(intent);
            }
        });
        ivMap5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUrls == null || imageUrls.isEmpty()) return;
                Intent intent = new Intent(getActivity(), ImagesCircleActivity.class);
                intent.putExtra("images", imageUrls.get(5));
                startActivity(intent);
            }
        });
        ivMap6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUrls == null || imageUrls.isEmpty()) return;
                Intent intent = new Intent(getActivity(), ImagesCircleActivity.class);
                intent.putExtra("images", imageUrls.get(4));
                startActivity(intent);
            }
        });
        ivMap7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUrls == null || imageUrls.isEmpty()) return;
                Intent intent = new Intent(getActivity(), ImagesCircleActivity.class);
                intent.putExtra("images", imageUrls.get(3));
                startActivity(intent);
            }
        });
        ivMap8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUrls == null || imageUrls.isEmpty()) return;
                Intent intent = new Intent(getActivity(), ImagesCircleActivity.class);
                intent.putExtra("images", imageUrls.get(2));
                startActivity(intent);
            }
        });
        ivMap9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUrls == null || imageUrls.isEmpty()) return;
                Intent intent = new Intent(getActivity(), ImagesCircleActivity.class);
                intent.putExtra("images", imageUrls.get(1));
                startActivity(intent);
            }
        });
        ivMap10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUrls == null || imageUrls.isEmpty()) return;
                Intent intent = new Intent(getActivity(), ImagesCircleActivity.class);
                intent.putExtra("images", imageUrls.get(0));
                startActivity(intent);
            }
        });

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 170 dp at
        // density 2.625 gives 446.25 + 0.5, which truncates to 446.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Runs its network work off the main thread and hands the result to handler as message 1, so
     * all view changes stay on the main thread.
     */
    class GetHtmlThread implements Runnable {

        public void run() {
            // Connectivity is checked again because the thread can start some time after the
            // caller's own check, for example from a picker button.
            ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = manager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isAvailable()) {
                fetchr = new WeatherFetchr();
                // The URL comes only from preferences, so a caller must save it with _pref.setUrl
                // before starting this thread, as both pickers do; an empty value selects the
                // fixed default page.
                if (_pref.getUrl().length() != 0) {
                    imageUrls = fetchr.downloadBlogItems(_pref.getUrl());
                } else
                    imageUrls = fetchr.downloadBlogItems("http://www.nmc.cn/publish/radar/chinaall.html");
                // Sent after the fetch whatever the list holds; the handler then reads positions 0
                // to 9.
                handler.sendEmptyMessage(1);
            } else {
                // Toasts must be shown on the main thread, so the offline message is posted there
                // with runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(getActivity(), "网络开小差了~");
                    }
                });
            }
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts message 2 and leaves every view change to
     * handler on the main thread.
     */
    class Task extends TimerTask {
        public void run() {
            handler.sendEmptyMessage(2);
        }
    }
}
