/*
 * Ad-core init-result and log callback interfaces.
 */
package ext.chapter.ad.core;

/**
 * Stand-in for the callbacks of the host V app's ad core (an ad service that cannot be had); see
 * AdCore.
 */
public class AdCoreCallbacks {

    public interface InitCallback {
        /**
         * code 0 is success; any other code is a failure that msg explains.
         */
        void onInitResult(int code, String msg);
    }

    public interface LogCallback {
        void onLog(String msg);
    }
}
