/*
 * Tests the biography screen: the artist shown, the expandable cell, the chat, video, schedule and
 * cancel buttons, and two ways of leaving it. Each step waits on what the screen shows, such as
 * the name text, a snackbar's text or the current fragment, because the profile and the
 * navigations complete asynchronously. Scheduling and cancelling are checked both in the snackbar
 * text and in the swapped visibility of the two schedule buttons. Leaving is checked once after
 * the model's network is switched, and once while a raw socket holds the backend busy so the
 * profile cannot arrive. An uncaught-exception handler on the test thread records any crash from
 * the cancelled load.
 */
package com.tormerio.songkangfakevideocall.ui.biography

import android.Manifest
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backendstub.BackendServer
import com.google.android.material.slider.Slider
import com.tormerio.songkangfakevideocall.R
import com.tormerio.songkangfakevideocall.TestSupport.app
import com.tormerio.songkangfakevideocall.TestSupport.currentFragment
import com.tormerio.songkangfakevideocall.TestSupport.idle
import com.tormerio.songkangfakevideocall.TestSupport.launchMain
import com.tormerio.songkangfakevideocall.TestSupport.model
import com.tormerio.songkangfakevideocall.TestSupport.texts
import com.tormerio.songkangfakevideocall.TestSupport.waitFor
import com.tormerio.songkangfakevideocall.ui.MainActivity
import com.tormerio.songkangfakevideocall.ui.artist.ArtistFragment
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.contactRows
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.row
import com.tormerio.songkangfakevideocall.ui.chat.ChatFragment
import com.tormerio.songkangfakevideocall.ui.ringing.RingingActivity
import com.tormerio.songkangfakevideocall.ui.views.AFExpandableClickCell
import java.net.Socket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BiographyJobTest {
    private val server = BackendServer()

    @Before fun start() = server.start()
    @After fun stop() = server.stop()

    @Test
    fun biographyShowsTheArtistTogglesTheCellAndRunsItsButtons() {
        val activity = launchMain().get()
        activity.findViewById<View>(R.id.btnStart).performClick()
        // Position 1 is Kael Moravi, so the name, the description index and the later snackbar all
        // refer to him.
        openBiography(activity, 1)
        val view = currentFragment(activity).view!!
        val name = view.findViewById<TextView>(R.id.name)
        // The name starts empty and is filled once the profile answer arrives.
        waitFor("profile") { name.text.isNotEmpty() }
        assertEquals("Kael Moravi", name.text.toString())
        val desc = view.findViewById<TextView>(R.id.desc)
        // The description text comes from the app's artist string array at the same index as the
        // list row, here 1.
        assertEquals(app.resources.getStringArray(R.array.artist)[1], desc.text.toString())

        // The cell: its title, and a tap on its row hides the text, a second shows it again.
        assertEquals(app.getString(R.string.label_biography),
            view.findViewById<TextView>(R.id.row_expandable_clickcell_title_textview).text.toString())
        val cellRow = view.findViewById<View>(R.id.row_expandable_clickcell_linearlayout)
        val arrow = view.findViewById<ImageView>(R.id.row_expandable_clickcell_imageview)
        val expanded = view.findViewById<View>(R.id.row_expandable_expanded_linearlayout)
        // The cell starts expanded, so the first tap collapses it and shows the down chevron.
        tap(cellRow)
        assertEquals(View.GONE, expanded.visibility)
        // createdFromResId shows which drawable resource the arrow's image was built from.
        assertEquals(R.drawable.vec_chevron_down, shadowOf(arrow.drawable).createdFromResId)
        tap(cellRow)
        assertEquals(View.VISIBLE, expanded.visibility)
        assertEquals(R.drawable.vec_chevron_up, shadowOf(arrow.drawable).createdFromResId)
        // A cell built in code keeps its layout's title size.
        val built = AFExpandableClickCell(activity).findViewById<TextView>(R.id.row_expandable_clickcell_title_textview)
        // A cell built in code, without XML attributes, must still have a title text size above
        // zero.
        assertTrue(built.textSize > 0f)

        // Chat opens the chat; back returns to the biography.
        view.findViewById<View>(R.id.button_chat).performClick()
        waitFor("chat") { currentFragment(activity) is ChatFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("biography") { currentFragment(activity) is BiographyFragment }
        val bio = currentFragment(activity).view!!

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS)
        bio.findViewById<View>(R.id.button_video).performClick()
        // Read without waiting, so the ringing screen must already be started when the click
        // returns.
        val ringing = shadowOf(activity).nextStartedActivity
        assertEquals(RingingActivity::class.java.name, ringing.component!!.className)

        // Schedule: the time picker; its confirm schedules and swaps schedule for cancel.
        bio.findViewById<View>(R.id.button_schedule).performClick()
        val picker = ShadowDialog.getLatestDialog()
        // Moving the slider changes the estimated-time text, which is read before confirming.
        picker.findViewById<Slider>(R.id.timePickerSlider).value = 5f
        val shown = picker.findViewById<TextView>(R.id.estimatedScheduledCallTime).text.toString()
        // buttonMinutes confirms the picker; idle() then runs the schedule and the snackbar it
        // posts.
        picker.findViewById<View>(R.id.buttonMinutes).performClick()
        idle()
        // The snackbar says the picker's sentence once: that artist, that time.
        assertTrue(shown, shown.startsWith(app.getString(R.string.you_will_be_called_by_at, "Kael Moravi", "")))
        waitFor("snackbar '$shown'") { shown in texts(activity.window.decorView) }
        assertEquals(View.GONE, bio.findViewById<View>(R.id.button_schedule).visibility)
        assertEquals(View.VISIBLE, bio.findViewById<View>(R.id.button_cancel_schedule).visibility)

        // Cancel asks first; "no" keeps the call, "yes" cancels it.
        bio.findViewById<View>(R.id.button_cancel_schedule).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        // The negative answer leaves the call scheduled, so the cancel button stays visible.
        assertEquals(View.VISIBLE, bio.findViewById<View>(R.id.button_cancel_schedule).visibility)
        bio.findViewById<View>(R.id.button_cancel_schedule).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val cancelled = app.getString(R.string.scheduled_call_cancelled)
        waitFor("snackbar") { cancelled in texts(activity.window.decorView) }
        assertEquals(View.VISIBLE, bio.findViewById<View>(R.id.button_schedule).visibility)
        assertEquals(View.GONE, bio.findViewById<View>(R.id.button_cancel_schedule).visibility)

        // Back pops to the artist screen, also when a configuration has switched the network
        // since this screen set up its ads (leaving shows that network's interstitial).
        model(activity).adsNetwork = "FACEBOOK_AUDIENCE_NETWORK"
        bio.findViewById<View>(R.id.button_back).performClick()
        waitFor("artist screen") { currentFragment(activity) is ArtistFragment }
        // Set back so the later steps run on the network the test started with.
        model(activity).adsNetwork = "ADMOB"

        // Back before the profile has arrived (the backend held busy by an unfinished request):
        // the cancelled load must not reach for a context the fragment no longer has.
        var crash: Throwable? = null
        val thread = Thread.currentThread()
        val prior = thread.uncaughtExceptionHandler
        // Any exception escaping on the test thread is stored instead of ending the run, so the
        // assertion below can report it.
        thread.setUncaughtExceptionHandler { _, e -> crash = e }
        // Taken before the backend is held, while the list can still fill from the configuration.
        val rv = contactRows(activity)
        Socket("127.0.0.1", 8102).use { hold ->
            hold.getOutputStream().write("GET /api/more_apps HTTP/1.1\r\n".toByteArray())
            // waitFor is used here as a 300 ms pause, giving the stub time to take the held
            // connection.
            val until = System.currentTimeMillis() + 300
            waitFor("backend held") { System.currentTimeMillis() > until }
            // Row 2 opens Juno Tessaly's biography, whose profile request cannot be answered while
            // the connection is held.
            row(rv, 2).findViewById<View>(R.id.button_contact).performClick()
            waitFor("biography") { currentFragment(activity) is BiographyFragment }
            activity.onBackPressedDispatcher.onBackPressed()
            // Runs the back navigation before the socket closes, so the fragment is gone before
            // the load can finish.
            idle()
        }
        // Once use closes the socket, the backend answers again and the contacts list must fill
        // once more.
        contactRows(activity)
        thread.uncaughtExceptionHandler = prior
        // Checked after restoring the handler, so a failure here does not leave the test thread
        // with the recording handler.
        assertNull(crash)
    }

    private fun openBiography(activity: MainActivity, position: Int) {
        row(contactRows(activity), position).findViewById<View>(R.id.button_contact).performClick()
        waitFor("biography") { currentFragment(activity) is BiographyFragment }
    }

    /**
     * Sends a real down and up pair at point (1, 1), 10 ms apart, so handlers that read touch
     * events see the gesture, which performClick would skip.
     */
    private fun tap(view: View) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
        idle()
    }
}
