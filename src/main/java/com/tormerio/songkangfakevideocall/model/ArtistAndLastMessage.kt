/*
 * Row shape for MessageDao's per-artist summary query, also made Parcelable.
 */
package com.tormerio.songkangfakevideocall.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ArtistAndLastMessage(
    val artistName: String,
    val latestMessage: String
) : Parcelable
