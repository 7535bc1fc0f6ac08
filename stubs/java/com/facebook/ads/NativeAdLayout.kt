// Stand-in for the Meta Audience Network SDK (not served): every load reports no fill via onError.
// The container a native ad is shown in: a plain frame, usable in layouts.
package com.facebook.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class NativeAdLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
