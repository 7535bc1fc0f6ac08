package com.tormerio.songkangfakevideocall

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import com.tormerio.songkangfakevideocall.model.ArtistApi
import com.tormerio.songkangfakevideocall.util.AlarmUtil

// receives the scheduled call alarm, updates the artist's alarms through AlarmUtil
// and starts CallAlertService with the artist extras of the received intent
class CallScheduleReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val adsNetwork = intent?.getStringExtra("adsNetwork")
        // Retargets the received intent in place so that it keeps all extras. The lambda uses
        // intent directly, not the value passed to also.
        intent?.setClass(context, CallAlertService::class.java).also {
            val hasSubscription = intent?.extras?.getBoolean("hasSubscription")
            var artistName =
                checkNotNull(intent?.extras?.getString("artist.name")!!)
            val imageUrl = checkNotNull(intent?.extras?.getString("artist.imageUrl"))
            val videoUrl = checkNotNull(intent?.extras?.getString("artist.videoUrl"))

            val artist = ArtistApi(artistName, imageUrl, videoUrl)
            // Alarms are updated before the call is shown.
            AlarmUtil.checkAndUpdateAlarms(context, artist)
            showCallerAlert(context, intent)
        }
    }

    //set the action of the intent and start CallAlertService
    //as foreground service where required
    private fun showCallerAlert(context: Context, intent: Intent?) {
        // show the caller alert
        intent!!.setAction("ACTION_SERVICE_START")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            // On Android O and later, the service must call startForeground within the system's
            // time limit.
            context.startForegroundService(intent)
        else context.startService(intent)
    }

}
