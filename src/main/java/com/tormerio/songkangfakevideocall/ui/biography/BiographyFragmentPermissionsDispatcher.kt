/*
 * Gates two BiographyFragment actions behind runtime permissions: starting ringing needs the
 * camera, and scheduling a call needs notification posting. Each entry point runs its action at
 * once when the permission is already held. When a rationale should be shown, it hands a request
 * object to the fragment's rationale method. Otherwise it asks the system directly. The fragment
 * must forward its permission result to onRequestPermissionsResult, which matches the request code
 * and either runs the action or reports the denial.
 */
@file:JvmName("BiographyFragmentPermissionsDispatcher")

package com.tormerio.songkangfakevideocall.ui.biography

import android.Manifest
import permissions.dispatcher.PermissionUtils

/**
 * Request codes must stay distinct because results are routed by them.
 */
internal const val REQUEST_SCHEDULECALL = 0

internal const val REQUEST_STARTRINGING = 1

/**
 * Each permission array is paired with the request code of the same suffix, both here and in the
 * request classes.
 */
internal val PERMISSION_SCHEDULECALL = arrayOf(Manifest.permission.POST_NOTIFICATIONS)

internal val PERMISSION_STARTRINGING = arrayOf(Manifest.permission.CAMERA)

fun BiographyFragment.startRingingWithPermissionCheck() {
  val context = requireActivity()
  when {
    PermissionUtils.hasSelfPermissions(context, *PERMISSION_STARTRINGING) -> {
      startRinging()
      return
    }
    PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STARTRINGING) -> {
      showRationaleForCamera(BiographyFragmentStartRingingPermissionRequest(this))
      return
    }
    else -> {
      requestPermissions(PERMISSION_STARTRINGING, REQUEST_STARTRINGING)
      return
    }
  }
}

fun BiographyFragment.scheduleCallWithPermissionCheck() {
  val context = requireActivity()
  when {
    PermissionUtils.hasSelfPermissions(context, *PERMISSION_SCHEDULECALL) -> {
      scheduleCall()
      return
    }
    PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SCHEDULECALL) -> {
      showRationaleForNotifications(BiographyFragmentScheduleCallPermissionRequest(this))
      return
    }
    else -> {
      requestPermissions(PERMISSION_SCHEDULECALL, REQUEST_SCHEDULECALL)
      return
    }
  }
}

/**
 * Request codes other than the two handled below fall through with no effect.
 */
fun BiographyFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
    REQUEST_SCHEDULECALL -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        scheduleCall()
      } else {
        // A denial with no rationale to show is what Android reports after "don't ask again", so
        // that case gets its own callback instead of the plain denial.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SCHEDULECALL)) {
          onNotificationsNeverAskAgain()
        } else {
          onNotificationsDenied()
        }
      }
    }
    REQUEST_STARTRINGING -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        startRinging()
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STARTRINGING)) {
          onCameraNeverAskAgain()
        } else {
          onCameraDenied()
        }
      }
    }
  }
}
