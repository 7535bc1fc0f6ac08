/*
 * Initializes the Google Mobile Ads SDK once when the app process starts, and ignores the
 * completion callback.
 */
package com.tormerio.songkangfakevideocall

import android.app.Application

import com.google.android.gms.ads.MobileAds

class MyApplication : Application(){

    override fun onCreate() {
        super.onCreate()

        MobileAds.initialize(applicationContext) {
            // initialization complete
        }
    }
}
