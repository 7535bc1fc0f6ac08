// Stand-in for the ironSource mediation SDK (not served): no banner or interstitial ever fills.
package com.ironsource.mediationsdk

enum class ISBannerSize { LARGE }
