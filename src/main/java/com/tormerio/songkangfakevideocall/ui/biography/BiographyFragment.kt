/*
 * Shows the view model's active artist with a round photo, a name and a description, plus buttons
 * to start a ringing video call, schedule or cancel a call, open chat, go back and open the
 * subscription dialog. For users without a subscription, it also loads ads from the network named
 * in the view model. onViewCreated runs setup in a fixed order: first the views, which fix the
 * artist, then the listeners, the call-finished receiver, the remote configuration lookup and the
 * ads. Camera and notification permissions go through the permission library's annotated
 * callbacks, which the click listeners reach through the WithPermissionCheck calls. Interstitials
 * are loaded along with the view but shown from onDetach, so the ad objects kept in fields outlive
 * the view that loaded them.
 */
package com.tormerio.songkangfakevideocall.ui.biography

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.facebook.ads.Ad
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.AdOptionsView
import com.facebook.ads.InterstitialAd as FanInterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd as AdmobInterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.ktx.performance
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.tormerio.songkangfakevideocall.R
import com.tormerio.songkangfakevideocall.databinding.FragmentBiographyBinding
import com.tormerio.songkangfakevideocall.di.APIService
import com.tormerio.songkangfakevideocall.model.ArtistApi
import com.tormerio.songkangfakevideocall.model.Configuration
import com.tormerio.songkangfakevideocall.ui.BaseFragment
import com.tormerio.songkangfakevideocall.ui.MainViewModel
import com.tormerio.songkangfakevideocall.ui.ringing.RingingActivity
import com.tormerio.songkangfakevideocall.util.AlarmUtil
import com.tormerio.songkangfakevideocall.util.LoadingDialog
import com.tormerio.songkangfakevideocall.util.RetrofitBuilder
import com.tormerio.songkangfakevideocall.util.UiHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions
import retrofit2.Response

/**
 * The annotation marks the class for the permission library, which supplies
 * startRingingWithPermissionCheck, scheduleCallWithPermissionCheck and the two-argument
 * onRequestPermissionsResult used further down.
 */
@RuntimePermissions
class BiographyFragment : BaseFragment() {
    /**
     * activityViewModels returns the instance scoped to the host activity, so the subscription
     * flag, ad network, preferences and active artist read here are the ones shared with the
     * activity's other fragments.
     */
    private val mainViewModel: MainViewModel by activityViewModels()
    /**
     * Assigned in onCreateView, so nothing may read it before the view exists; every view-touching
     * method below goes through it.
     */
    lateinit var binding: FragmentBiographyBinding
    /**
     * Holds the AdMob interstitial from the time its load succeeds until it has been shown; null
     * means there is nothing to show, whether the load failed, is still running or the ad was
     * already used.
     */
    private var mAdmobInterstitialAd: AdmobInterstitialAd? = null
    /**
     * Assigned only in the FACEBOOK_AUDIENCE_NETWORK branch of loadAds, so every reader checks
     * isInitialized before touching it.
     */
    private lateinit var fanInterstitialAd: FanInterstitialAd
    /**
     * Assigned only by createIronSourceBanner in the INMOBI branch; readers check isInitialized,
     * except the listeners that are created after it has been set.
     */
    private lateinit var ironSourceBanner: IronSourceBannerLayout
    /**
     * Set in setupViews from mainViewModel.activeArtist; updateCallUI, the call-finished receiver,
     * the cancel dialog and scheduleCall all read it, so it must be set before any of them runs.
     */
    private lateinit var artist: ArtistApi
    /**
     * Artist names from the remote configuration; it stays null until a request succeeds, and
     * initializeArtistProfile matches against it.
     */
    private var names: List<String>? = null
    private var imageAllUrl: String? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * When a user without a subscription leaves this screen, the interstitial loaded in loadAds is
     * shown. The load path may not have run for this network (a fragment restored and destroyed
     * without a view, or a network that changed since), so the show path skips ad objects that
     * were never made.
     */
    override fun onDetach() {
        if (!mainViewModel.hasSubscription) {
            showInterstitialAds()
        }
        super.onDetach()
    }

    /**
     * The binding is inflated with attachToParent set to false, because the fragment manager adds
     * the returned root to the container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBiographyBinding.inflate(
            inflater,
            container,
            false
        )

        return binding.root
    }

    /**
     * setupViews must come first, because it assigns artist, which the listeners, the receiver and
     * initData then use.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        setupListeners()
        registerBroadcastReceiver()
        initData()
        loadAdsIfNeeded()
    }

    /**
     * updateCallUI reads artist, so the assignment just above it has to stay in front of it.
     */
    private fun setupViews() {
        parentActivity.run {
            setSupportActionBar(binding.toolbar)
        }
        loadingDialog = LoadingDialog(parentActivity)
        artist = mainViewModel.activeArtist
        updateCallUI()
    }

