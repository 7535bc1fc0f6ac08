/*
 * Tests calls scheduled from the contacts list. The time-picker dialog sets an elapsed-realtime
 * wakeup alarm and updates the row. When the alarm fires, CallAlertService starts in the
 * foreground with a call notification whose two actions decline or pick up. Declining stops the
 * service and resets the row, and cancelling removes the alarm. A refused notification permission
 * leads to snackbars, a rationale dialog and finally the app's settings. Advancing the main
 * looper's clock fires the alarms, and preferences are cleared first so no earlier schedule
 * carries over.
 */
package com.tormerio.songkangfakevideocall.util

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backendstub.BackendServer
import com.google.android.material.slider.Slider
import com.tormerio.songkangfakevideocall.CallAlertService
import com.tormerio.songkangfakevideocall.R
import com.tormerio.songkangfakevideocall.TestSupport.app
import com.tormerio.songkangfakevideocall.TestSupport.idle
import com.tormerio.songkangfakevideocall.TestSupport.launchMain
import com.tormerio.songkangfakevideocall.TestSupport.texts
import com.tormerio.songkangfakevideocall.TestSupport.waitFor
import com.tormerio.songkangfakevideocall.ui.MainActivity
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.contactRows
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.nested
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.row
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.rows
import com.tormerio.songkangfakevideocall.ui.artist.contact.ContactFragment
import com.tormerio.songkangfakevideocall.ui.camera.CameraActivity
import com.tormerio.songkangfakevideocall.ui.ringing.RingingActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScheduledCallJobTest {
    private val server = BackendServer()
    /**
     * A getter, so each use fetches the AlarmManager shadow afresh.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    // Alarms fire on the main looper once Robolectric's clock reaches them.
    @Before fun start() {
        server.start()
        ShadowAlarmManager.setAutoSchedule(true)
        // commit writes at once, so the cleared state is in place before the activity reads it.
        app.getSharedPreferences("sharedPrefFile", 0).edit().clear().commit()
    }
    @After fun stop() = server.stop()

    private fun openContacts(): Pair<MainActivity, RecyclerView> {
        val activity = launchMain().get()
        activity.findViewById<View>(R.id.btnStart).performClick()
        return activity to contactRows(activity)
    }

    /**
     * Row 0 of the contacts list, the row every test here schedules.
     */
    private fun row(list: RecyclerView): View = row(rows(list), 0)

    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    // Dialog buttons deliver their click through the dialog's handler.
    private fun confirmLatestDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the queued click message, so the dialog's action has taken effect before the caller
        // asserts.
        idle()
    }

    private fun awaitSnackbar(activity: MainActivity, text: String) =
        waitFor("snackbar '$text'") { texts(activity.window.decorView).contains(text) }

    // Schedule button → time picker → slide to `minutes` → confirm; returns the elapsed time of the click.
    private fun schedule(list: RecyclerView, minutes: Float): Long {
        row(list).findViewById<View>(R.id.button_schedule).performClick()
        val picker = ShadowDialog.getLatestDialog()
        val confirm = picker.findViewById<View>(R.id.buttonMinutes)
        // Confirm stays disabled until the slider is moved.
        assertFalse(confirm.isEnabled)
        picker.findViewById<Slider>(R.id.timePickerSlider).value = minutes
        assertTrue(confirm.isEnabled)
        // The clock is read just before the click; Robolectric's clock does not move until the
        // looper is idled, so the alarm lands exactly minutes × 60000 ms later.
        val now = SystemClock.elapsedRealtime()
        confirm.performClick()
        // Confirming dismisses the picker.
        assertFalse(picker.isShowing)
        return now
    }

    @Test
    fun scheduleFiresNotificationAndDeclineStopsTheCall() {
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        val (activity, list) = openContacts()
        val name = row(list).findViewById<TextView>(R.id.name).text.toString()
        val clickedAt = schedule(list, 5f)

        val row = row(list)
        assertTrue(row.shown(R.id.button_cancel_schedule) && !row.shown(R.id.button_schedule))
        val time = row.findViewById<TextView>(R.id.scheduledCallText).text.toString()
        // The prefix is the format string filled with an empty argument; what follows it is the
        // date the snackbar must repeat.
        assertTrue(time, row.shown(R.id.scheduledCallText) && time.startsWith(app.getString(R.string.scheduled_call_at, "")))
        val date = time.removePrefix(app.getString(R.string.scheduled_call_at, ""))
        awaitSnackbar(activity, app.getString(R.string.you_will_be_called_by_at, name, date))
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type)
        // 5 minutes gives clickedAt + 300000 ms.
        assertEquals(clickedAt + 5 * 60 * 1000, alarm.triggerAtTime)

        // The clock reaches the alarm: CallScheduleReceiver starts the service in the foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        // A fired alarm leaves the list.
        assertTrue(alarms.scheduledAlarms.isEmpty())
        val start = shadowOf(app).nextStartedService
        assertEquals(CallAlertService::class.java.name, start.component!!.className)
        assertEquals(CallAlertService.ACTION_SERVICE_START, start.action)
        assertEquals(name, start.getStringExtra("artist.name"))
        // The service is built and started by hand with the intent the receiver sent, using
        // startId 1.
        val controller = Robolectric.buildService(CallAlertService::class.java, start).create()
        val service = controller.get()
        service.onStartCommand(start, 0, 1)
        // The call shows at once, before the caller image has arrived (the system's deadline).
        val notification = shadowOf(service).lastForegroundNotification
        assertNull(notification.getLargeIcon())
        assertEquals(CallAlertService.NOTIFICATION_ID, shadowOf(service).lastForegroundNotificationId)
        assertEquals(name, notification.extras.getString(Notification.EXTRA_TITLE))
        val content = shadowOf(notification.contentIntent).savedIntent
        assertEquals(RingingActivity::class.java.name, content.component!!.className)
        assertEquals(name, content.getStringExtra("artist.name"))
        assertEquals(listOf(app.getString(R.string.button_decline), app.getString(R.string.button_pick)),
            notification.actions.map { it.title.toString() })
        assertEquals(CameraActivity::class.java.name,
            shadowOf(notification.actions[1].actionIntent).savedIntent.component!!.className)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The image arrives later and is posted again under the same id, so the count below stays
        // at one.
        waitFor("caller image") { notifications.getNotification(CallAlertService.NOTIFICATION_ID).getLargeIcon() != null }
        assertEquals(1, notifications.allNotifications.size)

        // Decline → NotificationDismissReceiver → clearCallerAlert asks the service to stop.
        notification.actions[0].actionIntent.send()
        idle()
        val stop = shadowOf(app).nextStartedService
        assertEquals(CallAlertService.ACTION_SERVICE_STOP, stop.action)
        // Delivers the stop request to the running service, with startId 2.
        controller.withIntent(stop).startCommand(0, 2)
        assertTrue(shadowOf(service).isStoppedBySelf && shadowOf(service).isForegroundStopped)
        assertTrue(notifications.allNotifications.isEmpty())
        // Its ACTION_SERVICE_STOP broadcast refreshes the list: the fired call is no longer pending.
        waitFor("row offers schedule again") { row(list).shown(R.id.button_schedule) }
        assertFalse(row(list).shown(R.id.button_cancel_schedule))
    }

    // With no image to show, the service started in the foreground still goes foreground before
    // it ends, as the system requires.
    @Test
    fun callWithoutImageGoesForegroundBeforeItStops() {
        // The service is driven directly with the three artist extras.
        val start = Intent(app, CallAlertService::class.java).setAction(CallAlertService.ACTION_SERVICE_START)
            .putExtra("artist.name", "Kael Moravi").putExtra("artist.imageUrl", "").putExtra("artist.videoUrl", "v")
        val service = Robolectric.buildService(CallAlertService::class.java, start).create().get()
        service.onStartCommand(start, 0, 1)
        assertEquals(CallAlertService.NOTIFICATION_ID, shadowOf(service).lastForegroundNotificationId)
        // It went foreground first and then stopped itself.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun cancelBeforeFiringRemovesTheAlarmAndNothingFires() {
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        val (activity, list) = openContacts()
        // Schedules for 10 minutes, which sets one alarm.
        schedule(list, 10f)
        assertEquals(1, alarms.scheduledAlarms.size)

        row(list).findViewById<View>(R.id.button_cancel_schedule).performClick()
        // Cancelling asks for confirmation first.
        confirmLatestDialog()
        assertTrue(alarms.scheduledAlarms.isEmpty())
        val row = row(list)
        assertTrue(row.shown(R.id.button_schedule) && !row.shown(R.id.button_cancel_schedule) && !row.shown(R.id.scheduledCallText))
        awaitSnackbar(activity, app.getString(R.string.scheduled_call_cancelled))

        // Fifteen minutes passes the 10-minute mark, and no service start proves the alarm is
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun deniedNotificationsShowSnackbarAndNeverAskAgainOffersSettings() {
        shadowOf(app).denyPermissions(POST_NOTIFICATIONS)
        val (activity, list) = openContacts()
        val contacts = nested(activity) as ContactFragment
        // Sets what shouldShowRequestPermissionRationale reports, which picks the branch after a
        // denial.
        val rationale = { show: Boolean -> shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, show) }
        // 4: the dispatcher's request code for the notification permission.
        val deny = { contacts.onRequestPermissionsResult(4, arrayOf(POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_DENIED)) }

        row(list).findViewById<View>(R.id.button_schedule).performClick()
        // Without the grant, the first click requests the permission.
        assertEquals(POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        // A denial while a rationale is due shows the explanatory snackbar.
        rationale(true); deny()
        awaitSnackbar(activity, app.getString(R.string.notification_permission_is_needed_to_schedule_calls))

        // With a rationale due, the button first explains; Allow asks again; a denial with no
        // rationale left is "never ask again", whose Yes opens the app's settings.
        row(list).findViewById<View>(R.id.button_schedule).performClick()
        // Allow in the rationale dialog asks again.
        confirmLatestDialog()
        rationale(false); deny()
        // A denial with no rationale is treated as never ask again; the dialog's Yes opens the
        // settings.
        confirmLatestDialog()
        // Drains every queued start until null, since other activities may have started first.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.action }.toList()
        assertTrue(started.toString(), Settings.ACTION_APPLICATION_DETAILS_SETTINGS in started)
        // No alarm was set at any point in this flow.
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
