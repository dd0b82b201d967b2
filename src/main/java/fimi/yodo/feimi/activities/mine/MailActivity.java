/*
 * Explains how to ask for an invitation code by mail from a company address, and opens a mail app
 * addressed to the invite mailbox when the send button is tapped.
 */
package fimi.yodo.feimi.activities.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import fimi.yodo.feimi.BaseActivity;
import fimi.yodo.feimi.R;

public class MailActivity extends BaseActivity {

	@ViewInject(R.id.tvContent)
	private TextView tvContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail);
		ViewUtils.inject(this);
		
		getTitleActionBar().setLeftImages("公司邮箱申请",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		tvContent.setText(Html.fromHtml("使用公司邮箱(如xxx@company.example)发邮件至<font color='#ff8686'>invite@mail.example</font>"+
				",小天下将按发送时间顺序，每天回复10个邀请码"));
	}
	
	@OnClick({R.id.btnSend})
	private void clickEvent(View v){
		switch (v.getId()) {
		case R.id.btnSend:
			// ACTION_SENDTO with a mailto URI is matched only by mail apps; if none is installed,
			// startActivity throws ActivityNotFoundException.
			Intent data = new Intent(Intent.ACTION_SENDTO); 
			data.setData(Uri.parse("mailto:invite@mail.example")); 
			startActivity(data); 
			break;
		}
		
	}
	
}
