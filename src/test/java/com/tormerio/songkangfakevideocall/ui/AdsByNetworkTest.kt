package com.tormerio.songkangfakevideocall.ui

import android.view.View
import android.view.ViewGroup
import backendstub.BackendServer
import com.tormerio.songkangfakevideocall.R
import com.tormerio.songkangfakevideocall.TestSupport.currentFragment
import com.tormerio.songkangfakevideocall.TestSupport.launchMain
import com.tormerio.songkangfakevideocall.TestSupport.model
import com.tormerio.songkangfakevideocall.TestSupport.waitFor
import com.tormerio.songkangfakevideocall.ui.artist.ArtistFragment
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.contactRows
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.row
import com.tormerio.songkangfakevideocall.ui.biography.BiographyFragment
import com.tormerio.songkangfakevideocall.ui.home.HomeFragment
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
        for (network in listOf("ADMOB", "INMOBI", "FACEBOOK_AUDIENCE_NETWORK")) {
            server.configuration = original.replace("\"ADMOB\"", "\"$network\"")
                .replace("\"isShowRewardedAdsBeforeArtist\": false", "\"isShowRewardedAdsBeforeArtist\": true")
            for (launch in listOf("first", "later")) {
                val controller = launchMain()
                val activity = controller.get()
                // Each network's first launch starts with another network stored; the rewarded
                // flag is set in HomeFragment once this launch's configuration has arrived.
                val home = currentFragment(activity)
                val rewarded = HomeFragment::class.java.getDeclaredField("isShowRewardedAdsBeforeArtistActivity").apply { isAccessible = true }
                waitFor("$network configuration, $launch launch") { rewarded.get(home) == true && model(activity).adsNetwork == network }
                // Launched with ironSource stored: one home banner, though set up again on resume.
                if (network == "INMOBI" && launch == "later") {
                    assertEquals(1, home.view!!.findViewById<ViewGroup>(R.id.iron_source_banner_container).childCount)
                }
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
