/*
 * In-app browser page. open puts the URL in the arguments; initArgument reads it back and rejects
 * an empty one, initView sets up the WebView, and loadData loads the URL. The header shows the URL
 * until the WebView reports a page title. Link navigation goes through handleUrl, which lets web
 * links load in place and sends every other scheme to ValueAddedServiceImpl. A subclass can be
 * filled through withUrl and can turn JavaScript off by overriding isJavaScriptEnabled.
 */
package com.ss.union.game.sdk.core.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.valueAdded.ValueAddedServiceImpl;

/**
 * 内置浏览器页面（开启 JavaScript）。非 http(s) 链接视为游戏的 deeplink，交给增值服务注册的回调。
 */
public class BrowserFragment extends BaseFragment<Object, BasePresenter> {
    private static final String KEY_URL = "url";

    private String url;
    private TextView titleView;
    private View closeView;
    private WebView webView;

    public static void open(String url) {
        withUrl(new BrowserFragment(), url).showFragment();
    }

    /**
     * Returns the same page, typed as given, after putting the URL under KEY_URL in its arguments.
     */
    static <T extends BrowserFragment> T withUrl(T page, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        page.setArguments(bundle);
        return page;
    }

    /**
     * One switch for both JavaScript and DOM storage; this page turns both on.
     */
    protected boolean isJavaScriptEnabled() {
        return true;
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_browser";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        url = bundle.getString(KEY_URL);
        // An empty or missing URL fails the argument check.
        return !TextUtils.isEmpty(url);
    }

    @Override
    protected void initView() {
        titleView = findViewById("lg_browser_title");
        closeView = findViewById("lg_browser_close");
        webView = findViewById("lg_browser_web_view");
        webView.getSettings().setJavaScriptEnabled(isJavaScriptEnabled());
        webView.getSettings().setDomStorageEnabled(isJavaScriptEnabled());
        // Both overloads are overridden because older and newer Android releases call different
        // ones; either way, links reach handleUrl.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the page closes, the WebView is stopped and destroyed, so this instance
                // cannot load again.
                back();
                webView.stopLoading();
                webView.destroy();
            }
        });
    }

    @Override
    protected void initData() {
        // The URL serves as the title until onReceivedTitle replaces it.
        titleView.setText(url);
    }

    @Override
    protected void loadData() {
        LogUtils.log("browser open: " + url);
        webView.loadUrl(url);
    }

    /**
     * Web pages load in place; any other scheme is a deep link for the game.
     */
    private boolean handleUrl(String link) {
        if (link.startsWith("http://") || link.startsWith("https://")) {
            return false;
        }
        // Returning true keeps the WebView from loading the link; the dispatcher decides what
        // happens to it.
        ValueAddedServiceImpl.getInstance().dispatchDeeplinkFromInner(link);
        return true;
    }
}
