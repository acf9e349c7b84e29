/*
 * Contract for routing by an integer type, with a check for whether a type can be routed.
 */
package app.account.router.api;

import app.route.callback.RouteCallback;

public interface AccountRouter {
    void navigate(int type, RouteCallback callback);

    boolean canNavigate(int type);
}
