package app.router.binder;

/**
 * Keeps at most one target; attach replaces any earlier one, and detach clears only the target
 * still attached.
 */
public abstract class RouterBinderBase<T> implements RouterBinder<T> {
    protected T target;

    @Override
    public void attach(T target) {
        this.target = target;
    }

    @Override
    public void detach(T target) {
        if (this.target == target) {
            this.target = null;
        }
    }
}
