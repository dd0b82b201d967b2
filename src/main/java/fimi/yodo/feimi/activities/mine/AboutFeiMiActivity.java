/*
 * Shows a web page under a title bar whose left image closes the screen. The page is the URL in
 * the "link" intent extra when present, otherwise the bundled about.html asset.
 */
package fimi.yodo.feimi.activities.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import fimi.yodo.feimi.BaseActivity;
import fimi.yodo.feimi.R;

/**
 * 显示 "link" 传来的网页；没有链接时显示关于飞秘
 */
public class AboutFeiMiActivity extends BaseActivity {
    @ViewInject(R.id.webView)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ViewUtils.inject(this);
        getTitleActionBar().setLeftImages("关于飞秘", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        if (getIntent().hasExtra("link")) {
            webView.loadUrl(getIntent().getStringExtra("link"));
        } else {
            webView.loadUrl("file:///android_asset/about.html");
        }
    }
}
