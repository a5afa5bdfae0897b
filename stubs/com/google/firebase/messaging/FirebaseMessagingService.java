// Stand-in for Firebase Cloud Messaging's service (com.google.firebase.messaging), which is not available here.
// Written for this project from the app's calls; it is not the real library.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service push messages are handed to. No messaging server can reach this device here, so a
 * message arrives only when something hands it to onMessageReceived.
 */
public class FirebaseMessagingService extends Service {

    /** Does nothing; the app's subclass decides what a message shows. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
