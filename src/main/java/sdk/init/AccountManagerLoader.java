/*
 * Detects and starts an optional account component by class name through reflection, so the code
 * runs whether or not that class is present.
 */
package sdk.init;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.common.util.reflect.Reflect;
import com.ss.union.game.sdk.common.util.reflect.ReflectException;

public class AccountManagerLoader {
    private static final String ACCOUNT_MANAGER_CLASS = "com.ss.union.game.sdk.LGAccountManager";
    private static boolean accountLoaded;

    /**
     * Calls the class's static init; if the class or method is missing, the ReflectException is
     * logged and execution continues.
     */
    public static void initAccount() {
        try {
            Reflect.onClass(ACCOUNT_MANAGER_CLASS).call("init");
        } catch (ReflectException ex) {
            LogUtils.log("No Account component is connected...");
            ex.printStackTrace();
        }

    }

    /**
     * Only a positive lookup is cached in accountLoaded; a failed lookup is retried on every call.
     */
    public static boolean isAccountAvailable() {
        if (accountLoaded) {
            return true;
        }

        try {
            Reflect.onClass(ACCOUNT_MANAGER_CLASS);
            return accountLoaded = true;
        } catch (ReflectException e) {
            return false;
        }
    }
}
