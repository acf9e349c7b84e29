/*
 * Singleton AccountRouter that forwards each call to the router attached through its inherited
 * target field, and logs instead while none is attached.
 */
package app.account.router.impl;

import app.account.router.AccountRouterFacade;
import app.account.router.api.AccountRouter;
import app.route.callback.RouteCallback;
import app.router.binder.RouterBinderBase;

public class AccountRouterImpl extends RouterBinderBase<AccountRouter> implements AccountRouter {
    private AccountRouterImpl() {
    }

    public static AccountRouterImpl getInstance() {
        return RouterHolder.INSTANCE;
    }

    @Override
    public void navigate(int type, RouteCallback callback) {
        // With nothing attached, the call is dropped after logging and the callback is never
        // invoked.
        if (target != null) {
            target.navigate(type, callback);
        } else {
            AccountRouterFacade.log("router == null ,please register router");
        }
    }

    @Override
    public boolean canNavigate(int type) {
        if (target != null) {
            return target.canNavigate(type);
        } else {
            AccountRouterFacade.log("router == null ,please register router");
        }
        // Reached only when nothing is attached, so every type then reports as not navigable.
        return false;
    }

    /**
     * Holder class, so the single instance is created the first time getInstance runs.
     */
    private static class RouterHolder {
        static AccountRouterImpl INSTANCE = new AccountRouterImpl();
    }
}
