package com.tormerio.songkangfakevideocall.ui.home

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.tormerio.songkangfakevideocall.R

class HomeFragmentDirections private constructor() {
  companion object {
    /**
     * Navigates from home to the artist screen; the action carries no arguments.
     */
    fun actionHomeFragmentToArtistFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeFragment_to_artistFragment)
  }
}
