// Stand-in for the ironSource mediation SDK (not served): no banner or interstitial ever fills.
package com.ironsource.mediationsdk.logger

class IronSourceError(val errorCode: Int, val errorMessage: String)
