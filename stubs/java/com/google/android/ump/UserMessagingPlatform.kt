// Stand-in for the Google User Messaging Platform (not served): the privacy form closes at once.
// showPrivacyOptionsForm posts the dismissal, with no error, on the main looper.
package com.google.android.ump

import android.app.Activity
import android.os.Handler
import android.os.Looper

object UserMessagingPlatform {
    fun showPrivacyOptionsForm(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    ) {
        Handler(Looper.getMainLooper()).post {
            onConsentFormDismissedListener.onConsentFormDismissed(null)
        }
    }
}
