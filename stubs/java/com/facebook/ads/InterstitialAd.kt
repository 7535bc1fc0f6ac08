// Stand-in for the Meta Audience Network SDK (not served): every load reports no fill via onError.
// loadAd posts onError(NO_FILL) to the config's listener on the main looper; the ad is never
// loaded, so show() shows nothing.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialAd(context: Context, placementId: String) : Ad {
    val isAdLoaded = false

    fun buildLoadAdConfig() = InterstitialAdLoadConfigBuilder()

    fun loadAd(config: InterstitialLoadAdConfig) {
        Handler(Looper.getMainLooper()).post { config.listener?.onError(this, AdError.NO_FILL) }
    }

    fun show(): Boolean = false

    class InterstitialAdLoadConfigBuilder {
        private var listener: InterstitialAdListener? = null

        fun withAdListener(listener: InterstitialAdListener) = apply { this.listener = listener }

        fun build() = InterstitialLoadAdConfig(listener)
    }

    class InterstitialLoadAdConfig(val listener: InterstitialAdListener?)
}
