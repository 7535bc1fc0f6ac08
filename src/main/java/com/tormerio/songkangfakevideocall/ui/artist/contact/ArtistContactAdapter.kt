/*
 * Renders each artist as a list row with a circular photo, a name and action buttons, and routes
 * taps outward. Profile and chat taps go straight to the constructor's ArtistListener, while
 * video, schedule and cancel-schedule taps go to the optional OnItemClickListener set through
 * setListener. Each tap is wrapped in a Firebase Performance trace that spans only the synchronous
 * listener call. The schedule buttons' visibility comes from AlarmUtil at bind time, so a row
 * shows a new alarm only after it is bound again.
 */
package com.tormerio.songkangfakevideocall.ui.artist.contact

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.ktx.performance
import com.tormerio.songkangfakevideocall.databinding.ListItemArtistContactBinding
import com.tormerio.songkangfakevideocall.model.ArtistApi
import com.tormerio.songkangfakevideocall.ui.BaseFragment
import com.tormerio.songkangfakevideocall.ui.artist.ArtistListener
import com.tormerio.songkangfakevideocall.util.AlarmUtil
import java.util.ArrayList

class ArtistContactAdapter(
    private val baseFragment: BaseFragment,
    private val artists: ArrayList<ArtistApi>,
    private val isShowRewardedAdsBeforeArtist: Boolean,
    private val artistListener: ArtistListener
) : RecyclerView.Adapter<ArtistContactAdapter.ViewHolder>() {


    /**
     * Stays null until setListener runs; until then video, schedule and cancel-schedule taps do
     * nothing, while profile and chat taps still work.
     */
    private var listener: OnItemClickListener? = null

    inner class ViewHolder(private val binding: ListItemArtistContactBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Runs on every bind of a reused holder, so each click listener and visibility below
         * replaces the one set for the artist this row showed before.
         */
        fun bind(artist: ArtistApi) {
            Glide.with(binding.image.context)
                .load(artist.imageUrl)
                .circleCrop()
                .into(binding.image)

            binding.name.text = artist.name


            // The contact button and the photo (below) both open the biography under the same
            // trace name, so traces cannot tell their taps apart.
            binding.buttonContact.setOnClickListener {
                val trace = Firebase.performance.newTrace("btnProfile")
                trace.start()
                artistListener.onStartBiography(artist)
                trace.stop()
            }

            binding.buttonMessage.setOnClickListener {
                val trace = Firebase.performance.newTrace("btnMessage")
                trace.start()
                artistListener.onStartChat(artist)
                trace.stop()
            }

            binding.buttonVideo.setOnClickListener {
                val trace = Firebase.performance.newTrace("btnVideo")
                trace.start()
                listener?.onButtonVideoClicked(artist)
                trace.stop()
            }

            // Both branches set all three views because rows are recycled; setting them in only
            // one branch would leave a row showing the previous artist's scheduled state.
            if (AlarmUtil.hasScheduledAlarms(baseFragment.parentActivity, artist)) {
                binding.buttonSchedule.visibility = View.GONE
                binding.buttonCancelSchedule.visibility = View.VISIBLE
                binding.scheduledCallText.visibility = View.VISIBLE
            } else {
                binding.buttonSchedule.visibility = View.VISIBLE
                binding.buttonCancelSchedule.visibility = View.GONE
                binding.scheduledCallText.visibility = View.GONE
            }

            binding.buttonSchedule.setOnClickListener {
                val trace = Firebase.performance.newTrace("btnSchedule")
                trace.start()
                listener?.onButtonScheduleClicked(artist, binding)
                trace.stop()
            }

            binding.buttonCancelSchedule.setOnClickListener {
                val trace = Firebase.performance.newTrace("btnCancelSchedule")
                trace.start()
                listener?.onButtonCancelScheduleClicked(artist, binding)
                trace.stop()
            }

            binding.image.setOnClickListener {
                val trace = Firebase.performance.newTrace("btnProfile")
                trace.start()
                artistListener.onStartBiography(artist)
                trace.stop()
            }
        }

        private fun generateRandomPhoneNumber(): String {
            var phoneNumber = "+601"
            for (i in 0 until 8) {
                val digit = (0..9).random()
                phoneNumber += digit
            }
            return phoneNumber
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ListItemArtistContactBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return artists.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list passed in is held as is, so a caller that changes it must notify the adapter
        // before the rows reflect the change.
        val artist = artists[position]
        holder.bind(artist)
    }

    /**
     * Implemented by the host for the three row actions that do not go to ArtistListener; the two
     * schedule callbacks also receive the row's binding, so the host can reach that row's views.
     */
    interface OnItemClickListener {
        fun onButtonVideoClicked(artist: ArtistApi)
        fun onButtonScheduleClicked(artist: ArtistApi, view: ListItemArtistContactBinding)
        fun onButtonCancelScheduleClicked(artist: ArtistApi, view: ListItemArtistContactBinding)
    }

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }
}
