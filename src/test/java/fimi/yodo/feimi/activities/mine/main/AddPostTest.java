/*
 * Covers the new-post screen AddPostActivity against the test server. Posting is refused while
 * signed out. A signed-in user then fills in the content, an emoji, bought days, an image and an
 * area, and the post tops a home list reloaded from page 1. A second test checks how coins limit
 * the bought days. A third signs in again from a separate HTTP client, so the image upload gets a
 * kicked-out answer and the screen logs out. pickImage walks through the gallery and crop results
 * whose bitmap the upload uses.
 */
package fimi.yodo.feimi.activities.mine.main;

import static fimi.yodo.feimi.fragments.HomeListTest.withText;
import static fimi.yodo.feimi.fragments.MinePageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fimi.yodo.feimi.FeiMiApplication;
import fimi.yodo.feimi.MainActivity;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.ServerTestCase;
import fimi.yodo.feimi.fragments.HomeListTest;
import fimi.yodo.feimi.model.PostModel;
import fimi.yodo.feimi.utils.PreferenceUtil;

import java.util.Arrays;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AddPostTest extends ServerTestCase {

    /** New post from Main: signed in only; emoji, area, bought days, image; it tops the home list, reloaded from page 1. */
    @Test
    public void newPostShowsOnTheHomeList() {
        MainActivity main = PostDetailsTest.home();
        ListView home = (ListView) main.findViewById(R.id.listview);
        // Scrolling to the end first brings the list to 31 rows; the later wait for exactly 20
        // rows then shows the new post reloaded the list from page 1.
        HomeListTest.toEnd(home);
        main.findViewById(R.id.btnPost).performClick();
        assertEquals("得登录才能发帖哦~", ShadowToast.getTextOfLatestToast());
        // While signed out, the click only toasts and starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        signIn(USER);
        main.findViewById(R.id.btnPost).performClick();
        Activity add = Robolectric.buildActivity(AddPostActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView life = (TextView) add.findViewById(R.id.tvCoins);
        // The 3 days come from the user's level and appear once the screen has loaded them.
        waitFor(() -> life.getText().toString().equals("3 天"));

        add.findViewById(R.id.tvPost).performClick();
        assertEquals("发帖内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etContent)).setText("雷雨绕飞");
        ((GridView) add.findViewById(R.id.gridview)).performItemClick(null, 1, 1);

        // ivTime opens the bought-days control, and each ivAdd click buys one more day; two clicks
        // give level days plus bought days, 3+2天.
        add.findViewById(R.id.ivTime).performClick();
        add.findViewById(R.id.ivAdd).performClick();
        add.findViewById(R.id.ivAdd).performClick();
        assertEquals("3+2天", life.getText().toString());

        pickImage(add);
        ImageView preview = (ImageView) add.findViewById(R.id.ivLogo);
        // The preview gets its drawable once the cropped bitmap has been taken up.
        waitFor(() -> preview.getDrawable() != null);

        add.findViewById(R.id.tvPost).performClick();
        // Even with content and an image set, the first click stops at the location prompt;
        // choosing tvArea6, shown as 华东, lets the next click post.
        assertEquals("定位中，你可以手动选择地区", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvArea6).performClick();
        add.findViewById(R.id.tvPost).performClick();
        // Id 34 is one above the newest id on page 1, which is 33. A count back at 20 shows the
        // list was replaced by page 1 rather than appended to.
        waitFor(() -> home.getCount() == 20 && ((PostModel) home.getItemAtPosition(0)).getPostId() == 34);
        assertTrue(add.isFinishing());
        PostModel post = (PostModel) home.getItemAtPosition(0);
        assertEquals("华东", post.getArea());
        assertEquals("http://images.cdn.example/post/6.jpg", post.getImage().getUrl());
        // 等级 3 天 + 买的 2 天
        View row = home.getAdapter().getView(0, null, home);
        // The row shows the total life of the post, 3 level days plus 2 bought days.
        assertEquals("5天", text(row, R.id.tvTime));
        assertEquals("雷雨绕飞[/emoji_002]", text(row, R.id.tvContent));
    }

    /** Bought days: 2 coins a day while the coins last (13800000002 has 6), not below 0. */
    @Test
    public void boughtDaysAreLimitedByCoins() {
        signIn("13800000002");
        Activity add = Robolectric.buildActivity(AddPostActivity.class).setup().get();
        View v = add.getWindow().getDecorView();
        // This user's level gives 2 days.
        waitFor(() -> text(v, R.id.tvCoins).equals("2 天"));
        add.findViewById(R.id.ivTime).performClick();
        // Days cost 2 coins each and this user holds 6. So 3 days are affordable, and the fourth
        // click adds nothing: the screen shows 3 days, 6飞币 and 2+3天.
        for (int i = 0; i < 4; i++) {
            add.findViewById(R.id.ivAdd).performClick();
        }
        // The two spaces in "3  天" are how the screen writes the bought days, and the test pins
        // that format.
        assertEquals("3  天", text(v, R.id.tvTime));
        assertEquals("6飞币", text(v, R.id.tvPay));
        assertEquals("2+3天", text(v, R.id.tvCoins));
        // Four minus clicks from 3 stop at 0; with nothing bought, the total falls back to the
        // level's 2天.
        for (int i = 0; i < 4; i++) {
            add.findViewById(R.id.ivJian).performClick();
        }
        assertEquals("0  天", text(v, R.id.tvTime));
        assertEquals("2天", text(v, R.id.tvCoins));
    }

    /** Signed in again on another terminal: the upload gets the kicked-out answer, posting still goes and logs out. */
    @Test
    public void kickedOutAnswerLogsOut() throws Exception {
        signIn(USER);
        Activity add = Robolectric.buildActivity(AddPostActivity.class).setup().get();
        // A filled coins label shows the screen finished loading under the current session before
        // that session is replaced below.
        waitFor(() -> ((TextView) add.findViewById(R.id.tvCoins)).getText().length() > 0);
        // The same user signs in a second time from a plain HTTP client outside the app, which
        // leaves the app's session kicked out.
        HttpPost other = new HttpPost("http://dev.api.example/secure/signin");
        other.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("mobile", USER), new BasicNameValuePair("password", PASSWORD))));
        new DefaultHttpClient().execute(other);

        ((EditText) add.findViewById(R.id.etContent)).setText("还在吗");
        // The area is chosen by hand here; tvArea5 shows as 全部.
        add.findViewById(R.id.llArea).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvArea5).performClick();
        assertEquals("全部", text(add.getWindow().getDecorView(), R.id.tvArea));
        pickImage(add);
        // The upload started by pickImage is the request that receives the kicked-out answer,
        // which appears as a toast.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("被踢下线"));
        add.findViewById(R.id.tvPost).performClick();
        // The post is still sent, and its answer logs the app out: isLogin turns false and the
        // stored user name is cleared to empty.
        waitFor(() -> !FeiMiApplication.isLogin());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("被踢下线"));
        assertEquals("", PreferenceUtil.getInstance(add).getUserName());
        // the button takes a retry
        assertTrue(add.findViewById(R.id.tvPost).isClickable());
    }

    // 相册选图, 裁剪结果上传
    private static void pickImage(Activity add) {
        // Clicking the image button opens a choice sheet; idling the looper lets it show, so the
        // 从相册选取 item can be found in the decor view.
        add.findViewById(R.id.ivPostImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        withText(add.getWindow().getDecorView(), "从相册选取").performClick();
        // The gallery result hands back a content uri, after which the screen starts a crop
        // intent.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(add).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 360 by 360 bitmap under "data", which is the image the screen
        // then previews and uploads.
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888)));
    }
}
