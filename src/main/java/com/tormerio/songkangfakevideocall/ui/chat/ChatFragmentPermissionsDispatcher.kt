/*
 * Gates moveToRingingActivity behind the camera permission. The check function runs it at once,
 * passes a rationale request to showRationaleForCamera, or asks the system under request code 2.
 * The fragment must forward its permission result to onRequestPermissionsResult, where a grant
 * runs moveToRingingActivity and a refusal ends in one of two callbacks.
 */
@file:JvmName("ChatFragmentPermissionsDispatcher")

package com.tormerio.songkangfakevideocall.ui.chat

import android.Manifest
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_MOVETORINGINGACTIVITY = 2

internal val PERMISSION_MOVETORINGINGACTIVITY = arrayOf(Manifest.permission.CAMERA)

/**
 * Runs moveToRingingActivity at once if the camera is granted, shows the rationale if one is due,
 * otherwise asks; the answer arrives in onRequestPermissionsResult.
 */
fun ChatFragment.moveToRingingActivityWithPermissionCheck() {
  val context = requireActivity()
  when {
    PermissionUtils.hasSelfPermissions(context, *PERMISSION_MOVETORINGINGACTIVITY) -> {
      moveToRingingActivity()
      return
    }
    PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_MOVETORINGINGACTIVITY) -> {
      showRationaleForCamera(ChatFragmentMoveToRingingActivityPermissionRequest(this))
      return
    }
    else -> {
      requestPermissions(PERMISSION_MOVETORINGINGACTIVITY, REQUEST_MOVETORINGINGACTIVITY)
      return
    }
  }
}

fun ChatFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  // Results for any other request code are ignored.
  when (requestCode) {
    REQUEST_MOVETORINGINGACTIVITY -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        moveToRingingActivity()
      } else {
        // A refusal with no rationale still due is read as the user having chosen never ask again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_MOVETORINGINGACTIVITY)) {
          onCameraNeverAskAgain()
        } else {
          onCameraDenied()
        }
      }
    }
  }
}
