/*
 * Holds the full request URLs for the game SDK's config, device, identity-check, user and privacy
 * endpoints, grouped into nested holder classes. Each constant is built by UrlBuilder.buildUrl
 * when its class is initialized, so it carries the https prefix and the host chosen at that
 * moment, and it does not follow later host changes.
 */
package app.config;

public final class GamePaths {
    public static final String CONFIG_PATH = UrlBuilder.buildUrl("/game_sdk/config");

    /**
     * Each nested class is initialized on its own, so a group resolves its host when one of its
     * fields is first read.
     */
    public static final class DevicePaths {
        public static final String DEVICE_INFO_PATH = UrlBuilder.buildUrl("/game_sdk/light_game/privacy/device/info");
        public static final String DEVICE_CLOSE_PATH = UrlBuilder.buildUrl("/game_sdk/light_game/device/close");
    }

    public static final class IdentifyPaths {
        public static final String IDENTIFY_VALIDATE_PATH = UrlBuilder.buildUrl("/game_sdk/light_game/identify_validate");
        public static final String IDENTIFY_INFO_DEVICE_PATH = UrlBuilder.buildUrl("/game_sdk/light_game/identify_validate_info/device");
        public static final String IDENTIFY_DEVICE_PATH = UrlBuilder.buildUrl("/game_sdk/light_game/identify_validate/device");
        public static final String ANTI_ADDICTION_PATH = UrlBuilder.buildUrl("/game_sdk/light_game/anti_addiction_info");
    }

    public static final class UserPaths {
        public static final String INIT_PARAM_PATH = UrlBuilder.buildUrl("/game_sdk/light_game_init_param");
        public static final String DEVICE_USER_PATH = UrlBuilder.buildUrl("/game_sdk/light_game/device_user");
    }

    public static final class PrivacyPaths {
        public static final String PRIVACY_PATH = UrlBuilder.buildUrl("/game_sdk/light_game/privacy");
    }
}
