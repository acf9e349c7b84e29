/*
 * Stores and opens the privacy, user and identity-verification protocol pages, and holds an agreed
 * flag. URLs given to the setters persist in the lg_init_config preferences, but when
 * AppInfoConfig reports the game-platform SDK, the open methods use built-in default URLs instead.
 * Each open method first passes one shared click throttle. It then shows a toast when no URL is
 * found, or else opens the page in BrowserNoJsFragment. The agreed flag lives only in a static
 * field, so unlike the URLs it is not persisted and resets with the process.
 */
package app.protocol;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.browser.BrowserNoJsFragment;

import app.settings.SdkConfigLoader.AppInfoConfig;

public class ProtocolUrlManager {
    private static final String SP_CONFIG_NAME = "lg_init_config";
    private static final String KEY_PRIVACY_PROTOCOL_URL = "lg_key_privacy_protocol_url";
    private static final String KEY_USER_PROTOCOL_URL = "lg_key_user_protocol_url";
    private static final String KEY_IDENTIFY_PROTOCOL_URL = "lg_key_identify_protocol_url";
    private static boolean agreed = false;
    /**
     * Time of the last click that got through; all three open methods share it, so opening one
     * protocol also blocks the other two for a second.
     */
    private static long lastClickTime = 0;
    private static final int CLICK_INTERVAL_MS = 1000;

    public static void setAgreed(boolean agreed) {
        ProtocolUrlManager.agreed = agreed;
    }

    public static boolean isAgreed() {
        return agreed;
    }

    public static String getPrivacyProtocolUrl() {
        // Null when no URL has been stored; the open methods treat that like an empty URL and
        // answer with the toast.
        return SPUtils.getInstance(SP_CONFIG_NAME).getString(KEY_PRIVACY_PROTOCOL_URL, null);
    }

    public static void setPrivacyProtocolUrl(String url) {
        SPUtils.getInstance(SP_CONFIG_NAME).put(KEY_PRIVACY_PROTOCOL_URL, url);
    }

    public static String getUserProtocolUrl() {
        return SPUtils.getInstance(SP_CONFIG_NAME).getString(KEY_USER_PROTOCOL_URL, null);
    }

    public static void setUserProtocolUrl(String url) {
        SPUtils.getInstance(SP_CONFIG_NAME).put(KEY_USER_PROTOCOL_URL, url);
    }

    public static String getIdentifyProtocolUrl() {
        return SPUtils.getInstance(SP_CONFIG_NAME).getString(KEY_IDENTIFY_PROTOCOL_URL, null);
    }

    public static void setIdentifyProtocolUrl(String url) {
        SPUtils.getInstance(SP_CONFIG_NAME).put(KEY_IDENTIFY_PROTOCOL_URL, url);
    }

    public static void openPrivacyProtocol(BaseFragment<?, ?> fragment) {
        // A throttled click returns silently, with no toast and no page.
        if (isClickThrottled()) {
            return;
        }
        String url = null;
        // Platform SDK builds ignore the stored URL entirely, even when one was set.
        if (AppInfoConfig.isGamePlatformSdk()) {
            url = ProtocolUrlDefaults.getPrivacyDefaultUrl();
        } else {
            url = getPrivacyProtocolUrl();
        }
        // A null or empty URL shows the lg_no_net_work_tips string as a toast instead of opening a
        // page.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("lg_no_net_work_tips"));
        } else {
            // With a fragment the page is pushed onto that fragment's navigation; without one the
            // static open path is used.
            if (fragment != null) {
                fragment.navigation(BrowserNoJsFragment.newInstance(url));
            } else {
                BrowserNoJsFragment.open(url);
            }
        }
    }

    /**
     * Same flow as openPrivacyProtocol, with the user agreement URL and its platform default.
     */
    public static void openUserProtocol(BaseFragment<?, ?> fragment) {
        if (isClickThrottled()) {
            return;
        }
        String url = null;
        if (AppInfoConfig.isGamePlatformSdk()) {
            url = ProtocolUrlDefaults.getUserDefaultUrl();
        } else {
            url = getUserProtocolUrl();
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("lg_no_net_work_tips"));
        } else {
            if (fragment != null) {
                fragment.navigation(BrowserNoJsFragment.newInstance(url));
            } else {
                BrowserNoJsFragment.open(url);
            }
        }
    }

    /**
     * Same flow as openPrivacyProtocol, with the identity-verification URL and its platform
     * default.
     */
    public static void openIdentifyProtocol(BaseFragment<?, ?> fragment) {
        if (isClickThrottled()) {
            return;
        }
        String url = null;
        if (AppInfoConfig.isGamePlatformSdk()) {
            url = ProtocolUrlDefaults.getIdentifyDefaultUrl();
        } else {
            url = getIdentifyProtocolUrl();
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("lg_no_net_work_tips"));
        } else {
            if (fragment != null) {
                fragment.navigation(BrowserNoJsFragment.newInstance(url));
            } else {
                BrowserNoJsFragment.open(url);
            }
        }
    }

    // Ignores repeated clicks within CLICK_INTERVAL_MS
    private static boolean isClickThrottled() {
        // Example: if the last click got through at 5000 ms, a click at 5800 gives 800, which is
        // under 1000, so it is dropped. A click at 6000 gives 1000, passes, and becomes the new
        // mark. The first click passes because lastClickTime starts at 0.
        if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Built-in URLs that the open methods use for game-platform SDK builds in place of the stored
     * ones.
     */
    private static final class ProtocolUrlDefaults {
        private static final String PRIVACY_DEFAULT_URL = "https://api.gameplatform.example/magic/eco/runtime/release/61694822cf6a36032da01076?appType=platform";
        private static final String USER_DEFAULT_URL = "https://api.gameplatform.example/magic/eco/runtime/release/6169494b22b44403b7907d8b?appType=platform";
        private static final String IDENTIFY_DEFAULT_URL = "https://cdn.gameplatform.example/obj/draft/platform/certification.html";

        private static String formatUrl(String url) {
            String name = AppInfoConfig.getName();
            String companyName = AppInfoConfig.getCompanyName();
            String companyRegisterAddress = AppInfoConfig.getCompanyRegisterAddress();
            String updateTime = AppInfoConfig.getPrivacyUpdateTime();
            String validTime = AppInfoConfig.getPrivacyValidTime();
            return String.format(url, name, companyName, updateTime, validTime, companyRegisterAddress);
        }

        private static String getPrivacyDefaultUrl() {
            return PRIVACY_DEFAULT_URL;
        }

        private static String getUserDefaultUrl() {
            return USER_DEFAULT_URL;
        }

        private static String getIdentifyDefaultUrl() {
            return IDENTIFY_DEFAULT_URL;
        }
    }
}
