/*
 * Parcelable Gson model whose list of ad items is read from the "AdsDto" JSON key.
 */
package com.tormerio.songkangfakevideocall.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AdsDto(
    @field:SerializedName("AdsDto")
    val adsDto: List<AdsDtoItem?>? = null
) : Parcelable
