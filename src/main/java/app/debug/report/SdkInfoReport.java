/*
 * Builds the SDK part of the environment-check report: the SDK version, which optional modules are
 * present, app and device ids, the server and runtime environment, and, when the account or pay
 * module is present, login settings, one-key login credentials and the pay key. Like
 * GameInfoReport, it is a holder-based singleton that fills an ordered list of ReportItems once in
 * its constructor. addItem merges values under the same title and does nothing while the env-check
 * flag is off.
 */
package app.debug.report;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.applog.AppLogManager;

import app.settings.AppIdManager;
import app.settings.SdkConfigLoader;
import app.sdk.env.SdkModuleVersions;
import app.sdk.env.VirtualEnvDetector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SdkInfoReport{
    /**
     * This list is returned as is by getItems, and its order is the order of the addItem calls in
     * collectSdkInfo.
     */
    private List<ReportItem> items = new ArrayList<>();

    public List<ReportItem> getItems() {
        return items;
    }

    // Adds the value to an existing item with the same title, or creates a new item
    public void addItem(String title, String value) {
        if (!isReportEnabled()) return;
        ReportItem item = new ReportItem(title);
        // Equality is by name only, so a second call with an existing title appends its value
        // instead of adding an item, and the item's set drops a repeated value.
        if (items.contains(item)) {
            Iterator<ReportItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                ReportItem next = iterator.next();
                if (next.name.equals(title)) {
                    next.addValue(value);
                    break;
                }
            }
        } else {
            item.addValue(value);
            items.add(item);
        }
    }

    public ReportItem findItem(String title) {
        Iterator<ReportItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            ReportItem next = iterator.next();
            if (next.name.equals(title)) {
                return next;
            }
        }
        // Returns null when no item has this title.
        return null;
    }

    private static class SdkInfoHolder {
        static SdkInfoReport instance = new SdkInfoReport();
    }

    public static SdkInfoReport getInstance() {
        return SdkInfoHolder.instance;
    }

    private SdkInfoReport() {
        collectSdkInfo();
    }

    private void collectSdkInfo() {
        if (!isReportEnabled()) return;
        addItem("SDK版本", app.config.SdkConstants.SDK_VERSION);
        addItem("核心组件", "已接入");
        // Each module entry appears only when that module is detected; an absent module leaves no
        // item at all.
        if (SdkModuleVersions.hasAdModule()) {
            addItem("广告组件", "已接入\n游戏提包审核阶段平台将回测此功能\n若您未使用相关功能，请移除该组件");
        }
        if (SdkModuleVersions.hasPayModule()) {
            addItem("支付组件", "已接入\n游戏提包审核阶段平台将回测此功能\n若您未使用相关功能，请移除该组件");
        }
        if (SdkModuleVersions.hasAccountModule()) {
            addItem("账号组件", "已接入\n游戏提包审核阶段平台将回测此功能\n若您未使用相关功能，请移除该组件");
        }
        if (SdkModuleVersions.hasBuyoutModule()) {
            addItem("买断制组件", "已接入\n游戏提包审核阶段平台将回测此功能\n接入模块后游戏将只能在摸摸鱼即玩环境打开\n若为非买断制游戏请删除，请移除该组件");
        }
        addItem("归一化id", AppIdManager.getRawAppId());
        addItem("深度转化id", AppIdManager.getApAppId());
        addItem("Apm崩溃上报id", AppIdManager.getApmAid());
        // Ids are read once here, so a later change is not reflected; calling addItem again would
        // add a second value under the same title rather than replace it.
        addItem("设备ID", AppLogManager.getInstance().getDid());
        // Only the SANDBOX name gets the first label; every other name, including BOE, PREVIEW, an
        // unrecognized host and "unknown", gets the second.
        addItem("Server环境", "SANDBOX".equals(app.config.UrlBuilder.getEnvironmentName()) ? "沙盒环境" : "线上环境");

        addItem("运行环境", VirtualEnvDetector.isVirtualEnv() ? "即玩环境" : "真机环境");
        if (SdkModuleVersions.hasAccountModule()) {
            // Checks run in order silent, popup, unset. The first match wins, and "未设置" is used
            // when none holds.
            String loginMode = SdkConfigLoader.AccountConfig.isLoginModeSilent() ? "有账号-静默" : SdkConfigLoader.AccountConfig.isLoginModePopup() ? "有账号-弹窗" : SdkConfigLoader.AccountConfig.isLoginModeUnset() ? "无账号" : "未设置";
            addItem("当前登录类型", loginMode);

            if (SdkConfigLoader.AccountConfig.isGuestLoginEnabled()) {
                addItem("cp是否允许游客登录", "是");
            } else {
                addItem("cp是否允许游客登录", "否");
            }

            // A null or empty credential is shown as a placeholder label instead of an empty
            // value.
            String cmAppId = SdkConfigLoader.AccountConfig.getOneKeyAppIdCm();
            addItem("移动appId", TextUtils.isEmpty(cmAppId) ? "未设置" : cmAppId);
            String cmAppKey = SdkConfigLoader.AccountConfig.getOneKeyAppKeyCm();
            addItem("移动appKey", TextUtils.isEmpty(cmAppKey) ? "未设置" : cmAppKey);
            String cuAppId = SdkConfigLoader.AccountConfig.getOneKeyAppIdCu();
            addItem("联通appKey", TextUtils.isEmpty(cuAppId) ? "未设置" : cuAppId);
            String cuAppKey = SdkConfigLoader.AccountConfig.getOneKeyAppKeyCu();
            addItem("联通appSecret", TextUtils.isEmpty(cuAppKey) ? "未设置" : cuAppKey);
            String ctAppId = SdkConfigLoader.AccountConfig.getOneKeyAppIdCt();
            addItem("电信appKey", TextUtils.isEmpty(ctAppId) ? "未设置" : ctAppId);
            String ctAppKey = SdkConfigLoader.AccountConfig.getOneKeyAppKeyCt();
            addItem("电信appSecret", TextUtils.isEmpty(ctAppKey) ? "未设置" : ctAppKey);
        }
        if (SdkModuleVersions.hasPayModule()) {
            String payKey = SdkConfigLoader.PayConfig.getPayKey();
            addItem("支付pay_key", TextUtils.isEmpty(payKey) ? "未填写" : payKey);
        }
    }

    private boolean isReportEnabled(){
        return SdkConfigLoader.AppInfoConfig.isEnvCheckEnabled();
    }
}
