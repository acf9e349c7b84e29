/*
 * Drives a fixed list of FlowItems in order. start runs the first item, each item's finish reaches
 * onItemFinished, and that schedules next on the main thread. The shared state is index and
 * stopped, both guarded by the Flow's monitor. stopped turns true once, at the end or at the first
 * failure, and after that nothing more runs or reports. The items are copied at construction, so
 * later changes to the caller's list do not affect the run.
 */
package com.ss.union.game.sdk.common.util.flow;

import android.os.Looper;

import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs FlowItems one after another on the main thread: each item starts when the one before it
 * calls finish(). After the last item the listener hears onFinish(); an item that throws from
 * doIt() stops the flow and the listener hears onError(item, throwable).
 */
public class Flow {

    public interface Listener {
        void onFinish();

        void onError(FlowItem item, Throwable throwable);
    }

    private final List<FlowItem> items;
    private final Listener listener;
    /**
     * next increments index before reading it, so the first item is index 0.
     */
    private int index = -1;
    private boolean stopped;

    public Flow(List<FlowItem> items, Listener listener) {
        this.items = new ArrayList<>(items);
        this.listener = listener;
    }

    public void start() {
        next();
    }

    void onItemFinished(FlowItem item) {
        synchronized (this) {
            // Ignores a finish from an item that is not the current one, one arriving before
            // start, and any arriving after the flow stopped. This keeps a stale item's late
            // finish from skipping a step.
            if (stopped || index < 0 || items.get(index) != item) {
                return;
            }
        }
        // On the main thread, next runs directly inside the finishing item's call; from any other
        // thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            next();
        } else {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    next();
                }
            });
        }
    }

    private void next() {
        FlowItem item;
        synchronized (this) {
            if (stopped) {
                return;
            }
            index++;
            if (index >= items.size()) {
                stopped = true;
                item = null;
            } else {
                item = items.get(index);
                // attach clears the item's finished flag, so the item can finish again for this
                // flow.
                item.attach(this);
            }
        }
        // An empty list reaches this point on start, and the listener hears onFinish at once.
        if (item == null) {
            LogUtils.log("flow finish");
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        LogUtils.log("flow start " + item);
        try {
            item.doIt();
        } catch (Throwable throwable) {
            synchronized (this) {
                // An item can call finish, let the flow run to its end and then throw; in that
                // case nothing more is reported.
                if (stopped) {
                    return;
                }
                stopped = true;
            }
            LogUtils.log(throwable, "flow error in " + item);
            if (listener != null) {
                listener.onError(item, throwable);
            }
        }
    }
}
