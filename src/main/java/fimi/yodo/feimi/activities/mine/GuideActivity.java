/*
 * Welcome screen whose start button opens MainActivity and finishes this activity, so back from
 * the main screen does not return here.
 */
package fimi.yodo.feimi.activities.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import fimi.yodo.feimi.BaseActivity;
import fimi.yodo.feimi.MainActivity;
import fimi.yodo.feimi.R;

/**
 * 引导页，第一次打开时显示，进入首页
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Injection binds clickEvent to the start button through its @OnClick annotation.
        ViewUtils.inject(this);
    }

    @OnClick(R.id.btnStart)
    private void clickEvent(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
