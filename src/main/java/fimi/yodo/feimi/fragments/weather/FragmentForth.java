/*
 * Shows a weather-station screen with two parts: a rotated ten-frame image player fed by a
 * background page fetch, and a text list of the "metar" and "taf" report entries for one airport
 * chosen through a local-database search. onCreateView wires the views, restores the saved airport
 * code from PreferenceUtil and calls getMetarList, starts GetHtmlThread, and registers with
 * EventBus so that a posted "code" string reloads the reports. The background thread fills
 * imageUrls and sends message 1 to the handler, which loads the frames. The play button starts a
 * Timer whose Task sends message 2 once a second, and each message steps index forward through
 * showImage. The fields index, isplay, timer and isUserClick are shared by the click handlers, the
 * handler and the network callbacks.
 */
package fimi.yodo.feimi.fragments.weather;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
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
import fimi.yodo.feimi.com.yalantis.taurus.PullToRefreshView;
import fimi.yodo.feimi.model.AirportModel;
import fimi.yodo.feimi.model.MaterModel;
import fimi.yodo.feimi.utils.PreferenceUtil;
import fimi.yodo.feimi.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 气象站
 */
public class FragmentForth extends Fragment {
    /**
     * Container for the ten frame images; onCreateView turns it a quarter turn and sizes it with
     * width and height swapped.
     */
    @ViewInject(R.id.flMap)
    private FrameLayout flMap;
    /**
     * First frame of the player, shown when index is 0; it receives imageUrls entry 9, so frames
     * play from the last list entry back to the first.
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
    /**
     * Last frame, shown at index 9; it receives imageUrls entry 0.
     */
    @ViewInject(R.id.ivMap10)
    private ImageView ivMap10;
    /**
     * Play/stop toggle whose selected state marks playback; showImage clears it when the last
     * frame is reached.
     */
    @ViewInject(R.id.ivPlay)
    private ImageView ivPlay;

    /**
     * Shows the report texts from MetaAdapter; it and lvAirPort are kept in opposite visibility,
     * one VISIBLE and the other GONE.
     */
    @ViewInject(R.id.listview)
    private ListView listview;
    /**
     * Search results from the airport table, shown while the user types.
     */
    @ViewInject(R.id.lvAirPort)
    private ListView lvAirPort;
    @ViewInject(R.id.llEt)
    private LinearLayout llEt;

    @ViewInject(R.id.etAirportKeyWords)
    private EditText etKeyWords;
    @ViewInject(R.id.pull_to_refresh)
    private PullToRefreshView mPullToRefreshView;
    /**
     * Set when an airport is picked, so that the setText("") which follows does not rerun the
     * search; both getMetarList callbacks clear it, so it stays set until that request answers.
     */
    private boolean isUserClick = false;
    /**
     * Created anew on each play start, because a cancelled Timer cannot schedule again; cancelled
     * on stop or when the last frame shows.
     */
    Timer timer;

    /**
     * Position of the visible frame, 0 to 9, read by showImage; the ivPre, ivNext and timer paths
     * all change it.
     */
    private int index = 0;
    /**
     * True from the delayed play start until stop or the last frame; it keeps a second timer from
     * being started.
     */
    private boolean isplay = false;
    AirPortAdapter airPortAdapter;

    private BitmapUtils bitmapUtils;
    PreferenceUtil _pref;

