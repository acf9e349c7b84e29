/*
 * String constants: REASON_KEY holds "reason", and six more hold reason values for client-launch
 * failures, as the Javadoc describes.
 */
package vgame.ad.sdk.plugin.client.core.module.constants;

/**
 * @description 客户端拉起失败
 */

public class ClientLaunchReason {
    public static final String REASON_KEY = "reason";

    public static final String NO_PLUGIN_ENVIRONMENT = "no_plugin_environment";
    public static final String NO_CLIENT_INSTALLED = "no_client_installed";
    public static final String UNABLE_TO_LIFT_CLIENT = "unable_to_lift_client";
    public static final String LOW_CLIENT_VERSION = "low_client_version";
    public static final String V_CLIENT_SHOW_FAIL = "v_client_show_fail";
    public static final String V_CLIENT_INIT_FAIL = "v_client_init_fail";
}
