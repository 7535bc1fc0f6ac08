/*
 * Shows every artist in the list, in list order, as a circle-cropped profile image in its own row.
 * onBindViewHolder hands the artist at the bound position to the holder. A tap on that image
 * reports the artist to the listener as a biography request.
 */
package com.tormerio.songkangfakevideocall.ui.artist.chat

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.ktx.performance
import com.tormerio.songkangfakevideocall.databinding.ListItemArtistContactsHorizontalBinding
import com.tormerio.songkangfakevideocall.model.ArtistApi
import com.tormerio.songkangfakevideocall.ui.BaseFragment
import com.tormerio.songkangfakevideocall.ui.artist.ArtistListener

class ArtistContactHorizontalAdapter(
    private val baseFragment: BaseFragment,
    private val artists: ArrayList<ArtistApi>,
    private val artistListener: ArtistListener
) : RecyclerView.Adapter<ArtistContactHorizontalAdapter.ViewHolder>() {

    inner class ViewHolder(private val binding: ListItemArtistContactsHorizontalBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(artist: ArtistApi) {
            Glide.with(binding.buttonProfileImage.context)
                .load(artist.imageUrl)
                .circleCrop()
                .into(binding.buttonProfileImage)

            // The listener is set again on each bind, so a recycled holder reports the artist it
            // now shows, not an earlier one.
            binding.buttonProfileImage.setOnClickListener {
                // The trace times only the synchronous part of onStartBiography.
                val myTrace = Firebase.performance.newTrace("btnMessage")
                myTrace.start()
                artistListener.onStartBiography(artist)
                myTrace.stop()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ListItemArtistContactsHorizontalBinding.inflate(LayoutInflater.from(parent.context),
            parent, false)
        return ViewHolder(binding)
    }

    /**
     * The row count always equals the size of the artist list, which cannot be null here.
     */
    override fun getItemCount() = artists.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(artists[position])
    }
}
