/*
 * Static entry point to one shared AccountRouterImpl: callers navigate through getRouter, and the
 * real router attaches itself through getRouterBinder.
 */
package app.account.router;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import app.account.router.api.AccountRouter;
import app.account.router.impl.AccountRouterImpl;
import app.router.binder.RouterBinder;

public class AccountRouterFacade {
    private static final String LOG_TAG = "Core-AccountRouterManager";

    public static AccountRouter getRouter() {
        return AccountRouterImpl.getInstance();
    }

    /**
     * Returns the same object as getRouter, so a router attached here is the one that getRouter's
     * calls reach.
     */
    public static RouterBinder<AccountRouter> getRouterBinder() {
        return AccountRouterImpl.getInstance();
    }

    public static void log(String content) {
        LogUtils.log(LOG_TAG, content);
    }
}
