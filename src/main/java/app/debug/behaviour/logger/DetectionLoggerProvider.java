/*
 * Holds one DetectionLogger created when the class loads and returns that same instance from every
 * get().
 */
package app.debug.behaviour.logger;

import app.debug.behaviour.logger.core.DetectionLogger;

/**
 * Hands out the one detection logger of the process.
 */
public class DetectionLoggerProvider {
    private static final DetectionLogger LOGGER = new DetectionLogger();

    public static DetectionLogger get() {
        return LOGGER;
    }
}
