// Stand-in for the Meta Audience Network SDK (not served): every load reports no fill via onError.
// loadAd posts onError(NO_FILL) to the config's listener on the main looper; with no ad loaded
// every text is null and registering views does nothing.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

class NativeBannerAd(context: Context, placementId: String) : Ad {
    val adCallToAction: String? = null
    val advertiserName: String? = null
    val adSocialContext: String? = null
    val sponsoredTranslation: String? = null

    fun buildLoadAdConfig() = NativeAdLoadConfigBuilder()

    fun loadAd(config: NativeLoadAdConfig) {
        Handler(Looper.getMainLooper()).post { config.listener?.onError(this, AdError.NO_FILL) }
    }

    fun hasCallToAction(): Boolean = false

    fun registerViewForInteraction(view: View, iconView: MediaView?, clickableViews: List<View>) {
    }

    fun unregisterView() {
    }

    class NativeAdLoadConfigBuilder {
        private var listener: NativeAdListener? = null

        fun withAdListener(listener: NativeAdListener) = apply { this.listener = listener }

        fun build() = NativeLoadAdConfig(listener)
    }

    class NativeLoadAdConfig(val listener: NativeAdListener?)
}
