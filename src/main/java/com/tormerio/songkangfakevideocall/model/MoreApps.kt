package com.tormerio.songkangfakevideocall.model

import com.google.gson.annotations.SerializedName

/**
 * This mirrors the top-level JSON array of more_apps so Gson can fill it directly.
 */
class MoreApps : ArrayList<MoreApps.MoreAppsItem>() {
    data class MoreAppsItem(
        @SerializedName("name") val name: String?,
        @SerializedName("imageUrl") val imageUrl: String?
    )
}
