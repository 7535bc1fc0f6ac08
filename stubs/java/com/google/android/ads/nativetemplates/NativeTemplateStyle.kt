// Stand-in for the Google native ad templates (not served): no native ad ever reaches them.
// The style is built and ignored, as TemplateView shows nothing.
package com.google.android.ads.nativetemplates

import android.graphics.drawable.ColorDrawable

class NativeTemplateStyle private constructor() {
    class Builder {
        fun withMainBackgroundColor(mainBackgroundColor: ColorDrawable) = this

        fun build() = NativeTemplateStyle()
    }
}
