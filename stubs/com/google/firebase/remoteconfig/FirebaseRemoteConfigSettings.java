// Stand-in for Firebase Remote Config's settings (com.google.firebase.remoteconfig), which is not available here.
// Written for this project from the app's calls; it is not the real library.
package com.google.firebase.remoteconfig;

/** How long a fetched config is kept before another fetch goes to the server. */
public class FirebaseRemoteConfigSettings {
    private final long mMinimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        mMinimumFetchIntervalInSeconds = builder.mMinimumFetchIntervalInSeconds;
    }

    public long getMinimumFetchIntervalInSeconds() {
        return mMinimumFetchIntervalInSeconds;
    }

    public static class Builder {
        private long mMinimumFetchIntervalInSeconds;

        public long getMinimumFetchIntervalInSeconds() {
            return mMinimumFetchIntervalInSeconds;
        }

        public void setMinimumFetchIntervalInSeconds(long seconds) {
            mMinimumFetchIntervalInSeconds = seconds;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
