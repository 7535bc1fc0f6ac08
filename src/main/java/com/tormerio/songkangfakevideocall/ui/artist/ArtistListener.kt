/*
 * Callback contract through which the artist adapters report which artist a tap selected.
 */
package com.tormerio.songkangfakevideocall.ui.artist

import com.tormerio.songkangfakevideocall.model.ArtistApi

interface ArtistListener{
    fun onStartChat(artistApi:ArtistApi)
    fun onStartBiography(artistApi: ArtistApi)

}
