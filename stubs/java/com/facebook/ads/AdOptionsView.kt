// Stand-in for the Meta Audience Network SDK (not served): every load reports no fill via onError.
// The AdChoices view for a native ad: an empty view.
package com.facebook.ads

import android.content.Context
import android.widget.LinearLayout

class AdOptionsView(context: Context, nativeAd: NativeBannerAd, nativeAdLayout: NativeAdLayout?) :
    LinearLayout(context)
