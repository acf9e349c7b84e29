/*
 * Chooses the API host for SDK requests and turns endpoint paths into full URLs. getHost picks the
 * host from the selected server environment, or from the debug switch when none is selected.
 * buildUrl and getEnvironmentName both go through getHost, while getBaseUrl always uses the
 * release host.
 */
package app.config;

import android.text.TextUtils;

import app.settings.SdkConfigLoader;

public final class UrlBuilder {
    private static final String BOE_HOST = "internal.gameapi.example";
    private static final String SANDBOX_HOST = "trial.gameapi.example";
    public static final String PREVIEW_HOST = "prerelease.gameapi.example";
    private static final String RELEASE_HOST = "gameapi.example";
    private static final String HTTPS_PREFIX = "https://";
    private static final String HTTP_PREFIX = "http://";
    /**
     * Null means no environment has been chosen, and getHost then falls back to the debug switch
     * in the app config.
     */
    private static ServerEnvironment sCurrentEnvironment;

    public static String buildUrl(String path) {
        // This is plain concatenation, so the path must start with a slash: "/x" becomes the
        // prefix, then the host, then "/x".
        return HTTPS_PREFIX + getHost() + path;
    }

    public static String getEnvironmentName() {
        String host = getHost();
        if (!TextUtils.isEmpty(host)) {
            if (BOE_HOST.equals(host)) return "BOE";
            if (SANDBOX_HOST.equals(host)) return "SANDBOX";
            if (PREVIEW_HOST.equals(host)) return "PREVIEW";
            if (RELEASE_HOST.equals(host)) return "RELEASE";
            // A host that matches none of the four known hosts is reported by its own name.
            return host;
        }
        return "unknown";
    }

    public static String getHost() {
        // Without an explicit environment, the debug switch picks sandbox over release
        if (sCurrentEnvironment == null) {
            return SdkConfigLoader.AppInfoConfig.isDebugSwitch()
                ? SANDBOX_HOST
                : RELEASE_HOST;
        }
        switch (sCurrentEnvironment) {
            case SEND_BOX:
                return SANDBOX_HOST;
            case BOE:
                return BOE_HOST;
            case PREVIEW_ONLINE:
                return PREVIEW_HOST;
            // ONLINE, like any other value not listed above, maps to the release host.
            default:
                return RELEASE_HOST;
        }
    }

    public static String getBaseUrl() {
        return HTTPS_PREFIX + RELEASE_HOST;
    }

    private enum ServerEnvironment {
        ONLINE,
        PREVIEW_ONLINE,
        BOE,
        SEND_BOX;
    }
}
