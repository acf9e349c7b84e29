/*
 * Reads SDK settings from app resources into static fields grouped by area: app info, account,
 * float ball, pay and texture view. loadAll calls each group's private load in turn, and the
 * public getters only return the fields, so reading before loadAll yields the initial defaults.
 * Most settings pass their current value as the resource fallback, which keeps the initial value
 * when a resource is absent. The fields are not volatile, and only loadAll is synchronized.
 */
package app.settings;

import android.util.Log;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class SdkConfigLoader {
    /**
     * No group reads another group's fields while loading, so the order of these calls carries no
     * data between them.
     */
    public static synchronized void loadAll() {
        AppInfoConfig.load();
        AccountConfig.load();
        FloatBallConfig.load();
        PayConfig.load();
        TextureViewConfig.load();
    }

    public static final class TextureViewConfig {


        private static boolean useTextureView = false;

        public static boolean isUseTextureView() {
            return useTextureView;
        }

        private static void load() {
            // Stays false unless lg_ad_use_textureview is defined.
            useTextureView = ResourceUtils.getBoolean("lg_ad_use_textureview", useTextureView);
        }
    }

    public static final class PayConfig {

        private static String payKey = "";

        public static String getPayKey() {
            return payKey;
        }

        private static void load() {
            // An empty string means the resource is missing or set empty; callers cannot tell the
            // two apart.
            payKey = ResourceUtils.getString("lg_pay_key", payKey);
        }
    }

    public static final class FloatBallConfig {
        private static boolean enabled = false;

        public static boolean isEnabled() {
            return enabled;
        }


        private static void load() {
            enabled = ResourceUtils.getBoolean("lg_dan_juan_float_ball_switch", enabled);
        }
    }

    public static final class AccountConfig {

        /**
         * Plain int constants. Any other resource value is folded into UNSET by load.
         */
        private interface LoginMode {
            int UNSET = -1;
            int SILENT = 1;
            int POPUP = 2;
        }

        private static int loginMode = LoginMode.UNSET;

        public static int getLoginMode() {
            return loginMode;
        }

        public static boolean isLoginModePopup() {
            return loginMode == LoginMode.POPUP;
        }

        public static boolean isLoginModeSilent() {
            return loginMode == LoginMode.SILENT;
        }

        public static boolean isLoginModeUnset() {
            return loginMode == LoginMode.UNSET;
        }

        /**
         * The account switches start as true, so without resources the silent-login toast,
         * nickname system, guest login and guest button are all on.
         */
        private static boolean silentLoginFailShowToast = true;

        public static boolean isSilentLoginFailShowToast() {
            return silentLoginFailShowToast;
        }

        private static boolean nickNameSystemEnabled = true;


        public static boolean isNickNameSystemEnabled() {
            return nickNameSystemEnabled;
        }

        private static boolean guestLoginEnabled = true;

        public static boolean isGuestLoginEnabled() {
            return guestLoginEnabled;
        }

        private static boolean canShowGuestLoginButton = true;

        public static boolean isCanShowGuestLoginButton() {
            return canShowGuestLoginButton;
        }

        /**
         * The six one-key strings come as id and key pairs for the suffixes cm, cu and ct, and
         * each stays empty until its resource supplies a value.
         */
        private static String oneKeyAppIdCm = "";

        public static String getOneKeyAppIdCm() {
            return oneKeyAppIdCm;
        }

        private static String oneKeyAppKeyCm = "";

        public static String getOneKeyAppKeyCm() {
            return oneKeyAppKeyCm;
        }

        private static String oneKeyAppIdCu = "";

        public static String getOneKeyAppIdCu() {
            return oneKeyAppIdCu;
        }

        private static String oneKeyAppKeyCu = "";

        public static String getOneKeyAppKeyCu() {
            return oneKeyAppKeyCu;
        }

        private static String oneKeyAppIdCt = "";

        public static String getOneKeyAppIdCt() {
            return oneKeyAppIdCt;
        }

        private static String oneKeyAppKeyCt = "";

        public static String getOneKeyAppKeyCt() {
            return oneKeyAppKeyCt;
        }

        private static void load() {
            // Unlike the other settings, the fallback here is UNSET rather than the current value,
            // so reloading without the resource resets the mode.
            loginMode = ResourceUtils.getInteger("lg_account_login_mode", LoginMode.UNSET);
            if (loginMode != LoginMode.UNSET
                    && loginMode != LoginMode.SILENT
                    && loginMode != LoginMode.POPUP) {
                // Example: a resource value of 3 matches none of the three modes and becomes -1,
                // while 2 stays POPUP, so isLoginModePopup returns true.
                loginMode = LoginMode.UNSET;
            }
            silentLoginFailShowToast = ResourceUtils.getBoolean("lg_account_silent_login_fail_show_toast_switch", silentLoginFailShowToast);
            nickNameSystemEnabled = ResourceUtils.getBoolean("lg_account_nick_name_system_switch", nickNameSystemEnabled);
            guestLoginEnabled = ResourceUtils.getBoolean("lg_account_guest_login_switch", guestLoginEnabled);
            canShowGuestLoginButton = ResourceUtils.getBoolean("lg_account_can_show_guest_login_button", canShowGuestLoginButton);
            oneKeyAppIdCm = ResourceUtils.getString("lg_account_one_key_app_id_cm", oneKeyAppIdCm);
            oneKeyAppKeyCm = ResourceUtils.getString("lg_account_one_key_app_key_cm", oneKeyAppKeyCm);
            oneKeyAppIdCu = ResourceUtils.getString("lg_account_one_key_app_id_cu", oneKeyAppIdCu);
            oneKeyAppKeyCu = ResourceUtils.getString("lg_account_one_key_app_key_cu", oneKeyAppKeyCu);
            oneKeyAppIdCt = ResourceUtils.getString("lg_account_one_key_app_id_ct", oneKeyAppIdCt);
            oneKeyAppKeyCt = ResourceUtils.getString("lg_account_one_key_app_key_ct", oneKeyAppKeyCt);
        }

    }

    public static final class AppInfoConfig {


        private static String channel = "";


        public static String getChannel() {
            return channel;
        }

        private static String appName = "";

        public static String getName() {
            return appName;
        }

        private static String companyName = "";

        public static String getCompanyName() {
            return companyName;
        }

        private static String companyRegisterAddress = "";

        public static String getCompanyRegisterAddress() {
            return companyRegisterAddress;
        }

        private static String privacyUpdateTime = "";

        public static String getPrivacyUpdateTime() {
            return privacyUpdateTime;
        }

        private static String privacyValidTime = "";

        public static String getPrivacyValidTime() {
            return privacyValidTime;
        }

        private static boolean internalProduct = false;

        public static boolean isInternalProduct() {
            return internalProduct;
        }

        private static boolean debugSwitch = false;

        public static boolean isDebugSwitch() {
            return debugSwitch;
        }

        private static String applogScheme = "";

        public static String getApplogScheme() {
            return applogScheme;
        }

        /**
         * -1 stands for no resource given; any integer from the resource is stored unchecked.
         */
        private static int ageTipsType = -1;

        public static int getAgeTipsType() {
            return ageTipsType;
        }

        private static boolean envCheckSwitch = false;

        public static boolean isEnvCheckEnabled() {
            return envCheckSwitch;
        }

        /**
         * Starts as true, so the ad function is on unless a resource turns it off.
         */
        private static boolean adFunctionSwitch = true;

        public static boolean isAdFunctionEnabled() {
            return adFunctionSwitch;
        }

        /**
         * Starts as LogUtils.COMMON_TAG and keeps that tag when lg_logger_prefix is absent.
         */
        private static String loggerPrefix = LogUtils.COMMON_TAG;

        public static String getLoggerPrefix() {
            return loggerPrefix;
        }

        private static boolean gamePlatformSdk = false;

        public static boolean isGamePlatformSdk() {
            return gamePlatformSdk;
        }

        private static void load() {
            channel = ResourceUtils.getString("lg_app_channel", channel);
            appName = ResourceUtils.getString("lg_app_name", appName);
            companyName = ResourceUtils.getString("lg_app_company_name", companyName);
            companyRegisterAddress = ResourceUtils.getString("lg_app_company_register_address", companyRegisterAddress);
            privacyUpdateTime = ResourceUtils.getString("lg_privacy_time_update", privacyUpdateTime);
            privacyValidTime = ResourceUtils.getString("lg_privacy_time_valid", privacyValidTime);
            internalProduct = ResourceUtils.getBoolean("lg_app_is_ohayoo_product", internalProduct);
            // Has to load before envCheckSwitch, which uses it as its fallback. Moving it later
            // would hand that check the previous value.
            debugSwitch = ResourceUtils.getBoolean("lg_debug_switch", debugSwitch);
            applogScheme = ResourceUtils.getString("lg_applog_scheme", applogScheme);
            ageTipsType = ResourceUtils.getInteger("lg_age_tips_type", ageTipsType);
            adFunctionSwitch = ResourceUtils.getBoolean("lg_ad_function_switch", adFunctionSwitch);
            // Defaults to the debug switch; can also be enabled through the log level of the tag
            envCheckSwitch = ResourceUtils.getBoolean("lg_env_check_switch", debugSwitch);
            // Example: with lg_env_check_switch absent and lg_debug_switch true, the result is
            // true. With both false but the V_GAME tag loggable at VERBOSE, it is also true. An
            // explicit false in resources is still overridden by the loggable check.
            if (!envCheckSwitch) {
                envCheckSwitch = Log.isLoggable("V_GAME", Log.VERBOSE);
            }
            loggerPrefix = ResourceUtils.getString("lg_logger_prefix", loggerPrefix);
            gamePlatformSdk = ResourceUtils.getBoolean("lg_is_game_platform_sdk", gamePlatformSdk);
        }
    }
}
