package com.tormerio.songkangfakevideocall.ui

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.tormerio.songkangfakevideocall.CallAlertService

/**
 * Whether the fragment is still added and attached, checked after a network call before its
 * views or context are touched.
 */
fun Fragment.isFragmentValid(): Boolean {
    return isAdded && !isDetached
}

/**
 * Ends the ringing alert: CallAlertService stops the ringtone, removes the call notification and
 * stops itself.
 */
fun clearCallerAlert(context: Context) {
    val intent = Intent(context, CallAlertService::class.java)
    intent.action = CallAlertService.ACTION_SERVICE_STOP
    context.startService(intent)
}
