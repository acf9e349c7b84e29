/*
 * Holds fixed version strings for the SDK and its modules, the addresses of agreement and
 * disclaimer pages, a default per-provider JSON configuration and the login-type enum. Every
 * member is static, and only CONFIG_JSON is not final, so it can be reassigned at runtime.
 */
package app.config;

public class SdkConstants {
    public static final String SDK_NAME = "lg_sdk";
    /**
     * Carries the same digits as SDK_VERSION with the dots left out, so the two need to be changed
     * together.
     */
    public static final int SDK_VERSION_CODE = 1464;
    public static final String SDK_VERSION = "1.4.6.4";
    public static final String AD_SDK_VERSION = "6.10.1";
    public static final String ACCOUNT_SDK_VERSION = "1.4.4";
    /**
     * These three hold the four-character string "null", not a Java null, so a null check on them
     * never succeeds.
     */
    public static final String BUYOUT_SDK_VERSION = "null";
    public static final String PAY_SDK_VERSION = "null";
    public static final String CORE_SDK_VERSION = "null";
    public static final String SUB_VERSION_ONE = "0.0.1.4";
    public static final String SUB_VERSION_TWO = "0.0.1.3";
    public static final String PRERELEASE_VERSION = "1.1.1-alpha.0";

    public static final String CONTRACT_URL = "https://wap.cmpassport.com/resources/html/contract.html";
    /**
     * The three provider blocks share one shape: the is_enable, need_data_mobile and
     * need_read_phone_permission flags as 0 or 1, plus a timeout in seconds. Only cm_config
     * differs from the others, with need_data_mobile set to 0. The field is not final, so this
     * text can be swapped out at runtime.
     */
    public static String CONFIG_JSON =
            "{\n" +
                    "    \"cm_config\":{\n" +
                    "        \"is_enable\":1,\n" +
                    "        \"need_data_mobile\":0,\n" +
                    "        \"timeout_sec\":3,\n" +
                    "        \"need_read_phone_permission\":0\n" +
                    "    },\n" +
                    "    \"ct_config\":{\n" +
                    "        \"is_enable\":1,\n" +
                    "        \"need_data_mobile\":1,\n" +
                    "        \"timeout_sec\":3,\n" +
                    "        \"need_read_phone_permission\":0\n" +
                    "    },\n" +
                    "    \"cu_config\":{\n" +
                    "        \"is_enable\":1,\n" +
                    "        \"need_data_mobile\":1,\n" +
                    "        \"timeout_sec\":3,\n" +
                    "        \"need_read_phone_permission\":0\n" +
                    "    }\n" +
                    "}";
    public static final String TELECOM_AGREEMENT_URL = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";

    public static final String DISCLAIMER_URL = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";

    /**
     * Each login type pairs an int code with a string key. The codes run from 0 to 4 in
     * declaration order, but they are stored separately from ordinal(), so reordering the
     * constants would split the two apart.
     */
    public enum LoginType {
        LOGIN_TYPE_PHONE(0, "MOBILE_PHONE"),
        LOGIN_TYPE_GUEST(1, "GUEST"),
        LOGIN_TYPE_TT(2, "TOUTIAO_AUTH"),
        LOGIN_TYPE_DY(3, "DOUYIN_AUTH"),
        LOGIN_TYPE_CLOUD_PHONE(4, "APP_CLOUD_MOBILE");

        /**
         * These fields are package-private and final, so code in this package can read type and
         * key directly without the getters.
         */
        final int type;
        final String key;

        LoginType(int type, String key) {
            this.type = type;
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public int getType() {
            return type;
        }
    }

}
