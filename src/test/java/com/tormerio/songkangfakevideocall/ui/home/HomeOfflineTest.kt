package com.tormerio.songkangfakevideocall.ui.home

import android.net.ConnectivityManager
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import backendstub.BackendServer
import com.tormerio.songkangfakevideocall.R
import com.tormerio.songkangfakevideocall.TestSupport.app
import com.tormerio.songkangfakevideocall.TestSupport.launchMain
import com.tormerio.songkangfakevideocall.TestSupport.model
import com.tormerio.songkangfakevideocall.TestSupport.waitFor
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeOfflineTest {
    private val server = BackendServer()

    @Before fun start() = server.start()
    @After fun stop() = server.stop()

    @Test
    fun offlineHomeToastsNoInternetAndRequestsNothing() {
        // The connectivity service reports no active network.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val activity = launchMain().get()
        waitFor("toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast())

        // Give any request time to be answered (online, this wait sees the view model's artists
        // from the configuration and the more-apps list filled), then check that none was made.
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
        val model = model(activity)
        assertTrue(model.listArtistApiForChats.isEmpty())
        assertNull(activity.findViewById<RecyclerView>(R.id.rv_more_apps).adapter)
    }
}
