package app.config2;

public class SdkConstants {
    public static final String SDK_NAME = "lg_sdk";
    public static final int SDK_VERSION_CODE = 1464;
    public static final String SDK_VERSION = "1.4.6.4";
    public static final String AD_SDK_VERSION = "6.10.1";
    public static final String ACCOUNT_SDK_VERSION = "1.4.4";
    /**
     * These hold the literal text "null", not null references.
     */
    public static final String BUYOUT_SDK_VERSION = "null";
    public static final String PAY_SDK_VERSION = "null";
    public static final String CORE_SDK_VERSION = "null";
    public static final String SUB_VERSION_ONE = "0.0.1.4";
    public static final String SUB_VERSION_TWO = "0.0.1.3";
    public static final String PRERELEASE_VERSION = "1.1.1-alpha.0";
}
