/*
 * Debug dialog that lists the version of each SDK module in the build. initView finds the text and
 * close views, and initListener makes the close view call back(). initData builds one line per
 * module from a string resource filled with that module's version from SdkModuleVersions. initData
 * writes into versionView, which only initView looks up, so it depends on initView having run
 * first.
 */
package com.ss.union.game.sdk.core.base.debug.sdkVersion;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ResourceUtils;

import app.sdk.env.SdkModuleVersions;

/**
 * 调试用：展示已接入的各 SDK 组件版本
 */
public class SdkVersionFragment extends BaseFragment<Object, BasePresenter> {

    private TextView versionView;
    private View closeView;

    /**
     * Opens a new instance each time; nothing is passed in, and initArgument always returns true.
     */
    public static void show() {
        new SdkVersionFragment().showFragment();
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_sdk_version";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected void initView() {
        versionView = findViewById("lg_sdk_version_text");
        closeView = findViewById("lg_sdk_version_close");
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    /**
     * The core line always; a module's line only when that module is in the build.
     */
    @Override
    protected void initData() {
        StringBuilder text = new StringBuilder();
        // Each of these string resources must take exactly one format argument, the version. The
        // core line has no leading newline, so the later lines are joined by '\n' with none left
        // over at the end.
        text.append(String.format(ResourceUtils.getString("lg_sdk_version_core"), SdkModuleVersions.getCoreVersion()));
        // A module missing from the build adds no line at all, so the dialog may show only the
        // core line.
        if (SdkModuleVersions.hasAdModule()) {
            text.append('\n').append(String.format(ResourceUtils.getString("lg_sdk_version_ad"), SdkModuleVersions.getAdVersion()));
        }
        if (SdkModuleVersions.hasPayModule()) {
            text.append('\n').append(String.format(ResourceUtils.getString("lg_sdk_version_pay"), SdkModuleVersions.getPayVersion()));
        }
        if (SdkModuleVersions.hasAccountModule()) {
            text.append('\n').append(String.format(ResourceUtils.getString("lg_sdk_version_account"), SdkModuleVersions.getAccountVersion()));
        }
        if (SdkModuleVersions.hasBuyoutModule()) {
            text.append('\n').append(String.format(ResourceUtils.getString("lg_sdk_version_buyout"), SdkModuleVersions.getBuyoutVersion()));
        }
        versionView.setText(text);
    }
}
