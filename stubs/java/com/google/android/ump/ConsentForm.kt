// Stand-in for the Google User Messaging Platform (not served): the privacy form closes at once.
package com.google.android.ump

interface ConsentForm {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }
}
