// Stand-in for the Google native ad templates (not served): no native ad ever reaches them.
// An empty frame, usable in layouts; styles and ads given to it are ignored.
package com.google.android.ads.nativetemplates

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd

class TemplateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun setStyles(styles: NativeTemplateStyle) {
    }

    fun setNativeAd(nativeAd: NativeAd) {
    }
}
