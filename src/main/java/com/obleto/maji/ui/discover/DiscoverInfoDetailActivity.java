/*
 * Screen that loads an article page into a WebView inside the back-and-title layout, with a
 * progress bar visible from page start to page finish.
 */
package com.obleto.maji.ui.discover;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obleto.maji.R;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;

/**
 * 资讯文章详情：打开 "article_Url" 给出的正文页面，加载时显示进度条
 */
public class DiscoverInfoDetailActivity extends BaseWithBackAndTitleActivity {

    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContent(LayoutInflater.from(this).inflate(R.layout.discover_activity_ad_detail_layout, null));
        setTitle("资讯详情");
        mProgressBar = (ProgressBar) findViewById(R.id.discover_info_detail_progressBar);
        WebView webView = (WebView) findViewById(R.id.wv_discover_info_detail);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of passing it
        // to a browser. Its callbacks also toggle the progress bar for every page, including links
        // followed later.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
        // Loading starts only after the client is set, so onPageStarted also fires for the first
        // page.
        webView.loadUrl(getIntent().getExtras().getString("article_Url"));
    }
}
