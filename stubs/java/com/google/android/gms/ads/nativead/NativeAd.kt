// Stand-in for the Google Mobile Ads SDK (no usable version is served): every load fails (no fill).
// Never delivered: no native ad ever loads.
package com.google.android.gms.ads.nativead

abstract class NativeAd {
    abstract fun destroy()

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}
