/*
 * Rings an incoming call as a foreground service: it loops the default ringtone and posts a
 * high-priority call notification. The notification opens RingingActivity full screen and offers a
 * decline action and a pick action. onCreate sets up the channel and gives one short vibration. On
 * ACTION_SERVICE_START, onStartCommand reuses a single player, goes foreground, and then has Glide
 * fetch the caller image; the shared builder is reposted under the same ID once the image arrives.
 * ACTION_SERVICE_STOP cancels the call and announces its end, and onDestroy releases the player,
 * the image request and the vibration.
 */
package com.tormerio.songkangfakevideocall

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.IBinder
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tormerio.songkangfakevideocall.ui.camera.CameraActivity
import com.tormerio.songkangfakevideocall.ui.ringing.RingingActivity

import java.util.Random

// foreground service that plays the ringtone and shows the incoming call notification
// with decline (NotificationDismissReceiver) and pick (CameraActivity) actions;
// ACTION_SERVICE_START shows the call, ACTION_SERVICE_STOP ends it
class CallAlertService : Service() {
    /**
     * Every builder and the channel use this ID; on API 26+ a notification whose channel was never
     * created is not shown.
     */
    private val CHANNEL_ID = "my_channel_id"
    /**
     * Only createNotificationChannel assigns this, on API 26+, so on older releases it stays null
     * and each cancel through it does nothing.
     */
    private var notificationManager: NotificationManagerCompat? = null
    /**
     * Created at most once across start commands and released and nulled in onDestroy, so a new
     * service instance builds a fresh player.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var vibrator: Vibrator? = null
    // The caller image request, cleared in onDestroy so that no image arrives after the call ends.
    private var imageTarget: CustomTarget<Bitmap>? = null


    override fun onCreate() {
        super.onCreate()
        // create notification channel
        createNotificationChannel()
        // The vibration runs once per service creation, not per start command; createOneShot needs
        // API 26, and older releases take the plain duration overload.
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator?.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator?.vibrate(500)
        }

    }
    companion object {
        const val REQUEST_CODE_NOTIFICATION_PERMISSION = 4
        /**
         * startForeground, the image repost and every cancel share this ID, so adding the image
         * replaces the call notification instead of adding a second one.
         */
        const val NOTIFICATION_ID = 2
        /**
         * Matched in onStartCommand and also rebroadcast as a bare action when the call ends.
         */
        const val ACTION_SERVICE_STOP = "ACTION_SERVICE_STOP"
        const val ACTION_SERVICE_START = "ACTION_SERVICE_START"

    }

    // starts ringing and shows the call notification, adding the caller image once it is loaded,
    // or stops the call notification and the service
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // MediaPlayer.create returns null when the ringtone URI cannot be played, so later calls
        // use ?. and the call then rings without sound.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(
                this,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            )
            mediaPlayer?.isLooping = true // loop the ringtone
        }

        if (intent != null) when (intent.action) {
            ACTION_SERVICE_START -> {
                // One random request code serves all three PendingIntents; without distinct codes,
                // a second call would match the first call's immutable PendingIntents and reuse
                // the old artist extras.
                val requestUniqueId = Random().nextInt()
                mediaPlayer?.start() // start the ringtone
                // A missing "artist.name" throws here, before startForeground is reached.
                val artistName = intent.extras?.getString("artist.name")!!
                val imageUrl = intent.extras?.getString("artist.imageUrl")
                // The clone carries every artist extra to RingingActivity; only the target class
                // changes.
                val ringingIntent = intent.clone() as Intent
                ringingIntent.setClass(this@CallAlertService, RingingActivity::class.java)
                val contentIntent =
                    PendingIntent.getActivity(
                        this@CallAlertService,
                        requestUniqueId,
                        ringingIntent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                // The builder stays in scope so the Glide callback can add the large icon and
                // rebuild the same notification.
                val builder= NotificationCompat.Builder(this@CallAlertService, CHANNEL_ID)
                    .setContentTitle(artistName)
                    .setContentText(getString(R.string.incoming_call))
                    .setSmallIcon(R.drawable.vec_video_call)
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setContentIntent(contentIntent)
                    .setFullScreenIntent(contentIntent,true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                    .setVibrate(longArrayOf(0, 100, 200, 300))
                // Decline goes to NotificationDismissReceiver as a broadcast, not to an activity.
                val dismissIntent = Intent(this@CallAlertService, NotificationDismissReceiver::class.java)
                dismissIntent.action = "DISMISS_NOTIFICATION"
                val dismissPendingIntent = PendingIntent.getBroadcast(this@CallAlertService, requestUniqueId, dismissIntent, PendingIntent.FLAG_IMMUTABLE)
                builder.addAction(
                    R.drawable.vec_hangup,
                    getString(R.string.button_decline),
                    dismissPendingIntent
                )
                // add a pick action to the notification
                val pickIntent = intent.clone() as Intent
                pickIntent.setClass(this@CallAlertService, CameraActivity ::class.java)
                pickIntent.action = "DISMISS_NOTIFICATION"
                // This shares its request code with the decline intent, but it is an activity
                // PendingIntent aimed at a different component, so the two never match.
                val pickPendingIntent = PendingIntent.getActivity(this@CallAlertService, requestUniqueId, pickIntent, PendingIntent.FLAG_IMMUTABLE)
                builder.addAction(
                    R.drawable.vec_pickup,
                    getString(R.string.button_pick),
                    pickPendingIntent
                )
                // API 29+ is given the phone-call foreground service type explicitly; earlier
                // releases accept only the ID and notification.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    startForeground(NOTIFICATION_ID, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL)
                }else{
                    startForeground(NOTIFICATION_ID, builder.build())
                }
                // The service was started in the foreground, so it goes foreground before it
                // ends here without an image.
                if (imageUrl.isNullOrEmpty()){
                    stopSelf() // stop service
                    return START_NOT_STICKY
                }
                // Whenever a non-empty image URL is present, the intent must also carry
                // "artist.videoUrl", or this throws.
                val videoUrl = intent.extras?.getString("artist.videoUrl")!!
                // The image arrives in an asynchronous callback, after startForeground.
                try {
                    // RoundedCorners(32) rounds the bitmap's corners with a 32-pixel radius before
                    // it becomes the large icon.
                    imageTarget = Glide
                        .with(this)
                        .asBitmap()
                        .load(imageUrl)
                        .transform(RoundedCorners(32))
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // The call is already shown; the caller image is added to it.
                                NotificationManagerCompat.from(this@CallAlertService)
                                    .notify(NOTIFICATION_ID, builder.setLargeIcon(resource).build())
                            }

                            // The bitmap is only handed to the notification, so there is nothing
                            // to drop here.
                            override fun onLoadCleared(placeholder: Drawable?) {

                            }

                            // Stopping the service removes the call notification and releases the
                            // player in onDestroy.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                // handle the error case
                                Log.e("CallAlertService", "Glide failed to load image")
                                stopSelf() // stop the service
                            }
                        })
                } catch (e: Exception) {
                    // handle the exception
                    Log.e("CallAlertService", "Exception occurred while loading image with Glide", e)
                    // An exception while the request is being built ends the call the same way a
                    // failed load does.
                    stopSelf() // stop the service
                }
            }
            ACTION_SERVICE_STOP -> {
                notificationManager?.cancel(NOTIFICATION_ID)
                // true also removes the foreground notification, including on releases where
                // notificationManager is null.
                stopForeground(true)
                this.stopSelf()
                // Any receiver registered for ACTION_SERVICE_STOP learns that the call ended.
                this.sendBroadcast(Intent(ACTION_SERVICE_STOP))
            }
            else -> {}
        }
        // With START_STICKY the system may recreate a killed service and pass a null intent, which
        // the null check above ignores.
        return START_STICKY
    }

    /**
     * Binding is not supported; the service is driven only by start intents.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    //initializing notification channel
    private fun createNotificationChannel(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            val importance = NotificationManager.IMPORTANCE_HIGH
            // Once a channel exists, its importance and sound cannot be changed by running this
            // again.
            val channel = NotificationChannel(CHANNEL_ID,"Fake Call Channel",importance).apply{
                description = "Fake Video Call Channel"
                enableLights(true)
                lightColor = Color.RED
                enableVibration(true)
                // The channel has no sound; the audible ring comes from mediaPlayer, and the
                // builder's setSound is ignored on API 26+.
                setSound(null,null)
            }
            notificationManager = NotificationManagerCompat.from(this)
            notificationManager?.createNotificationChannel(channel)
        }
    }

    //cleaning of the resources
    override fun onDestroy() {
        super.onDestroy()
        notificationManager?.cancel(NOTIFICATION_ID)
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
        // Clearing the Glide target cancels a pending load, so onResourceReady cannot repost the
        // notification after the service is gone.
        imageTarget?.let { Glide.with(this).clear(it) }
        // Cancel is called only when the device reports vibrator hardware.
        if (vibrator?.hasVibrator() == true) {
            vibrator?.cancel()
        }
        stopForeground(true)
    }

}
