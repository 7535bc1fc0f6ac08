// Stand-in for the ironSource mediation SDK (not served): no banner or interstitial ever fills.
// The banner view: an empty frame that holds the listener loadBanner reports to.
package com.ironsource.mediationsdk

import android.app.Activity
import android.widget.FrameLayout
import com.ironsource.mediationsdk.sdk.BannerListener

class IronSourceBannerLayout(activity: Activity) : FrameLayout(activity) {
    var bannerListener: BannerListener? = null
}
