// Stand-in for the Google Mobile Ads SDK (no usable version is served): every load fails (no fill).
// The only load error given is no fill (code 3, as the real ERROR_CODE_NO_FILL), with no response
// info.
package com.google.android.gms.ads

class LoadAdError(code: Int, message: String) : AdError(code, message) {
    val responseInfo: ResponseInfo? = null

    companion object {
        internal val NO_FILL = LoadAdError(3, "No fill.")
    }
}
