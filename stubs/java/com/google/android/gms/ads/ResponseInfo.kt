// Stand-in for the Google Mobile Ads SDK (no usable version is served): every load fails (no fill).
// Never given: LoadAdError.responseInfo is null.
package com.google.android.gms.ads

class ResponseInfo private constructor()
