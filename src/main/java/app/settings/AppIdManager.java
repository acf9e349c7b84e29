/*
 * Keeps the current app id as a decoded set of per-service ids. init loads the raw id from shared
 * preferences, falls back to a string resource and saves it, then starts an AppIdChecker. setAppId
 * replaces and saves the id at runtime. AppIdInfo decrypts the raw id into JSON fields, and the
 * getters read from the single volatile currentInfo, returning an empty string until it is set.
 * Every method that touches currentInfo is synchronized on the class.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.XORUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.checker.AppIdChecker;

import org.json.JSONObject;

import app.event.AnalyticsManager;

public class AppIdManager {
    public static final String SP_NAME = "game_applog_stats";
    public static final String APP_ID_KEY = "appID";
    public static final String LG_APP_ID_KEY = "lg_app_id";
    public static final String LG_APM_AID_KEY = "lg_apm_aid";
    /**
     * Swapped as a whole object and not modified after construction in this class, so a reader
     * sees one consistent set of ids.
     */
    private static volatile AppIdInfo currentInfo;

    /**
     * The id is passed to AnalyticsManager even when it is unchanged; only the decode and save are
     * skipped for a repeated id. If decoding throws, the previous currentInfo and the stored value
     * are kept and the failure is swallowed.
     */
    public static synchronized void setAppId(final String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        AnalyticsManager.getInstance().setAppId(id);
        if (currentInfo != null && id.equals(currentInfo.rawId)) {
            return;
        }
        try {
            currentInfo = new AppIdInfo(id);
            SPUtils.getInstance(SP_NAME, Context.MODE_PRIVATE).put(APP_ID_KEY, id);
        } catch (Throwable th) {
        }
    }

    public static synchronized String getApAppId() {
        return currentInfo != null ? currentInfo.apAppId : "";
    }

    public static synchronized String getApmAid() {
        return currentInfo != null ? currentInfo.apmAid : "";
    }

    public static synchronized String getApplogSchemaUrl() {
        return currentInfo != null ? currentInfo.applogSchemaUrl : "";
    }

    public static synchronized String getDyAppId() {
        return currentInfo != null? currentInfo.dyAppId : "";
    }

    public static synchronized String getDouyinAppId() {
        return currentInfo != null? currentInfo.douyinAppId:"";
    }

    /**
     * The stored value wins over the resource, so an id set through setAppId survives a restart.
     * Only an id that came from resources is written back. A decode failure is logged and leaves
     * currentInfo unset, and the checker still starts afterwards.
     */
    public static synchronized void init() {
        try {
            String rawAppId = "";
            boolean saveAppId = false;
            SPUtils sp = SPUtils.getInstance(SP_NAME, Context.MODE_PRIVATE);
            if (sp != null) {
                rawAppId = sp.getString(APP_ID_KEY, "");
            }
            if (TextUtils.isEmpty(rawAppId)) {
                rawAppId = ResourceUtils.getString(LG_APP_ID_KEY);
                saveAppId = true;
            }
            if (TextUtils.isEmpty(rawAppId)) {
                LogUtils.log("secretAppId is null，please check 【lg_app_id】in string.xml ");
            } else {
                currentInfo = new AppIdInfo(rawAppId);
                if (saveAppId) {
                    sp.put(APP_ID_KEY, rawAppId);
                }
            }
        } catch (Throwable th) {
            LogUtils.log(th, "AppIdManager init Error");
        }
        new AppIdChecker().start(false);
    }

    private static final class AppIdInfo {

        private String rawId;

        public String apAppId;

        private static final String KEY_AP_APP_ID = "ap_appID";

        public String adAppId;

        private static final String KEY_AD_APP_ID = "ad_appID";

        public String dyAppId;

        private static final String KEY_DY_APP_ID = "dy_appID";

        public String apmAid;

        public String appId;

        private static final String KEY_APP_ID = "appID";

        public String ttAppId;

        private static final String KEY_TT_APP_ID = "tt_appID";

        public String douyinAppId;

        private static final String KEY_DOUYIN_APP_ID = "douyin_platform_app_id";

        public String applogSchemaUrl;

        private static final String KEY_APPLOG_SCHEMA_URL = "applog_schema_url";

        // The raw id is an encrypted JSON object holding the individual ids
        public AppIdInfo(final String id) throws Throwable {
            try {
                rawId = id;
                String data = XORUtils.decrypt(id);
                JSONObject object = new JSONObject(data);
                appId = object.optString(KEY_APP_ID);
                apAppId = object.optString(KEY_AP_APP_ID);
                adAppId = object.optString(KEY_AD_APP_ID);
                dyAppId = object.optString(KEY_DY_APP_ID);
                ttAppId = object.optString(KEY_TT_APP_ID);
                douyinAppId = object.optString(KEY_DOUYIN_APP_ID);
                applogSchemaUrl = object.optString(KEY_APPLOG_SCHEMA_URL);
                apmAid = ResourceUtils.getString(LG_APM_AID_KEY);
                if (TextUtils.isEmpty(apmAid)) {
                    apmAid = apAppId;
                }
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public static synchronized String getAppId() {
        return currentInfo!=null?currentInfo.appId:"";
    }

    public static synchronized String getRawAppId() {
        return currentInfo!=null?currentInfo.rawId:"";
    }

    public static synchronized String getTtAppId() {
        return currentInfo!=null?currentInfo.ttAppId:"";
    }

    public static synchronized String getAdAppId() {
        return currentInfo!=null?currentInfo.adAppId:"";
    }

    /**
     * These two return fixed strings and do not consult currentInfo.
     */
    public static String getDefaultAppId() {
        return "YOUR_DEFAULT_APP_ID";
    }

    public static String getBackupAppId() {
        return "YOUR_BACKUP_APP_ID";
    }
}
