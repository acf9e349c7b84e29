/*
 * Runs the upgrade dialog. show packs the texts, the url and the force flag into arguments and
 * sets the callback; initArgument reads them back and initData fills the views. The confirm button
 * downloads the package through GameDownloadManager and then opens the system installer. Each
 * button press is reported through UpdateReporter before the callback hears about it.
 */
package com.ss.union.game.sdk.core.upgrade.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.download.GameDownloadManager;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.io.File;

import app.update.callback.UpdateDialogCallback;
import app.update.report.UpdateReporter;

/**
 * 应用升级弹窗：“立即更新”下载新安装包并打开安装；非强制升级可“以后再说”。
 * 强制升级时弹窗不关闭。
 */
public class AppUpgradeFragment extends BaseFragment<UpdateDialogCallback, BasePresenter> {
    private static final String KEY_TITLE = "title";
    private static final String KEY_VERSION = "version";
    private static final String KEY_DOWNLOAD_URL = "download_url";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_FORCE = "force";

    private String title;
    private String version;
    private String downloadUrl;
    private String content;
    private boolean force;
    private TextView titleView;
    private TextView versionView;
    private TextView contentView;
    private TextView confirmView;
    private View cancelView;

    public static void show(String title, String version, String downloadUrl, String content,
                            boolean forceUpdate, UpdateDialogCallback callback) {
        AppUpgradeFragment fragment = new AppUpgradeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_VERSION, version);
        bundle.putString(KEY_DOWNLOAD_URL, downloadUrl);
        bundle.putString(KEY_CONTENT, content);
        bundle.putBoolean(KEY_FORCE, forceUpdate);
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        fragment.showFragment();
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_app_upgrade";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        title = bundle.getString(KEY_TITLE);
        version = bundle.getString(KEY_VERSION);
        downloadUrl = bundle.getString(KEY_DOWNLOAD_URL);
        content = bundle.getString(KEY_CONTENT);
        force = bundle.getBoolean(KEY_FORCE);
        // Returns false when the url is empty, since there would be nothing to download; title,
        // version and content may be null.
        return !TextUtils.isEmpty(downloadUrl);
    }

    @Override
    protected void initView() {
        titleView = findViewById("lg_upgrade_title");
        versionView = findViewById("lg_upgrade_version");
        contentView = findViewById("lg_upgrade_content");
        confirmView = findViewById("lg_upgrade_confirm");
        cancelView = findViewById("lg_upgrade_cancel");
    }

    @Override
    protected void initListener() {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (force) {
                    UpdateReporter.reportForcedClick();
                } else {
                    UpdateReporter.reportNonForcedYesClick();
                }
                download();
                // Only a non-forced dialog closes here; a forced one stays up, and its confirm
                // button shows the download progress.
                if (!force) {
                    back();
                }
                // onConfirm comes after the download has started, whether or not the dialog
                // closed.
                if (getCallback() != null) {
                    getCallback().onConfirm();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is visible only when the update is not forced, so its click is always
                // reported as non-forced.
                UpdateReporter.reportNonForcedNoClick();
                back();
                if (getCallback() != null) {
                    getCallback().onCancel();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // An empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // String.format puts version into the placeholder of the lg_upgrade_version string.
        versionView.setText(String.format(ResourceUtils.getString("lg_upgrade_version"), version));
        contentView.setText(content);
        // GONE rather than INVISIBLE, so the hidden cancel button takes no room.
        cancelView.setVisibility(force ? View.GONE : View.VISIBLE);
        UpdateReporter.reportUpdateShow(force);
    }

    private void download() {
        // Disabling confirm blocks a second download while one runs; success and failure both
        // enable it again with its first label.
        confirmView.setEnabled(false);
        confirmView.setText(ResourceUtils.getString("lg_upgrade_downloading"));
        GameDownloadManager.download(downloadUrl, new GameDownloadManager.DownloadListener() {
            @Override
            public void onProgress(int percent) {
                // For percent 42 the button reads the downloading text, a space, then "42%".
                confirmView.setText(ResourceUtils.getString("lg_upgrade_downloading") + " " + percent + "%");
            }

            @Override
            public void onSuccess(File file) {
                LogUtils.log("upgrade downloaded: " + file);
                confirmView.setEnabled(true);
                confirmView.setText(ResourceUtils.getString("lg_upgrade_confirm"));
                // The button is restored before install, so confirm stays usable if the installer
                // does not open.
                install(file);
            }

            @Override
            public void onFail(String message) {
                confirmView.setEnabled(true);
                confirmView.setText(ResourceUtils.getString("lg_upgrade_confirm"));
                // A failed download only shows a toast; the restored button lets the player try
                // again.
                ToastUtils.getInstance().toast(ResourceUtils.getString("lg_upgrade_download_fail"));
            }
        });
    }

    private void install(File apk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The package archive MIME type sends the file to the system installer.
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            // The new task flag lets the activity start even when the view's context is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            confirmView.getContext().startActivity(intent);
        } catch (Throwable e) {
            // Any throwable here is only logged; the player gets no message.
            LogUtils.log(e, "open installer fail");
        }
    }
}
