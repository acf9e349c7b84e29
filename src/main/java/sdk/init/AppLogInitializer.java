/*
 * Starts AppLog analytics and keeps the SDK's network common parameters and AppLog headers in step
 * with the ids AppLog reports. On first use the class tries to load the EncryptorP native library,
 * reporting any failure without stopping. init starts AppLogManager and registers headers, then
 * adds two listeners. On every id change the first stores the iid and did, refreshes the common
 * params and headers, resumes AppLog on the top activity and refreshes the real-name user. The
 * second forwards the OAID.
 */
package sdk.init;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.AppLogOaidListener;
import com.ss.union.game.sdk.core.applog.header.AppLogHeaderHelper;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.realName.manager.RealNameManager;
import com.ss.union.game.sdk.core.realName.store.RealNameStore;

import app.account.UserStore;
import app.config.SdkConstants;
import app.event.AnalyticsManager;
import app.monitor.MonitorReporter;
import app.monitor.event.error.ErrorEvents;
import app.settings.AppIdManager;
import app.settings.SdkConfigLoader;
import app.sdk.env.PlatformParams;

import java.util.Map;

public class AppLogInitializer {

    static {
        // Runs once, when the class is first used. A failure is logged with its stack trace and
        // reported as a monitor error event, and the class still loads.
        try {
            System.loadLibrary("EncryptorP");
        } catch (Throwable throwable) {
            LogUtils.log("load so fail " + Log.getStackTraceString(throwable));
            MonitorReporter.getInstance().report(ErrorEvents.ErrorFactory.create("4001002"));
        }
    }

    public static void init() {
        // Starts AppLogManager with the app context, the AP app id and the configured channel.
        AppLogManager.getInstance().init(
                GlobalApplicationUtils.getContext(),
                AppIdManager.getApAppId(),
                SdkConfigLoader.AppInfoConfig.getChannel(),
                true);

        // Headers are registered here and again after every id change, so they are rebuilt from
        // PlatformParams each time.
        registerCommonHeaders();

        AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
            @Override
            public void onIdChanged(String iid, String did) {
                // The ids are stored first; setCommonParams then reads iid and did from
                // AppLogManager for the network params.
                AnalyticsManager.getInstance().setIid(iid);
                AnalyticsManager.getInstance().setDid(did);
                setCommonParams();
                registerCommonHeaders();
                onResumeAppLog();
                updateRealNameUser();
            }
        });
        AppLogManager.getInstance().registerOaidListener(new AppLogOaidListener() {
            @Override
            public void onOaidLoaded(String oaid) {
                AnalyticsManager.getInstance().setOaid(oaid);
            }
        });
    }

    /**
     * Copies each PlatformParams entry into the AppLog common headers. A null or empty map, null
     * entries and any thrown error are skipped silently, so header setup cannot abort init or the
     * id callback.
     */
    private static void registerCommonHeaders() {
        try {
            Map<String, String> headers = PlatformParams.buildParams();
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (entry != null) {
                        AppLogHeaderHelper.setCommonHeader(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Registers CoreNetClient common parameters, mostly from config and device info, with the iid
     * and did read from AppLogManager at call time.
     */
    private static void setCommonParams() {
        CoreNetClient.commonParam("iid", AppLogManager.getInstance().getIid());
        CoreNetClient.commonParam("aid", AppIdManager.getApAppId());
        CoreNetClient.commonParam("app_id", AppIdManager.getAppId());
        CoreNetClient.commonParam("channel", SdkConfigLoader.AppInfoConfig.getChannel());
        CoreNetClient.commonParam("bd_did", AppLogManager.getInstance().getDid());
        CoreNetClient.commonParam("utm_campaign", "open");
        CoreNetClient.commonParam("utm_medium", "sdk");

        CoreNetClient.commonParam("sdk_version", String.valueOf(SdkConstants.SDK_VERSION_CODE));
        CoreNetClient.commonParam("sdk_version_name", SdkConstants.SDK_VERSION);
        CoreNetClient.commonParam("sdk_type", SdkConstants.SDK_NAME);

        // The two client keys and uuid are set only when their values are non-empty.
        if (!TextUtils.isEmpty(AppIdManager.getDyAppId())) {
            CoreNetClient.commonParam("client_key_douyin", AppIdManager.getDyAppId());
        }
        if (!TextUtils.isEmpty(AppIdManager.getTtAppId())) {
            CoreNetClient.commonParam("client_key", AppIdManager.getTtAppId());
        }

        CoreNetClient.commonParam("app_name", SdkConfigLoader.AppInfoConfig.getName());
        CoreNetClient.commonParam("app_name_display", DeviceUtils.getAppName());
        CoreNetClient.commonParam("package", DeviceUtils.getAppPackageName());

        /// app 属性
        CoreNetClient.commonParam("version_code", String.valueOf(DeviceUtils.getVersionCode()));
        CoreNetClient.commonParam("version_name", DeviceUtils.getVersionName());

        /// 设备属性
        CoreNetClient.commonParam("device_platform", "android");
        // device_type and device_brand both carry the brand value.
        CoreNetClient.commonParam("device_type", DeviceUtils.getBrand());
        CoreNetClient.commonParam("device_brand", DeviceUtils.getBrand());
        CoreNetClient.commonParam("device_model", DeviceUtils.getModel());

        /// OS属性
        CoreNetClient.commonParam("os_api", String.valueOf(DeviceUtils.getOsApi()));
        CoreNetClient.commonParam("os_version", DeviceUtils.getOsVersion());

        String imei = DeviceUtils.getImei();
        if (!TextUtils.isEmpty(imei)) {
            CoreNetClient.commonParam("uuid", imei);
        }
    }

    /**
     * Reports a resume to AppLog for the current top activity, if there is one; any error is
     * printed and ignored.
     */
    private static void onResumeAppLog() {
        try {
            LogUtils.log("---------------LG AppLogOnResume--------------");
            Activity activity = ActivityUtils.getTopActivity();
            if (null != activity) {
                AppLog.onResume(activity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the logged-in user from UserStore and falls back to the real-name store's cached
     * user when none is current.
     */
    private static void updateRealNameUser() {
        User user = UserStore.getCurrentUser();
        if (user != null) {
            RealNameManager.updateUser(user);
        } else {
            RealNameManager.updateUser(RealNameStore.CachedUser.get());
        }
    }

}
