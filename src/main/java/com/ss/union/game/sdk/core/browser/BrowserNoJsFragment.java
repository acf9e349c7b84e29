/*
 * Opens a web page with JavaScript switched off; newInstance sets the url through withUrl, and
 * open also shows the page at once.
 */
package com.ss.union.game.sdk.core.browser;

/**
 * 不开启 JavaScript 的浏览器页面，用于打开协议页
 */
public class BrowserNoJsFragment extends BrowserFragment {

    /**
     * The page for url, not yet shown (to be pushed with navigation).
     */
    public static BrowserNoJsFragment newInstance(String url) {
        return withUrl(new BrowserNoJsFragment(), url);
    }

    /**
     * Shows the page for url over the top activity.
     */
    public static void open(String url) {
        newInstance(url).showFragment();
    }

    @Override
    protected boolean isJavaScriptEnabled() {
        // This is the only behaviour this subclass changes.
        return false;
    }
}
