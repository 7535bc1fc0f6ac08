// Stand-in for the Meta Audience Network SDK (not served): every load reports no fill via onError.
// Settings are accepted and ignored.
package com.facebook.ads

object AdSettings {
    enum class IntegrationErrorMode { INTEGRATION_ERROR_CALLBACK_MODE }

    fun setIntegrationErrorMode(mode: IntegrationErrorMode) {
    }
}
