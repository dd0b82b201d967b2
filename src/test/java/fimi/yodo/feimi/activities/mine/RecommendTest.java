/*
 * Opens the recommend screen from the Mine tab and checks that its friend button sends the
 * R.string.recommond text to the WeChat SDK's IWXAPI for a chat session, rather than for Moments.
 */
package fimi.yodo.feimi.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import fimi.yodo.feimi.MainActivity;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RecommendTest extends ServerTestCase {

    @Test
    public void recommendingSendsTheTextToAFriend() {
        signIn(USER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnMine).performClick();
        // The Mine tab's views are shown by a posted step, so the looper is drained before
        // llRecommond is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.llRecommond).performClick();
        RecommondActivity recommend = Robolectric.buildActivity(RecommondActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // IWXAPI.requests is static, so it is cleared to make index 0 this click's request.
        IWXAPI.requests.clear();
        recommend.findViewById(R.id.btnFriend).performClick();
        assertEquals(SendMessageToWX.Req.WXSceneSession, IWXAPI.requests.get(0).scene);
        assertEquals(recommend.getString(R.string.recommond), ((WXTextObject) IWXAPI.requests.get(0).message.mediaObject).text);
    }
}
