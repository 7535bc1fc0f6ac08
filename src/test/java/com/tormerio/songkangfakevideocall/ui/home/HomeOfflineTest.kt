/*
 * Covers the home screen without a working backend. With no active network, it toasts "no
 * internet" and sends no request, which the test checks by waiting and finding no data. With a
 * network but the backend stopped, each screen's request fails into a toast instead of an uncaught
 * exception on a worker thread. The contacts and chats tabs still build their lists. A default
 * uncaught-exception handler collects any crash and is restored afterwards.
 */
package com.tormerio.songkangfakevideocall.ui.home

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backendstub.BackendServer
import com.tormerio.songkangfakevideocall.R
import com.tormerio.songkangfakevideocall.TestSupport.app
import com.tormerio.songkangfakevideocall.TestSupport.currentFragment
import com.tormerio.songkangfakevideocall.TestSupport.launchMain
import com.tormerio.songkangfakevideocall.TestSupport.model
import com.tormerio.songkangfakevideocall.TestSupport.waitFor
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.nested
import com.tormerio.songkangfakevideocall.ui.artist.chat.ChatsFragment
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
        // No artists arrived and the more-apps list never got an adapter.
        assertTrue(model.listArtistApiForChats.isEmpty())
        assertNull(activity.findViewById<RecyclerView>(R.id.rv_more_apps).adapter)
    }

    // Online, but the backend does not answer: each screen's request fails with a toast, not a
    // crash on its worker thread, and the screens go on with what they have.
    @Test
    fun unreachableBackendToastsAndTheArtistTabsStillOpen() {
        // The server is stopped before launch, so every request fails to connect.
        server.stop()
        val crashes = mutableListOf<Throwable>()
        val prior = Thread.getDefaultUncaughtExceptionHandler()
        // Worker threads append here, so every access to the list goes through its lock.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(crashes) { crashes += e } }
        try {
            val failed = app.getString(R.string.failed_to_retrieve_data)
            val activity = launchMain().get()
            // The home screen is expected to show at least two toasts, one of them the failure
            // text.
            waitFor("home toast") { ShadowToast.shownToastCount() >= 2 }
            assertTrue(ShadowToast.showedToast(failed))
            activity.findViewById<View>(R.id.btnStart).performClick()
            waitFor("contacts list") { (runCatching { nested(activity) }.getOrNull()?.view?.findViewById<RecyclerView>(R.id.rv_names)?.adapter) != null }
            // A third toast comes from the contacts tab's own failed request.
            waitFor("contacts toast") { ShadowToast.shownToastCount() >= 3 }
            activity.onBackPressedDispatcher.onBackPressed()
            waitFor("home") { currentFragment(activity) is HomeFragment }
            activity.findViewById<View>(R.id.button_chat).performClick()
            // The chats list still gets an adapter despite the failed data.
            waitFor("chats list") { ((runCatching { nested(activity) }.getOrNull() as? ChatsFragment)?.binding?.rvNames?.adapter) != null }
            synchronized(crashes) { assertEquals(emptyList<Throwable>(), crashes) }
        } finally {
            // Restored in finally, so later tests keep the normal handler even when an assertion
            // above fails.
            Thread.setDefaultUncaughtExceptionHandler(prior)
        }
    }
}
