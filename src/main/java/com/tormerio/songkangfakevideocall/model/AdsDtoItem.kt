/*
 * Parcelable Gson model for one ad entry, holding its list under "metrics"; absent fields stay
 * null.
 */
package com.tormerio.songkangfakevideocall.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AdsDtoItem(
    @field:SerializedName("metrics")
    val metrics: List<MetricsItem?>? = null
) : Parcelable
