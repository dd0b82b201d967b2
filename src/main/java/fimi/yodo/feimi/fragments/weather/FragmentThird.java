/*
 * Shows aviation weather reports for a chosen airport, plus a decoded summary of the latest
 * report. The user searches airports stored in the local xUtils database through etKeyWords and
 * picks one from lvAirPort. The choice is saved in PreferenceUtil, and getMetarList fetches its
 * reports over HTTP. The first METAR text goes into tvMetar, and initWebView then reloads a local
 * HTML page whose onPageFinished passes that text to a JavaScript decoder. The page answers
 * through JsInteration.onResult, which parses labelled fields and posts to mHandler so that
 * refreshUI updates the views on the main thread.
 */
package fimi.yodo.feimi.fragments.weather;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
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

import de.greenrobot.event.EventBus;

import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.HTTPCLICK;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.com.yalantis.taurus.PullToRefreshView;
import fimi.yodo.feimi.model.AirportModel;
import fimi.yodo.feimi.model.MaterModel;
import fimi.yodo.feimi.utils.PreferenceUtil;
import fimi.yodo.feimi.utils.ToastUtil;
import fimi.yodo.feimi.widght.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 气象报文界面
 */
public class FragmentThird extends Fragment {

    @ViewInject(R.id.listview)
    private ListViewForScrollView listview;
    @ViewInject(R.id.tvMetar)
    private TextView tvMetar;
    @ViewInject(R.id.tvTaf)
    private TextView tvTaf;
    @ViewInject(R.id.etKeyWords)
    private EditText etKeyWords;
    @ViewInject(R.id.llEt)
    private LinearLayout llEt;
    @ViewInject(R.id.lvAirPort)
    private ListView lvAirPort;
    @ViewInject(R.id.pull_to_refresh)
    private PullToRefreshView mPullToRefreshView;
    /**
     * Set when an airport is picked from the list, and cleared when that request succeeds or
     * fails; while it is set, text changes do not reopen the airport search list.
     */
    private boolean isUserClick=false;
    @ViewInject(R.id.webView)
    private WebView mWebView;

    @ViewInject(R.id.tvPressure)
    private TextView tvPressure;
    @ViewInject(R.id.tvWind)
    private TextView tvWind;
    @ViewInject(R.id.tvTemp)
    private TextView tvTemp;
    @ViewInject(R.id.tvPress)
    private TextView tvPress;
    @ViewInject(R.id.tvWeather)
    private TextView tvWeather;
    @ViewInject(R.id.tvData)
    private TextView tvData;
    /**
     * Written by JsInteration.onResult on the JavaScript bridge thread and read by refreshUI on
     * the main thread; refreshUI parses height, spread, temperature and point as integers.
     */
    String data,time,dic,spread,weather,temperature,point,pressure,height;

    PreferenceUtil _pref;
    MetaAdapter adapter;
    AirPortAdapter airPortAdapter;

    /**
     * Airport code used in the request path of getMetarList; it comes from preferences at startup
     * or from the chosen airport's four-letter code.
     */
    private String code;

