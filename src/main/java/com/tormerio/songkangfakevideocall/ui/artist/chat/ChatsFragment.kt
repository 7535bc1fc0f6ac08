/*
 * Shows an artist screen with two lists: a horizontal row of contacts and a list of chats.
 * Contacts are rebuilt from the view model's parallel name, image and video arrays on every start.
 * Chats come from the view model's asynchronous load and get a fresh adapter on every resume. In
 * both lists, tapping an artist stores it as the view model's active artist before navigating to
 * the biography or chat screen. The view model is activity-scoped, so the screens it navigates to
 * share that selection.
 */
package com.tormerio.songkangfakevideocall.ui.artist.chat

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.tormerio.songkangfakevideocall.MyApplication
import com.tormerio.songkangfakevideocall.R
import com.tormerio.songkangfakevideocall.databinding.FragmentChatsBinding
import com.tormerio.songkangfakevideocall.model.ArtistApi
import com.tormerio.songkangfakevideocall.ui.BaseFragment
import com.tormerio.songkangfakevideocall.ui.MainViewModel
import com.tormerio.songkangfakevideocall.ui.artist.ArtistFragmentDirections
import com.tormerio.songkangfakevideocall.ui.artist.ArtistListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatsFragment : BaseFragment() {

    private val mainViewModel: MainViewModel by activityViewModels()

    lateinit var binding: FragmentChatsBinding

    /**
     * Kept across restarts and cleared at the top of each rebuild, so repeated onStart calls don't
     * pile up duplicate contacts.
     */
    private var listArtistApiForContacts: ArrayList<ArtistApi> = ArrayList()


    override fun onCreateView(

        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View? {
        binding = FragmentChatsBinding.inflate(inflater, container, false)

        return binding.root
    }


    override fun onStart() {
        super.onStart()

        // Logs the stored chat count, which reads 0 when the key has never been written.
        Log.d("ChatsFragment", "onCreate: ${mainViewModel.sharedPreferences.getInt("chatCount", 0)}")

        oneTimeInitData()

    }
    override fun onResume() {
        super.onResume()


        // Runs on every resume, so the chats adapter is replaced each time the fragment returns to
        // the foreground.
        initData()

    }

    private fun initData() {
        val app = parentActivity.applicationContext as MyApplication
        // Chats adapter is set on the main thread once the view model has loaded the data
        mainViewModel.loadChatsData(app, callback = {
            lifecycleScope.launch(Dispatchers.Main) {


                // Reads the view model's lists at callback time, after loadChatsData has filled
                // them.
                val adapter = ArtistChatsAdapter(this@ChatsFragment, mainViewModel.listArtistApiForChats, mainViewModel.artistNameAndLatestMessageList, object : ArtistListener {
                    override fun onStartBiography(artistApi: ArtistApi) {
                        // The chosen artist must be set before navigating, because both
                        // destinations are reached with no arguments.
                        mainViewModel.activeArtist = artistApi

                        parentActivity.findNavController(R.id.nav_host_fragment)
                            .navigate(
                                ArtistFragmentDirections.actionArtistFragmentToBiographyFragment()
                            )
                    }

                    override fun onStartChat(artistApi: ArtistApi) {
                        mainViewModel.activeArtist = artistApi

                        parentActivity.findNavController(R.id.nav_host_fragment).navigate(
                            ArtistFragmentDirections.actionArtistFragmentToChatFragment()
                        )
                    }
                })

                binding.rvNames.adapter = adapter

            }
        })
    }

    private fun oneTimeInitData() {

        listArtistApiForContacts.clear()

        mainViewModel.names?.let {
            // Index i picks the same artist from all three arrays, so images and videos need at
            // least as many entries as names. For example, with three names, entries 0 to 2 are
            // read from each array.
            for (i in mainViewModel.names!!.indices) {
                listArtistApiForContacts.add(
                    ArtistApi(
                        mainViewModel.names!![i], mainViewModel.images!![i], mainViewModel.videos!![i]
                    )
                )
            }
        }

        // Horizontal layout, so contacts scroll sideways.
        binding.rvContacts.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )

        // Uses the same listener behaviour as the chats list, so a tap on either list leads to the
        // same screens.
        val contactAdapter = ArtistContactHorizontalAdapter(this, listArtistApiForContacts, object : ArtistListener{
            override fun onStartBiography(artistApi: ArtistApi) {
                mainViewModel.activeArtist = artistApi
                parentActivity.findNavController(R.id.nav_host_fragment)
                    .navigate(
                        ArtistFragmentDirections.actionArtistFragmentToBiographyFragment()
                    )
            }

            override fun onStartChat(artistApi: ArtistApi) {
                mainViewModel.activeArtist = artistApi
                parentActivity.findNavController(R.id.nav_host_fragment).navigate(
                    ArtistFragmentDirections.actionArtistFragmentToChatFragment()
                )
            }

        })

        binding.rvContacts.adapter = contactAdapter
    }
}
