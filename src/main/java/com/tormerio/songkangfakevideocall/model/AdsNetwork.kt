package com.tormerio.songkangfakevideocall.model

/**
 * Any exhaustive when over this enum must handle each added constant.
 */
enum class AdsNetwork {
    /**
     * [AdsNetwork] value for ADMOB.
     */
    ADMOB,

    /**
     * [AdsNetwork] value for FACEBOOK Audience Network.
     */
    FACEBOOK_AUDIENCE_NETWORK,

    /**
     * [AdsNetwork] value for InMobi.
     */
    INMOBI,
}
