// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), which is not available here.
// Written for this project from the app's calls; it is not the real library.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers from the in-app defaults (an XML resource of entry/key/value elements). The config
 * server can't be reached here, so a fetch completes with nothing new and the defaults stay the
 * active values.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig sInstance;

    private final Map<String, String> mDefaults = new HashMap<>();
    private final FirebaseRemoteConfigInfo mInfo = new FirebaseRemoteConfigInfo();

    private FirebaseRemoteConfig() {
    }

    /** Needs FirebaseApp.initializeApp first: the defaults are read through its context. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp.getInstance();
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        mInfo.setConfigSettings(settings);
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> defaults = new HashMap<>();
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value != null ? value : "");
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            mDefaults.clear();
            mDefaults.putAll(defaults);
        }
        return Tasks.forResult(null);
    }

    /** Nothing new comes from a fetch here, so the result is false (no values changed). */
    public Task<Boolean> fetchAndActivate() {
        return activate();
    }

    /** Completes at once: no server is contacted and nothing is fetched. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(null);
    }

    /** There are never fetched values to activate, so the result is false. */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return mInfo;
    }

    /** A missing key gives false; any value other than "true" (ignoring case) is false. */
    public synchronized boolean getBoolean(String key) {
        String value = mDefaults.get(key);
        return value != null && Boolean.parseBoolean(value);
    }

    /** A missing key gives 0; a value that is not a whole number throws NumberFormatException. */
    public synchronized long getLong(String key) {
        String value = mDefaults.get(key);
        return value == null ? 0L : Long.parseLong(value);
    }

    /** A missing key gives the empty string. */
    public synchronized String getString(String key) {
        String value = mDefaults.get(key);
        return value == null ? "" : value;
    }
}
