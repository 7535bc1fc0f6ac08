// Stand-in for the Meta Audience Network SDK (not served): every load reports no fill via onError.
// The error a listener's onError receives; NO_FILL is the only one given.
package com.facebook.ads

class AdError(val errorCode: Int, val errorMessage: String) {
    companion object {
        val NO_FILL = AdError(1001, "No fill")
    }
}
