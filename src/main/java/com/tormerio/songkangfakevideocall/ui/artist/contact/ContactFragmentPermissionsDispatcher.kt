/*
 * Gates two ContactFragment actions behind runtime permissions: scheduling a call needs
 * notifications, and opening the ringing screen needs the camera. Each check either runs the
 * action at once, or stores a pending request and then shows the fragment's rationale or asks the
 * system directly. The fragment must forward its permission results to onRequestPermissionsResult.
 * That function matches the request code, grants the stored request or reports a denial, and then
 * clears the stored request.
 */
@file:JvmName("ContactFragmentPermissionsDispatcher")

package com.tormerio.songkangfakevideocall.ui.artist.contact

import android.Manifest
import com.tormerio.songkangfakevideocall.databinding.ListItemArtistContactBinding
import com.tormerio.songkangfakevideocall.model.ArtistApi
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * This code and REQUEST_MOVETORINGINGACTIVITY must stay distinct, or results are routed to the
 * wrong branch.
 */
internal const val REQUEST_SCHEDULECALL = 4

internal val PERMISSION_SCHEDULECALL = arrayOf(Manifest.permission.POST_NOTIFICATIONS)

/**
 * Top-level, so only one pending schedule request exists across all fragments; a second check made
 * before the result arrives replaces the first request's row and artist.
 */
private var PENDING_SCHEDULECALL: GrantableRequest? = null

fun ContactFragment.scheduleCallWithPermissionCheck(
    view: ListItemArtistContactBinding,
    artist: ArtistApi
) {
    if (PermissionUtils.hasSelfPermissions(this.requireActivity(), *PERMISSION_SCHEDULECALL)) {
        this.scheduleCall(view, artist)
    } else {
        PENDING_SCHEDULECALL = ContactFragmentScheduleCallPermissionRequest(
            this,
            view,
            artist
        )
        if (PermissionUtils.shouldShowRequestPermissionRationale(
                this,
                *PERMISSION_SCHEDULECALL
            )
        ) {
            // Calling proceed on the request passed to the rationale asks again with
            // REQUEST_SCHEDULECALL, and calling cancel reports a denial.
            PENDING_SCHEDULECALL?.let { this.showRationaleForNotifications(it) }
        } else {
            this.requestPermissions(PERMISSION_SCHEDULECALL, REQUEST_SCHEDULECALL)
        }
    }
}

internal const val REQUEST_MOVETORINGINGACTIVITY = 3

internal val PERMISSION_MOVETORINGINGACTIVITY = arrayOf(Manifest.permission.CAMERA)

private var PENDING_MOVETORINGINGACTIVITY: GrantableRequest? = null

fun ContactFragment.moveToRingingActivityWithPermissionCheck(artist: ArtistApi) {
    if (PermissionUtils.hasSelfPermissions(this.requireActivity(), *PERMISSION_MOVETORINGINGACTIVITY)) {
        this.moveToRingingActivity(artist)
    } else {
        PENDING_MOVETORINGINGACTIVITY = ContactFragmentMoveToRingingActivityPermissionRequest(this, artist)
        if (PermissionUtils.shouldShowRequestPermissionRationale(
                this,
                *PERMISSION_MOVETORINGINGACTIVITY
            )
        ) {
            PENDING_MOVETORINGINGACTIVITY?.let { this.showRationaleForCamera(it) }
        } else {
            this.requestPermissions(PERMISSION_MOVETORINGINGACTIVITY, REQUEST_MOVETORINGINGACTIVITY)
        }
    }
}

fun ContactFragment.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray
) {
    // Request codes other than the two handled here are ignored.
    when (requestCode) {
        REQUEST_SCHEDULECALL -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_SCHEDULECALL?.grant()
            } else {
                // A denial made when the system would no longer show a rationale is treated as
                // permanent and goes to the never-ask-again handler.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SCHEDULECALL)) {
                    this.onNotificationsNeverAskAgain()
                } else {
                    this.onNotificationsDenied()
                }
            }
            // Cleared on every outcome so that a later result cannot re-run an old action.
            PENDING_SCHEDULECALL = null
        }


        REQUEST_MOVETORINGINGACTIVITY -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_MOVETORINGINGACTIVITY?.grant()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_MOVETORINGINGACTIVITY)) {
                    this.onCameraNeverAskAgain()
                } else {
                    this.onCameraDenied()
                }
            }
            PENDING_MOVETORINGINGACTIVITY = null
        }
    }
}
