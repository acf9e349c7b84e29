/*
 * Shows a text page that lists the game report's items and then the SDK report's items, one per
 * line, with a confirm button that closes it. initListener and initData use the views that
 * initView looks up by resource name.
 */
package com.ss.union.game.sdk.core.debug.panel;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.mvp.BasePresenter;

import java.util.List;

import app.debug.report.GameInfoReport;
import app.debug.report.ReportItem;
import app.debug.report.SdkInfoReport;
import app.dialog.callback.EnvTipCallback;

/**
 * 环境提示页：逐项列出游戏信息和 SDK 接入信息
 */
public class EnvTipFragment extends BaseFragment<EnvTipCallback, BasePresenter> {

    private TextView infoView;
    private View confirmView;

    @Override
    protected String getLayoutId() {
        return "lg_fragment_env_tip";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        // The page needs no arguments, so any bundle is accepted.
        return true;
    }

    @Override
    protected void initView() {
        infoView = findViewById("lg_env_tip_text");
        confirmView = findViewById("lg_env_tip_confirm");
    }

    @Override
    protected void initListener() {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A callback that returns true takes over the dismissal; with no callback, or when
                // it answers false, the page closes itself.
                if (getCallback() == null || !getCallback().onFragmentDismiss(EnvTipFragment.this)) {
                    back();
                }
            }
        });
    }

    @Override
    protected void initData() {
        StringBuilder text = new StringBuilder();
        appendItems(text, GameInfoReport.getInstance().getItems());
        appendItems(text, SdkInfoReport.getInstance().getItems());
        infoView.setText(text);
    }

    /**
     * One "name：value" line per item, in the reports' order.
     */
    public static void appendItems(StringBuilder text, List<ReportItem> items) {
        for (ReportItem item : items) {
            // The check is on the whole builder, so a break goes before every item but the first,
            // even across the two reports; items a:1 then b:2 give "a：1\nb：2" with no trailing
            // break.
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(item.name).append('：').append(item.getFirstValue());
        }
    }
}
