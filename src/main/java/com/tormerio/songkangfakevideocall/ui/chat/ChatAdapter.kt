/*
 * Shows a chat as a RecyclerView over a caller-supplied mutable list, which the adapter edits in
 * place when messages are inserted or deleted. Each row shows either a received bubble with the
 * artist's avatar or a sent bubble, chosen by the message id. Long-pressing a bubble opens a
 * single delete popup beside it, and tapping the popup removes that row. The host should call
 * onDestroy so that a popup left open is dismissed.
 */
package com.tormerio.songkangfakevideocall.ui.chat

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tormerio.songkangfakevideocall.R
import com.tormerio.songkangfakevideocall.databinding.ListItemsMessageBinding
import com.tormerio.songkangfakevideocall.model.ArtistApi
import com.tormerio.songkangfakevideocall.model.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatAdapter(private val artist: ArtistApi, private val localMessages: MutableList<Message>) :
    RecyclerView.Adapter<ChatAdapter.MessageViewHolder>() {

    /**
     * At most one delete popup is tracked; showDeletePopup dismisses it before replacing it.
     */
    private var currentPopup: PopupWindow? = null

    inner class MessageViewHolder(val binding: ListItemsMessageBinding) :
        RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("ClickableViewAccessibility")
        fun bind(message: Message) {
            // Only the bottom row qualifies; this flag drives the delayed seen avatar below.
            val isLastMessage = bindingAdapterPosition == itemCount - 1

            // Rows are recycled, so the visibility of both layouts is set on every bind; any id
            // other than RECEIVE_ID is drawn as a sent message.
            if (message.id == "RECEIVE_ID") {
                binding.apply {
                    receiveLayout.visibility = View.VISIBLE
                    sendLayout.visibility = View.GONE
                    tvBotMessage.text = message.message
                    Glide.with(imageChat.context).load(artist.imageUrl).circleCrop().into(imageChat)
                    tvBotMessage.setOnLongClickListener { view ->
                        showDeletePopup(view, bindingAdapterPosition, true)
                        true
                    }
                }
            } else {
                binding.apply {
                    receiveLayout.visibility = View.GONE
                    sendLayout.visibility = View.VISIBLE
                    tvMessage.text = message.message
                    tvMessage.setOnLongClickListener { view ->
                        showDeletePopup(view, bindingAdapterPosition, false)
                        true
                    }
                }
            }

            binding.apply {
                Glide.with(imageSeen.context).load(artist.imageUrl).circleCrop().into(imageSeen)

                // bindingAdapterPosition is read when the press happens, not at bind time, so the
                // popup gets the row's current position after earlier inserts or deletes.
                val longClickListener: (View) -> Boolean = { view ->
                    showDeletePopup(
                        view,
                        bindingAdapterPosition,
                        message.id == "RECEIVE_ID"
                    )
                    true
                }

                if (message.id == "RECEIVE_ID") {
                    tvBotMessage.setOnLongClickListener(longClickListener)
                } else {
                    tvMessage.setOnLongClickListener(longClickListener)
                }

                // For the newest sent message, the seen avatar starts hidden and appears 1500 ms
                // later on the main thread; INVISIBLE keeps its space so the row does not shift.
                if (message.id == "SEND_ID" && isLastMessage) {
                    imageSeen.visibility = View.INVISIBLE
                    GlobalScope.launch {
                        delay(1500)

                        withContext(Dispatchers.Main) {
                            imageSeen.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * position is the row index at the moment of the long press; the popup's click listener keeps
     * it and does not re-read it when tapped.
     */
    private fun showDeletePopup(anchorView: View, position: Int, isReceived: Boolean) {
        currentPopup?.dismiss()

        val inflater = LayoutInflater.from(anchorView.context)
        // The view is inflated without a parent and then measured unconstrained to learn its
        // natural size, which the sent-side offset needs.
        val popupView = inflater.inflate(R.layout.popup_delete_message, null)

        popupView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val popupWidth = popupView.measuredWidth
        val popupHeight = popupView.measuredHeight

        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        )
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(null)

        popupView.setOnClickListener {
            deleteMessage(position)
            popupWindow.dismiss()
        }

        // Window coordinates of the anchor's top-left corner, the base for both offsets.
        val location = IntArray(2)
        anchorView.getLocationInWindow(location)

        // Received bubbles put the popup's left edge 8 px inside the anchor's left edge, and sent
        // bubbles put its right edge 8 px inside the anchor's right edge. For example, anchor
        // x=100, width 200 and popup width 80 give 108 for received and 212 for sent.
        val xOffset = if (isReceived) {
            location[0] + 8
        } else {
            location[0] + anchorView.width - popupWidth - 8
        }
        val yOffset = location[1] + anchorView.height + 4 // +4px biar ada jarak

        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xOffset, yOffset)

        currentPopup = popupWindow

        // On each layout pass, the open popup is moved back to the offsets computed above; -1 for
        // width and height keeps its current size.
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (currentPopup?.isShowing == true) {
                currentPopup?.update(xOffset, yOffset, -1, -1)
            }
        }
        anchorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // The listener goes with its popup.
        popupWindow.setOnDismissListener { anchorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener) }
    }

    private fun deleteMessage(position: Int) {
        // A stale index or NO_POSITION (-1) is ignored instead of throwing.
        if (position in 0 until localMessages.size) {
            localMessages.removeAt(position)
            notifyItemRemoved(position)
            // Rows from the removed index onward are rebound so that isLastMessage and the
            // long-press positions match the shifted list; for example, deleting index 2 of 5
            // leaves 4 items and rebinds from index 2.
            notifyItemRangeChanged(position, localMessages.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val binding = ListItemsMessageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return MessageViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return localMessages.size
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(localMessages[position])
    }

    /**
     * Appends to the end of the backing list and notifies only that new index.
     */
    fun insertMessage(message: Message) {
        localMessages.add(message)
        notifyItemInserted(localMessages.size - 1)
    }

    /**
     * Dismissing also triggers the popup's dismiss listener, which removes its layout listener
     * from the anchor.
     */
    fun onDestroy() {
        currentPopup?.dismiss()
    }
}