    /**
     * Replaced wholesale by GetHtmlThread on a background thread; the handler reads it only after
     * message 1 arrives.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private SatelliteFetchr fetchr;
    /**
     * The fourCode value of the chosen airport, restored from PreferenceUtil or set by a pick, and
     * used as the file name in the report request.
     */
    private String code;
    /**
     * Created with the default constructor, so it runs on the looper of the thread that builds the
     * fragment; background work and the timer post here so that views are changed only on that
     * thread. Message 1 means imageUrls is ready, and message 2 is one timer tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A non-empty list needs at least ten entries, since entries 0 through 9 are read;
            // with an empty list the image sizes are still set but nothing is loaded.
            if (msg.what == 1) {
                if (imageUrls != null) {
                    setImageHeight();
                    if (imageUrls.size() != 0) {
                        // Entries are assigned in reverse, so with ten URLs u0 to u9 the first
                        // frame shown, ivMap, loads u9 and ivMap10 loads u0.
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
                    }
                }

            } else if (msg.what == 2) {
                // Each tick advances one frame: play starts at index 0, the first tick shows index
                // 1, and the ninth tick reaches index 9, where showImage cancels the timer and
                // resets the play button.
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
    };


    MetaAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_four, container, false);
        // Must run before any field is used, since it fills every @ViewInject field and binds the
        // @OnClick handler from the inflated view.
        ViewUtils.inject(this, view);
        bitmapUtils = new BitmapUtils(getActivity());
        adapter = new MetaAdapter(getActivity());
        listview.setAdapter(adapter);
        // A quarter turn around the container's centre; setFillAfter keeps the turned end state,
        // since without it the view would snap back once the animation ends.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        flMap.startAnimation(rotateAnimation);
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) flMap.getLayoutParams(); //取控件当前的布局参数
        // Height and width are swapped because the frame is turned 90 degrees, so the laid-out
        // height becomes the on-screen width. With FeiMiApplication.width 1080, height 1920 and
        // density 3, the frame is laid out 1620 wide and 1080 high.
        linearParams.height = FeiMiApplication.width;
        linearParams.width = FeiMiApplication.height - dip2px(getActivity(), 100);

        flMap.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        _pref = PreferenceUtil.getInstance(getActivity());
        // A saved code means an airport was picked before, so the reports load at once with the
        // report list showing; otherwise nothing is fetched until one is chosen.
        if (_pref.getCode() != null && _pref.getCode().length() != 0) {
            etKeyWords.setHint(_pref.getAirport());
            code = _pref.getCode();
            listview.setVisibility(View.VISIBLE);
            lvAirPort.setVisibility(View.GONE);
            getMetarList();

        }
        airPortAdapter = new AirPortAdapter(getActivity());
        lvAirPort.setAdapter(airPortAdapter);
        // The image page fetch does network work, so it runs off the main thread.
        new Thread(new GetHtmlThread()).start();
        // Enables onEventMainThread; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        etKeyWords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips the search while an airport pick is in progress, including the setText("")
                // that the pick makes.
                if (!isUserClick) {
                    // Empty text leaves both lists as they are.
                    if (etKeyWords.getText().toString().length() != 0) {
                        listview.setVisibility(View.GONE);
                        lvAirPort.setVisibility(View.VISIBLE);
                        try {
                            airPortAdapter._listData.clear();

                            // Matches the typed text anywhere inside any of four columns with LIKE
                            // %text%, so typing "AB" finds rows whose fourCode, threeCode, city or
                            // airport contains AB. The adapter's list object is replaced, so
                            // notifyDataSetChanged is needed for the view to show the new rows.
                            airPortAdapter._listData = FeiMiApplication.db.findAll(Selector.from(AirportModel.class).where("fourCode", "like", "%" + etKeyWords.getText().toString() + "%")
                                    .or("threeCode", "like", "%" + etKeyWords.getText().toString() + "%")
                                    .or("city", "like", "%" + etKeyWords.getText().toString() + "%")
                                    .or("airport", "like", "%" + etKeyWords.getText().toString() + "%"));
                            airPortAdapter.notifyDataSetChanged();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
        });

        etKeyWords.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus restores the saved airport as hint; gaining focus empties the field
                // so that the next typed text starts a new search.
                if (!hasFocus) {
                    if (_pref.getCode() != null && _pref.getCode().length() != 0) {
                        etKeyWords.setHint(_pref.getAirport());
                    }

                } else {
                    // This fires afterTextChanged with empty text, which changes nothing.
                    etKeyWords.setText("");
                    etKeyWords.setHint("输入机场编码或名称");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state rather than forcing it open.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        });
        lvAirPort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set first so that setText("") below does not start a search.
                isUserClick = true;
                listview.setVisibility(View.VISIBLE);
                lvAirPort.setVisibility(View.GONE);
                // position indexes the same list the result view is showing.
                code = airPortAdapter._listData.get(position).getFourCode();

                etKeyWords.setText("");
                llEt.setFocusableInTouchMode(true);
                llEt.setFocusable(true);
                etKeyWords.setHint(airPortAdapter._listData.get(position).getFourCode() + "-" + airPortAdapter._listData.get(position).getAirport());
                // Saved in the "fourCode-airport" form that the hint and the result rows also use,
                // e.g. "ABCD-Central"; onEventMainThread and the focus listener read it back.
                _pref.setAirport(airPortAdapter._listData.get(position).getFourCode() + "-" + airPortAdapter._listData.get(position).getAirport());
                _pref.setCode(code);
                getMetarList();
                // Other registered subscribers receive this too; this fragment is itself
                // registered, so its own onEventMainThread also runs and reloads from the values
                // just saved.
                EventBus.getDefault().post("code");
            }
        });
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden after a fixed second, before the reload has finished.
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.setRefreshing(false);
                        getMetarList();
                    }
                }, 1000);
            }
        });

        return view;
    }

    /**
     * Called by EventBus on the main thread for each posted String; only "code" is handled, and it
     * reloads from the saved preferences rather than from the event itself.
     */
    public void onEventMainThread(String msg) {
        if (msg.equals("code")) {
            etKeyWords.setHint(_pref.getAirport());
            code = _pref.getCode();
            getMetarList();
            listview.setVisibility(View.VISIBLE);
            lvAirPort.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the reports for the current code and replaces MetaAdapter's list; code must already
     * be set, as it forms the request path. The request is asynchronous, so the list changes
     * later, in onSuccess.
     */
    private void getMetarList() {
        final PreferenceUtil _pref = PreferenceUtil.getInstance(getActivity());
        String userName = _pref.getUserName();
        String password = _pref.getPassword();

        RequestParams _params = new RequestParams();
        // Without a user name no Authorization header is sent.
        if (userName != null && !userName.equals("")) {
            // Basic credentials are built as HTTPCLICK.token + "@" + user + ":" + password;
            // NO_WRAP keeps the Base64 text on one line, since a line break would split the header
            // value.
            _params.addHeader("Authorization", "Basic " + Base64.encodeToString((HTTPCLICK.token + "@" + userName + ":" + password).getBytes(), Base64.NO_WRAP));
        }
        HttpUtils _http = new HttpUtils();
        // Both expiries are zero so that each GET goes to the network instead of returning a body
        // cached by HttpUtils.
        _http.configCurrentHttpCacheExpiry(0);
        _http.configDefaultHttpCacheExpiry(0);
        _http.send(HttpRequest.HttpMethod.GET, "https://dev.api.weather-app.example/airport/packet/" + code + ".txt",
                _params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // Clears the pick guard once the request has answered; onFailure does
                            // the same.
                            isUserClick = false;
                            List<MaterModel> list = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(responseInfo.result);

                            // A status other than 1 shows the server's message and leaves the list
                            // unchanged.
                            if (jsonObject.getInt("status") == 1) {
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("metar");
                                // The first entry of each array is also stored in PreferenceUtil.
                                // All entries, "metar" first and then "taf", go into one list, so
                                // two METAR entries and one TAF entry give the rows metar0,
                                // metar1, taf0.
                                for (int i = 0, j = jsonArray.length(); i < j; i++) {
                                    if (i == 0) {
                                        _pref.setMetar(jsonArray.getJSONObject(i).getString("packetContent"));
                                    }
                                    list.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), MaterModel.class));
                                }
                                // A missing "taf" array throws JSONException, which skips the list
                                // update even though the first METAR entry was already stored.
                                JSONArray jsonArray1 = jsonObject.getJSONObject("data").getJSONArray("taf");
                                for (int i = 0, j = jsonArray1.length(); i < j; i++) {
                                    if (i == 0) {
                                        _pref.setTaf(jsonArray1.getJSONObject(i).getString("packetContent"));
                                    }
                                    list.add(new Gson().fromJson(jsonArray1.getJSONObject(i).toString(), MaterModel.class));
                                }
                                // The list object is swapped rather than filled, so the notify
                                // call below is what makes the view redraw.
                                adapter._listData = list;

                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            Log.i("sa", e.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        isUserClick = false;
                        Log.i("sa", s);
                    }
                });
    }


    /**
     * Runs on the Timer's own thread, so it only posts message 2 and leaves the frame change to
     * the handler.
     */
    class Task extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Makes the frame for index visible and hides the other nine; an index outside 0 to 9 changes
     * nothing.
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
            // Reaching the last frame ends playback: the play icon and flags are reset and the
            // timer is cancelled, whether the frame was reached by ticks or by ivNext.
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
            ivPlay.setImageResource(R.drawable.btn_play);
            ivPlay.setSelected(false);
            isplay = false;
            if (timer != null)
                timer.cancel();
        }
    }

    @OnClick({R.id.ivPre, R.id.ivPlay, R.id.ivNext, R.id.ivMap})
    private void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.ivMap:
                break;
            case R.id.ivPre:
                if (FeiMiApplication.isLogin()) {
                    // ivPre stops at the first frame, while ivNext wraps from 9 back to 0.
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
                    if (!isplay) {
                        // Playback starts after a one-second delay. The isplay check inside means
                        // two quick taps start only one timer, because the second runnable finds
                        // isplay already true. index is reset to 0 but showImage is not called, so
                        // the current frame stays until the first tick.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isplay) return;
                                isplay = true;
                                index = 0;
                                ivPlay.setSelected(!ivPlay.isSelected());
                                timer = new Timer();
                                // The first tick comes one second after scheduling and then one
                                // per second, so from the tap the first frame change comes after
                                // about two seconds and index 9 after about ten.
                                timer.schedule(new Task(), 1000, 1000);
                            }
                        }, 1000);

                    } else {
                        // Stopping keeps index where it is; a later start rewinds it to 0.
                        isplay = false;
                        ivPlay.setSelected(!ivPlay.isSelected());
                        if (timer != null)
                            timer.cancel();

                    }
                } else {
                    ToastUtil.showToast(getActivity(), "请先登录~");
                }
                break;
            case R.id.ivNext:
                if (FeiMiApplication.isLogin()) {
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
     * Converts dp to pixels by the display density; e.g. 33 dp at density 1.5 gives 49.5, which
     * becomes 50 px rather than the truncated 49.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density; // 获取当前手机的像素密度
        // （1个dp相当于的像素值）
        return (int) (dpValue * scale + 0.5f); // 四舍五入取整
    }


    /**
     * 设置图片的宽高
     */
    private void setImageHeight() {

        // One LayoutParams object, with the same swapped size as flMap, is shared by all ten image
        // views, so a later change to it affects every frame.
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) ivMap.getLayoutParams(); //取控件当前的布局参数
        linearParams.width = FeiMiApplication.height - dip2px(getActivity(), 100);
        linearParams.height = FeiMiApplication.width;
        ivMap.setLayoutParams(linearParams);
        ivMap2.setLayoutParams(linearParams);
        ivMap3.setLayoutParams(linearParams);
        ivMap4.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        ivMap5.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        ivMap6.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        ivMap7.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        ivMap8.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        ivMap9.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        ivMap10.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
    }


    /**
     * Runs on its own thread: it checks for an active network, gets the image URL list through
     * SatelliteFetchr and hands off to the handler with message 1. With no network it only shows a
     * toast on the UI thread. It calls getActivity() from this thread, so the fragment must still
     * be attached when it runs.
     */
    class GetHtmlThread implements Runnable {

        @Override
        public void run() {
            ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = manager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isAvailable()) {
                //爬取卫星云图数据
                fetchr = new SatelliteFetchr();
                imageUrls = fetchr.downloadBlogItems("http://www.nmc.cn/publish/satellite.html");
                // imageUrls is written here, off the main thread, and read by the handler only
                // after this message arrives.
                handler.sendEmptyMessage(1);


            } else {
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
     * List adapter for report rows; the fragment replaces _listData directly and then calls
     * notifyDataSetChanged, and a null list counts as empty.
     */
    class MetaAdapter extends BaseAdapter {
        public List<MaterModel> _listData = new ArrayList<>();
        private LayoutInflater inflater;

        public MetaAdapter(Context context) {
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
            // The id is the row position, not a stored key.
            return _listData == null ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows are inflated once and keep a ViewHolder in their tag; recycled rows reuse
            // it and skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.mater_item, null);
                holder.tvWords = (TextView) convertView.findViewById(R.id.tvCode);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the raw packetContent text.
            holder.tvWords.setText(_listData.get(position).getPacketContent());
            return convertView;
        }


        private final class ViewHolder {
            private TextView tvWords;
        }
    }


    /**
     * Same pattern for airport search results; afterTextChanged replaces _listData, and the item
     * click handler reads it by position.
     */
    class AirPortAdapter extends BaseAdapter {
        public List<AirportModel> _listData = new ArrayList<>();
        private LayoutInflater inflater;

        public AirPortAdapter(Context context) {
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
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.words_item, null);
                holder.tvWords = (TextView) convertView.findViewById(R.id.tvWords);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row text uses the same "fourCode-airport" form that is stored as the saved airport.
            holder.tvWords.setText(_listData.get(position).getFourCode() + "-" + _listData.get(position).getAirport());
            return convertView;
        }


        private final class ViewHolder {
            private TextView tvWords;
        }
    }


}
