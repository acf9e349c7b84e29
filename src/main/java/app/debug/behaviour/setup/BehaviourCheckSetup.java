/*
 * Writes every item of the GameInfoReport singleton to the detection logger as one JSON string per
 * log line, in the order getItems returns them.
 */
package app.debug.behaviour.setup;

import app.debug.behaviour.BehaviourCheck;
import app.debug.behaviour.logger.core.DetectionLogger;
import app.debug.report.GameInfoReport;
import app.debug.report.ReportItem;

/**
 * Run once when the behaviour check starts: collects the game's info (name, package, version,
 * channel, signature, SDK levels) and writes it to the detection log.
 */
public class BehaviourCheckSetup {
    public static void init() {
        DetectionLogger logger = BehaviourCheck.getDetectionLogger();
        for (ReportItem item : GameInfoReport.getInstance().getItems()) {
            logger.log(item.toJson().toString());
        }
    }
}
