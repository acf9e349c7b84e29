/*
 * Base for one Flow step. The Flow attaches itself before calling doIt, and finish passes control
 * back to it at most once per attach.
 */
package com.ss.union.game.sdk.common.util.flow;

/**
 * One step of a Flow: doIt() does the work, finish() (called once the work is done, possibly
 * later from a callback) lets the flow start the next step.
 */
public abstract class FlowItem {
    private Flow flow;
    private boolean finished;

    public abstract void doIt();

    public void finish() {
        Flow current;
        synchronized (this) {
            // A second finish is ignored. A finish made before any attach reaches no flow, and the
            // later attach clears the flag.
            if (finished) {
                return;
            }
            finished = true;
            current = flow;
        }
        if (current != null) {
            current.onItemFinished(this);
        }
    }

    synchronized void attach(Flow flow) {
        this.flow = flow;
        this.finished = false;
    }
}
