/*
 * Checks the app ids that AppIdManager decoded and passes the list of problems to
 * ConfigChecker.report under this class's tag.
 */
package com.ss.union.game.sdk.core.base.checker;

import android.text.TextUtils;

import app.settings.AppIdManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the app ids that AppIdManager decoded from lg_app_id and logs each one that is missing.
 */
public class AppIdChecker {
    private static final String TAG = "AppIdChecker";

    /**
     * @param showToast also show the problems in a toast
     */
    public void start(boolean showToast) {
        List<String> problems = new ArrayList<>();
        // When the raw value is missing, that is reported alone, because the two field checks
        // would add nothing. Otherwise appID and ap_appID are checked separately, and both may be
        // reported.
        if (TextUtils.isEmpty(AppIdManager.getRawAppId())) {
            problems.add("lg_app_id is not set or cannot be decoded");
        } else {
            if (TextUtils.isEmpty(AppIdManager.getAppId())) {
                problems.add("lg_app_id has no appID");
            }
            if (TextUtils.isEmpty(AppIdManager.getApAppId())) {
                problems.add("lg_app_id has no ap_appID");
            }
        }
        // The list is passed on even when empty.
        ConfigChecker.report(TAG, problems, showToast);
    }
}
