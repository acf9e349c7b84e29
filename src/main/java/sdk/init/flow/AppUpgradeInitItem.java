/*
 * Flow step that reads the stored upgrade info and, when it has a download URL, shows the upgrade
 * dialog and records the time it was shown in shared preferences. finish() runs at once when there
 * is nothing to show or when a non-forced tip was already shown today. Otherwise it runs only when
 * the dialog reports confirm or cancel.
 */
package sdk.init.flow;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.upgrade.fragment.AppUpgradeFragment;

import app.update.callback.UpdateDialogCallback;
import app.update.report.UpdateReporter;
import sdk.config.store.GameOptionStore.OptionPrefs;

/**
 * 应用升级提示步骤：检查并提示升级
 */
public class AppUpgradeInitItem extends FlowItem {

    @Override
    public void doIt() {
        showUpgradeTip(OptionPrefs.LaunchConfigHolder.current);
    }

    /**
     * 展示应用可升级提示
     */
    private void showUpgradeTip(GameSDKOption.UpgradeInfo upgradeInfo) {
        if (upgradeInfo == null || TextUtils.isEmpty(upgradeInfo.downloadUrl)) {
            finish();
        } else {
            // -1 is returned when no time has been stored, and the lastTime >= 0 check below lets
            // that case show the tip.
            long lastTime = SPUtils.getInstance().getLong("key_app_upgrade_tip_time", -1);
            // 非强制升级时，每天只提示一次
            if (!upgradeInfo.forceUpdate
                    && lastTime >= 0
                    && DateUtils.isToday(lastTime)) {
                // Only non-forced tips are limited to once per local day; for example, a tip
                // stored at 09:00 today makes a run at 18:00 skip, while a forced upgrade shows
                // every time.
                finish();
            } else {
                // The time is written before the dialog appears, so the tip counts as shown today
                // even if the dialog is then cancelled.
                SPUtils.getInstance().put("key_app_upgrade_tip_time", System.currentTimeMillis());

                UpdateReporter.reportUpdateRequest();
                AppUpgradeFragment.show(
                        upgradeInfo.title,
                        upgradeInfo.version,
                        upgradeInfo.downloadUrl,
                        upgradeInfo.content,
                        upgradeInfo.forceUpdate,
                        new UpdateDialogCallback() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        }
                );
            }
        }
    }

    @Override
    public String toString() {
        return "AppUpgradeInit";
    }
}
