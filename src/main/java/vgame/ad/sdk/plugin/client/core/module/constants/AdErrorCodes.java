/*
 * Integer error codes passed to listeners, some paired with fixed messages. The codes run
 * consecutively upward from ERROR_ACTIVITY_DESTROYED_CODE.
 */
package vgame.ad.sdk.plugin.client.core.module.constants;

/**
 * 广告错误码和错误信息
 */
public class AdErrorCodes {
    public static final int ERROR_ACTIVITY_DESTROYED_CODE = 162701200;
    public static final String ERROR_ACTIVITY_DESTROYED_MSG = "activity is destroyed";

    /**
     * Has no message constant; call sites supply text such as "request is null" or "empty ad
     * data".
     */
    public static final int ERROR_REQUEST_NULL_CODE = 162701201;

    public static final int ERROR_RENDER_FAIL_CODE = 162701202;//render fail
    public static final String ERROR_RENDER_FAIL_PREFIX = "render fail ";

    public static final int ERROR_CLOSE_NO_REWARD_CODE = 162701203; //close and no reward
    public static final String ERROR_CLOSE_NO_REWARD_MSG = "close and no reward";
}
