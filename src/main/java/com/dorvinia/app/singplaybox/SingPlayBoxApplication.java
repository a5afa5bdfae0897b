package com.dorvinia.app.singplaybox;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.dorvinia.app.singplaybox.common.analytics.AnalyticsManager;
import com.dorvinia.app.singplaybox.common.remoteconfig.FBRemoteConfig;
import com.dorvinia.app.singplaybox.common.remoteconfig.RemoteConfigManager;

import timber.log.Timber;

/**
 * The app's Application. At start it sets going what the rest of the app reads without starting:
 * the analytics trackers (which also initialize Firebase), the remote config with its in-app
 * defaults, and the channel push notifications are posted to. It also keeps the activity that is
 * currently resumed (BaseActivity sets and clears it).
 */
public class SingPlayBoxApplication extends Application {
    private static SingPlayBoxApplication applicationInstance;

    private Activity currentActivity;

    /** Set in onCreate, so it exists before any activity, service or receiver runs. */
    public static SingPlayBoxApplication getApplicationInstance() {
        return applicationInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationInstance = this;

        if (BuildConfig.DEBUG)
            Timber.plant(new Timber.DebugTree());

        // Trackers first: their init initializes the FirebaseApp that remote config reads through.
        AnalyticsManager.Companion.getInstance().initTrackers(this, false);
        RemoteConfigManager.getInstance(new FBRemoteConfig());
        createNotificationChannel();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    // MyFirebaseMessagingService posts to this channel; from Android 8 a notification needs one.
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    getString(R.string.default_notification_channel_id),
                    getString(R.string.default_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
