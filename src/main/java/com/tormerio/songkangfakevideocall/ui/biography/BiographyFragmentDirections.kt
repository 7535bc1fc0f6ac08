/*
 * Builds the argument-free navigation action that moves from the biography screen to the chat
 * screen; the class cannot be instantiated.
 */
package com.tormerio.songkangfakevideocall.ui.biography

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.tormerio.songkangfakevideocall.R

class BiographyFragmentDirections private constructor() {
  companion object {
    fun actionBiographyFragmentToChatFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_biographyFragment_to_chatFragment)
  }
}
