/*
 * Lets the chat fragment's rationale UI resume or abandon the camera request for the ringing
 * screen: proceed asks the system again, and cancel reports a denial. Both do nothing once the
 * fragment is gone.
 */
package com.tormerio.songkangfakevideocall.ui.chat

import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class ChatFragmentMoveToRingingActivityPermissionRequest(
  target: ChatFragment
) : PermissionRequest {
  private val weakTarget: WeakReference<ChatFragment> = WeakReference(target)

  override fun proceed() {
    val target = weakTarget.get() ?: return
    target.requestPermissions(PERMISSION_MOVETORINGINGACTIVITY, REQUEST_MOVETORINGINGACTIVITY)
  }

  override fun cancel() {
    val target = weakTarget.get() ?: return
    target.onCameraDenied()
  }
}
