// Stand-in for the Meta Audience Network SDK (not served): every load reports no fill via onError.
package com.facebook.ads

interface NativeAdListener {
    fun onError(ad: Ad?, adError: AdError?)
    fun onAdLoaded(ad: Ad?)
    fun onAdClicked(ad: Ad?)
    fun onLoggingImpression(ad: Ad?)
    fun onMediaDownloaded(ad: Ad?)
}
