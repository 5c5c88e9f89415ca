/*
 * Holds a minimum interval and a timeout in milliseconds; DefaultTimeoutConfig sets them to -1 and
 * 5000.
 */
package wschannel;

public class TimeoutConfig {
    public long minIntervalMs;
    public long timeoutMs;

    public TimeoutConfig() {
    }

    /**
     * The int argument is ignored; this constructor gives the subclass a separate entry point.
     */
    public TimeoutConfig(int ignored) {
    }

    public static class DefaultTimeoutConfig extends TimeoutConfig {
        public DefaultTimeoutConfig() {
            super(0);
            this.minIntervalMs = -1L;
            this.timeoutMs = 5000L;
        }
    }
}
