package com.tormerio.songkangfakevideocall.ui

import android.view.View
import android.view.ViewGroup
import backendstub.BackendServer
import com.tormerio.songkangfakevideocall.R
import com.tormerio.songkangfakevideocall.TestSupport.app
import com.tormerio.songkangfakevideocall.TestSupport.currentFragment
import com.tormerio.songkangfakevideocall.TestSupport.launchMain
import com.tormerio.songkangfakevideocall.TestSupport.model
import com.tormerio.songkangfakevideocall.TestSupport.waitFor
import com.tormerio.songkangfakevideocall.ui.artist.ArtistFragment
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.contactRows
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.row
import com.tormerio.songkangfakevideocall.ui.biography.BiographyFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsByNetworkTest {
    private val server = BackendServer()

    @Before fun start() = server.start()
    @After fun stop() = server.stop()

    // Home → Start with the rewarded step on: no interstitial ever loads, so every network's branch
    // falls through to the artist screen, on the first launch (the network arrives with the
    // configuration) and on a later one (the network is read from sharedPrefFile at start).
    @Test
    fun startOpensTheArtistScreenOnEveryNetworkAndBiographyReturnsOnInmobi() {
        val original = server.configuration
        for (network in listOf("FACEBOOK_AUDIENCE_NETWORK", "ADMOB", "INMOBI")) {
            server.configuration = original.replace("\"ADMOB\"", "\"$network\"")
                .replace("\"isShowRewardedAdsBeforeArtist\": false", "\"isShowRewardedAdsBeforeArtist\": true")
            val stored = app.getSharedPreferences("sharedPrefFile", 0)
            stored.edit().clear().commit()
            for (launch in listOf("first", "later")) {
                // fan_n is written once the configuration (and its rewarded flag) has arrived.
                stored.edit().remove("fan_n").commit()
                val controller = launchMain()
                val activity = controller.get()
                val prefs = model(activity).sharedPreferences
                waitFor("$network configuration, $launch launch") { prefs.getString("fan_n", null) != null }
                assertEquals(network, model(activity).adsNetwork)
                activity.findViewById<View>(R.id.btnStart).performClick()
                waitFor("$network artist screen, $launch launch") { currentFragment(activity) is ArtistFragment }
                val artist = currentFragment(activity).view!!
                contactRows(activity)
                // What the no-fill stand-ins fail stays hidden.
                assertEquals(View.GONE, artist.findViewById<View>(R.id.admob_native_template).visibility)
                assertEquals(View.GONE, artist.findViewById<View>(R.id.iron_source_banner_container).visibility)
                if (network == "INMOBI") {
                    val banners = artist.findViewById<ViewGroup>(R.id.iron_source_banner_container)
                    assertTrue(banners.childCount > 0)
                    // The biography loads its own slots; leaving it tries its interstitial and returns.
                    row(contactRows(activity), 0).findViewById<View>(R.id.button_contact).performClick()
                    waitFor("biography") { currentFragment(activity) is BiographyFragment }
                    activity.onBackPressedDispatcher.onBackPressed()
                    waitFor("artist screen again") { currentFragment(activity) is ArtistFragment }
                    contactRows(activity)
                }
                controller.pause().stop().destroy()
            }
        }
    }
}
