/*
 * Receives Firebase Cloud Messaging pushes. A message with a notification payload is posted as a
 * system notification, while the key-value pairs of a data payload are only logged. A tapped
 * notification opens SplashActivity on the default channel id. When the payload names an image,
 * that image is downloaded first and becomes both the large icon and the expanded picture.
 */
package com.dorvinia.app.singplaybox

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.dorvinia.app.singplaybox.ui.splash.SplashActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import timber.log.Timber

class MyFirebaseMessagingService : FirebaseMessagingService() {

	override fun onMessageReceived(msg: RemoteMessage) {
		super.onMessageReceived(msg)

		// Data-only messages skip this branch, so they are logged below but never shown.
		msg.notification?.let {
			Timber.d("onMessageReceived : Notification - Title:${msg.notification?.title ?: "empty"}, Body:${msg.notification?.body ?: "empty"}")
			showNotification(msg)
		}

		if (msg.data.isNotEmpty()) {
			Timber.d("onMessageReceived: Data.")
			msg.data.forEach {
				Timber.d("onMessageReceived - Key:${it.key}, Value:${it.value}")
			}
			Timber.d("onMessageReceived: ==========================")
		}
	}

	private fun showNotification(msg: RemoteMessage) {
		// NEW_TASK together with CLEAR_TASK discards any existing activity stack, so a tap
		// restarts the app at the splash screen.
		val intent = Intent(this, SplashActivity::class.java).run {
			flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
			PendingIntent.getActivity(this@MyFirebaseMessagingService, 0, this, 0)
		}

		// The download runs inline before the builder is made. A failed or undecodable download
		// leaves this null, and the text-only layout is used.
		val imageUrl = msg.notification?.imageUrl?.let {
			getBitmapFromURL(it)
		}

		val builder = NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(msg.notification?.title ?: "")
				.setContentText(msg.notification?.body ?: "")
				.setStyle(NotificationCompat.BigTextStyle().bigText(msg.notification?.body ?: ""))
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setContentIntent(intent)
				.setAutoCancel(true)

		// BigPictureStyle replaces the BigTextStyle set above, so with an image the expanded view
		// shows the picture rather than the full body.
		if (imageUrl != null)
			builder.setLargeIcon(imageUrl).setStyle(
					NotificationCompat.BigPictureStyle().bigPicture(imageUrl)
			)

		val notificationManager = NotificationManagerCompat.from(this)

		// notificationId is a unique int for each notification
		notificationManager.notify((Math.random() * Int.MAX_VALUE).toInt(), builder.build())
	}

	/**
	 * Opens an HTTP connection wrapped by Firebase Performance so the request is recorded, then
	 * decodes the response stream. Returns null when an IOException occurs, and disconnects the
	 * connection in every case.
	 */
	private fun getBitmapFromURL(uri: Uri): Bitmap? {
		var bitmap: Bitmap? = null
		var connection: HttpURLConnection? = null
		try {
			val url = URL(uri.toString())
			connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
			connection.apply {
				doInput = true
				connect()
			}
			val input = connection.inputStream
			bitmap = input.use { BitmapFactory.decodeStream(it) }
		} catch (e: IOException) {
			e.printStackTrace()
		} finally {
			connection?.disconnect()
		}
		return bitmap
	}
}
