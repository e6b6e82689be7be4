// Stand-in for Firebase Remote Config: the client's settings.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    final long fetchIntervalSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        fetchIntervalSeconds = builder.fetchIntervalSeconds;
    }

    public static class Builder {
        private long fetchIntervalSeconds = 12 * 60 * 60;

        /** The least time between two fetches from the server; a fetch within it keeps the values fetched last. */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            fetchIntervalSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
