package com.tormerio.songkangfakevideocall.model

import com.google.gson.annotations.SerializedName

/**
 * The getreply answer. output holds the reply text and stays null when the key is absent.
 */
data class CleverBot(
    @SerializedName("output") val output: String?
)
