/*
 * Tests the artist screen's two tabs end to end against the backend stub: the contacts list, the
 * chats list and its avatar row, and the camera-permission paths behind the video button.
 * ArtistSteps holds the shared steps, which BiographyJobTest and AdsByNetworkTest import as well.
 * nested() finds the fragment inside the artist screen's own NavHostFragment. contactRows() waits
 * until that fragment's list holds three artists and lays it out, and row() then returns a bound
 * item view. Lists are read again after each back press because the returned screen gets a new
 * view; the chat test inserts its message through Room before launch.
 */
package com.tormerio.songkangfakevideocall.ui.artist

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import backendstub.BackendServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tormerio.songkangfakevideocall.R
import com.tormerio.songkangfakevideocall.TestSupport.app
import com.tormerio.songkangfakevideocall.TestSupport.currentFragment
import com.tormerio.songkangfakevideocall.TestSupport.idle
import com.tormerio.songkangfakevideocall.TestSupport.launchMain
import com.tormerio.songkangfakevideocall.TestSupport.model
import com.tormerio.songkangfakevideocall.TestSupport.offMain
import com.tormerio.songkangfakevideocall.TestSupport.texts
import com.tormerio.songkangfakevideocall.TestSupport.waitFor
import com.tormerio.songkangfakevideocall.dao.AppDatabase
import com.tormerio.songkangfakevideocall.model.ArtistApi
import com.tormerio.songkangfakevideocall.model.Message
import com.tormerio.songkangfakevideocall.ui.MainActivity
import com.tormerio.songkangfakevideocall.ui.artist.chat.ChatsFragment
import com.tormerio.songkangfakevideocall.ui.artist.contact.ContactFragment
import com.tormerio.songkangfakevideocall.ui.biography.BiographyFragment
import com.tormerio.songkangfakevideocall.ui.chat.ChatFragment
import com.tormerio.songkangfakevideocall.ui.home.HomeFragment
import com.tormerio.songkangfakevideocall.ui.ringing.RingingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.contactRows
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.nested
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.row
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.rows

@RunWith(RobolectricTestRunner::class)
class ArtistJobTest {
    private val server = BackendServer()
    /**
     * The stub's three artists in the order the contacts list shows them; row index i is names[i]
     * below.
     */
    private val names = listOf("Aria Lumen", "Kael Moravi", "Juno Tessaly")

    @Before fun start() = server.start()
    @After fun stop() = server.stop()

    @Test
    fun contactsTabListsArtistsAndOpensBiographyChatAndRinging() {
        val activity = launchMain().get()
        activity.findViewById<View>(R.id.btnStart).performClick()
        var rv = contactRows(activity)
        // Rows 0 to 2 must show these names in this order, so a reordered backend list fails here.
        assertEquals(names, (0 until 3).map { row(rv, it).findViewById<TextView>(R.id.name).text.toString() })

        row(rv, 1).findViewById<View>(R.id.button_contact).performClick()
        waitFor("biography") { currentFragment(activity) is BiographyFragment }
        // The contact button records its row's artist as the model's activeArtist before
        // navigating.
        assertEquals("Kael Moravi", model(activity).activeArtist.name)
        activity.onBackPressedDispatcher.onBackPressed()
        // Taken again because the previous list belonged to the view destroyed by the navigation.
        rv = contactRows(activity)
        row(rv, 2).findViewById<View>(R.id.button_message).performClick()
        waitFor("chat") { currentFragment(activity) is ChatFragment }
        assertEquals("Juno Tessaly", model(activity).activeArtist.name)
        activity.onBackPressedDispatcher.onBackPressed()
        rv = contactRows(activity)

        // Camera granted: the ringing screen for that artist.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        row(rv, 0).findViewById<View>(R.id.button_video).performClick()
        // peekNextStartedActivity only looks at the queue; nextStartedActivity below takes the
        // intent off it, so the settings check further down reads a fresh one.
        waitFor("ringing") { shadowOf(activity).peekNextStartedActivity() != null }
        val ringing = shadowOf(activity).nextStartedActivity
        assertEquals(RingingActivity::class.java.name, ringing.component!!.className)
        @Suppress("DEPRECATION")
        assertEquals("Aria Lumen", ringing.getParcelableExtra<ArtistApi>("artist")!!.name)

        // Denied while a rationale is still offered: the snackbar.
        val contact = nested(activity) as ContactFragment
        val pm = shadowOf(app.packageManager)
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        row(rv, 1).findViewById<View>(R.id.button_video).performClick()
        // With the camera denied and no rationale yet, the click requests the permission instead
        // of starting the ringing screen.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        // Set after the request and before the result, so the denial is handled as one the user
        // may still reconsider and a snackbar is shown.
        pm.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        deny(contact)
        val needed = app.getString(R.string.camera_permission_is_needed_to_perform_video_call)
        waitFor("snackbar") { needed in texts(activity.window.decorView) }

        // Rationale offered before asking: its allow button asks for the permission.
        row(rv, 1).findViewById<View>(R.id.button_video).performClick()
        val rationale = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(needed, rationale.findViewById<TextView>(android.R.id.message)!!.text.toString())
        val asked = shadowOf(activity).lastRequestedPermission
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The request is compared by identity with the one captured before the allow button, so a
        // new object proves a second request was made.
        assertTrue(asked !== shadowOf(activity).lastRequestedPermission)

        // Denied with no rationale left (never ask again): the settings dialog opens the app's settings.
        pm.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        deny(contact)
        val settings = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(settings !== rationale && settings.isShowing)
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The dialog's positive button starts the app-details settings screen, read here by its
        // intent action.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // Back (the screen's own button) returns home.
        (currentFragment(activity).view!!.findViewById<View>(R.id.btn_back)).performClick()
        waitFor("home") { currentFragment(activity) is HomeFragment }
    }

