/*
 * Shows the artist contact list and starts video calls, scheduled calls and cancellations from it.
 * After the view is created, initConfigurations fetches a configuration on a background coroutine
 * and splits its first entry's videos into three index-aligned lists of names, images and videos.
 * initData then zips these lists into ArtistApi rows and installs a new ArtistContactAdapter whose
 * callbacks navigate, open RingingActivity or run the permission-gated actions. The shared
 * activity-scoped MainViewModel carries the chosen artist, connectivity state and scheduling
 * logic. A broadcast receiver, registered in onCreateView and unregistered in onDestroyView,
 * redraws the rows whenever a call service stops.
 */
package com.tormerio.songkangfakevideocall.ui.artist.contact

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.findNavController

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tormerio.songkangfakevideocall.R
import com.tormerio.songkangfakevideocall.databinding.FragmentContactBinding
import com.tormerio.songkangfakevideocall.databinding.ListItemArtistContactBinding
import com.tormerio.songkangfakevideocall.model.ArtistApi
import com.tormerio.songkangfakevideocall.model.Configuration
import com.tormerio.songkangfakevideocall.ui.BaseFragment
import com.tormerio.songkangfakevideocall.ui.MainViewModel
import com.tormerio.songkangfakevideocall.ui.artist.ArtistFragmentDirections
import com.tormerio.songkangfakevideocall.ui.artist.ArtistListener
import com.tormerio.songkangfakevideocall.ui.isFragmentValid
import com.tormerio.songkangfakevideocall.ui.ringing.RingingActivity
import com.tormerio.songkangfakevideocall.util.AlarmUtil
import com.tormerio.songkangfakevideocall.util.RetrofitBuilder

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

import retrofit2.Response

@RuntimePermissions
class ContactFragment : BaseFragment() {

    /**
     * Scoped to the hosting activity, so the artist set here as activeArtist stays on the same
     * view model instance after navigation.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    private lateinit var binding: FragmentContactBinding

    /**
     * images, videos and names are parallel lists filled from one configuration response, so index
     * i in each describes the same artist. They stay null until a successful response arrives.
     */
    private var images: List<String?>? = null
    private var videos: List<String?>? = null
    private var names: List<String?>? = null

    /**
     * The same list instance is cleared and refilled by initData and handed to each adapter that
     * initData builds.
     */
    private var listArtistApi = ArrayList<ArtistApi>()

    private var artistContactAdapter: ArtistContactAdapter? = null

    /**
     * Never reassigned in this class, so every adapter built here receives false.
     */
    private var isShowRewardedAdsBeforeChat = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentContactBinding.inflate(inflater, container, false)

        // Matches the action string of the call-stopped broadcast that onCallFinished reacts to.
        val filterReject = IntentFilter("ACTION_SERVICE_STOP")

