/*
 * The builder collects the fetch interval and build copies it into a final field, so later setter
 * calls on the same builder never change a FetchSettings already built.
 */
package viet.dev.apps.lwpchanger;

/**
 * Settings of the remote config store's fetch: the minimum time, in seconds, between two fetches.
 */
public class FetchSettings {

    public final long minimumFetchInterval;

    private FetchSettings(Builder builder) {
        this.minimumFetchInterval = builder.minimumFetchInterval;
    }

    public static class Builder {

        /**
         * Stays 0 when setMinimumFetchInterval is never called, so build then yields a zero-second
         * interval.
         */
        private long minimumFetchInterval;

        public Builder setMinimumFetchInterval(long seconds) {
            this.minimumFetchInterval = seconds;
            return this;
        }

        public FetchSettings build() {
            return new FetchSettings(this);
        }
    }
}