    private fun setupListeners() {
        // The back button pops only while this fragment is still the current destination, so a
        // second tap after navigation has already left does not pop another screen.
        binding.buttonBack.setOnClickListener {
            if (findNavController().currentDestination?.id == R.id.biographyFragment) {
                findNavController().popBackStack()
            }
        }

        binding.premium.setOnClickListener {
            // The dialog lives in the shared view model and may not exist yet; in that case the
            // user gets a try-again toast instead of a dialog.
            if (mainViewModel.subscriptionDialog != null) {
                mainViewModel.subscriptionDialog?.showDialog()
            } else {
                Toast.makeText(
                    context, context?.getString(R.string.try_again_shortly), Toast.LENGTH_SHORT
                ).show()
            }
        }
        binding.buttonChat.setOnClickListener {

            // The same destination check as the back button keeps a double tap from calling
            // navigate twice; the second call would fail because the action belongs to this
            // destination.
            if (findNavController().currentDestination?.id == R.id.biographyFragment) {
                // The trace only covers the navigate call, not the time until the chat screen is
                // drawn.
                val messageTrace = Firebase.performance.newTrace("btnMessage")
                messageTrace.start()
                findNavController().navigate(
                    BiographyFragmentDirections
                        .actionBiographyFragmentToChatFragment()
                )
                messageTrace.stop()
            }
        }

        binding.buttonCancelSchedule.setOnClickListener {
            showCancelScheduleDialog()
        }

        binding.buttonVideo.setOnClickListener {
            // startRinging runs at once if the camera permission is already granted; otherwise the
            // request goes through the rationale, denied or never-ask-again handlers below.
            startRingingWithPermissionCheck()
        }

        binding.buttonSchedule.setOnClickListener {
            scheduleCallWithPermissionCheck()
        }
    }

