/*
 * Shows a fixed web page inside a WebView and lets the user reload it from a refresh icon.
 * onCreateView inflates the layout and lets xUtils ViewUtils fill the @ViewInject fields and bind
 * the @OnClick handler. It then loads the page and configures the WebView. A tap on refresh shows
 * a shared progress dialog, reloads the page and hides the dialog after a fixed one-second delay.
 */
package fimi.yodo.feimi.fragments.weather;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import fimi.yodo.feimi.R;
import fimi.yodo.feimi.widght.CustomProgressDialog;

public class FragmentOne extends Fragment {
    @ViewInject(R.id.weatherWebview)
    private WebView webView;
    @ViewInject(R.id.ivRefresh)
    private ImageView ivRefresh;
    public CustomProgressDialog mCusmProgressDialog;

    public FragmentOne() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        // Must run before webView or ivRefresh is used, because this injection is what assigns
        // them; it also wires clickEvent to the refresh icon.
        ViewUtils.inject(this, view);
        webView.loadUrl("http://typhoon.zjwater.gov.cn");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Zoom stays supported for gestures while the built-in zoom buttons are hidden, and the
        // wide viewport lets the page lay out at its own declared width.
        webSettings.setBuiltInZoomControls(false);
        // A plain WebViewClient keeps link navigation inside this view instead of passing URLs to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);


        return view;
    }

    /**
     * Bound through ViewUtils.inject, and the switch has a single case, so only the refresh icon
     * runs this.
     */
    @OnClick(R.id.ivRefresh)
    private void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.ivRefresh:
                showProgressDialog();
                webView.loadUrl("http://typhoon.zjwater.gov.cn");
                // The dialog closes on a 1000 ms timer, not when the page finishes loading, so it
                // can disappear before or after the reload completes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                }, 1000);
                break;
        }
    }

    public void dismissProgressDialog() {
        if (mCusmProgressDialog != null) {
            mCusmProgressDialog.onStop();
        }
    }

    /**
     * The dialog is created lazily on first use and the same instance is reused afterwards;
     * dismissProgressDialog checks this field and does nothing if refresh was never tapped.
     */
    public void showProgressDialog() {
        if (mCusmProgressDialog == null)
            mCusmProgressDialog = new CustomProgressDialog(getActivity());
        mCusmProgressDialog.onStart();
    }
}
