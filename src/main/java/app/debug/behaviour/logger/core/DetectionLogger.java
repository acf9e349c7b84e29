/*
 * Sends each message to LogUtils under BehaviourCheck.TAG, so all findings share one tag in the
 * log.
 */
package app.debug.behaviour.logger.core;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import app.debug.behaviour.BehaviourCheck;

/**
 * Writes the behaviour check's findings to the SDK log under the check's tag.
 */
public class DetectionLogger {
    public void log(String message) {
        LogUtils.log(BehaviourCheck.TAG, message);
    }
}
