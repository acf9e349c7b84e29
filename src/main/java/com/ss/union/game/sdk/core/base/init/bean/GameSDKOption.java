/*
 * Turns the JSON reply of the app config request into one options object. parse finds the "data"
 * object, then builds each nested holder only when its section key maps to an object. Fields are
 * read with the opt getters, so absent fields fall back to defaults. The two switch sections share
 * SwitchStatus.read, and the two real-name windows share RealNameWindowSwitch.parse. The
 * anti-addiction holder is created along with the option and filled in place.
 */
package com.ss.union.game.sdk.core.base.init.bean;

import org.json.JSONObject;

/**
 * Options of the app config reply (GamePaths.CONFIG_PATH), read from its "data" object. A section
 * missing from the reply stays null, except antiAddictionConfig, which is never null (its parts
 * may be).
 */
public class GameSDKOption {
    public RecordScreenSwitch recordScreenSwitch;
    public MvSwitch mvSwitch;
    public VideoEditorConfig videoEditorConfig;
    public SplashAdConfig splashAdConfig;
    /**
     * Created eagerly; parse only sets its fields, so a reply without anti_addiction leaves all
     * three parts null inside a non-null holder.
     */
    public AntiAddictionConfig antiAddictionConfig = new AntiAddictionConfig();
    public FloatBallConfig floatBallConfig;
    public AgeTips ageTips;
    public UpgradeInfo launchConfig;
    public CrashConfig crashConfig;

    /**
     * A null response, or one without a "data" object, gives an option with every section unset
     * except the empty anti-addiction holder. It never returns null, and missing keys never throw.
     */
    public static GameSDKOption parse(JSONObject response) {
        GameSDKOption option = new GameSDKOption();
        JSONObject data = response == null ? null : response.optJSONObject("data");
        if (data == null) {
            return option;
        }
        // One local is reused for every section and checked before each use. A section given as a
        // non-object value, such as a string, counts as absent.
        JSONObject json = data.optJSONObject("record_screen_switch");
        if (json != null) {
            option.recordScreenSwitch = new RecordScreenSwitch();
            option.recordScreenSwitch.read(json);
        }
        json = data.optJSONObject("mv_switch");
        if (json != null) {
            option.mvSwitch = new MvSwitch();
            option.mvSwitch.read(json);
        }
        json = data.optJSONObject("video_editor");
        if (json != null) {
            VideoEditorConfig config = new VideoEditorConfig();
            // optString gives "" for a missing key, so these string fields are not null even when
            // the server leaves them out; the same holds for the float ball and launch config
            // sections.
            config.useHuaweiEncoding = json.optBoolean("use_huawei_encoding");
            config.dyShareTopic = json.optString("dy_share_topic");
            config.effectDownloadUrl = json.optString("effect_download_url");
            config.effectChecksum = json.optString("effect_checksum");
            config.bgmDownloadUrl = json.optString("bgm_download_url");
            config.bgmChecksum = json.optString("bgm_checksum");
            option.videoEditorConfig = config;
        }
        json = data.optJSONObject("splash_ad");
        if (json != null) {
            SplashAdConfig config = new SplashAdConfig();
            config.group = json.optString("group");
            // A missing enable reads as 0, the off value; a missing frequency also reads as 0.
            config.enable = json.optInt("enable");
            config.frequency = json.optInt("frequency");
            JSONObject vapp = json.optJSONObject("vapp");
            if (vapp != null) {
                config.vappConfig = new SplashAdConfig.VappConfig();
                // A vapp object without free_count keeps the same default of 1 as the field. With
                // no vapp object at all, getVappConfig returns null.
                config.vappConfig.freeCount = vapp.optInt("free_count", 1);
            }
            option.splashAdConfig = config;
        }
        json = data.optJSONObject("anti_addiction");
        if (json != null) {
            // A missing window section gives null here, not a holder with default values.
            option.antiAddictionConfig.accountRealName = RealNameWindowSwitch.parse(json.optJSONObject("account_real_name"));
            option.antiAddictionConfig.deviceRealName = RealNameWindowSwitch.parse(json.optJSONObject("device_real_name"));
            JSONObject pay = json.optJSONObject("pay_anti_addiction");
            if (pay != null) {
                option.antiAddictionConfig.payAntiAddiction = new PayAntiAddiction();
                // An absent enable counts as true, matching the field default. A missing
                // pay_anti_addiction object leaves payAntiAddiction null.
                option.antiAddictionConfig.payAntiAddiction.enable = pay.optBoolean("enable", true);
            }
        }
        json = data.optJSONObject("float_ball");
        if (json != null) {
            FloatBallConfig config = new FloatBallConfig();
            config.canShow = json.optBoolean("can_show");
            config.icon = json.optString("icon");
            config.clickUrl = json.optString("click_url");
            option.floatBallConfig = config;
        }
        json = data.optJSONObject("age_tips");
        if (json != null) {
            option.ageTips = new AgeTips();
            option.ageTips.content = json.optString("content");
        }
        json = data.optJSONObject("launch_config");
        if (json != null) {
            // The launch_config section fills UpgradeInfo; a missing force_update reads as false.
            UpgradeInfo info = new UpgradeInfo();
            info.title = json.optString("title");
            info.version = json.optString("version");
            info.downloadUrl = json.optString("download_url");
            info.content = json.optString("content");
            info.forceUpdate = json.optBoolean("force_update");
            option.launchConfig = info;
        }
        json = data.optJSONObject("crash_config");
        if (json != null) {
            option.crashConfig = new CrashConfig();
            option.crashConfig.shouldPanic = json.optBoolean("should_panic");
        }
        return option;
    }

