/*
 * Shows a web page in a WebView under the shared title bar, taking the address and title from the
 * intent extras "url" and "title". The back button and the system back key both go through goBack,
 * which steps back in the page history while there is any and closes the screen only after that.
 */
package com.galdarix.naichong.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galdarix.naichong.R;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.utils.LogUtil;

/**
 * Plain web page with a title bar: opened with "url" and "title" (积分规则 from MyPointsActivity).
 * Back goes back in the page history first, then closes.
 */
public class MyWebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_my_webview;
    }

    @Override
    public void initView() {
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        TextView tvPageTitle = (TextView) findViewById(R.id.tv_page_title);
        tvPageTitle.setVisibility(View.VISIBLE);
        tvPageTitle.setText(title == null ? "" : title);
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        LogUtil.e("MyWebViewActivity url==" + url);
        // With no "url" extra the page stays blank and only the title bar works.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Example: after following two links, the first two presses return to the earlier pages and
     * the third finishes the activity.
     */
    private void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Overrides the system back key so it also walks the page history instead of closing at once.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
