/*
 * Drives the video call end to end under Robolectric. It goes from a contact's video button
 * through the ringing screen into CameraActivity, switches lens, and ends the call with the button
 * or Back. It also checks that free users can end the call on every ad network, and covers decline
 * plus a refused camera permission. Before each test it starts the stub backend, registers a back
 * and a front camera with the shadow CameraManager and grants CAMERA. After each test it stops the
 * backend and shuts CameraX down. Which lens is open is read back from ProcessCameraProvider, so
 * the cameras must be registered before any CameraActivity binds.
 */
package com.tormerio.songkangfakevideocall.ui.camera

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.util.Size
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.lifecycle.ProcessCameraProvider
import backendstub.BackendServer
import com.tormerio.songkangfakevideocall.CallAlertService
import com.tormerio.songkangfakevideocall.R
import com.tormerio.songkangfakevideocall.TestSupport.app
import com.tormerio.songkangfakevideocall.TestSupport.idle
import com.tormerio.songkangfakevideocall.TestSupport.launchMain
import com.tormerio.songkangfakevideocall.TestSupport.model
import com.tormerio.songkangfakevideocall.TestSupport.waitFor
import com.tormerio.songkangfakevideocall.model.ArtistApi
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.contactRows
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.row
import com.tormerio.songkangfakevideocall.ui.ringing.RingingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StreamConfigurationMapBuilder

@RunWith(RobolectricTestRunner::class)
class VideoCallJobTest {
    private val server = BackendServer()
    /**
     * The name must match one of the first three contact rows, or the first { } lookup below
     * throws NoSuchElementException. The videoUrl is what the call's VideoView is expected to
     * load.
     */
    private val artist = ArtistApi("Kael Moravi", "http://config.example:8102/api/media/kael.png", "http://config.example:8102/api/media/kael.mp4")

    @Before fun start() {
        server.start()
        // Registered before any activity starts, so CameraX finds both lenses when it first
        // enumerates cameras.
        registerCameras()
        // With the permission already held, CameraActivity binds the camera without asking; the
        // permission test below revokes it itself.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    @After fun stop() {
        server.stop()
        // CameraX is a process-wide singleton; the next test gets a fresh one.
        val shutdown = ProcessCameraProvider.shutdown()
        // Polls the shutdown future until it completes, so the shutdown has finished before the
        // test returns.
        waitFor("camera shutdown") { shutdown.isDone }
    }

    @Test
    fun contactsVideoButtonRingsThenAcceptOpensTheCallAndEndCallClosesIt() {
        val activity = launchMain().get()
        // The home screen is left only once the configuration response has been stored; fan_n is
        // one of the preference keys it writes.
        waitFor("configuration") { model(activity).sharedPreferences.getString("fan_n", null) != null }
        activity.findViewById<View>(R.id.btnStart).performClick()
        val rv = contactRows(activity)
        (0 until 3).map { row(rv, it) }
            .first { it.findViewById<TextView>(R.id.name).text.toString() == artist.name }
            .findViewById<View>(R.id.button_video).performClick()
        // peek leaves the intent in the queue, so the nextStartedActivity call below can still
        // take it.
        waitFor("ringing") { shadowOf(app).peekNextStartedActivity()?.component?.className == RingingActivity::class.java.name }

        // Builds the ringing screen from the intent the contacts screen actually started, so it
        // reads the extras that screen put in.
        val ringing = Robolectric.buildActivity(RingingActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(artist.name, ringing.findViewById<TextView>(R.id.name).text.toString())
        ringing.findViewById<View>(R.id.btn_accept).performClick()
        assertTrue(ringing.isFinishing)
        // Accept both finishes the ringing screen and queues the call activity's intent, which is
        // taken here.
        val callIntent = shadowOf(app).nextStartedActivity
        assertEquals(CameraActivity::class.java.name, callIntent.component!!.className)

        // A subscriber (the app passes hasSubscription in the intent): end call closes at once.
        val call = Robolectric.buildActivity(CameraActivity::class.java, callIntent.putExtra("hasSubscription", true)).setup().get()
        // The shadow VideoView records the URI it was given, so this shows that the artist's video
        // reached the player.
        assertEquals(artist.videoUrl, shadowOf(call.findViewById<VideoView>(R.id.video_view)).videoURIString)
        // The camera opens asynchronously, so the test polls until CameraX reports the front lens
        // open.
        waitFor("front camera") { openLens() == CameraSelector.LENS_FACING_FRONT }
        // The switch button is visible here, with both a front and a back camera registered.
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.switch_camera).visibility)
        call.findViewById<View>(R.id.switch_camera).performClick()
        // After the switch, the only open camera must be the back lens.
        waitFor("back camera") { openLens() == CameraSelector.LENS_FACING_BACK }
        call.findViewById<View>(R.id.btn_end_call).performClick()
        assertTrue(call.isFinishing)

