/*
 * Holds a pending notification-permission request for one list row and artist: proceed asks again
 * under the schedule-call code, cancel reports a denial, and grant schedules the call on the
 * stored row binding.
 */
package com.tormerio.songkangfakevideocall.ui.artist.contact

import com.tormerio.songkangfakevideocall.databinding.ListItemArtistContactBinding
import com.tormerio.songkangfakevideocall.model.ArtistApi
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class ContactFragmentScheduleCallPermissionRequest(
    target: ContactFragment,
    private val view: ListItemArtistContactBinding,
    private val artist: ArtistApi
) : GrantableRequest {
    /**
     * Weak so the fragment can be collected, while the row binding stays strongly held until this
     * request is dropped.
     */
    private val weakTarget: WeakReference<ContactFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_SCHEDULECALL, REQUEST_SCHEDULECALL)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onNotificationsDenied()
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.scheduleCall(view, artist)
    }
}
