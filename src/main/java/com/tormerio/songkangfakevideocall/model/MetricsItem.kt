package com.tormerio.songkangfakevideocall.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One named ad id inside a metrics string ("i" interstitial, "n" native). Jackson builds it
 * through the defaults, so a missing key stays null.
 */
@Parcelize
data class MetricsItem(
    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("value")
    val value: String? = null
) : Parcelable
