/*
 * Floating debug view that inflates its layout by resource name and toggles an info text under its
 * button. The first tap fills the text with the items of GameInfoReport and SdkInfoReport and
 * shows it; the next tap hides it. The text is rebuilt each time the panel opens, so it shows the
 * reports as they are at that moment.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.core.debug.panel.EnvTipFragment;

import app.debug.report.GameInfoReport;
import app.debug.report.SdkInfoReport;

/**
 * 接入行为检测悬浮窗：点“环境检测”展开或收起游戏信息和 SDK 接入信息
 */
public class BehaviourCheckFloatView extends FrameLayout {

    /**
     * Its starting visibility comes from the layout; the click handler only checks whether it is
     * VISIBLE.
     */
    private final TextView infoView;

    public BehaviourCheckFloatView(Context context) {
        super(context);
        // Resources are looked up by name at run time, so the layout and both ids must exist under
        // these exact names; getIdentifier returns 0 for a missing one.
        LayoutInflater.from(context).inflate(getId(context, "lg_behaviour_check_float_view", "layout"), this, true);
        infoView = findViewById(getId(context, "lg_behaviour_check_info", "id"));
        findViewById(getId(context, "lg_behaviour_check_button", "id")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoView.getVisibility() == View.VISIBLE) {
                    infoView.setVisibility(View.GONE);
                } else {
                    infoView.setText(describeReports());
                    infoView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The reports' items, one "name：value" line each, read when the panel opens.
     */
    private static String describeReports() {
        StringBuilder text = new StringBuilder();
        // Game info comes before SDK info, and both are appended to the same builder.
        EnvTipFragment.appendItems(text, GameInfoReport.getInstance().getItems());
        EnvTipFragment.appendItems(text, SdkInfoReport.getInstance().getItems());
        return text.toString();
    }

    /**
     * Resolves names against the host app's package name.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