    /**
     * Registered here in onViewCreated and unregistered in onDestroyView, so the receiver lives
     * exactly as long as the view and its binding.
     */
    private fun registerBroadcastReceiver() {
        // Only broadcasts whose action is exactly this string reach onCallFinished, so the sender
        // must use the same literal.
        val filter = IntentFilter("ACTION_SERVICE_STOP")
        // On this branch the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered; the else branch registers it without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requireActivity().registerReceiver(onCallFinished, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            requireActivity().registerReceiver(onCallFinished, filter)
        }
    }

    /**
     * A property initializer, so the object exists as soon as the fragment is constructed, well
     * before onViewCreated registers it.
     */
    private val onCallFinished = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The alarm state is read again when a call finishes, so the schedule and cancel
            // buttons match what is still scheduled.
            updateCallUI()
        }
    }

    /**
     * When offline it only shows a toast and makes no request, so the name and description keep
     * whatever the layout holds and names stays null.
     */
    private fun initData() {
        val isConnected = UiHelper.getConnectivityStatus(parentActivity.application)
        if (!isConnected) {
            UiHelper.showToastNoInternet(requireContext())
        } else {
            // The coroutine runs in the view's lifecycle scope, so destroying the view cancels it
            // before it can touch a binding that no longer exists.
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    Log.d("BiographyFragment", "initConfigurations: ")

                    val baseUrl = "http://config.example:8102/api/"
                    // A new Retrofit service is built on every call to initData; nothing is cached
                    // between views.
                    val apiService: APIService = RetrofitBuilder(baseUrl).buildRetrofit()

                    // The blocking call runs on the IO dispatcher, and the code after withContext
                    // is back on the main thread, where it changes views.
                    val response: Response<Configuration> = withContext(Dispatchers.IO) {
                        apiService.getConfiguration()
                    }

                    if (response.isSuccessful) {
                        val configuration = response.body()
                        // Only the first configuration entry is used, and null videos and null
                        // names are dropped; for videos A named "X", a null entry and B with no
                        // name, names becomes ["X"].
                        names = configuration?.firstOrNull()?.videos?.mapNotNull { it?.artistName }
                        imageAllUrl = configuration?.firstOrNull()?.imageAllUrl
                        // Runs only after a successful response, so the image and profile stay
                        // empty when the body fails or an exception is caught below.
                        initializeArtistProfile()
                    } else {
                        mainViewModel.uiHelper.showToastShortFailedToRetrieveData(requireContext())
                    }
                } catch (e: Exception) {
                    if (e is CancellationException) throw e // the view is gone: not a failed load
                    Log.d("BiographyFragment", "initConfigurations: ${e.message}")
                    mainViewModel.uiHelper.showToastShortFailedToRetrieveData(requireContext())
                }
            }

            // launch returns at once, so this line and the two logs after it run before the
            // request finishes and still see the old value of names.
            Log.d("BiographyFragment", "initConfigurations: done ")
        }
        Log.d("BiographyFragment", "initData: $names")
        Log.d("BiographyFragment", "initData: ${artist.name}")
    }

    /**
     * The image is loaded from the artist whether or not the name matches; Glide tied to this
     * fragment stops the load when the fragment's lifecycle ends.
     */
    private fun initializeArtistProfile() {

        Glide.with(this)
            .load(artist.imageUrl)
            .circleCrop().
        into(binding.image)
        // The profile text is filled in only when some configuration name equals artist.name; with
        // names ["A", "B"] and artist "B", only index 1 matches and initArtistProfile runs once.
        if (names != null) {
            for (index in names!!.indices) {
                // A name listed twice calls initArtistProfile twice with the same array, which has
                // the same result as calling it once.
                if (artist.name == names?.get(index)) {
                    val data = resources.getStringArray(R.array.artist)
                    initArtistProfile(data.toList())
                }
            }
        }
    }

    /**
     * The premium button and the ad loading are tied to the same subscription check, so a
     * subscriber gets neither.
     */
    private fun loadAdsIfNeeded() {
        if (!mainViewModel.hasSubscription) {
            binding.premium.visibility = View.VISIBLE
            loadAds()
        } else {
            binding.premium.visibility = View.GONE
        }
    }

    /**
     * Exactly one of the two buttons is visible: cancel when AlarmUtil reports a scheduled alarm
     * for this artist, schedule when it does not.
     */
    private fun updateCallUI() {
        if (AlarmUtil.hasScheduledAlarms(parentActivity, artist)) {
            binding.buttonCancelSchedule.visibility = View.VISIBLE
            binding.buttonSchedule.visibility = View.GONE
        } else {
            binding.buttonCancelSchedule.visibility = View.GONE
            binding.buttonSchedule.visibility = View.VISIBLE
        }
    }

    /**
     * The dialog can be dismissed with back or by tapping outside; only the yes button cancels
     * anything.
     */
    private fun showCancelScheduleDialog() {
        MaterialAlertDialogBuilder(parentActivity)
            .setCancelable(true)
            .setTitle("Confirm to cancel?")
            .setPositiveButton(getString(R.string.button_yes)) { dialogInterface, _ ->
                AlarmUtil.cancelScheduledCall(parentActivity, artist)
                // The snackbar is attached to the parent activity, not to this fragment's view.
                mainViewModel.uiHelper.showSnackBarShort(
                    parentActivity,
                    getString(R.string.scheduled_call_cancelled)
                )
                dialogInterface.dismiss()
                // The alarm state is read again after cancelling, so the schedule button comes
                // back once AlarmUtil no longer reports an alarm.
                updateCallUI()
            }
            .setNegativeButton(getString(R.string.button_no)) { dialogInterface, _ ->
                dialogInterface.cancel()
            }
            .setMessage(getString(R.string.you_will_need_to_reschedule_again_once_cancelled))
            .show()
    }


    /**
     * The permission library calls this directly when the camera permission is granted, or after
     * the user grants it in the system prompt.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    fun startRinging() {
        // The trace only covers startActivity, which returns before RingingActivity appears.
        val videoTrace = Firebase.performance.newTrace("btnVideo")
        videoTrace.start()
        // The artist is read from the view model at tap time, not from the artist field that was
        // captured in setupViews.
        startActivity(
            RingingActivity.createIntent(
                requireContext(),
                mainViewModel.activeArtist,
                mainViewModel.adsNetwork,
                mainViewModel.hasSubscription
            )
        )
        videoTrace.stop()

    }

    /**
     * Called by the permission library when the user refuses the camera prompt or presses cancel
     * in the rationale dialog.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    fun onCameraDenied() {
        // This uses the fragment's own lifecycle scope, not the view's, and posts the snackbar on
        // the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
            mainViewModel.uiHelper.showSnackBarShort(
                requireActivity(),
                getString(R.string.camera_permission_is_needed_to_perform_video_call)
            )
        }
    }

    /**
     * The dialog cannot be cancelled, so the user has to choose: proceed asks the system again,
     * and cancel hands the request to the denied handler.
     */
    @OnShowRationale(Manifest.permission.CAMERA)
    fun showRationaleForCamera(request: PermissionRequest) {
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(getString(R.string.permission_needed))
            .setMessage(
                getString(R.string.camera_permission_is_needed_to_perform_video_call)
            )
            .setCancelable(false)
            .setPositiveButton(getString(R.string.button_allow)) { dialogInterface, _ ->
                request.proceed()
                dialogInterface.dismiss()
            }
            .setNegativeButton(getString(R.string.button_cancel)) { dialogInterface, _ ->
                request.cancel()
                dialogInterface.dismiss()
            }
            .create()
            .show()
    }

    /**
     * Called when the system will no longer show the prompt; the only way left to grant the
     * permission is the app's settings page, which the yes button opens.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    fun onCameraNeverAskAgain() {
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(getString(R.string.permission_needed))
            .setMessage(
                getString(R.string.camera_permission_is_needed_to_perform_video_call_please_allow_the_permission_in_the_application_s_setting)
            )
            .setCancelable(false)
            .setPositiveButton(getString(R.string.button_yes)) { dialogInterface, _ ->
                val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                // NEW_TASK starts the settings screen in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The package: URI makes the details screen open for this app rather than a
                // generic list.
                val uri = Uri.fromParts("package", requireActivity().packageName, null)
                intent.data = uri
                requireActivity().startActivity(intent)
                dialogInterface.dismiss()
            }
            .setNegativeButton(getString(R.string.button_cancel)) { dialogInterface, _ ->
                mainViewModel.uiHelper.showSnackBarShort(
                    requireActivity(),
                    getString(R.string.camera_permission_is_needed_to_perform_video_call)
                )
                dialogInterface.dismiss()
            }
            .create()
            .show()
    }


    /**
     * The scheduling UI itself is built by the view model, which gets this fragment's inflater,
     * context, artist, activity, resources and binding.
     */
    @NeedsPermission(Manifest.permission.POST_NOTIFICATIONS)
    fun scheduleCall() {
        mainViewModel.scheduleCallBiographyFragment(
            layoutInflater,
            requireContext(),
            artist,
            parentActivity,
            resources, binding
        )
    }

    /**
     * This follows the same pattern as the camera rationale: it cannot be cancelled, proceed asks
     * the system again and cancel leads to onNotificationsDenied.
     */
    @OnShowRationale(Manifest.permission.POST_NOTIFICATIONS)
    fun showRationaleForNotifications(request: PermissionRequest) {
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(getString(R.string.permission_needed))
            .setMessage(
                getString(R.string.notification_permission_is_needed_to_schedule_calls)
            )
            .setCancelable(false)
            .setPositiveButton(getString(R.string.button_allow)) { dialogInterface, _ ->
                request.proceed()
                dialogInterface.dismiss()
            }
            .setNegativeButton(getString(R.string.button_cancel)) { dialogInterface, _ ->
                request.cancel()
                dialogInterface.dismiss()
            }
            .create()
            .show()
    }

    /**
     * Unlike onCameraDenied, this shows the snackbar directly on the calling thread.
     */
    @OnPermissionDenied(Manifest.permission.POST_NOTIFICATIONS)
    fun onNotificationsDenied() {
        mainViewModel.uiHelper.showSnackBarShort(
            requireActivity(),
            getString(R.string.notification_permission_is_needed_to_schedule_calls)
        )
    }

    /**
     * This mirrors onCameraNeverAskAgain, with the notification permission's message.
     */
    @OnNeverAskAgain(Manifest.permission.POST_NOTIFICATIONS)
    fun onNotificationsNeverAskAgain() {
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(getString(R.string.permission_needed))
            .setMessage(
                getString(R.string.notification_permission_is_needed_to_schedule_calls_please_allow_the_permission_in_the_application_settings)
            )
            .setCancelable(false)
            .setPositiveButton(getString(R.string.button_yes)) { dialogInterface, _ ->
                val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val uri = Uri.fromParts("package", requireActivity().packageName, null)
                intent.data = uri
                requireActivity().startActivity(intent)
                dialogInterface.dismiss()
            }
            .setNegativeButton(getString(R.string.button_cancel)) { dialogInterface, _ ->
                mainViewModel.uiHelper.showSnackBarShort(
                    requireActivity(),
                    getString(R.string.notification_permission_is_needed_to_schedule_calls)
                )
                dialogInterface.dismiss()
            }
            .create()
            .show()
    }


    /**
     * The two-argument call passes the result to the permission library, which then calls the
     * matching annotated method above; without it a granted permission would never reach
     * startRinging or scheduleCall.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Which branch runs depends on an exact string match on adsNetwork; any other value loads no
     * ads and reveals no ad container.
     */
    private fun loadAds() {
        if (!mainViewModel.hasSubscription) {
            when (mainViewModel.adsNetwork) {
                "FACEBOOK_AUDIENCE_NETWORK" -> {
                    // The native container is made visible before any ad has loaded.
                    binding.nativeBannerAdContainer.visibility = View.VISIBLE

                    // Callback mode reports integration errors through the ad callbacks instead of
                    // stopping the app.
                    AdSettings.setIntegrationErrorMode(
                        AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE
                    )
                    AudienceNetworkAds.initialize(requireContext())
                    val initListener = AudienceNetworkAds.InitListener { initResult ->
                        if (initResult.isSuccess) {
                            Log.d(
                                "BiographyActivity",
                                "onBillingInitialized: init FAN ${
                                    AudienceNetworkAds.isInitialized(
                                        requireContext()
                                    )
                                }"
                            )
                        } else {
                            Log.d(
                                "BiographyActivity",
                                "onBillingInitialized: init FAN ${
                                    AudienceNetworkAds.isInitialized(
                                        requireContext()
                                    )
                                }"
                            )
                        }
                    }

                    // The listener only logs; whether the ad can be shown is decided later in
                    // showInterstitialAds through isAdLoaded.
                    val fanInterstitialAdListener = object : InterstitialAdListener {
                        override fun onError(p0: Ad?, p1: com.facebook.ads.AdError?) {
                            Log.d(
                                "BiographyActivity",
                                "onBillingInitialized: (INT) onFanError: ${p1?.errorMessage}"
                            )
                        }

                        override fun onAdLoaded(p0: Ad?) {
                            Log.d("BiographyActivity", "onBillingInitialized: (INT) onFanAdLoaded: ")
                        }

                        override fun onAdClicked(p0: Ad?) {
                            Log.d("BiographyActivity", "onBillingInitialized: (INT) onFanAdClicked: ")
                        }

                        override fun onLoggingImpression(p0: Ad?) {
                            Log.d("BiographyActivity", "onBillingInitialized: (INT) onFanLoggingImpression: ")
                        }

                        override fun onInterstitialDisplayed(p0: Ad?) {
                            Log.d(
                                "BiographyActivity",
                                "onBillingInitialized: (INT) onFanInterstitialDisplayed: "
                            )
                        }

                        override fun onInterstitialDismissed(p0: Ad?) {
                            Log.d(
                                "BiographyActivity",
                                "onBillingInitialized: (INT) onFanInterstitialDismissed: "
                            )
                        }
                    }
                    // The placement id comes from shared preferences under fan_i, with an empty
                    // string as the default.
                    val fanAdIdInt = mainViewModel.sharedPreferences
                        .getString("fan_i", "").toString()
                    // A new interstitial object replaces the field each time this branch runs, so
                    // only the latest load can be shown from onDetach.
                    fanInterstitialAd = FanInterstitialAd(requireContext(), fanAdIdInt)
                    fanInterstitialAd.loadAd(
                        fanInterstitialAd.buildLoadAdConfig()
                            .withAdListener(fanInterstitialAdListener)
                            .build()
                    )

                    val fanAdIdNative = mainViewModel.sharedPreferences
                        .getString("fan_n", "").toString()
                    // The native banner uses a separate placement id, stored under fan_n.
                    val nativeBannerAd = NativeBannerAd(requireContext(), fanAdIdNative)
                    val nativeAdListener = object : NativeAdListener {
                        override fun onError(p0: Ad?, p1: com.facebook.ads.AdError?) {
                            Log.d(
                                "BiographyActivity",
                                "onBillingInitialized: (NATIVE) onFanError: ${p1?.errorMessage}"
                            )
                        }

                        override fun onAdLoaded(p0: Ad?) {
                            Log.d("BiographyActivity", "onBillingInitialized: (NATIVE) onFanAdLoaded: ")
                            // The identity check makes sure the loaded ad is this banner before
                            // its views are built.
                            if (nativeBannerAd == p0) {
                                // Any earlier registration is removed before
                                // registerViewForInteraction is called again at the end of this
                                // block.
                                nativeBannerAd.unregisterView()
                                // Inflate Native Banner Ad into Container
                                val adView = LayoutInflater.from(parentActivity)
                                    .inflate(
                                        R.layout.native_banner_ad_unit,
                                        binding.nativeBannerAdContainer,
                                        false
                                    ) as LinearLayout
                                // The inflated unit is added to the container, not replacing
                                // anything in it, so each load adds one more unit.
                                binding.nativeBannerAdContainer.addView(adView)

                                // Add the AdChoices icon
                                val adChoicesContainer = adView.findViewById<RelativeLayout>(R.id.ad_choices_container)
                                // The AdChoices view goes at index 0 of its container after the
                                // container has been cleared, so only one icon is shown.
                                val adChoicesView = AdOptionsView(
                                    parentActivity,
                                    nativeBannerAd,
                                    binding.nativeBannerAdContainer
                                )
                                adChoicesContainer.removeAllViews()
                                adChoicesContainer.addView(adChoicesView, 0)

                                // Create native UI using the ad metadata.
                                val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
                                val nativeAdSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
                                val nativeAdSponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
                                val nativeAdIconView = adView.findViewById<MediaView>(R.id.native_icon_view)
                                val nativeAdCallToAction =
                                    adView.findViewById<Button>(R.id.native_ad_call_to_action)

                                // Setting the Text
                                nativeAdCallToAction.text = nativeBannerAd.adCallToAction
                                // INVISIBLE keeps the button's space in the layout when the ad has
                                // no call to action, so the rest of the layout does not shift.
                                nativeAdCallToAction.visibility =
                                    if (nativeBannerAd.hasCallToAction())
                                        View.VISIBLE
                                    else View.INVISIBLE
                                nativeAdTitle.text = nativeBannerAd.advertiserName
                                nativeAdSocialContext.text = nativeBannerAd.adSocialContext
                                nativeAdSponsoredLabel.text = nativeBannerAd.sponsoredTranslation

                                // You can use the following to specify the clickable areas.
                                val clickableViews: MutableList<View> = java.util.ArrayList()
                                clickableViews.add(nativeAdTitle)
                                clickableViews.add(nativeAdCallToAction)
                                // Registration links the inflated layout to the ad so that clicks
                                // and impressions are reported for it.
                                nativeBannerAd.registerViewForInteraction(
                                    adView,
                                    nativeAdIconView,
                                    clickableViews
                                )
                            }
                        }

                        override fun onAdClicked(p0: Ad?) {
                            Log.d("BiographyActivity", "onBillingInitialized: (NATIVE) onFanAdClicked: ")
                        }

                        override fun onLoggingImpression(p0: Ad?) {
                            Log.d("BiographyActivity", "onBillingInitialized: (NATIVE) onFanLoggingImpression: ")
                        }

                        override fun onMediaDownloaded(p0: Ad?) {
                            Log.d("BiographyActivity", "onBillingInitialized: (NATIVE) onFanMediaDownloaded: ")
                        }
                    }
                    nativeBannerAd.loadAd(
                        nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build()
                    )
                }

                "ADMOB" -> {
                    // The native template is made visible before its ad loads and is hidden again
                    // in onAdFailedToLoad.
                    binding.admobNativeTemplate.visibility = View.VISIBLE
                    val adAdmobInterstitial = mainViewModel.sharedPreferences
                        .getString("admob_i", "").toString()
                    val adRequest = AdRequest.Builder().build()
                    // The load runs asynchronously; the result reaches mAdmobInterstitialAd only
                    // through the callback, so onDetach may find it still null.
                    AdmobInterstitialAd.load(
                        requireContext(),
                        adAdmobInterstitial,
                        adRequest,
                        object : InterstitialAdLoadCallback() {
                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                Log.d(
                                    "BiographyActivity",
                                    "onBillingInitialized: onInterstitialAdFailedToLoad: ${adError.message}"
                                )
                                // A failed load clears any earlier ad, so showInterstitialAds
                                // finds null and only logs.
                                mAdmobInterstitialAd = null
                            }

                            override fun onAdLoaded(admobInterstitialAd: AdmobInterstitialAd) {
                                Log.d("BiographyActivity", "onBillingInitialized: onInterstitialAdLoaded: ")
                                // The loaded ad is only stored here; it is shown from onDetach.
                                mAdmobInterstitialAd = admobInterstitialAd
                            }
                        }
                    )


                    val adIdAdmobNativeBanner = mainViewModel.sharedPreferences
                        .getString("admob_n", "").toString()
                    // The loader asks for up to three native ads, and each one that arrives goes
                    // through forNativeAd into the same template, replacing the previous one.
                    val adLoaderBuilder =
                        AdLoader.Builder(requireContext(), adIdAdmobNativeBanner)
                    adLoaderBuilder.forNativeAd { nativeAd ->
                        val styles = NativeTemplateStyle.Builder()
                            .withMainBackgroundColor(ColorDrawable(0xFFFFFF)).build()
                        val template: TemplateView = binding.admobNativeTemplate
                        template.setStyles(styles)
                        template.setNativeAd(nativeAd)
                        // If the fragment is being removed when an ad arrives, the ad is destroyed
                        // right after it was set on the template.
                        if (isRemoving) {
                            nativeAd.destroy()
                        }
                    }
                        .withAdListener(object : com.google.android.gms.ads.AdListener() {
                            override fun onAdLoaded() {
                                Log.d("BiographyActivity", "onBillingInitialized: onNativeAdLoaded: ")
                                super.onAdLoaded()
                            }

                            override fun onAdClicked() {
                                Log.d("BiographyActivity", "onBillingInitialized: onNativeAdClicked: ")
                                super.onAdClicked()
                            }

                            override fun onAdClosed() {
                                Log.d("BiographyActivity", "onBillingInitialized: onNativeAdClosed: ")
                                super.onAdClosed()
                            }

                            override fun onAdImpression() {
                                Log.d("BiographyActivity", "onBillingInitialized: onNativeAdImpression: ")
                                super.onAdImpression()
                            }

                            override fun onAdOpened() {
                                Log.d("BiographyActivity", "onBillingInitialized: onNativeAdOpened: ")
                                super.onAdOpened()
                            }

                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                Log.d(
                                    "BiographyActivity",
                                    "onBillingInitialized: onNativeAdFailedToLoad: ${loadAdError.message}"
                                )
                                // Hides the template that was made visible before loading, so no
                                // empty space is left.
                                binding.admobNativeTemplate.visibility = View.GONE
                            }
                        }).build().loadAds(AdRequest.Builder().build(), 3)
                }

                "INMOBI" -> {
                    // The app key comes from resources; the completion callback only logs, and the
                    // listener and loads below do not wait for it.
                    IronSource.init(
                        parentActivity,
                        resources.getString(R.string.iron_source_app_key)
                    ) {
                        Log.d("BiographyActivity", "onBillingInitialized: onIronSourceInitializationComplete: ")
                    }
                    val interstitialListener = object : InterstitialListener {
                        override fun onInterstitialAdReady() {
                            Log.d(
                                "BiographyActivity",
                                "onBillingInitialized: onIronSourceInterstitialAdReady: "
                            )
                        }

                        override fun onInterstitialAdLoadFailed(p0: IronSourceError?) {
                            Log.d(
                                "BiographyActivity",
                                "onBillingInitialized: onIronSourceInterstitialAdLoadFailed: ${p0?.errorMessage}"
                            )
                        }

                        override fun onInterstitialAdOpened() {
                            Log.d(
                                "BiographyActivity",
                                "onBillingInitialized: onIronSourceInterstitialAdOpened: "
                            )
                        }

                        // When the interstitial closes, the banner made in createIronSourceBanner
                        // is destroyed as well.
                        override fun onInterstitialAdClosed() {
                            Log.d(
                                "BiographyActivity",
                                "onBillingInitialized: onIronSourceInterstitialAdClosed: "
                            )
                            IronSource.destroyBanner(ironSourceBanner)
                        }

                        override fun onInterstitialAdShowSucceeded() {
                            Log.d(
                                "BiographyActivity",
                                "onBillingInitialized: onIronSourceInterstitialAdShowSucceeded: "
                            )
                        }

                        // If showing fails, the banner is also destroyed, so the screen ends
                        // without an IronSource banner in either case.
                        override fun onInterstitialAdShowFailed(p0: IronSourceError?) {
                            Log.d(
                                "BiographyActivity",
                                "onBillingInitialized: onIronSourceInterstitialAdShowFailed: ${p0?.errorMessage}"
                            )
                            IronSource.destroyBanner(ironSourceBanner)
                        }

                        override fun onInterstitialAdClicked() {
                            Log.d(
                                "BiographyActivity",
                                "onBillingInitialized: onIronSourceInterstitialAdClicked: "
                            )
                        }
                    }
                    // The listener is set before loadInterstitial, so load results reach it.
                    IronSource.setInterstitialListener(interstitialListener)
                    // The banner is created and loading before the interstitial load is requested.
                    createIronSourceBanner()
                    IronSource.loadInterstitial()
                }
            }
        }
    }

    private fun createIronSourceBanner() {
        // One LARGE banner is created each time loadAds reaches this branch; the one from an
        // earlier view is destroyed first.
        if (::ironSourceBanner.isInitialized) IronSource.destroyBanner(ironSourceBanner)
        ironSourceBanner = IronSource.createBanner(parentActivity, ISBannerSize.LARGE)
        // The listener is set before loadBanner, so the first load result reaches it.
        ironSourceBanner.bannerListener = object : BannerListener {
            override fun onBannerAdLoaded() {
                Log.d("ArtistActivity", "onBillingInitialized: onIronSourceBannerAdLoaded: ")
                // The container becomes visible only once a banner has loaded; until then it keeps
                // its layout visibility.
                binding.ironSourceBannerContainer.visibility = View.VISIBLE
            }

            override fun onBannerAdLoadFailed(error: IronSourceError?) {
                Log.d(
                    "ArtistActivity",
                    "onBillingInitialized: onIronSourceBannerAdLoadFailed: ${error?.errorMessage}"
                )
            }

            override fun onBannerAdClicked() {
                Log.d("ArtistActivity", "onBillingInitialized: onIronSourceBannerAdClicked: ")
            }

            override fun onBannerAdScreenPresented() {
                Log.d(
                    "ArtistActivity",
                    "onBillingInitialized: onIronSourceBannerAdScreenPresented: "
                )
            }

            override fun onBannerAdScreenDismissed() {
                Log.d(
                    "ArtistActivity",
                    "onBillingInitialized: onIronSourceBannerAdScreenDismissed: "
                )
            }

            override fun onBannerAdLeftApplication() {
                Log.d(
                    "ArtistActivity",
                    "onBillingInitialized: onIronSourceBannerAdLeftApplication: "
                )
                // Leaving the app through the banner destroys it.
                IronSource.destroyBanner(ironSourceBanner)
            }
        }
        // The banner is requested first and then added at index 0 of the container, with full
        // width and its own height.
        IronSource.loadBanner(ironSourceBanner)
        binding.ironSourceBannerContainer.also {
            it.addView(
                ironSourceBanner,
                0,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    /**
     * Called only from onDetach; each branch checks that its ad object exists and is ready, so
     * leaving early shows nothing.
     */
    private fun showInterstitialAds() {
        when (mainViewModel.adsNetwork) {
            "FACEBOOK_AUDIENCE_NETWORK" -> {

                // isInitialized covers the case where the FAN branch never ran, and isAdLoaded
                // covers a load that has not finished or that failed.
                if (::fanInterstitialAd.isInitialized && fanInterstitialAd.isAdLoaded) {
                    fanInterstitialAd.show()
                }
            }

            "ADMOB" -> {
                if (mAdmobInterstitialAd != null) {
                    // show is called first and the callback is attached right after it; the
                    // callback is what clears the field.
                    mAdmobInterstitialAd?.show(parentActivity)

                    mAdmobInterstitialAd?.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            override fun onAdClicked() {
                                super.onAdClicked()
                                Log.d("BiographyActivity", "onBillingInitialized: onInterstitialAdClicked: ")
                            }

                            override fun onAdImpression() {
                                super.onAdImpression()
                                Log.d(
                                    "BiographyActivity",
                                    "onBillingInitialized: onInterstitialAdImpression: "
                                )
                            }

                            override fun onAdDismissedFullScreenContent() {
                                Log.d(
                                    "BiographyActivity",
                                    "onBillingInitialized: onInterstitialAdDismissedFullScreenContent: "
                                )
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                Log.d(
                                    "BiographyActivity",
                                    "onBillingInitialized: onInterstitialAdFailedToShowFullScreenContent: ${adError.message}"
                                )
                            }

                            override fun onAdShowedFullScreenContent() {
                                Log.d(
                                    "BiographyActivity",
                                    "onBillingInitialized: onInterstitialAdShowedFullScreenContent: "
                                )
                                // The field is cleared once the ad is on screen, so the same ad
                                // object is not shown twice.
                                mAdmobInterstitialAd = null
                            }
                        }
                } else {
                    Log.d(
                        "BiographyActivity",
                        "onBillingInitialized: Admob interstitial ad wasn't ready yet."
                    )
                }
            }

            "INMOBI" -> {
                // When no interstitial is ready, the banner is destroyed here instead of in the
                // close or show-failed callbacks.
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial()
                } else if (::ironSourceBanner.isInitialized) {
                    IronSource.destroyBanner(ironSourceBanner)
                }
            }
        }
    }

    /**
     * The description comes from index 1 of the list, so the artist array resource needs at least
     * two entries; the name comes from the artist itself.
     */
    private fun initArtistProfile(profile: List<String>) {
        binding.name.text = artist.name
        binding.desc.text = profile[1]
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with registerBroadcastReceiver in onViewCreated, so each view registers and
        // unregisters the receiver once.
        requireActivity().unregisterReceiver(onCallFinished)
    }


    private fun initConfigurations() {
    }

    companion object {
        private const val REQUEST_CODE_NOTIFICATION_PERMISSION = 100
    }
}
