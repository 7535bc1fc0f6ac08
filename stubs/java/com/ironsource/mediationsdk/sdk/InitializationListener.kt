// Stand-in for the ironSource mediation SDK (not served): no banner or interstitial ever fills.
package com.ironsource.mediationsdk.sdk

fun interface InitializationListener {
    fun onInitializationComplete()
}
