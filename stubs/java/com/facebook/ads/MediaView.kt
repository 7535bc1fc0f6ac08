// Stand-in for the Meta Audience Network SDK (not served): every load reports no fill via onError.
// The native ad's icon or media view: an empty frame, usable in layouts.
package com.facebook.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
