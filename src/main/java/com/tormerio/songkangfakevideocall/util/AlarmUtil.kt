package com.tormerio.songkangfakevideocall.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import com.tormerio.songkangfakevideocall.CallScheduleReceiver
import com.tormerio.songkangfakevideocall.model.ArtistApi

// sets and cancels the scheduled call alarms, one per artist, and remembers in sharedPrefFile
// which artists have a call pending
object AlarmUtil {
    private const val SCHEDULED_CALLS = "scheduledCalls"

    /**
     * triggerAt is in elapsed realtime. The alarm reaches CallScheduleReceiver with the artist
     * extras it reads; a second call for the same artist replaces the first.
     */
    fun scheduleCall(
        context: Context,
        triggerAt: Long,
        artist: ArtistApi,
        adsNetwork: String,
        hasSubscription: Boolean
    ) {
        val intent = Intent(context, CallScheduleReceiver::class.java)
        intent.putExtra("artist.name", artist.name)
        intent.putExtra("artist.imageUrl", artist.imageUrl)
        intent.putExtra("artist.videoUrl", artist.videoUrl)
        intent.putExtra("adsNetwork", adsNetwork)
        intent.putExtra("hasSubscription", hasSubscription)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            triggerAt,
            getPendingIntent(context, artist, intent)
        )
        saveScheduledCalls(context, getScheduledCalls(context) + artist.name.toString())
    }

    fun hasScheduledAlarms(context: Context, artist: ArtistApi): Boolean {
        return getScheduledCalls(context).contains(artist.name.toString())
    }

    fun cancelScheduledCall(context: Context, artist: ArtistApi) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(
            getPendingIntent(context, artist, Intent(context, CallScheduleReceiver::class.java))
        )
        saveScheduledCalls(context, getScheduledCalls(context) - artist.name.toString())
    }

    /**
     * Called as the alarm fires: the call is no longer pending.
     */
    fun checkAndUpdateAlarms(context: Context, artist: ArtistApi) {
        saveScheduledCalls(context, getScheduledCalls(context) - artist.name.toString())
    }

    // The request code is the artist's, so scheduling and cancelling address the same alarm.
    private fun getPendingIntent(context: Context, artist: ArtistApi, intent: Intent): PendingIntent {
        return PendingIntent.getBroadcast(
            context,
            artist.name.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
    }

    private fun getScheduledCalls(context: Context): Set<String> {
        return getSharedPreferences(context).getStringSet(SCHEDULED_CALLS, emptySet()) ?: emptySet()
    }

    private fun saveScheduledCalls(context: Context, scheduledCalls: Set<String>) {
        getSharedPreferences(context).edit().putStringSet(SCHEDULED_CALLS, scheduledCalls).apply()
    }
}
