package com.tormerio.songkangfakevideocall.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An artist as the configuration's videos list names it. Every field may be null, and the
 * no-argument form is the "no artist yet" value.
 */
@Parcelize
data class ArtistApi(
    val name: String? = null,
    val imageUrl: String? = null,
    val videoUrl: String? = null
) : Parcelable
