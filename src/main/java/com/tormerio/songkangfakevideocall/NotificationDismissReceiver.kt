package com.tormerio.songkangfakevideocall

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.tormerio.songkangfakevideocall.ui.clearCallerAlert

// receives the decline action (DISMISS_NOTIFICATION) of the incoming call notification
// and ends the ringing alert
class NotificationDismissReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        clearCallerAlert(context)
    }
}
