/*
 * Hosts the home screen as a bottom tab bar that swaps four fragments inside one container, hiding
 * every fragment the manager holds before showing or adding the chosen one. The index fragment is
 * built in onCreate and the other three on their first tap, so each tab reuses one instance. The
 * "mine" tab and the post button need FeiMiApplication.isLogin(), falling back to the login screen
 * or a toast. EventBus strings and a one-shot flag read in onResume switch tabs from outside, and
 * a server query at start decides whether the tvPoint badge shows.
 */
package fimi.yodo.feimi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import fimi.yodo.feimi.activities.mine.LoginActivity;
import fimi.yodo.feimi.activities.mine.main.AddPostActivity;
import fimi.yodo.feimi.fragments.MainFragment;
import fimi.yodo.feimi.fragments.MineFragment;
import fimi.yodo.feimi.fragments.WeatherFragment;
import fimi.yodo.feimi.fragments.WordsFragment;
import fimi.yodo.feimi.model.PointModel;
import fimi.yodo.feimi.model.TimeModel;
import fimi.yodo.feimi.utils.PreferenceUtil;
import fimi.yodo.feimi.utils.ToastUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainActivity extends FragmentActivity {
    /**
     * Tab buttons whose selected state marks the current tab; ViewUtils.inject fills them in
     * onCreate, so they are null before that call.
     */
    @ViewInject(R.id.btnIndex)
    private Button mBtnIndex;
    @ViewInject(R.id.btnWeather)
    private Button mBtnWeather;
    @ViewInject(R.id.btnWords)
    private Button mBtnWords;
    @ViewInject(R.id.btnMine)
    private Button mBtnMine;
    /**
     * Badge made visible by getDotList when any up, reply or down count is non-zero, and hidden
     * again on the "noPush" event.
     */
    @ViewInject(R.id.tvPoint)
    private TextView tvPoint;
    /**
     * Fragments are kept so a tab shows the same instance again instead of adding a second copy;
     * all but mMainFrag stay null until first selected.
     */
    private MainFragment mMainFrag;
    private WeatherFragment mWeatherFrag;
    private WordsFragment mWordsFrag;
    private MineFragment mMineFrag;
    private FragmentManager mFragMgr;
    private AlertDialog mDlgExit;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always toast.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which fixes the window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Injection must precede any use of the button fields below.
        ViewUtils.inject(this);
        mFragMgr = getSupportFragmentManager();
        mMainFrag = new MainFragment();
        showFragment(mMainFrag);
        mBtnIndex.setSelected(true);
        Log.d("aa", JPushInterface.getRegistrationID(this));
        // The post button is outside the tab click set, so it checks login itself and opens
        // AddPostActivity only for a signed-in user.
        findViewById(R.id.btnPost).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (FeiMiApplication.isLogin()) {
                    Intent intent = new Intent(MainActivity.this, AddPostActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoom_bottom_in, R.anim.bottom);
                } else {
                    ToastUtil.showToast(MainActivity.this, "得登录才能发帖哦~");
                }
            }
        });
        // The badge query sends the stored user name and password, so it runs only when signed in.
        if (FeiMiApplication.isLogin()) {
            getDotList();
        }

        UmengUpdateAgent.update(this);
        // Registration lets onEventMainThread receive posted strings; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * Tapping "mine" while signed out leaves the previous tab selected, because it opens
     * LoginActivity instead of switching fragments.
     */
    @OnClick(
            {R.id.btnIndex, R.id.btnWeather, R.id.btnWords, R.id.btnMine})
    private void eventClickTagsBtn(View v) {
        if (v.getId() != R.id.btnMine) {
            mBtnIndex.setSelected(false);
            mBtnWeather.setSelected(false);
            mBtnWords.setSelected(false);
            mBtnMine.setSelected(false);
            ((Button) v).setSelected(true);
        } else {
            if (FeiMiApplication.isLogin()) {
                mBtnIndex.setSelected(false);
                mBtnWeather.setSelected(false);
                mBtnWords.setSelected(false);
                mBtnMine.setSelected(false);
                ((Button) v).setSelected(true);
            }
        }
        switch (v.getId()) {
            case R.id.btnIndex:
                showFragment(mMainFrag);
                break;
            case R.id.btnWeather:
                if (mWeatherFrag == null) {
                    mWeatherFrag = new WeatherFragment();
                }
                showFragment(mWeatherFrag);
                break;
            case R.id.btnWords:
                if (mWordsFrag == null) {
                    mWordsFrag = new WordsFragment();
                }
                showFragment(mWordsFrag);
                break;
            case R.id.btnMine:
                if (FeiMiApplication.isLogin()) {
                    if (mMineFrag == null) {
                        mMineFrag = new MineFragment();
                    }
                    showFragment(mMineFrag);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoom_bottom_in, R.anim.bottom);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // IsshowMainFrag is a one-shot request to return to the index tab; it is cleared here so
        // later resumes keep the current tab.
        if (FeiMiApplication.IsshowMainFrag) {
            showFragment(mMainFrag);
            mBtnIndex.setSelected(true);
            FeiMiApplication.IsshowMainFrag = false;
            mBtnMine.setSelected(false);
        }
    }

    /**
     * Event事件
     */
    public void onEventMainThread(String msg) {
        // Compares the event string directly, so a null string would throw.
        if (msg.equals("logout")) {
            showFragment(mMainFrag);
        } else if (msg.equals("login")) {
            if (mMineFrag == null) {
                mMineFrag = new MineFragment();
            }
            showFragment(mMineFrag);
        }else if (msg.equals("noPush")){
            tvPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every fragment the manager holds, then shows the target if it is already added or adds
     * it to flContent, so only one tab is visible. commitAllowingStateLoss lets this run from
     * onResume or event callbacks even after state is saved, at the cost of losing the change if
     * the activity is then restored.
     */
    private void showFragment(Fragment frag) {
        FragmentTransaction _trans = mFragMgr.beginTransaction();
        List<Fragment> _fragments = mFragMgr.getFragments();
        if (_fragments != null) {
            for (int _i = 0, _l = _fragments.size(); _i < _l; _i++) {
                _trans.hide(_fragments.get(_i));
            }
        }
        if (frag.isAdded()) {
            _trans.show(frag).commitAllowingStateLoss();
        } else {
            _trans.add(R.id.flContent, frag, null);
            _trans.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is always consumed, on both down and up, so the default finish never runs;
        // only the first down with repeat count 0 counts, so holding the key does not count twice.
        boolean _result = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                openQiutDialog();
            }
            _result = true;
        } else {
            _result = super.dispatchKeyEvent(event);
        }
        return _result;
    }

    private void openQiutDialog() {
        // With mExitTime 0, a press at 10000 ms toasts and stores 10000; a press at 11500 is 1500
        // ms later and finishes, while one at 12500 would toast again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出飞秘~", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);
    }

    private void getDotList() {
        List<TimeModel> list = null;
        try {
            // If the query fails the list stays null and is treated the same as empty.
            list = FeiMiApplication.timeDb.findAll(Selector.from(TimeModel.class));
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        PreferenceUtil _pref = PreferenceUtil.getInstance(getApplicationContext());
        String userName = _pref.getUserName();
        String password = _pref.getPassword();
        RequestParams _params = new RequestParams();
        // Basic credentials of the form token@user:password; NO_WRAP keeps the Base64 on one line
        // so the header holds no newline. The token is the one SplashActivity stores in HTTPCLICK
        // after sign-in.
        _params.addHeader("Authorization", "Basic " + Base64.encodeToString((HTTPCLICK.token + "@" + userName + ":" + password).getBytes(), Base64.NO_WRAP));
        HttpUtils _http = new HttpUtils();
        String body = "";
        // With no rows the body is "," and the trim below leaves an empty string; times "a" and
        // "b" give "a,b," trimmed to "a,b". Pipes are escaped to %7C for the query string.
        if (list == null || list.size() == 0) {
            body = ",";
        } else {
            for (int i = 0; i < list.size(); i++) {
                body += list.get(i).getTime() + ",";
            }
        }
        _http.send(HttpRequest.HttpMethod.GET, "https://dev.api.backend.example/post/new_actions?body=" + body.substring(0, body.length() - 1).replace("|", "%7C"), _params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // The shared list is cleared first so it holds only this response; a parse
                    // error partway leaves it partly filled.
                    FeiMiApplication.pointList.clear();
                    int sum = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {

                        FeiMiApplication.pointList.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), PointModel.class));
                        JSONObject resultObject = jsonArray.getJSONObject(i);
                        // Totals all three counts across entries, e.g. up 1, reply 0, down 2 gives
                        // 3 and shows the badge; a missing key throws, is caught below, and leaves
                        // the badge unchanged.
                        sum = sum + resultObject.getInt("up") + resultObject.getInt("reply") + resultObject.getInt("down");

                    }
                    if (sum == 0) {
                        tvPoint.setVisibility(View.GONE);
                    } else {
                        tvPoint.setVisibility(View.VISIBLE);
                        // The flag is only ever set true here, never reset when the sum is 0.
                        FeiMiApplication.setHasFocusPost(true);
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
}
