/*
 * Shows one row per chat entry, pairing each entry's artist name and latest message with the
 * artist record that has the same name. onCreateViewHolder inflates a row binding, and
 * onBindViewHolder hands off to the holder's bind. bind reads its entry by the holder's adapter
 * position, not by the position argument. A matched row shows the artist's circle-cropped image,
 * and a tap on it reports a chat start to the listener; an unmatched row shows only its text. The
 * row count follows the message list, not the artist list.
 */
package com.tormerio.songkangfakevideocall.ui.artist.chat

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.ktx.performance
import com.tormerio.songkangfakevideocall.databinding.ListItemArtistChatsBinding
import com.tormerio.songkangfakevideocall.model.ArtistAndLastMessage
import com.tormerio.songkangfakevideocall.model.ArtistApi
import com.tormerio.songkangfakevideocall.ui.BaseFragment
import com.tormerio.songkangfakevideocall.ui.artist.ArtistListener

class ArtistChatsAdapter (
    private val baseFragment: BaseFragment,
    private val artists: ArrayList<ArtistApi>?,
    private val artistNameAndLatestMessageList: List<ArtistAndLastMessage>?,
    private val artistListener: ArtistListener
    ) : RecyclerView.Adapter<ArtistChatsAdapter.ViewHolder>() {
    inner class ViewHolder(private val binding: ListItemArtistChatsBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind() {
            // Any exception here is only logged, and the row keeps whatever it showed before; an
            // example is get called with a -1 or out-of-range position.
            try {
                // A null list or a null name becomes the text "null" through toString, and that
                // text is then matched against artist names like any other.
                val artistName = artistNameAndLatestMessageList?.get(bindingAdapterPosition)?.artistName.toString()
                val latestMessage = artistNameAndLatestMessageList?.get(bindingAdapterPosition)?.latestMessage
                // Match the chat entry to its artist by name
                val artist= artists?.firstOrNull { it.name == artistName }

                // When no artist has this name, the row shows the entry with no image and no click
                // listener, so a recycled row keeps nothing of the artist it showed before.
                if (artist!=null) {
                    binding.name.text = artist.name
                    binding.message.text = latestMessage
                    Glide.with(binding.buttonProfileImage.context)
                        .load(artist.imageUrl)
                        .circleCrop()
                        .into(binding.buttonProfileImage)

                    binding.relativeLayout.setOnClickListener {
                        // The trace spans only the synchronous work done inside onStartChat.
                        val myTrace = Firebase.performance.newTrace("btnMessage")
                        myTrace.start()
                        artistListener.onStartChat(artist)
                        myTrace.stop()
                    }

                } else {
                    binding.name.text = artistName
                    binding.message.text = latestMessage
                    Glide.with(binding.buttonProfileImage.context).clear(binding.buttonProfileImage)
                    binding.relativeLayout.setOnClickListener(null)
                }
            }catch (e: Exception){
                Log.d("ViewHolder", "bind: $e")
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ListItemArtistChatsBinding.inflate(LayoutInflater.from(parent.context),
            parent, false)
        return ViewHolder(binding)
    }

    /**
     * A null message list yields zero rows.
     */
    override fun getItemCount() = artistNameAndLatestMessageList?.size?:0


    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind()
}
