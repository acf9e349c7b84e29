/*
 * Reads the game's settings through SdkConfigLoader and adds a line of text for each one that is
 * empty, then hands the whole list to report. report logs every problem and can also show them all
 * in one toast. The pay key is required only when the account config asks for the popup login
 * mode.
 */
package com.ss.union.game.sdk.core.base.checker;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import app.settings.SdkConfigLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the SDK settings the game gives in its resources (SdkConfigLoader) and logs each one
 * that is missing or wrong.
 */
public class ConfigChecker {
    private static final String TAG = "ConfigChecker";

    /**
     * @param showToast also show the problems in a toast
     */
    public void start(boolean showToast) {
        // Every problem is collected before any output, so report can tell the all-clear case
        // apart and join all problems into a single toast.
        List<String> problems = new ArrayList<>();
        if (TextUtils.isEmpty(SdkConfigLoader.AppInfoConfig.getChannel())) {
            problems.add("lg_app_channel is not set");
        }
        if (TextUtils.isEmpty(SdkConfigLoader.AppInfoConfig.getName())) {
            problems.add("lg_app_name is not set");
        }
        if (TextUtils.isEmpty(SdkConfigLoader.AppInfoConfig.getCompanyName())) {
            problems.add("lg_app_company_name is not set");
        }
        // The two privacy times share one problem line: if either one is empty, the line is added.
        if (TextUtils.isEmpty(SdkConfigLoader.AppInfoConfig.getPrivacyUpdateTime())
                || TextUtils.isEmpty(SdkConfigLoader.AppInfoConfig.getPrivacyValidTime())) {
            problems.add("lg_privacy_time_update / lg_privacy_time_valid are not set");
        }
        if (SdkConfigLoader.AccountConfig.isLoginModePopup()
                && TextUtils.isEmpty(SdkConfigLoader.PayConfig.getPayKey())) {
            problems.add("lg_pay_key is not set");
        }
        report(TAG, problems, showToast);
    }

    /**
     * Static and package-private, and the tag is passed in rather than read from TAG. An empty
     * list logs "config ok" and shows no toast. Otherwise each problem is logged on its own line;
     * when showToast is set, they are also joined by "; ", e.g. "ConfigChecker: lg_app_name is not
     * set; lg_pay_key is not set".
     */
    static void report(String tag, List<String> problems, boolean showToast) {
        if (problems.isEmpty()) {
            LogUtils.log(tag, "config ok");
            return;
        }
        for (String problem : problems) {
            LogUtils.log(tag, "config error: " + problem);
        }
        if (showToast) {
            ToastUtils.getInstance().toast(tag + ": " + TextUtils.join("; ", problems));
        }
    }
}
