/*
 * Walks the SDK info report's items in their order and writes each one, serialized as a JSON
 * string, as its own detection log entry. Nothing is filtered and nothing is returned.
 */
package com.ss.union.game.sdk.core.debug.detection;

import app.debug.behaviour.BehaviourCheck;
import app.debug.behaviour.logger.core.DetectionLogger;
import app.debug.report.ReportItem;
import app.debug.report.SdkInfoReport;

/**
 * Runs the automatic detection once the SDK ids are known: the SDK's integration info (modules,
 * ids, server and running environment, login and pay settings) goes to the detection log.
 */
public class DebugDetector {
    public static void start() {
        DetectionLogger logger = BehaviourCheck.getDetectionLogger();
        for (ReportItem item : SdkInfoReport.getInstance().getItems()) {
            logger.log(item.toJson().toString());
        }
    }
}
