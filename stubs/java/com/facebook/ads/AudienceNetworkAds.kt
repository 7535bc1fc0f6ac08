// Stand-in for the Meta Audience Network SDK (not served): every load reports no fill via onError.
// initialize only marks the SDK as initialized.
package com.facebook.ads

import android.content.Context

object AudienceNetworkAds {
    private var initialized = false

    fun interface InitListener {
        fun onInitialized(result: InitResult)
    }

    interface InitResult {
        val isSuccess: Boolean
    }

    fun initialize(context: Context) {
        initialized = true
    }

    fun isInitialized(context: Context): Boolean = initialized
}
