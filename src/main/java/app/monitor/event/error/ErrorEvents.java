/*
 * Holds the ErrorEvent value type and its factory. The constructor is package-private, so other
 * packages create events only through ErrorFactory.create, which stamps the current time.
 */
package app.monitor.event.error;

/**
 * Error events of the SDK, each named by a code (e.g. "4001002": a native library failed to load).
 */
public class ErrorEvents {

    public static class ErrorEvent {
        public final String code;
        public final long time;

        ErrorEvent(String code) {
            this.code = code;
            this.time = System.currentTimeMillis();
        }
    }

    public static class ErrorFactory {
        public static ErrorEvent create(String code) {
            return new ErrorEvent(code);
        }
    }
}
