/*
 * Sends a text recommendation to a WeChat chat. onCreate creates the API object and registers the
 * app id. The friend button wraps the recommond string resource in a text message and sends it
 * with the session scene, which targets a single chat.
 */
package fimi.yodo.feimi.activities.mine;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import fimi.yodo.feimi.BaseActivity;
import fimi.yodo.feimi.R;

/**
 * 推荐飞秘给微信好友
 */
public class RecommondActivity extends BaseActivity {

    IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommond);
        ViewUtils.inject(this);
        getTitleActionBar().setLeftImages("推荐飞秘", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // api is created only here, so clickEvent depends on onCreate having run.
        api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @OnClick(R.id.btnFriend)
    private void clickEvent(View v) {
        String string = getResources().getString(R.string.recommond);
        WXTextObject textObj = new WXTextObject();
        textObj.text = string;
        WXMediaMessage msg = new WXMediaMessage(textObj);
        msg.mediaObject = textObj;
        msg.description = string;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends to a chat chosen by the user rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
