/*
 * Shows the current user's profile page with coins, points, nickname, sex icon, level stars, and
 * area plus industry, and opens related screens on tap. onCreateView inflates and injects the
 * views, then fills them from the application's current user. It then registers on the event bus
 * so that later string messages can refresh single fields; onDestroyView unregisters. The check
 * and rubbish entries appear only when the profile's henchman flag is set. The tvPoint marker
 * follows the application's focus-post flag and can later be hidden by a "noPush" message.
 */
package fimi.yodo.feimi.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.activities.mine.AuthorActivity;
import fimi.yodo.feimi.activities.mine.MyFocusActivity;
import fimi.yodo.feimi.activities.mine.PersonalSetActivity;
import fimi.yodo.feimi.activities.mine.RecommondActivity;
import fimi.yodo.feimi.activities.mine.RubbishActivity;
import fimi.yodo.feimi.activities.mine.ScoreRuleActivity;
import fimi.yodo.feimi.model.UserModel;

/**
 * 我的
 */
public class MineFragment extends Fragment {
    @ViewInject(R.id.tvRule)
    private TextView tvRule;
    @ViewInject(R.id.llCheck)
    private LinearLayout llCheck;
    @ViewInject(R.id.ivSex)
    private ImageView ivSex;
    @ViewInject(R.id.tvCoins)
    private TextView tvCoins;
    @ViewInject(R.id.tvScore)
    private TextView tvScore;
    @ViewInject(R.id.tvNick)
    private TextView tvNick;
    @ViewInject(R.id.tvArea)
    private TextView tvArea;
    @ViewInject(R.id.ratingBar)
    private RatingBar ratingBar;
    @ViewInject(R.id.tvPoint)
    private TextView tvPoint;
    @ViewInject(R.id.idRubbish)
    private LinearLayout idRubbish;

    private UserModel user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; ViewUtils.inject then binds every @ViewInject field and the
        // @OnClick handler to this tree, so those fields are null before inject runs.
        View _view = inflater.inflate(R.layout.fragment_mine, null);
        ViewUtils.inject(this, _view);

        // Underlines the score-rule text so it reads as a link; tapping it opens
        // ScoreRuleActivity.
        tvRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // initData writes into the injected views, so it must run after inject.
        initData();

        // Paired with unregister in onDestroyView; string events from the bus arrive in
        // onEventMainThread.
        EventBus.getDefault().register(this);

        // The focus-post flag is read only here; afterwards only a "noPush" event changes the
        // marker, and it only hides it.
        if (FeiMiApplication.isHasFocusPost()) {
            tvPoint.setVisibility(View.VISIBLE);
        } else {
            tvPoint.setVisibility(View.GONE);
        }

        return _view;
    }

    private void initData() {

        // A null user skips all filling, leaving every field at its layout default.
        user = FeiMiApplication.getCurrentUser();


        if (user != null) {
            // Concatenating with "" turns the numbers into text, e.g. 120 coins shows "120".
            tvCoins.setText("" + user.getProfile().getCoins());
            tvScore.setText("" + user.getProfile().getPoints());
            tvNick.setText(user.getNickname() == null ? "未设置" : user.getNickname());
            // Any sex value other than "male" gets the female icon; getSex() must be non-null
            // here, since equals is called on it.
            if (user.getSex().equals("male")) {
                ivSex.setImageResource(R.drawable.icon_blue_male);
            } else {
                ivSex.setImageResource(R.drawable.icon_blue_female);
            }
            // The level sets how many stars are drawn, not the rating itself.
            ratingBar.setNumStars(user.getLevel());
            // Area and industry are joined on two lines, e.g. "Shanghai\nIT"; the same text is
            // rebuilt on a "job" event.
            tvArea.setText(FeiMiApplication.sArea + "\n" + FeiMiApplication.getCurrentUser().getIndustry().getSmall());
            // The henchman flag shows or hides both entries together, so they never differ.
            if (user.getProfile().isHenchman()) {
                llCheck.setVisibility(View.VISIBLE);
                idRubbish.setVisibility(View.VISIBLE);
            } else {
                llCheck.setVisibility(View.GONE);
                idRubbish.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击事件 点击模块
     *
     * @param v
     */
    @OnClick({R.id.tvRule, R.id.llFocus, R.id.llCheck,R.id.idRubbish, R.id.llRecommond, R.id.llPersonalSet})
    private void clickEvent(View v) {
        // Each case opens one screen and plays the same transition: the new screen slides in from
        // the right while this one holds still.
        switch (v.getId()) {
            case R.id.tvRule:
                //积分策略
                Intent intent = new Intent(getActivity(), ScoreRuleActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_in_from_right, R.anim.hold);
                break;
            case R.id.llFocus:
                Intent intent2 = new Intent(getActivity(), MyFocusActivity.class);
                startActivity(intent2);
                getActivity().overridePendingTransition(R.anim.push_in_from_right, R.anim.hold);
                break;
            case R.id.llCheck:
                Intent intent3 = new Intent(getActivity(), AuthorActivity.class);
                startActivity(intent3);
                getActivity().overridePendingTransition(R.anim.push_in_from_right, R.anim.hold);
                break;
            case R.id.idRubbish:
                Intent RubbishActivity = new Intent(getActivity(), RubbishActivity.class);
                startActivity(RubbishActivity);
                getActivity().overridePendingTransition(R.anim.push_in_from_right, R.anim.hold);
                break;
            case R.id.llRecommond:
                Intent intent4 = new Intent(getActivity(), RecommondActivity.class);
                startActivity(intent4);
                getActivity().overridePendingTransition(R.anim.push_in_from_right, R.anim.hold);
                break;
            case R.id.llPersonalSet:
                Intent intent5 = new Intent(getActivity(), PersonalSetActivity.class);
                startActivity(intent5);
                getActivity().overridePendingTransition(R.anim.push_in_from_right, R.anim.hold);
                break;
        }
    }


    /**
     * 性别,城市，职业 变化
     * 修改用户基本信息时候
     * @param msg
     */
    public void onEventMainThread(String msg) {
        // msg must be non-null because equals is called on it. The sex keys swap only the icon,
        // and strings not listed here are ignored.
        if (msg.equals("male")) {
            ivSex.setImageResource(R.drawable.icon_blue_male);
        } else if (msg.equals("female")) {
            ivSex.setImageResource(R.drawable.icon_blue_female);
        } else if (msg.equals("nickname")) {
            // "nickname" and "job" re-read the application's current user rather than the cached
            // user field.
            tvNick.setText(FeiMiApplication.getCurrentUser().getNickname());
        } else if (msg.equals("job")) {
            tvArea.setText(FeiMiApplication.sArea + "\n" + FeiMiApplication.getCurrentUser().getIndustry().getSmall());
        } else if (msg.equals("login")) {
            // "login" reruns initData, so all fields refresh for the newly signed-in user.
            initData();
        } else if (msg.equals("noPush")) {
            tvPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the register in onCreateView, so each created view holds exactly one
        // registration and no events reach views that have been torn down.
        EventBus.getDefault().unregister(this);
    }
}
