/*
 * Binds a list of MoreApps items to rows of list_items_more_apps, one row per item with its name
 * and image. The adapter only reads the list it was given, so the row count is the list's size
 * when RecyclerView asks. A caller that changes the list afterwards must notify the adapter.
 */
package com.tormerio.songkangfakevideocall.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tormerio.songkangfakevideocall.databinding.ListItemsMoreAppsBinding
import com.tormerio.songkangfakevideocall.model.MoreApps

/**
 * One row per app from more_apps: its image and name.
 */
class MoreAppsAdapter(
    private val moreApps: ArrayList<MoreApps.MoreAppsItem>
) : RecyclerView.Adapter<MoreAppsAdapter.ViewHolder>() {

    inner class ViewHolder(private val binding: ListItemsMoreAppsBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(moreApp: MoreApps.MoreAppsItem) {
            binding.name.text = moreApp.name
            // A reused holder's earlier request for the same view is replaced by this one, so a
            // recycled row never ends up with the previous app's image.
            Glide.with(binding.image.context)
                .load(moreApp.imageUrl)
                .into(binding.image)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ListItemsMoreAppsBinding.inflate(LayoutInflater.from(parent.context),
            parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount() = moreApps.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(moreApps[position])
    }
}
