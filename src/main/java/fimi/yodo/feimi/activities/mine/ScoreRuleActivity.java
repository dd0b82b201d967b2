/*
 * Shows the current user's coin and point totals, plus a rating bar whose star count is the user's
 * level; the title bar's left button closes the screen.
 */
package fimi.yodo.feimi.activities.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import fimi.yodo.feimi.BaseActivity;
import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.R;

public class ScoreRuleActivity extends BaseActivity{
    @ViewInject(R.id.ratingBar)
    private RatingBar ratingBar;
    @ViewInject(R.id.tvCoins)
    private TextView tvCoins;
    @ViewInject(R.id.tvScore)
    private TextView tvScore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        ViewUtils.inject(this);
        getTitleActionBar().setLeftImages("积分规则", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Concatenating with "" gives setText a string, so the number is shown as text and not
        // treated as a resource id.
        tvCoins.setText(""+ FeiMiApplication.getCurrentUser().getProfile().getCoins());
        tvScore.setText(""+FeiMiApplication.getCurrentUser().getProfile().getPoints());
        // The number of stars drawn equals the user's level, so a higher level gives a longer bar.
        ratingBar.setNumStars(FeiMiApplication.getCurrentUser().getLevel());
    }
}
