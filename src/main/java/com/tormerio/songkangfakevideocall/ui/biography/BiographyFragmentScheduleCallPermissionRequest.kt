/*
 * Lets the fragment's rationale UI resume or abandon the notification request: proceed asks the
 * system again, and cancel reports a denial. Both do nothing once the fragment has been collected.
 */
package com.tormerio.songkangfakevideocall.ui.biography

import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class BiographyFragmentScheduleCallPermissionRequest(
  target: BiographyFragment
) : PermissionRequest {
  /**
   * Weak so that a pending rationale dialog does not keep a destroyed fragment alive.
   */
  private val weakTarget: WeakReference<BiographyFragment> = WeakReference(target)

  override fun proceed() {
    val target = weakTarget.get() ?: return
    target.requestPermissions(PERMISSION_SCHEDULECALL, REQUEST_SCHEDULECALL)
  }

  override fun cancel() {
    val target = weakTarget.get() ?: return
    target.onNotificationsDenied()
  }
}
