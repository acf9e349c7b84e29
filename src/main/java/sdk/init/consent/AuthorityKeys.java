package sdk.init.consent;

/**
 * 权限弹窗埋点键名
 */
public class AuthorityKeys {
    /**
     * Event key names for the permission dialog.
     */
    public static final String SYSTEM_AUTHORITY = "system_authority";
    
    public static final String LOCATION_AUTHORIZE = "location_authorize";
    public static final String FILE_AUTHORIZE = "file_authorize";
    public static final String DEVICE_AUTHORIZE = "device_authorize";
    
    /**
     * A permission group's state: all granted, one refused, or not asked. The values are strings,
     * not ints, so compare them as strings.
     */
    public static final String STATE_GRANTED = "1";
    public static final String STATE_REFUSED = "2";
    public static final String STATE_NOT_ASKED = "3";
    
    public static final String DEVICE_AUTHORITY = "device_authority";
    public static final String FORBID_SHOW = "forbid_show";
    
    // 授权点击
    public static final String CLICK_ALLOW = "click_allow";
    
    // 不允许点击第1步
    public static final String CLICK_FORBID_ONE = "click_forbid_one";
    /**
     * Recorded alongside the first-step forbid click.
     */
    public static final String FORBID_NEVER_SHOW = "forbid_never_show";
    // 前往设置点击
    public static final String CLICK_TO_SETUP = "click_to_setup";
    
    // 不允许点击第2步
    public static final String CLICK_FORBID_TWO = "click_forbid_two";
}