        //region register broadcast receiver
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API level 26 the receiver is registered with RECEIVER_NOT_EXPORTED, which keeps
            // broadcasts from other apps out. It must stay paired with the unregister in
            // onDestroyView.
            requireActivity().registerReceiver(
                onCallFinished, filterReject, Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            requireActivity().registerReceiver(onCallFinished, filterReject)
        }
        //endregion
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no connection the configuration is never requested, so initData never runs and the
        // list has no adapter for this view.
        if (!mainViewModel.uiHelper.connectivityStatus) {
            mainViewModel.uiHelper.showToastNoInternet(requireContext())
        } else {
            initConfigurations()
        }
        Log.d("ArtistActivity", "onCreate: ${mainViewModel.sharedPreferences.getInt("chatCount", 0)}")
    }

    /** auto init data **/
    private fun initData() {
        listArtistApi.clear()

        // Builds one ArtistApi per name, taking the image and video at the same index. For
        // example, three names give three rows, and row 1 uses images[1] and videos[1]. Both lists
        // must be at least as long as names and hold non-null entries at those indexes, or the !!
        // throws. When names is null the list is left empty.
        runBlocking {
            if (names != null) {
                val listArtistApiLocal = names!!.mapIndexed { index, name ->
                    ArtistApi(
                        name,
                        images?.get(index)!!,
                        videos?.get(index)!!
                    )
                }
                listArtistApi.clear()
                listArtistApi.addAll(listArtistApiLocal)
            }
        }

        // A new adapter is created on every call, so listeners from an earlier load are replaced
        // along with it.
        artistContactAdapter =
            ArtistContactAdapter(this, listArtistApi, isShowRewardedAdsBeforeChat,
                object : ArtistListener {
                    override fun onStartBiography(artistApi: ArtistApi) {
                        val navController = parentActivity.findNavController(R.id.nav_host_fragment)
                        // Both navigation callbacks act only while the current destination is
                        // artistFragment. After one navigation has started, a second tap finds
                        // another destination and does nothing.
                        val currentDestinationId = navController.currentDestination?.id!!
                        if (currentDestinationId == R.id.artistFragment) {
                            // Set before navigating, so the shared view model holds the chosen
                            // artist by the time the target screen opens.
                            mainViewModel.activeArtist = artistApi
                            val action =
                                ArtistFragmentDirections.actionArtistFragmentToBiographyFragment()
                            navController.navigate(action)
                        }
                    }

                    override fun onStartChat(artistApi: ArtistApi) {
                        val navController = parentActivity.findNavController(R.id.nav_host_fragment)
                        val currentDestinationId = navController.currentDestination?.id!!
                        if (currentDestinationId == R.id.artistFragment) {
                            mainViewModel.activeArtist = artistApi
                            val action =
                                ArtistFragmentDirections.actionArtistFragmentToChatFragment()
                            navController.navigate(action)
                        }
                    }
                }).apply {
                setListener(object : ArtistContactAdapter.OnItemClickListener {
                    override fun onButtonVideoClicked(artist: ArtistApi) {
                        // Goes through the generated camera-permission check, which runs
                        // moveToRingingActivity only once CAMERA is granted.
                        moveToRingingActivityWithPermissionCheck(artist)
                        Log.d("ContactFragment", "onItemClick: $artist")
                    }

                    override fun onButtonScheduleClicked(
                        artist: ArtistApi, view: ListItemArtistContactBinding
                    ) {
                        // Routed through the POST_NOTIFICATIONS check before scheduleCall runs.
                        scheduleCallWithPermissionCheck(view, artist)
                    }

                    override fun onButtonCancelScheduleClicked(
                        artist: ArtistApi, view: ListItemArtistContactBinding
                    ) {
                        mainViewModel.activeArtist = artist
                        val dialog: AlertDialog =
                            MaterialAlertDialogBuilder(parentActivity)
                                .setCancelable(true).setTitle("Confirm to cancel?")
                                .setPositiveButton(getString(R.string.button_yes)) { dialog, i ->
                                    AlarmUtil.cancelScheduledCall(
                                        parentActivity, artist
                                    )
                                    mainViewModel.uiHelper.showSnackBarShort(
                                        parentActivity,
                                        getString(R.string.scheduled_call_cancelled)
                                    )
                                    dialog.dismiss()
                                    // The row is flipped back to the unscheduled layout only when
                                    // it currently shows the scheduled state: cancel button and
                                    // scheduled text visible, schedule button gone. A row in any
                                    // other state is left as it is.
                                    if (view.buttonCancelSchedule.isVisible && view.buttonSchedule.visibility == View.GONE && view.scheduledCallText.isVisible) {
                                        view.buttonCancelSchedule.isVisible = false
                                        view.buttonSchedule.isVisible = true
                                        view.scheduledCallText.isVisible = false
                                    }
                                }.setNegativeButton(getString(R.string.button_no)) { dialog, i ->
                                    dialog.cancel()
                                }.setMessage(getString(R.string.you_will_need_to_reschedule_again_once_cancelled))
                                .create()
                        dialog.show()
                    }
                })
            }

        binding.rvNames.adapter = artistContactAdapter
    }

    override fun onResume() {
        super.onResume()
        // Redraws every row when the screen returns to the foreground, so the rows are rebound
        // against the current state.
        artistContactAdapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the registration made in onCreateView. Each created view registers the receiver
        // once and removes it once here.
        requireActivity().unregisterReceiver(onCallFinished)
    }

    private val onCallFinished: BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Fired by the "ACTION_SERVICE_STOP" broadcast. It redraws all rows and does nothing
            // if no adapter has been built yet.
            artistContactAdapter?.notifyDataSetChanged()
        }
    }

    @NeedsPermission(Manifest.permission.POST_NOTIFICATIONS)
    fun scheduleCall(view: ListItemArtistContactBinding, artist: ArtistApi) {
        // The scheduling work is delegated to the view model, which receives the row binding so it
        // can update that row's views.
        mainViewModel.scheduleCallContactFragment(layoutInflater, requireContext(), artist, parentActivity, resources, view)
    }

    @OnShowRationale(Manifest.permission.POST_NOTIFICATIONS)
    fun showRationaleForNotifications(request: PermissionRequest) {
        // PermissionsDispatcher calls this before asking again. proceed() repeats the system
        // request, while cancel() leads to onNotificationsDenied.
        MaterialAlertDialogBuilder(requireActivity()).setTitle(getString(R.string.permission_needed))
            .setMessage(getString(R.string.notification_permission_is_needed_to_schedule_calls))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.button_allow)) { dialog, _ ->
                request.proceed()
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.button_cancel)) { dialog, _ ->
                request.cancel()
                dialog.dismiss()
            }
            .create().show()
    }

    @OnPermissionDenied(Manifest.permission.POST_NOTIFICATIONS)
    fun onNotificationsDenied() {
        mainViewModel.uiHelper.showSnackBarShort(
            requireActivity(),
            getString(R.string.notification_permission_is_needed_to_schedule_calls)
        )
    }

    @OnNeverAskAgain(Manifest.permission.POST_NOTIFICATIONS)
    fun onNotificationsNeverAskAgain() {
        // Runs once the user has chosen not to be asked again, when only the app's settings page
        // can grant the permission. Yes opens that page.
        MaterialAlertDialogBuilder(requireActivity()).setTitle(getString(R.string.permission_needed))
            .setMessage(getString(R.string.notification_permission_is_needed_to_schedule_calls_please_allow_the_permission_in_the_application_settings))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.button_yes)) { dialog, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Builds a "package:" URI for this app, which ACTION_APPLICATION_DETAILS_SETTINGS
                // uses to open this app's own details page.
                val uri = Uri.fromParts("package", requireActivity().packageName, null)
                intent.data = uri
                requireActivity().startActivity(intent)
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.button_cancel)) { dialog, _ ->
                mainViewModel.uiHelper.showSnackBarShort(
                    requireActivity(),
                    getString(R.string.notification_permission_is_needed_to_schedule_calls)
                )
                dialog.dismiss()
            }
            .create().show()
    }

    private fun initConfigurations() {
        // Runs on the view model's scope with the IO dispatcher, so the request does not block the
        // main thread. The coroutine is tied to the view model rather than to this view.
        mainViewModel.viewModelScope.launch(Dispatchers.IO) {
            var listConfigurationResponse: Response<Configuration>? = null
            runBlocking {
                // An IOException results in a toast and a null response. The code then goes
                // straight on to initData with whatever lists are already loaded.
                listConfigurationResponse = try {
                    RetrofitBuilder("http://videocall.example:8102/api/").buildRetrofit().getConfiguration()
                } catch (e: IOException) {
                    // the list is then shown from what is already loaded
                    mainViewModel.uiHelper.showToastShortFailedToRetrieveData(mainViewModel.getApplication())
                    null
                }
            }
            listConfigurationResponse?.let { response ->
                // stop here without loading the list when the fragment is gone
                if (!isFragmentValid()) {
                    return@launch
                }
                if (response.isSuccessful) {
                    val listConfiguration = response.body()
                    try {
                        // Only the first configuration entry is used. Its videos are mapped three
                        // times in the same order to build index-aligned image URLs, video URLs
                        // and artist names. An empty body or an empty entry leaves the lists null
                        // or empty.
                        images = listConfiguration?.firstOrNull()?.videos?.map { videoApi -> videoApi?.imageUrl }?.toList()
                        videos = listConfiguration?.firstOrNull()?.videos?.map { videoApi -> videoApi?.videoUrl }?.toList()
                        names = listConfiguration?.firstOrNull()?.videos?.map { videoApi -> videoApi?.artistName }?.toList()
                    } catch (e: Exception) {
                        mainViewModel.uiHelper.showToastShortFailedToRetrieveData(requireContext())
                    }
                } else {
                    // On an HTTP error the lists keep their previous values and initData still
                    // runs below.
                    mainViewModel.uiHelper.showToastShortFailedToRetrieveData(requireContext())
                }
            }
            // initData touches views and the adapter, so it is switched to the main dispatcher as
            // a child of this coroutine.
            launch(Dispatchers.Main) {
                initData()
            }
        }
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    fun moveToRingingActivity(artist: ArtistApi) {
        // Runs on the fragment's lifecycle scope on the main thread, which cancels it once that
        // lifecycle is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            //region check fragment active
            val navController = parentActivity.findNavController(R.id.nav_host_fragment)
            // Same destination guard as the navigation callbacks. Starting the call screen is
            // skipped unless the artist list is the current destination.
            val currentDestinationId = navController.currentDestination?.id!!
            if (currentDestinationId == R.id.artistFragment) {
                // ok
            } else {
                return@launch
            }
            //endregion
            mainViewModel.activeArtist = artist
            // The intent carries the active artist together with the view model's adsNetwork and
            // hasSubscription values.
            startActivity(
                RingingActivity.createIntent(
                    requireContext(),
                    mainViewModel.activeArtist,
                    mainViewModel.adsNetwork,
                    mainViewModel.hasSubscription
                )
            )
        }
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    fun onCameraDenied() {
        lifecycleScope.launch(Dispatchers.Main) {
            mainViewModel.uiHelper.showSnackBarShort(
                requireActivity(),
                getString(R.string.camera_permission_is_needed_to_perform_video_call)
            )
        }
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    fun showRationaleForCamera(request: PermissionRequest) {
        // Camera counterpart of the notification rationale. Allow repeats the request, and Cancel
        // ends in onCameraDenied.
        MaterialAlertDialogBuilder(requireActivity()).setTitle(getString(R.string.permission_needed))
            .setMessage(getString(R.string.camera_permission_is_needed_to_perform_video_call))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.button_allow)) { dialog, _ ->
                request.proceed()
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.button_cancel)) { dialog, _ ->
                request.cancel()
                dialog.dismiss()
            }
            .create().show()
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    fun onCameraNeverAskAgain() {
        // The camera permission was permanently refused, so Yes sends the user to this app's
        // settings page, and Cancel only shows why the permission is needed.
        MaterialAlertDialogBuilder(requireActivity()).setTitle(getString(R.string.permission_needed))
            .setMessage(getString(R.string.camera_permission_is_needed_to_perform_video_call_please_allow_the_permission_in_the_application_s_setting))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.button_yes)) { dialog, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val uri = Uri.fromParts("package", requireActivity().packageName, null)
                intent.data = uri

                requireActivity().startActivity(intent)
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.button_cancel)) { dialog, _ ->
                mainViewModel.uiHelper.showSnackBarShort(
                    requireActivity(),
                    getString(R.string.camera_permission_is_needed_to_perform_video_call)
                )
                dialog.dismiss()
            }
            .create().show()
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the generated dispatcher. It then calls the matching
        // @NeedsPermission, @OnPermissionDenied or @OnNeverAskAgain method, and without this call
        // none of them would run after the system dialog closes.
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
