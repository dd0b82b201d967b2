/*
 * Shows a splash image, then after one second opens the guide on first launch or tries an
 * automatic sign-in and opens MainActivity. First launch is tracked by the "isFirstIn" flag in the
 * "first_pref" preferences, which every start writes as false. When no airport code is saved, a
 * default is stored and its METAR and TAF text fetched into PreferenceUtil. A successful sign-in
 * puts the cookie store and token in HTTPCLICK, the user in FeiMiApplication and registers a JPush
 * alias and tags; MainActivity opens whatever the outcome.
 */
package fimi.yodo.feimi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import fimi.yodo.feimi.activities.mine.GuideActivity;
import fimi.yodo.feimi.activities.mine.MyFocusActivity;
import fimi.yodo.feimi.model.UserModel;
import fimi.yodo.feimi.utils.PreferenceUtil;
import fimi.yodo.feimi.utils.ToastUtil;
import fimi.yodo.feimi.utils.Tools;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash界面
 */
public class SplashActivity extends ActionBarActivity {
    /**
     * Set in onCreate before getMetarList starts, because that request's callback writes through
     * it.
     */
    PreferenceUtil _pref;
    private Bitmap bitmap;
    /**
     * Read once in onCreate; autoLogin uses these later, after the splash delay.
     */
    private String username, password;
    private static final long SPLASH_DELAY_MILLIS = 1000;
    @ViewInject(R.id.ivSplash)
    private ImageView mIvSplash;
    boolean isFirstIn = false;
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        ViewUtils.inject(this);
        bitmap = Tools.readBitMap(this, R.drawable.icon_splash);
        mIvSplash.setImageBitmap(bitmap);
        _pref = PreferenceUtil.getInstance(getApplicationContext());
        username = _pref.getUserName();
        password = _pref.getPassword();
        //如果选择的城市为空，默认城市为杭州的代码为ZSHC
        if (_pref.getCode() == null || _pref.getCode().length() == 0) {
            _pref.setCode("ZSHC");
            _pref.setAirport("ZSHC-杭州萧山国际机场");
            getMetarList();
        }
        init();
    }

    private void init() {
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        // A missing key reads as true, so a fresh install goes to the guide.
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        if(!isFirstIn) {
            mhandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
            SharedPreferences p = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = p.edit();
            editor.putBoolean("isFirstIn", false);
            editor.commit();
        } else {
            mhandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
            isFirstIn = preferences.getBoolean("isFirstIn", true);
            SharedPreferences p = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = p.edit();
            editor.putBoolean("isFirstIn", false);
            editor.commit();
        }
    }

    /**
     * Message codes for mhandler; GO_HOME leads to sign-in first, GO_GUIDE straight to the guide.
     */
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;

    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    autoLogin();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * finish removes the splash so back from MainActivity does not return here.
     */
    private void goHome() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void goGuide() {
        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    private void goFocus() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MyFocusActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("flag", "1");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }, 3000);
    }

    /**
     * Skips the request when no user name is stored; every path, including status other than 1,
     * bad JSON and network failure, ends in goHome.
     */
    private void autoLogin() {
        if (username != null && !username.equals("")) {
            RequestParams _params = new RequestParams();
            _params.addBodyParameter("mobile", username);
            _params.addBodyParameter("password", password);
            HttpUtils _http = new HttpUtils();
            // Zero cache expiry keeps xUtils from answering the sign-in from its cache.
            _http.configCurrentHttpCacheExpiry(0);
            _http.configDefaultHttpCacheExpiry(0);
            _http.send(HttpRequest.HttpMethod.POST, "https://dev.api.backend.example/secure/signin", _params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        if (jsonObject.getInt("status") == 1) {
                            // The cast exposes the cookie store of the client that made the
                            // sign-in call, which is kept in HTTPCLICK; the token kept beside it
                            // is what MainActivity puts into its Authorization header.
                            DefaultHttpClient dh = (DefaultHttpClient) _http.getHttpClient();
                            HTTPCLICK.cookieStore = dh.getCookieStore();
                            HTTPCLICK.token = jsonObject.getJSONObject("data").getString("token");
                            UserModel user = new Gson().fromJson(jsonObject.getJSONObject("data").getJSONObject("user").toString(), UserModel.class);
                            FeiMiApplication.setUser(user);
                            FeiMiApplication.setIsLogin(true);

                            Set<String> tags = new HashSet<>();
                            // One tag combining area and industry, e.g. area "A", big 3, small 5
                            // gives "A,3_5".
                            tags.add(FeiMiApplication.sArea + ","
                                    + user.getIndustry().getBig() + "_"
                                    + user.getIndustry().getSmall());
                            // The empty-string prefix turns the mobile value into the alias
                            // string.
                            JPushInterface.setAliasAndTags(SplashActivity.this, "" + user.getMobile(),
                                    tags);
                        }
                    } catch (JSONException e) {
                    }
                    goHome();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    goHome();
                }
            });
        } else {
            goHome();
        }
    }

    /**
     * Fetches weather text for the fixed default code and keeps only the first METAR and first TAF
     * entry; the loops act only at index 0, so an empty array stores nothing.
     */
    private void getMetarList() {

        RequestParams _params = new RequestParams();
        HttpUtils _http = new HttpUtils();
        _http.configCurrentHttpCacheExpiry(0);
        _http.configDefaultHttpCacheExpiry(0);
        _http.send(HttpRequest.HttpMethod.GET, "http://dev.api.backend.example/airport/packet/ZSHC.txt", _params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.getInt("status") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("metar");

                        for (int i = 0, j = jsonArray.length(); i < j; i++) {
                            if (i == 0) {
                                _pref.setMetar(jsonArray.getJSONObject(i).getString("packetContent"));
                            }
                        }
                        JSONArray jsonArray1 = jsonObject.getJSONObject("data").getJSONArray("taf");
                        for (int i = 0, j = jsonArray1.length(); i < j; i++) {
                            if (i == 0) {
                                _pref.setTaf(jsonArray1.getJSONObject(i).getString("packetContent"));
                            }
                        }
                    } else {
                        // A status other than 1 shows the server's message instead of storing
                        // anything.
                        ToastUtil.showToast(SplashActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    Log.i("sa", e.getMessage());
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("sa", s);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with JPushInterface.onResume in onResume.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending GO_HOME or GO_GUIDE messages so no navigation fires after the activity is
        // gone.
        mhandler.removeCallbacksAndMessages(null);
    }
}