    public FragmentThird() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three, container, false);
        ViewUtils.inject(this, view);
        adapter = new MetaAdapter(getActivity());
        listview.setAdapter(adapter);
        _pref = PreferenceUtil.getInstance(getActivity());

        // Shows the last saved reports at once, so the screen has content before the network reply
        // arrives.
        if (_pref.getMetar() != null && _pref.getMetar().length() != 0) {
            tvMetar.setText(_pref.getMetar());
            tvTaf.setText(_pref.getTaf());

        }

        if (_pref.getCode() != null && _pref.getCode().length() != 0) {
            code = _pref.getCode();
            etKeyWords.setHint(_pref.getAirport());
        }

        // When an airport is saved, the report list is shown instead of the search list and a
        // fresh fetch starts immediately.
        if (_pref.getCode() != null && _pref.getCode().length() != 0) {
            etKeyWords.setHint(_pref.getAirport());
            code = _pref.getCode();
            listview.setVisibility(View.VISIBLE);
            lvAirPort.setVisibility(View.GONE);
            getMetarList();
        }

        airPortAdapter=new AirPortAdapter(getActivity());
        lvAirPort.setAdapter(airPortAdapter);
        etKeyWords.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips searching while a picked airport's request is pending, and also when the
                // box is empty.
                if(isUserClick)return;
                if(etKeyWords.getText().toString().length()==0)return;
                lvAirPort.setVisibility(View.VISIBLE);
                try {
                    // The query ORs substring LIKE matches over four-letter code, three-letter
                    // code, city and airport name; for the input abc, each pattern is %abc%. The
                    // result replaces the adapter's list instead of being merged into it.
                    airPortAdapter._listData.clear();
                    airPortAdapter._listData = FeiMiApplication.db.findAll(Selector.from(AirportModel.class).where("fourCode", "like", "%" + etKeyWords.getText().toString() + "%").or("threeCode", "like", "%" + etKeyWords.getText().toString() + "%").
                            or("city", "like", "%" + etKeyWords.getText().toString() + "%").or("airport", "like", "%" + etKeyWords.getText().toString() + "%"));
                    airPortAdapter.notifyDataSetChanged();
                } catch (DbException e) {

                    e.printStackTrace();
                }

            }
        });
        etKeyWords.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus, the hint shows the saved airport again; on gaining focus, the
                // text is cleared, a search prompt becomes the hint and the soft keyboard's
                // visibility is toggled.
                if(!hasFocus){

                    if (_pref.getCode() != null && _pref.getCode().length() != 0) {
                        etKeyWords.setHint(_pref.getAirport());
                    }
                }else{
                    etKeyWords.setText("");
                    etKeyWords.setHint("输入机场编码或名称");
                    InputMethodManager inputManager =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        initWebView();
        lvAirPort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Raised before the field is cleared, so text changes made while this airport's
                // request is pending do not reopen the search list.
                isUserClick=true;
                lvAirPort.setVisibility(View.GONE);
                code = airPortAdapter._listData.get(position).getFourCode();

                etKeyWords.setText("");
                // Lets the container hold focus in touch mode.
                llEt.setFocusableInTouchMode(true);
                llEt.setFocusable(true);
                etKeyWords.setHint(airPortAdapter._listData.get(position).getFourCode() + "-" + airPortAdapter._listData.get(position).getAirport());
                // The hint and the saved airport both use the form fourCode-airport, the same form
                // AirPortAdapter shows; for example, code ABCD with name X gives ABCD-X.
                _pref.setAirport(airPortAdapter._listData.get(position).getFourCode() + "-" + airPortAdapter._listData.get(position).getAirport());
                _pref.setCode(code);
                getMetarList();
                // Every subscriber for String events receives this, including this fragment
                // through onEventMainThread, which reloads code and hint from preferences and
                // calls getMetarList again.
                EventBus.getDefault().post("code");
            }
        });

        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After one second the spinner stops, and both the report list and the decoded
                // summary are reloaded.
                mPullToRefreshView.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                mPullToRefreshView.setRefreshing(false);
                                getMetarList();
                                initWebView();
                            }
                        }, 1000);
            }
        });
        // Pairs with the unregister in onDestroy; onEventMainThread is called only while this
        // registration is active.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Sets up the JavaScript bridge and reloads the local decoder page. It runs at startup, on
     * pull-to-refresh and after each successful fetch, so the decoder is fed whatever tvMetar
     * holds when the page finishes loading.
     */
    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes a JsInteration to page scripts under the name control, so they can call
        // control.onResult to hand back decoded text.
        mWebView.addJavascriptInterface(new JsInteration(), "control");
        mWebView.setWebChromeClient(new WebChromeClient() {
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs once the local page has loaded, so metar_decode is defined by the time it
                // is invoked; the METAR text is read from tvMetar at this moment.
                super.onPageFinished(view, url);
                Log.i("aa",tvMetar.getText().toString());

                // escape the report text so it stays inside the JS string literal
                String metar = tvMetar.getText().toString().replace("\\", "\\\\").replace("'", "\\'");
                mWebView.loadUrl("javascript:metar_decode('"+metar+"')");
            }
        });
        mWebView.loadUrl("file:///android_asset/JS_Packet.html");
    }

    /**
     * Created on the thread that constructs the fragment, normally the main thread, so messages
     * sent from the JavaScript bridge thread run refreshUI where views may be changed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshUI();
        }
    };
    /**
     * Formats the decoded fields into the summary views, using Html.fromHtml to mark a value red
     * when it crosses a threshold.
     */
    private void refreshUI() {
        // Visibility above 800 is shown plain, while 800 or below is red with a > prefix; for
        // example, 600 shows as >600 in red.
        if (height.length()!=0){
            if (Integer.valueOf(height) > 800) {
                tvPressure.setText("" + height);
            } else {
                tvPressure.setText(Html.fromHtml(">" + "<font color='red'>" + height + "</font>"));
            }
        }

        // A wind speed above 5 turns the speed red; for example, dic 270 and spread 8 give 270/8
        // with 8 in red.
        if (Integer.valueOf(spread) > 5) {
            tvWind.setText(Html.fromHtml(dic + "/" + "<font color='red'>" + spread + "</font>"));
        } else {
            tvWind.setText("" + dic + "/" + spread);
        }
            // A temperature up to 32 stays plain and one above 32 turns red. Separately, a gap
            // under 6 between temperature and dew point turns the dew point red; for example, 30
            // and 25 differ by 5, so 25 is red.
            if (Integer.valueOf(temperature) <= 32) {
                if ((Integer.valueOf(temperature) - Integer.valueOf(point)) < 6) {
                    tvTemp.setText(Html.fromHtml(temperature + "/" + "<font color='red'>" + point + "</font>"));
                } else {
                    tvTemp.setText(temperature + "/" + point);
                }
            } else {
                if ((Integer.valueOf(temperature) - Integer.valueOf(point)) < 6) {
                    tvTemp.setText(Html.fromHtml("<font color='red'>" + temperature + "</font>"+"<font color='red'>" + "/" + point + "</font>"));
                } else {
                    tvTemp.setText(Html
                            .fromHtml("<font color='red'>" + temperature + "</font>" + "/" + point));
                }

            }


        tvPress.setText("" + pressure);
        // Weather text that contains any of the six listed keywords is shown in red.
        if (weather.contains("雨")||weather.contains("暴")||weather.contains("冰雹")||weather.contains("雪")||weather.contains("雾")||weather.contains("灰")) {
            tvWeather.setText(Html.fromHtml("<font color='red'>" + weather + "</font>"));
        } else {
            tvWeather.setText(weather);
        }

        // Calendar.MONTH is zero-based, hence the +1. The month comes from the device clock, while
        // day and time come from the report; for example, month 3, data 15 and time 0800 give 3-15
        // 0800.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;


        tvData.setText(month + "-" + data + " " + time);
    }

    /**
     * Fetches the METAR and TAF reports for the current code; on success it updates the report
     * text views, the saved preferences, the list and the decoder page.
     */
    private void getMetarList() {
        PreferenceUtil _pref = PreferenceUtil.getInstance(getActivity());
        String userName = _pref.getUserName();
        String password = _pref.getPassword();
        RequestParams _params = new RequestParams();
        // Authorization is added only when a user name is saved. The credentials are
        // token@user:password in Base64, encoded without line breaks because a wrapped header
        // value would be malformed.
        if (userName != null && !userName.equals("")) {
            _params.addHeader("Authorization", "Basic "
                    + Base64.encodeToString((HTTPCLICK.token + "@"
                    + ((userName)) + ":"
                    + (password)).getBytes(),Base64.NO_WRAP));
        }
        HttpUtils _http = new HttpUtils();
        // A cache expiry of zero makes every call reach the network, so a refresh never shows a
        // reply cached by xUtils.
        _http.configCurrentHttpCacheExpiry(0);
        _http.configDefaultHttpCacheExpiry(0);
        _http.send(HttpRequest.HttpMethod.GET, "https://dev.api.example/airport/packet/" + code + ".txt", _params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Cleared before parsing, so the search box works again even if parsing
                    // throws.
                    isUserClick=false;
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A status of 1 means success; any other value shows the server's message as a
                    // toast and leaves the views unchanged.
                    if (jsonObject.getInt("status") == 1) {
                        List<MaterModel> list = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("metar");
                        int i = 0, j = jsonArray.length();
                        for (; i < j; i++) {
                            // Only the first METAR entry is saved and shown in tvMetar, and that
                            // is the text the decoder page later reads.
                            if (i == 0) {
                                _pref.setMetar(jsonArray.getJSONObject(i).getString("packetContent"));
                                tvMetar.setText(jsonArray.getJSONObject(i).getString("packetContent"));
                            }
                            // All METAR entries go into the list, followed by all TAF entries, so
                            // the list shows METARs before TAFs.
                            list.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), MaterModel.class));
                        }
                        JSONArray jsonArray1 = jsonObject.getJSONObject("data").getJSONArray("taf");
                        i = 0;
                        j = jsonArray1.length();
                        for (; i < j; i++) {
                            if (i == 0) {
                                _pref.setTaf(jsonArray1.getJSONObject(i).getString("packetContent"));
                                tvTaf.setText(jsonArray1.getJSONObject(i).getString("packetContent"));
                            }
                            list.add(new Gson().fromJson(jsonArray1.getJSONObject(i).toString(), MaterModel.class));
                        }
                        // Replacing the list and notifying the adapter redraws the report list;
                        // initWebView then reloads the decoder page so it decodes the new tvMetar
                        // text.
                        adapter._listData = list;
                        adapter.notifyDataSetChanged();
                        initWebView();
                    } else {
                        ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // A JSONException is only logged, and the views keep their previous content.
                    Log.i("sa",e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                isUserClick=false;
                Log.i("sa",s);
            }
        });
    }

    /**
     * Called from the decoder page on a WebView background thread rather than the main thread,
     * which is why onResult only stores fields and then posts to mHandler.
     */
    class JsInteration {

        @JavascriptInterface
        public void onResult(String result) {//result是网页中传递过来的
            Log.i("aa", "onResult result=" + result);
            // Each field is the text that starts two characters past the label's last character
            // and ends at the next |; for a result containing 日期:15|, data becomes 15. Date and
            // time have no fallback value.
            String dataStr = result.substring(result.indexOf("日期"), result.length());
            data = dataStr.substring(dataStr.indexOf("期") + 2, dataStr.indexOf("|"));
            String timeStr = result.substring(result.indexOf("时间"), result.length());
            time = timeStr.substring(timeStr.indexOf("间") + 2, timeStr.indexOf("|"));

            // When an optional label is missing, its field takes a fixed default: wind direction
            // 0, speed 0, weather 超级晴天, temperature 30, dew point 22, pressure 1004 and visibility
            // 9999.
            if (result.contains("风向")) {
                String dicStr = result.substring(result.indexOf("风向"), result.length());
                dic = dicStr.substring(dicStr.indexOf("向") + 2, dicStr.indexOf("|"));
            } else {
                dic = "0";
            }

            if (result.contains("风速")) {
                String spreadStr = result.substring(result.indexOf("风速"), result.length());
                spread = spreadStr.substring(spreadStr.indexOf("速") + 2, spreadStr.indexOf("|"));
            } else {
                spread = "0";
            }
            if (result.contains("天气")) {
                String weatherStr = result.substring(result.indexOf("天气"), result.length());
                weather = weatherStr.substring(weatherStr.indexOf("气") + 2, weatherStr.indexOf("|"));
                // The decoder's OK天 is shown as 超级晴天, the same value used when the weather label
                // is absent.
                if (weather.equals("OK天")) {
                    weather = "超级晴天";
                }
            } else {
                weather = "超级晴天";
            }
            if (result.contains("温度")) {
                String tempStr = result.substring(result.indexOf("温度"), result.length());
                temperature = tempStr.substring(tempStr.indexOf("度") + 2, tempStr.indexOf("|"));
            } else {
                temperature = "30";
            }
            if (result.contains("露点")) {
                String pointStr = result.substring(result.indexOf("露点"), result.length());
                point = pointStr.substring(pointStr.indexOf("点") + 2, pointStr.indexOf("|"));
            } else {
                point = "22";
            }
            // Uses lastIndexOf, so the last 高 in the result is the one treated as the pressure
            // label.
            if (result.contains("高")) {
                String pressStr = result.substring(result.lastIndexOf("高"), result.length());
                pressure = pressStr.substring(pressStr.indexOf("高") + 2, pressStr.indexOf("|"));
            } else {
                pressure = "1004";
            }
            if (result.contains("能见度")) {
                String heightStr = result.substring(result.indexOf("能见度"), result.length());
                // The 度 found here is the last character of the 能见度 label itself, because
                // heightStr starts at that label.
                height = heightStr.substring(heightStr.indexOf("度") + 2, heightStr.indexOf("|"));
            } else {
                height = "9999";
            }




            // Hands control to the main thread, where refreshUI reads the fields set above.
            mHandler.sendEmptyMessage(0);

        }
    }

    /**
     * EventBus delivers to a method with this name on the main thread. Only the string code
     * triggers a reload from preferences; any other String event is ignored.
     */
    public void onEventMainThread(String msg) {
        if (msg.equals("code")) {
            etKeyWords.setHint(_pref.getAirport());
            code = _pref.getCode();
            getMetarList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreateView, so the bus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lists the raw text of each report using the mater_item layout.
     */
    class MetaAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Public so that getMetarList can swap in a new list; getCount treats a null list as
         * empty.
         */
        public List<MaterModel> _listData = new ArrayList<>();

        public MetaAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return _listData == null ? 0 : _listData.size();
        }

        public Object getItem(int position) {
            return _listData == null ? null : _listData.get(position);
        }

        public long getItemId(int position) {
            return _listData == null ? 0 : position;
        }

        @Override
        public View getView(int position, View cv, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its TextView looked up only once; recycled rows reuse the
            // holder stored in the view's tag.
            if (cv == null) {
                holder = new ViewHolder();
                cv = inflater.inflate(R.layout.mater_item, null);
                holder.tvWords = (TextView) cv.findViewById(R.id.tvCode);
                cv.setTag(holder);
            } else {
                holder = (ViewHolder) cv.getTag();
            }

            holder.tvWords.setText(_listData.get(position).getPacketContent());
            return cv;
        }

        private final class ViewHolder {
            private TextView tvWords;
        }
    }


    /**
     * Shows airport search matches as fourCode-airport; the text watcher replaces its _listData,
     * and the item click handler reads entries from it by position.
     */
    class AirPortAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        public List<AirportModel> _listData = new ArrayList<>();

        public AirPortAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return _listData == null ? 0 : _listData.size();
        }

        public Object getItem(int position) {
            return _listData == null ? null : _listData.get(position);
        }

        public long getItemId(int position) {
            return _listData == null ? 0 : position;
        }

        @Override
        public View getView(int position, View cv, ViewGroup parent) {
            ViewHolder holder;
            if (cv == null) {
                holder = new ViewHolder();
                cv = inflater.inflate(R.layout.words_item, null);
                holder.tvWords = (TextView) cv.findViewById(R.id.tvWords);
                cv.setTag(holder);
            } else {
                holder = (ViewHolder) cv.getTag();
            }

            holder.tvWords.setText(_listData.get(position).getFourCode() + "-" + _listData.get(position).getAirport());
            return cv;
        }

        private final class ViewHolder {
            private TextView tvWords;
        }
    }
}
