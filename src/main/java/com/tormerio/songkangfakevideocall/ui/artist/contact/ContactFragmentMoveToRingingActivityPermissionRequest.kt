/*
 * Holds a pending camera request for one artist so it can be resumed after a rationale: proceed
 * asks for the camera again under the ringing-screen code, cancel reports a denial, and grant
 * opens the ringing screen.
 */
package com.tormerio.songkangfakevideocall.ui.artist.contact

import com.tormerio.songkangfakevideocall.model.ArtistApi
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class ContactFragmentMoveToRingingActivityPermissionRequest(
    target: ContactFragment,
    private val artist: ArtistApi
) : GrantableRequest {
    /**
     * Weak so that a pending request does not keep a closed fragment alive; every method does
     * nothing once the fragment is collected.
     */
    private val weakTarget: WeakReference<ContactFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_MOVETORINGINGACTIVITY, REQUEST_MOVETORINGINGACTIVITY)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onCameraDenied()
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.moveToRingingActivity(artist)
    }
}