    @Test
    fun chatsTabListsArtistsWithMessagesAndOpensTheirChat() {
        // Room refuses queries on the main thread by default, so the insert runs through offMain
        // before the activity launches.
        val dao = AppDatabase.getDatabase(app).messageDao()
        offMain { dao.insert(Message("SEND_ID", "hello", "Kael Moravi")) }
        val activity = launchMain().get()
        waitFor("artists") { model(activity).names != null }
        activity.findViewById<View>(R.id.button_chat).performClick()
        val chats = chatsRows(activity)
        // Only Kael Moravi has a message, so the chats list has one row while the avatar row below
        // lists all three artists.
        assertEquals(1, chats.adapter!!.itemCount)
        assertEquals("Kael Moravi", row(chats, 0).findViewById<TextView>(R.id.name).text.toString())
        assertEquals(3, avatars(activity).adapter!!.itemCount)

        row(chats, 0).findViewById<View>(R.id.relative_layout).performClick()
        waitFor("chat") { currentFragment(activity) is ChatFragment }
        assertEquals("Kael Moravi", model(activity).activeArtist.name)
        activity.onBackPressedDispatcher.onBackPressed()
        chatsRows(activity)
        // Avatar 2 is the third artist, Juno Tessaly, and opens her biography.
        row(avatars(activity), 2).findViewById<View>(R.id.button_profile_image).performClick()
        waitFor("biography") { currentFragment(activity) is BiographyFragment }
        assertEquals("Juno Tessaly", model(activity).activeArtist.name)
        activity.onBackPressedDispatcher.onBackPressed()
        chatsRows(activity)

        // The bottom navigation switches to the contacts tab and back.
        val bottom = currentFragment(activity).view!!.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Setting selectedItemId switches the tab in code the same way a tap on that item would.
        bottom.selectedItemId = R.id.contactFragment
        waitFor("contacts tab") { nested(activity) is ContactFragment }
        contactRows(activity)
        bottom.selectedItemId = R.id.chatsFragment
        waitFor("chats tab") { nested(activity) is ChatsFragment }

        // Back from the chats tab goes to home, not to the contacts tab shown before it.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("home") { currentFragment(activity) is HomeFragment }
    }

    /**
     * Delivers a denial to the fragment's callback directly, then drains the main looper so the
     * snackbar or dialog it causes is shown before the assertions.
     */
    private fun deny(fragment: ContactFragment) {
        @Suppress("DEPRECATION")
        fragment.onRequestPermissionsResult(3, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
    }

    private fun avatars(activity: MainActivity) = rows((nested(activity) as ChatsFragment).binding.rvContacts)

    private fun chatsRows(activity: MainActivity): RecyclerView {
        // nested() throws while the host or its primary fragment is missing, so runCatching turns
        // that into "not ready" and the wait keeps polling.
        waitFor("chats") { ((runCatching { nested(activity) }.getOrNull() as? ChatsFragment)?.binding?.rvNames?.adapter?.itemCount ?: 0) > 0 }
        return rows((nested(activity) as ChatsFragment).binding.rvNames)
    }
}

/** Steps on the artist screen, shared by this job's tests. */
internal object ArtistSteps {
    /**
     * The contacts tab's list, once it holds the three artists, laid out. Its current view's list:
     * back from another screen, the kept ContactFragment gets a new view that fills once the
     * configuration loads again.
     */
    fun contactRows(activity: MainActivity): RecyclerView {
        // The same tolerant wait; the cast fails while another tab is in front, and that counts as
        // not ready.
        waitFor("contacts") { runCatching { nested(activity) as ContactFragment }.getOrNull()?.view?.findViewById<RecyclerView>(R.id.rv_names)?.adapter?.itemCount == 3 }
        return rows(nested(activity).view!!.findViewById(R.id.rv_names))
    }

    /** The fragment shown in the artist screen's nested host. */
    fun nested(activity: MainActivity): Fragment {
        // The artist screen's nav host is a child of the current fragment, and the shown tab is
        // that host's primary navigation fragment.
        val host = currentFragment(activity).childFragmentManager.findFragmentById(R.id.artist_nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    fun rows(rv: RecyclerView): RecyclerView {
        // The list is measured and laid out in a fixed 1080 by 5000 pixel box, so its rows are
        // bound and findViewHolderForAdapterPosition can find them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 5000)
        return rv
    }

    /**
     * Throws NullPointerException if the position has no bound holder, which happens when rows()
     * was not called or the row falls outside the box.
     */
    fun row(rv: RecyclerView, position: Int): View = rv.findViewHolderForAdapterPosition(position)!!.itemView
}
