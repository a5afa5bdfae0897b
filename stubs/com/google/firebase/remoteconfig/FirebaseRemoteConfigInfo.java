// Stand-in for Firebase Remote Config's info (com.google.firebase.remoteconfig), which is not available here.
// Written for this project from the app's calls; it is not the real library.
package com.google.firebase.remoteconfig;

/** The settings last given to FirebaseRemoteConfig.setConfigSettingsAsync. */
public class FirebaseRemoteConfigInfo {
    private FirebaseRemoteConfigSettings mConfigSettings = new FirebaseRemoteConfigSettings.Builder().build();

    public synchronized FirebaseRemoteConfigSettings getConfigSettings() {
        return mConfigSettings;
    }

    synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        mConfigSettings = settings;
    }
}
