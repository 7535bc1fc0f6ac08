/*
 * Supplies the navigation actions from the artist screen to its biography and chat screens, each
 * carrying only an action id and no arguments.
 */
package com.tormerio.songkangfakevideocall.ui.artist

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.tormerio.songkangfakevideocall.R

/**
 * The private constructor leaves the companion functions as the only way in.
 */
public class ArtistFragmentDirections private constructor() {
  public companion object {
    public fun actionArtistFragmentToBiographyFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_artistFragment_to_biographyFragment)

    public fun actionArtistFragmentToChatFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_artistFragment_to_chatFragment)
  }
}
