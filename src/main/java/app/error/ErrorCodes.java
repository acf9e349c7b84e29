/*
 * Carries one result as an error number plus optional error and success messages, and maps the
 * known numbers to default Chinese messages. getErrMsg prefers a message set explicitly, then the
 * map entry for errno, then the unknown-error text. A new instance has errno 0, so it reads as
 * success until setErrno is called.
 */
package app.error;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ErrorCodes {
    public static final int ERRNO_SUCCESS = 0;

    public static final int ERRNO_USER_CANCEL = -1004;

    public static final int ERRNO_UNKNOWN = -202;

    public static final int ERRNO_PARAMS_ERROR = -203;

    public static final int ERRNO_SDK_HAS_NOT_INITIALIZED = -204;

    public static final String ERRMSG_SUCCESS = "成功";

    public static final String ERRMSG_USER_CANCEL = "您好，您已取消操作";

    public static final String ERRMSG_UNKNOWN = "系统错误，请稍后再试";

    public static final String ERRMSG_PARAMS_ERROR = "参数错误";

    public static final String ERRMSG_SDK_HAS_NOT_INITIALIZED = "SDK还未初始化完成";

    private String errMsg;

    private int errno;

    private String sucMsg;

    /**
     * The map is filled per instance in the constructor and is protected, so a subclass can
     * register further codes by adding them in its own constructor.
     */
    protected Map<Integer, String> map = new HashMap<Integer, String>();

    public ErrorCodes() {
        map.put(ERRNO_SUCCESS, ERRMSG_SUCCESS);
        map.put(ERRNO_USER_CANCEL, ERRMSG_USER_CANCEL);
        map.put(ERRNO_UNKNOWN, ERRMSG_UNKNOWN);
        map.put(ERRNO_PARAMS_ERROR, ERRMSG_PARAMS_ERROR);
        map.put(ERRNO_SDK_HAS_NOT_INITIALIZED, ERRMSG_SDK_HAS_NOT_INITIALIZED);
    }

    /**
     * Example: with errno -203 and no message set, this returns the parameter-error text. With
     * errno 42 it returns the unknown-error text. An empty string passed to setErrMsg counts as
     * unset.
     */
    public String getErrMsg() {
        if (!TextUtils.isEmpty(errMsg)) {
            return errMsg;
        }
        if (map.get(errno) == null) {
            return ERRMSG_UNKNOWN;
        }
        return map.get(errno);
    }

    public int getErrNo() {
        return errno;
    }

    public String getSucMsg() {
        return sucMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setSucMsg(String sucMsg) {
        this.sucMsg = sucMsg;
    }
}
