/*
 * Pairs each SDK initialization failure with a negative int code and a user-facing Chinese
 * message: no network (-1), initialization in progress (-2), already initialized (-3), bad
 * parameters (-4) and an exception during initialization (-5).
 */
package sdk.init.error;

/**
 * SDK 初始化错误码（负数错误码）
 */
public class InitErrorCodes {
    public static final int ERROR_CODE_NO_NETWORK = -1;
    public static final String ERROR_MESSAGE_NO_NETWORK = "当前无网络，请检测联网状态";

    public static final int ERROR_CODE_INITIALIZING = -2;
    public static final String ERROR_MESSAGE_INITIALIZING = "正在初始化过程中，请稍后再试";

    public static final int ERROR_CODE_ALREADY_INITIALIZED = -3;
    public static final String ERROR_MESSAGE_ALREADY_INITIALIZED = "已经初始化成功，请勿重复调用";

    public static final int ERROR_CODE_INVALID_PARAMS = -4;
    public static final String ERROR_MESSAGE_INVALID_PARAMS = "初始化参数错误";

    public static final int ERROR_CODE_INIT_EXCEPTION = -5;
    public static final String ERROR_MESSAGE_INIT_EXCEPTION = "初始化发生异常";
}
