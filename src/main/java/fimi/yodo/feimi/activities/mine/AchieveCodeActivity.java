/*
 * Gives three routes to an invite code from one screen: opening AboutFeiMiActivity with a flag,
 * opening MailActivity, or posting a fixed text to the WeChat timeline. onCreate must run first,
 * since it binds the click handler and creates the WeChat API client that the share route uses.
 */
package fimi.yodo.feimi.activities.mine;

import android.content.Intent;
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

public class AchieveCodeActivity extends BaseActivity {

	/**
	 * Set in onCreate; the share branch of clickEvent depends on it being created and registered
	 * there.
	 */
	IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_achieve_code);
		// 实现模式注解的功能
		ViewUtils.inject(this);
		getTitleActionBar().setLeftImages("获取邀请码",
				new View.OnClickListener() {
			@Override
					public void onClick(View v) {
				finish();
					}
				});
		api=WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
		// Registers the same app id the client was created with, before any sendReq call.
		api.registerApp("YOUR_WECHAT_APP_ID");

	}

	@OnClick({R.id.ivBuy,R.id.llMail,R.id.ivShare})
	private void clickEvent(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ivBuy:
			intent = new Intent(AchieveCodeActivity.this,
					AboutFeiMiActivity.class);
			// Tells AboutFeiMiActivity which content to show; this screen always passes 1.
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;
		case R.id.llMail:
			intent = new Intent(AchieveCodeActivity.this, MailActivity.class);
			startActivity(intent);
			break;
		case R.id.ivShare:
			String string =  "万能的朋友圈,赐我一个飞秘邀请码吧";
			WXTextObject textObj = new WXTextObject();
			textObj.text = string;

			WXMediaMessage msg = new WXMediaMessage(textObj);
			msg.mediaObject = textObj;
			// The same string serves as both the shared text and the message description.
			msg.description = string;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds gives each request a distinct transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// Posts to the Moments timeline rather than to a single chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
			break;
		}
	}

}
