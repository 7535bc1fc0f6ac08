// Stand-in for the Google Mobile Ads SDK (no usable version is served): every load fails (no fill).
// loadAd and loadAds post onAdFailedToLoad(no fill) to the builder's AdListener on the main
// looper; the native-ad listener is never called.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd

class AdLoader private constructor(private val adListener: AdListener?) {
    fun loadAd(adRequest: AdRequest) {
        Handler(Looper.getMainLooper()).post { adListener?.onAdFailedToLoad(LoadAdError.NO_FILL) }
    }

    fun loadAds(adRequest: AdRequest, maxNumberOfAds: Int) {
        loadAd(adRequest)
    }

    class Builder(context: Context, adUnitId: String) {
        private var adListener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = this

        fun withAdListener(listener: AdListener) = apply { adListener = listener }

        fun build() = AdLoader(adListener)
    }
}
