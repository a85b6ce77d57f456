/*
 * Keeps a foreground service with an ongoing notification running while the screen is captured; it
 * is only started and stopped, never bound. Each start command makes sure the channel exists,
 * builds the notification and then calls startForeground. On Android O and later a notification
 * must name an existing channel, so the channel is created first. onDestroy takes the service out
 * of the foreground and removes the notification.
 */
package com.baijiayun.liveuibase.toolbox.screenshare

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.baijiayun.liveuibase.R

/**
 * Foreground service that keeps the app allowed to capture the screen while it is shared.
 */
class ScreenShareService : Service() {

    companion object {
        private const val CHANNEL_ID = "bjy_screen_share"
        private const val NOTIFICATION_ID = 0x5C5E
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add a second one, so repeated start
            // commands are harmless.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, getString(R.string.bjy_base_toolbox_screen_share), NotificationManager.IMPORTANCE_LOW))
        }
        val notification: Notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.base_ic_screen_share)
            .setContentTitle(getString(R.string.bjy_base_toolbox_screen_share))
            .setOngoing(true)
            .build()
        // From Android Q the media projection type is passed to startForeground, as screen capture
        // requires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // true also removes the notification along with the foreground state.
        stopForeground(true)
        super.onDestroy()
    }
}
