// Stand-in for the Google Mobile Ads SDK (no usable version is served): every load fails (no fill).
package com.google.android.gms.ads.initialization

interface InitializationStatus
