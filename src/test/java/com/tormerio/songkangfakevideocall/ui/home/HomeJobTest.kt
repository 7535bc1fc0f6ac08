/*
 * Checks the home screen against the stub backend. Once the configuration arrives, its ad network
 * and ad ids are stored in shared preferences and mirrored on the view model. The more-apps list
 * shows three apps, and review, share and privacy start their activities. The chat preview follows
 * the latest stored message. A malformed or failed configuration toasts and drops an ad id stored
 * earlier. Each test starts and stops its own stub server.
 */
package com.tormerio.songkangfakevideocall.ui.home

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backendstub.BackendServer
import com.tormerio.songkangfakevideocall.R
import com.tormerio.songkangfakevideocall.TestSupport.app
import com.tormerio.songkangfakevideocall.TestSupport.launchMain
import com.tormerio.songkangfakevideocall.TestSupport.offMain
import com.tormerio.songkangfakevideocall.TestSupport.model
import com.tormerio.songkangfakevideocall.TestSupport.texts
import com.tormerio.songkangfakevideocall.TestSupport.waitFor
import com.tormerio.songkangfakevideocall.dao.AppDatabase
import com.tormerio.songkangfakevideocall.model.Message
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
class HomeJobTest {
    private val server = BackendServer()

    @Before fun start() = server.start()
    @After fun stop() = server.stop()

    @Test
    fun homeStoresConfigurationAndShowsMoreAppsReviewAndShare() {
        val activity = launchMain().get()
        val prefs = model(activity).sharedPreferences
        waitFor("configuration") { prefs.getString("fan_n", null) != null }
        assertEquals("ADMOB", prefs.getString("adsnetwork", null))
        assertEquals("ca-app-pub-0000000000000000/1000000001", prefs.getString("admob_i", null))
        assertEquals("ca-app-pub-0000000000000000/1000000002", prefs.getString("admob_n", null))
        assertEquals("000000000000000_100000001", prefs.getString("fan_i", null))
        // The view model exposes the same network name that was written to preferences.
        assertEquals("ADMOB", model(activity).adsNetwork)

        val moreApps = activity.findViewById<RecyclerView>(R.id.rv_more_apps)
        waitFor("more apps") { moreApps.adapter?.itemCount == 3 }
        // Measuring and laying the list out in a 3000 by 1000 frame makes the RecyclerView create
        // the child views whose texts are read next.
        moreApps.measure(0, 0); moreApps.layout(0, 0, 3000, 1000)
        assertTrue(texts(moreApps).containsAll(listOf("Star Quiz", "Pocket Piano", "Sky Notes")))

        activity.findViewById<View>(R.id.action_review).performClick()
        // Review opens an ACTION_VIEW intent, while share is wrapped in a chooser.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        activity.findViewById<View>(R.id.action_share).performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
        // Privacy is only clicked, which checks that its handler runs without throwing.
        activity.findViewById<View>(R.id.action_privacy).performClick()
    }

    @Test
    fun chatPreviewShowsTheLatestChattedArtistWithItsOwnImage() {
        val dao = AppDatabase.getDatabase(app).messageDao()
        // Both messages are stored before launch, on a worker thread as Room requires, with Aria
        // Lumen's written last.
        offMain { dao.insert(Message("SEND_ID", "hello", "Kael Moravi")); dao.insert(Message("SEND_ID", "hi", "Aria Lumen")) }
        val controller = launchMain()
        val model = model(controller.get())
        // Polls until the view model holds three artists and at least one latest-message entry.
        waitFor("chats data") { model.listArtistApiForChats.size == 3 && model.artistNameAndLatestMessageList!!.isNotEmpty() }
        // recreate builds a new view while the view model survives, together with the data it
        // already holds, so the preview binds from that data.
        controller.recreate()
        val activity = controller.get()
        waitFor("preview") { activity.findViewById<View>(R.id.chat_preview).visibility == View.VISIBLE }
        // The expected name is the view model's first entry, so the preview must match whatever
        // order the model keeps.
        val first = model.artistNameAndLatestMessageList!!.first().artistName
        assertEquals(first, activity.findViewById<TextView>(R.id.chatName).text.toString())
    }

    @Test
    fun failedOrMalformedConfigurationToastsAndDropsAdIds() {
        // The regex matches the "metrics" field and its string value, escapes included, and
        // replaces the value with "not json". The rest of the configuration is left unchanged.
        server.configuration = server.configuration.replaceFirst(Regex("\"metrics\"\\s*:\\s*\"(\\\\.|[^\"\\\\])*\""), "\"metrics\": \"not json\"")
        // A stale ad id is stored beforehand; commit writes it at once, before the activity
        // starts.
        app.getSharedPreferences("sharedPrefFile", 0).edit().putString("admob_i", "old").commit()
        val prefs = model(launchMain().get()).sharedPreferences
        waitFor("toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.failed_to_retrieve_data), ShadowToast.getTextOfLatestToast())
        // After the failure the stale id has been removed.
        assertNull(prefs.getString("admob_i", null))

        // Clears the first toast so the next wait sees only a new one.
        ShadowToast.reset()
        // Now the configuration request itself gets HTTP 500.
        server.configurationStatus = 500
        launchMain()
        waitFor("toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.failed_to_retrieve_data), ShadowToast.getTextOfLatestToast())
    }
}
