// Stand-in for the ironSource mediation SDK (not served): no banner or interstitial ever fills.
// init posts its callback on the main looper. loadBanner posts onBannerAdLoadFailed to the
// banner's listener; loadInterstitial posts onInterstitialAdLoadFailed to the interstitial listener
// set when it runs. No interstitial is ever ready. destroyBanner only detaches the banner.
package com.ironsource.mediationsdk

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InitializationListener
import com.ironsource.mediationsdk.sdk.InterstitialListener

object IronSource {
    private var interstitialListener: InterstitialListener? = null

    fun init(activity: Activity, appKey: String, listener: InitializationListener) {
        Handler(Looper.getMainLooper()).post { listener.onInitializationComplete() }
    }

    fun onResume(activity: Activity) {
    }

    fun onPause(activity: Activity) {
    }

    fun createBanner(activity: Activity, size: ISBannerSize) = IronSourceBannerLayout(activity)

    fun loadBanner(banner: IronSourceBannerLayout) {
        Handler(Looper.getMainLooper()).post {
            banner.bannerListener?.onBannerAdLoadFailed(IronSourceError(606, "Mediation No fill"))
        }
    }

    fun destroyBanner(banner: IronSourceBannerLayout) {
        (banner.parent as? ViewGroup)?.removeView(banner)
    }

    fun setInterstitialListener(listener: InterstitialListener) {
        interstitialListener = listener
    }

    fun loadInterstitial() {
        Handler(Looper.getMainLooper()).post {
            interstitialListener?.onInterstitialAdLoadFailed(
                IronSourceError(509, "Mediation No fill")
            )
        }
    }

    fun isInterstitialReady(): Boolean = false

    fun showInterstitial() {
    }
}
