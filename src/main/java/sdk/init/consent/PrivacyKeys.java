/*
 * Holds the string key names for the privacy dialog's tracking events: the dialog and confirm
 * window being shown, agree and disagree clicks including a second disagree, going back to the
 * privacy text, and the toast.
 */
package sdk.init.consent;

/**
 * 隐私弹窗埋点键名
 */
public class PrivacyKeys {
    public static final String PRIVACY_SHOW = "privacy_show";
    public static final String PRIVACY_WINDOW_SHOW = "privacy_window_show";
    public static final String CLICK_AGREE = "click_agree";
    public static final String CLICK_DISAGREE = "click_disagree";
    public static final String CLICK_DISAGREE_SECOND = "click_disagree_second";
    public static final String CONFIRM_SHOW = "confirm_show";
    public static final String CLICK_RETURN_PRIVACY = "click_return_privacy";
    public static final String CLICK_STILL_DISAGREE = "click_still_disagree";
    public static final String TOAST_SHOW = "toast_show";
}