    /**
     * A switch answered by the server: on/off, with a code and a message telling why.
     */
    public static class SwitchStatus {
        private boolean status;
        private int code;
        private String message = "";

        /**
         * Package-private, so only code in this package fills it. A missing status reads as false
         * and a missing code as 0. A missing message reads as "", so getMessage does not return
         * null after read.
         */
        void read(JSONObject json) {
            status = json.optBoolean("status");
            code = json.optInt("code");
            message = json.optString("message");
        }

        public boolean getStatus() {
            return status;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Neither switch type adds anything to SwitchStatus; they only give the two sections separate
     * types.
     */
    public static class RecordScreenSwitch extends SwitchStatus {
    }

    public static class MvSwitch extends SwitchStatus {
    }

    public static class VideoEditorConfig {
        public boolean useHuaweiEncoding;
        public String dyShareTopic = "";
        public String effectDownloadUrl = "";
        public String effectChecksum = "";
        public String bgmDownloadUrl = "";
        public String bgmChecksum = "";
    }

    public static class SplashAdConfig {
        public String group = "";
        /** 1 when splash ads are enabled. */
        public int enable;
        public int frequency;
        /**
         * Private with no setter; parse writes it from the enclosing class. It stays null unless
         * the reply had a vapp object.
         */
        private VappConfig vappConfig;

        public VappConfig getVappConfig() {
            return vappConfig;
        }

        /**
         * Each value is its constant name, e.g. B1.getValue() is "B1". parse does not use this
         * enum and keeps group as a plain string.
         */
        public enum Group {
            A, B1, B2, B3;

            public String getValue() {
                return name();
            }
        }

        public static class VappConfig {
            /**
             * Private with no setter; parse writes it directly from the enclosing class.
             */
            private int freeCount = 1;

            public int getFreeCount() {
                return freeCount;
            }
        }
    }

    public static class AntiAddictionConfig {
        public RealNameWindowSwitch accountRealName;
        public RealNameWindowSwitch deviceRealName;
        public PayAntiAddiction payAntiAddiction;
    }

    public static class RealNameWindowSwitch {
        /**
         * Defaults to true, the same fallback parse uses for a missing show_auto, so a fresh
         * holder and a parsed empty object agree.
         */
        public boolean showAuto = true;
        public boolean canClose;

        static RealNameWindowSwitch parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            RealNameWindowSwitch windowSwitch = new RealNameWindowSwitch();
            windowSwitch.showAuto = json.optBoolean("show_auto", true);
            windowSwitch.canClose = json.optBoolean("can_close");
            return windowSwitch;
        }
    }

    public static class PayAntiAddiction {
        public boolean enable = true;
    }

    public static class FloatBallConfig {
        public boolean canShow;
        public String icon = "";
        public String clickUrl = "";
    }

    public static class AgeTips {
        public String content = "";
    }

    /**
     * The launch config: the upgrade the server offers.
     */
    public static class UpgradeInfo {
        public String title = "";
        public String version = "";
        public String downloadUrl = "";
        public String content = "";
        public boolean forceUpdate;
    }

    public static class CrashConfig {
        public boolean shouldPanic;
    }

    /**
     * One high-quality share video (kept in the share-video database).
     */
    public static class VideoShareConfig {
        public int videoId;
        public String videoUrl;
        public String coverImage;
        public int showCount;
    }
}
