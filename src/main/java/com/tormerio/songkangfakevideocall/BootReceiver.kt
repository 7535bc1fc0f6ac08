package com.tormerio.songkangfakevideocall

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

// Receiver without any handling; onReceive does nothing
class BootReceiver : BroadcastReceiver() {

    /**
     * The context and intent are ignored, so this broadcast schedules nothing and starts no call.
     */
    override fun onReceive(context: Context, intent: Intent) {
    }

}
