/*
 * Reads the calling artist and the ad settings from the launching intent, shows the artist's
 * picture and name, and finishes itself after either button. Accept forwards the same artist,
 * network and subscription flag to CameraActivity, while decline only clears the caller alert.
 * createIntent fills the extras this screen reads.
 */
package com.tormerio.songkangfakevideocall.ui.ringing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.tormerio.songkangfakevideocall.databinding.ActivityRingingBinding
import com.tormerio.songkangfakevideocall.model.ArtistApi
import com.tormerio.songkangfakevideocall.ui.camera.CameraActivity
import com.tormerio.songkangfakevideocall.ui.clearCallerAlert

// incoming call screen: shows the calling artist; accept opens the video call in CameraActivity,
// decline ends the ringing alert
class RingingActivity : AppCompatActivity() {

    private lateinit var binding: ActivityRingingBinding
    private lateinit var activeArtist: ArtistApi
    private var hasSubscription = false
    private lateinit var adsNetwork: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRingingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val extras = intent.extras
        // These strings are only used in the fallback below; if the parcelable is absent and any
        // of them is missing, the !! there throws and the screen does not open.
        val artistName = extras?.getString("artist.name")
        val artistImageUrl = extras?.getString("artist.imageUrl")
        val artistVideoUrl = extras?.getString("artist.videoUrl")
        // The artist is read as CameraActivity reads it: the "artist" parcelable from createIntent,
        // or the three string extras of the scheduled call's notification.
        activeArtist = extras?.getParcelable<ArtistApi>("artist") ?: ArtistApi(artistName!!, artistImageUrl!!, artistVideoUrl!!)
        // Both fall back when absent: no subscription, and an empty network name.
        hasSubscription = extras?.getBoolean("hasSubscription", false) ?: false
        adsNetwork = extras?.getString("adsNetwork", "") ?: ""

        Glide.with(this)
            .load(activeArtist.imageUrl)
            .circleCrop()
            .into(binding.image)
        binding.name.text = activeArtist.name

        binding.btnAccept.setOnClickListener {
            // Finishing here removes the ringing screen, so going back from the call does not
            // return to it.
            startActivity(CameraActivity.createIntent(this, activeArtist, adsNetwork, hasSubscription))
            finish()
        }

        binding.btnDecline.setOnClickListener {
            clearCallerAlert(this)
            finish()
        }
    }

    companion object {
        fun createIntent(context: Context, selectedArtist: ArtistApi, adsNetwork: String, hasSubscription: Boolean): Intent {
            val intent = Intent(context, RingingActivity::class.java)
            // NEW_TASK lets a context outside an activity, such as a receiver or service, start
            // this screen. CLEAR_TOP drops any activities stacked above an existing
            // RingingActivity in that task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("artist", selectedArtist)
            intent.putExtra("hasSubscription", hasSubscription)
            intent.putExtra("adsNetwork", adsNetwork)
            return intent
        }
    }
}
