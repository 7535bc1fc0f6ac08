/*
 * Lets the fragment's rationale UI resume or abandon the camera request: proceed asks the system
 * again, and cancel reports a denial. Both do nothing once the fragment has been collected.
 */
package com.tormerio.songkangfakevideocall.ui.biography

import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class BiographyFragmentStartRingingPermissionRequest(
  target: BiographyFragment
) : PermissionRequest {
  /**
   * Weak so that a pending rationale dialog does not keep a destroyed fragment alive.
   */
  private val weakTarget: WeakReference<BiographyFragment> = WeakReference(target)

  override fun proceed() {
    val target = weakTarget.get() ?: return
    target.requestPermissions(PERMISSION_STARTRINGING, REQUEST_STARTRINGING)
  }

  override fun cancel() {
    val target = weakTarget.get() ?: return
    target.onCameraDenied()
  }
}
