/*
 * Shows a web page inside the activity: the URL comes from the launching intent's "article_Url"
 * extra and is loaded into a WebView with JavaScript and caching turned on. A WebViewClient keeps
 * every followed link inside the same WebView and drives a progress bar. The bar is shown when a
 * page starts and hidden when it finishes or fails. Network changes reported by the base class are
 * shown as short toasts.
 */
package com.obleto.maji.ui.discover;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obleto.maji.R;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;

/**
 * 发现页广告详情界面
 */
public class DiscoverADDetailActivity extends BaseWithBackAndTitleActivity{

    private WebView mInfoDetail;//文章详情
    private ProgressBar mProgressBar;//进度条
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent and then handed to addContent, which places it in the base
        // activity's layout under the back and title bar.
        View view = LayoutInflater.from(this).inflate(R.layout.discover_activity_ad_detail_layout,null);
        addContent(view);
        setTitle("广告详情");

        // Looked up on the activity rather than on view, so it relies on addContent having already
        // put view into this activity's hierarchy.
        mProgressBar = (ProgressBar) findViewById(R.id.discover_info_detail_progressBar);

        mInfoDetail = (WebView) findViewById(R.id.wv_discover_info_detail);
        WebSettings webSettings = mInfoDetail.getSettings();
        webSettings.setJavaScriptEnabled(true); //是否允许JS执行
        // 开启应用缓存
        webSettings.setAppCacheEnabled(true);
        // LOAD_DEFAULT uses cached resources while they are valid and goes to the network
        // otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The intent must carry extras with a String under "article_Url"; if there are no extras
        // at all, getExtras() returns null and this line throws.
        mInfoDetail.loadUrl(getIntent().getExtras().getString("article_Url"));

        mInfoDetail.setWebViewClient(new WebViewClient() {
            //覆写shouldOverrideUrlLoading实现内部显示网页
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps link navigation in this WebView,
                // so it is not handed to another app.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Without this, a failed load would leave the progress bar visible, because
                // onPageFinished is not the only exit from a load.
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onNetChange(int netModile) {
        super.onNetChange(netModile);
        // -1 means no connection, 0 mobile and 1 wifi; any other value shows no toast.
        switch (netModile) {
            case -1:
                Toast.makeText(this, "当前没有网络连接，请打开您的网络后重试", Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(this, "当前为移动网络",  Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, "当前为wifi网络",  Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
