// Stand-in for the Google Mobile Ads SDK (no usable version is served): every load fails (no fill).
// A request carries nothing.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