        // Back ends a subscriber's call too, on a network whose ads a subscriber never loads.
        val back = Robolectric.buildActivity(CameraActivity::class.java, CameraActivity.createIntent(app, artist, "FACEBOOK_AUDIENCE_NETWORK", true)).setup().get()
        @Suppress("DEPRECATION") back.onBackPressed()
        assertTrue(back.isFinishing)
    }

    @Test
    fun freeUserEndsTheCallOnEveryNetworkWhenNoInterstitialIsLoaded() {
        // Each pass builds a fresh call activity for one network name; the list includes an empty
        // name.
        for (network in listOf("ADMOB", "FACEBOOK_AUDIENCE_NETWORK", "INMOBI", "")) {
            val call = Robolectric.buildActivity(CameraActivity::class.java, CameraActivity.createIntent(app, artist, network, false)).setup().get()
            idle() // lets the ad load answer (no fill) arrive first
            call.findViewById<View>(R.id.btn_end_call).performClick()
            // The assertion message names the network, so a failure shows which pass broke.
            assertTrue("end call on '$network'", call.isFinishing)
        }
    }

    @Test
    fun declineStopsTheAlertAndAMissingCameraPermissionEndsTheCall() {
        // The scheduled call's notification passes the artist as three string extras.
        val ringingIntent = Intent(app, RingingActivity::class.java)
            .putExtra("artist.name", artist.name).putExtra("artist.imageUrl", artist.imageUrl).putExtra("artist.videoUrl", artist.videoUrl)
        // Built straight from the three extras, with no contacts screen involved.
        val ringing = Robolectric.buildActivity(RingingActivity::class.java, ringingIntent).setup().get()
        assertEquals(artist.name, ringing.findViewById<TextView>(R.id.name).text.toString())
        ringing.findViewById<View>(R.id.btn_decline).performClick()
        // Decline sends ACTION_SERVICE_STOP to the alert service before the screen finishes.
        assertEquals(CallAlertService.ACTION_SERVICE_STOP, shadowOf(app).nextStartedService.action)
        assertTrue(ringing.isFinishing)

        // Revokes the CAMERA grant that start() gave, so the activity has to request it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val call = Robolectric.buildActivity(CameraActivity::class.java, CameraActivity.createIntent(app, artist, "ADMOB", true)).setup().get()
        // The shadow records the request. The test answers it by hand with the same request code
        // and a denied result, and the activity then toasts and finishes.
        val request = shadowOf(call).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        call.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Permissions not granted by the user.", ShadowToast.getTextOfLatestToast())
        assertTrue(call.isFinishing)
    }

    // The lens of the camera CameraX has open, or null.
    private fun openLens(): Int? {
        val provider = ProcessCameraProvider.getInstance(app).get()
        // singleOrNull gives null both when no camera is open and when more than one reports OPEN,
        // so the waits above keep polling until exactly one lens is open.
        return provider.availableCameraInfos.singleOrNull { it.cameraState.value?.type == CameraState.Type.OPEN }?.lensFacing
    }

    // A front ("1") and a back ("0") camera, with the stream formats CameraX asks for
    // (HAL codes: 0x21 BLOB, 0x22 PRIVATE, 0x23 YUV_420_888).
    private fun registerCameras() {
        val manager = app.getSystemService(CameraManager::class.java)
        for ((id, facing) in listOf("0" to CameraMetadata.LENS_FACING_BACK, "1" to CameraMetadata.LENS_FACING_FRONT)) {
            val chars = ShadowCameraCharacteristics.newCameraCharacteristics()
            val shadow = Shadow.extract<ShadowCameraCharacteristics>(chars)
            shadow.set(CameraCharacteristics.LENS_FACING, facing)
            shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
            shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
            // Front sensor at 270 degrees, back at 90.
            shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, if (facing == CameraMetadata.LENS_FACING_FRONT) 270 else 90)
            val map = StreamConfigurationMapBuilder.newBuilder()
            // Three formats times three sizes gives nine output configurations per camera.
            for (format in listOf(0x21, 0x22, 0x23)) for (size in listOf(Size(1920, 1080), Size(640, 480), Size(320, 240))) map.addOutputSize(format, size)
            shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build())
            // Adds the camera under its id to the shadow CameraManager, where CameraX will list
            // it.
            shadowOf(manager).addCamera(id, chars)
        }
    }
}
