package app.route.callback;

/**
 * Handed through AccountRouter.navigate to the attached router, which reports to it.
 */
public interface RouteCallback {
}
