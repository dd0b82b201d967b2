/*
 * Follows the invitation-code page reached from the first register step through its three exits.
 * Buy opens AboutFeiMiActivity, which shows the bundled about page. Mail opens MailActivity, whose
 * send button fires a mail intent. Share hands a text request to the WeChat SDK's IWXAPI for the
 * Moments scene. Each screen is built from the intent the one before it started, so the chain only
 * holds in this order.
 */
package fimi.yodo.feimi.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import fimi.yodo.feimi.R;
import fimi.yodo.feimi.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InvitationCodeTest extends ServerTestCase {

    @Test
    public void theCodePageOpensTheBuyAndMailPagesAndAsksWeChatMoments() {
        RegistFirstActivity first = Robolectric.buildActivity(RegistFirstActivity.class).setup().get();
        first.findViewById(R.id.tvGetCode).performClick();
        // The intent captured from the first screen's click is passed to buildActivity, so the
        // code page sees exactly the extras the register screen put in it.
        AchieveCodeActivity code = Robolectric.buildActivity(AchieveCodeActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();

        code.findViewById(R.id.ivBuy).performClick();
        Intent buy = shadowOf(code).getNextStartedActivity();
        // The default 0 passed to getIntExtra makes a missing "flag" extra fail this check instead
        // of matching.
        assertEquals(1, buy.getIntExtra("flag", 0));
        AboutFeiMiActivity about = Robolectric.buildActivity(AboutFeiMiActivity.class, buy).setup().get();
        assertEquals("file:///android_asset/about.html", shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());

        code.findViewById(R.id.llMail).performClick();
        MailActivity mail = Robolectric.buildActivity(MailActivity.class, shadowOf(code).getNextStartedActivity()).setup().get();
        mail.findViewById(R.id.btnSend).performClick();
        Intent send = shadowOf(mail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("mailto:invite@mail.example", send.getDataString());

        // IWXAPI.requests is static and outlives earlier tests, so it is cleared here so that
        // index 0 below is the request made by this click.
        IWXAPI.requests.clear();
        code.findViewById(R.id.ivShare).performClick();
        SendMessageToWX.Req req = IWXAPI.requests.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("万能的朋友圈,赐我一个飞秘邀请码吧", ((WXTextObject) req.message.mediaObject).text);
    }
}
