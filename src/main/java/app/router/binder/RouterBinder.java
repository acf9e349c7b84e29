/*
 * Contract for attaching a router target and detaching it again.
 */
package app.router.binder;

public interface RouterBinder<T> {
    void attach(T target);

    void detach(T target);
}
