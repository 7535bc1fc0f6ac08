/*
 * Runs the home screen: it fetches the remote configuration into the shared view model and shared
 * preferences, fills the more-apps list and recent chat preview, and, for users without a
 * subscription, loads banner, native and interstitial ads from whichever network
 * `mainViewModel.adsNetwork` names. The start and chat buttons both go through
 * `moveToArtistActivity`, which may show an interstitial first; the dismiss and failure callbacks
 * of each network then call `startArtistScreen` to navigate. `initConfigurations` launches on an
 * IO coroutine and returns at once, so the `loadAds` call later in the same `onViewCreated` reads
 * the network name and unit ids stored before this fetch. What the fetch writes is picked up the
 * next time the view is created.
 */
package com.tormerio.songkangfakevideocall.ui.home

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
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
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.ktx.performance
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.tormerio.songkangfakevideocall.R
import com.tormerio.songkangfakevideocall.databinding.FragmentHomeBinding
import com.tormerio.songkangfakevideocall.model.AdsDtoItem
import com.tormerio.songkangfakevideocall.model.Configuration
import com.tormerio.songkangfakevideocall.model.ResultData
import com.tormerio.songkangfakevideocall.ui.BaseFragment
import com.tormerio.songkangfakevideocall.ui.MainViewModel
import com.tormerio.songkangfakevideocall.ui.isFragmentValid
import com.tormerio.songkangfakevideocall.util.LoadingDialog
import com.tormerio.songkangfakevideocall.util.RetrofitBuilder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import java.io.IOException

import retrofit2.Response

/**
 * Home fragment whose ad state is split by network: only the fields for the network named at view
 * creation get set, which is why later code checks `isInitialized` or null before using them.
 */
class HomeFragment : BaseFragment() {
    /**
     * Started and dismissed within `onViewCreated`, started again by `moveToArtistActivity`, and
     * dismissed once more in `onDestroyView`.
     */
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Set in `onCreateView`; ad listeners and the more-apps observer write into its views.
     */
    lateinit var binding: FragmentHomeBinding
    /**
     * Filled from the first configuration entry once the fetch answers. Until then it stays null,
     * and only `true` makes `moveToArtistActivity` try an interstitial.
     */
    private var isShowRewardedAdsBeforeArtistActivity: Boolean? = null
    private lateinit var mainViewModel: MainViewModel
    /**
     * Built only when the more-apps result arrives as a success with data.
     */
    private lateinit var adapter: MoreAppsAdapter

    /**
     * Created only in the `FACEBOOK_AUDIENCE_NETWORK` branch of `onViewCreated`; on dismiss it
     * hands control to `startArtistScreen`.
     */
    private lateinit var fanInterstitialAdListener: InterstitialAdListener
    /**
     * Holds the FAN interstitial. It stays uninitialized unless FAN was the network at view
     * creation, so readers must check `::fanInterstitialAd.isInitialized`.
     */
    private lateinit var fanInterstitialAd: InterstitialAd

    // Admob Interstitial Ads
    private var mAdmobInterstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd? = null
    /**
     * Replaced by each call to `createIronSourceBanner`. The destroy calls guard with
     * `isInitialized` because it is only set on the `INMOBI` path.
     */
    private lateinit var ironSourceBanner: IronSourceBannerLayout

    /**
     * Inflates the view binding and keeps it in `binding` for the rest of the fragment's view
     * lifetime.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // `attachToParent` is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentHomeBinding.inflate(inflater,container,false)
        return binding.root
    }

    /**
     * Setup order: dialog, configuration and more-apps fetch, FAN interstitial object, button
     * wiring, ads or premium hiding, and finally dismissing the dialog.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // `activityViewModels` scopes the view model to the host activity, so network choice,
        // subscription state and preferences are shared with other fragments.
        mainViewModel = activityViewModels<MainViewModel>().value
        loadingDialog = LoadingDialog(parentActivity)
        loadingDialog.startLoadingDialog()
        // Offline, the configuration and more-apps requests are skipped; views and ads are still
        // set up from the values already stored.
        if (!mainViewModel.uiHelper.connectivityStatus){
            mainViewModel.uiHelper.showToastNoInternet(requireContext())
        }else{
            initConfigurations()
            getAllMoreApps()
        }

        // Initialize Facebook Audience Network ads.
        if(mainViewModel.adsNetwork == "FACEBOOK_AUDIENCE_NETWORK") {
            // Every callback only logs except `onInterstitialDismissed`, which continues to the
            // artist screen after the user closes the ad.
            fanInterstitialAdListener = object : InterstitialAdListener {
                override fun onError(p0: Ad?, p1: AdError?) {
                    Log.d("MainActivity", "onBillingInitialized: (INT) onFanError: ${p1?.errorMessage}")
                }

                override fun onAdLoaded(p0: Ad?) {
                    Log.d("MainActivity", "onBillingInitialized: (INT) onFanAdLoaded: ")
                }

                override fun onAdClicked(p0: Ad?) {
                    Log.d("MainActivity", "onBillingInitialized: (INT) onFanAdClicked: ")
                }

                override fun onLoggingImpression(p0: Ad?) {
                    Log.d("MainActivity", "onBillingInitialized: (INT) onFanLoggingImpression: ")
                }

                override fun onInterstitialDisplayed(p0: Ad?) {
                    Log.d("MainActivity", "onBillingInitialized: (INT) onFanInterstitialDisplayed: ")
                }

                override fun onInterstitialDismissed(p0: Ad?) {
                    Log.d("MainActivity", "onBillingInitialized: (INT) onFanInterstitialDismissed: ")
                    startArtistScreen()
                }

            }
            // Falls back to an empty placement id when no `fan_i` value has been stored yet, as on
            // a first run before any configuration response.
            val interstitialAdUnitId = mainViewModel.sharedPreferences.getString("fan_i","").toString()

            // Create the interstitial unit with a placement ID.
            fanInterstitialAd = InterstitialAd(requireContext(), interstitialAdUnitId)
        }

        // Wires the buttons and chat preview before ads load, so the screen is usable even when no
        // ad arrives.
        initViews()

        // Subscribers get no ads at all: `loadAds` is skipped, so no interstitial is ever loaded,
        // and `moveToArtistActivity` then falls through to direct navigation.
        if (!mainViewModel.hasSubscription){
            binding.buyPremium.visibility = View.VISIBLE
            loadAds()
        }else{
            binding.buyPremium.visibility = View.GONE
            binding.admobNativeTemplate.visibility = View.GONE
        }
        // Dismissed right after the synchronous setup; the asynchronous configuration and
        // more-apps results arrive later without the dialog.
        loadingDialog.dismissDialog()
    }

    /**
     * Navigates on the main thread within `lifecycleScope`, so the launch is cancelled if the
     * fragment's lifecycle is destroyed first.
     */
    private fun startArtistScreen(){
        lifecycleScope.launch (Dispatchers.Main){
            // Several callbacks can reach here for one tap, e.g. an AdMob click and then its
            // dismissal. After the first navigation the destination is no longer home, so later
            // calls return.
            if (findNavController().currentDestination?.id!! != R.id.homeFragment){
                // Protect from multiple navigation
                return@launch
            }
            val action = HomeFragmentDirections.actionHomeFragmentToArtistFragment()
            findNavController().navigate(action)
        }
    }

    /**
     * Loads the ads of the network named in `mainViewModel.adsNetwork`; any other value, including
     * the string "null", loads nothing.
     */
    private fun loadAds(){
        when(mainViewModel.adsNetwork){
            "FACEBOOK_AUDIENCE_NETWORK" -> {
                binding.fanNativeBannerAdContainer.visibility = View.VISIBLE
                // Integration problems are passed to the listeners' `onError` instead of stopping
                // the app.
                AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE)
                AudienceNetworkAds.initialize(requireContext())
                val initialized = AudienceNetworkAds.InitListener {
                    if(it.isSuccess){
                        Log.d("MainActivity", "onBillingInitialized: init FAN ${AudienceNetworkAds.isInitialized(requireContext())}")
                    }else{
                        Log.d("MainActivity", "onBillingInitialized: init FAN ${AudienceNetworkAds.isInitialized(requireContext())}")
                    }
                }

                // Load Interstitial Ad.
                val loadAdConfig = fanInterstitialAd.buildLoadAdConfig()
                    .withAdListener(fanInterstitialAdListener)
                    .build()
                // Loaded up front so it may be ready when the user taps start;
                // `moveToArtistActivity` checks `isAdLoaded` before showing it.
                fanInterstitialAd.loadAd(loadAdConfig)

                // Native Banner Ad config
                val nativeBannerAdUnitID = mainViewModel.sharedPreferences.getString("fan_n","").toString()
                // Uses the `fan_n` placement from preferences, with the same empty default as the
                // interstitial.
                val nativeBannerAd = NativeBannerAd(requireContext(), nativeBannerAdUnitID)

                // Listeners
                val nativeAdListener = object : NativeAdListener{
                    override fun onError(p0: Ad?, p1: AdError?) {
                        Log.d("MainActivity", "onBillingInitialized: (NATIVE) onFanError: ${p1?.errorMessage}")
                    }

                    override fun onAdLoaded(p0: Ad?) {
                        Log.d("MainActivity", "onBillingInitialized: (NATIVE) onFanAdLoaded: ")
                        // Compares identity with the ad created above, so callbacks for any other
                        // ad instance are ignored.
                        if (nativeBannerAd != p0){
                            // Only handle the ad instance loaded here
                            return
                        }

                        // Unregistering any previous listener
                        nativeBannerAd.unregisterView()

                        // Add the Audience Network ad to the layout
                        val adView = LayoutInflater.from(requireContext()).inflate(
                            R.layout.native_banner_ad_unit, binding.fanNativeBannerAdContainer, false) as LinearLayout
                        // A new ad layout is added to the container on each `onAdLoaded`; nothing
                        // here clears earlier children.
                        binding.fanNativeBannerAdContainer.addView(adView)


                        // Set the Text
                        val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
                        val nativeAdSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
                        val sponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
                        val nativeAdCallToAction = adView.findViewById<Button>(R.id.native_ad_call_to_action)
                        nativeAdCallToAction.text = nativeBannerAd.adCallToAction
                        // `INVISIBLE` rather than `GONE` keeps the button's space, so the layout
                        // does not shift when an ad has no call to action.
                        nativeAdCallToAction.visibility =
                            if (nativeBannerAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
                        nativeAdTitle.text = nativeBannerAd.advertiserName
                        nativeAdSocialContext.text = nativeBannerAd.adSocialContext
                        sponsoredLabel.text = nativeBannerAd.sponsoredTranslation

                        // Create a native ad options view
                        val adOptionsView = AdOptionsView(requireContext(),
                            nativeBannerAd,
                            binding.fanNativeBannerAdContainer)
                        // The choices container is cleared before the options view goes in at
                        // index 0, so only one options view stays inside it.
                        val adChoicesContainer = adView.findViewById<RelativeLayout>(R.id.ad_choices_container)
                        adChoicesContainer.removeAllViews()
                        adChoicesContainer.addView(adOptionsView, 0)

                        // Register the Title and CTA button to listen for clicks.
                        val nativeAdIcon = adView.findViewById<MediaView>(R.id.native_icon_view)
                        // Only the title and call-to-action button are passed as clickable; the
                        // icon goes in separately as the media view.
                        val clickableViews: MutableList<View> = ArrayList()
                        clickableViews.add(nativeAdTitle)
                        clickableViews.add(nativeAdCallToAction)
                        nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews)
                    }

                    override fun onAdClicked(p0: Ad?) {
                        Log.d("MainActivity", "onBillingInitialized: (NATIVE) onFanAdClicked: ")
                    }

                    override fun onLoggingImpression(p0: Ad?) {
                        Log.d("MainActivity", "onBillingInitialized: (NATIVE) onFanLoggingImpression: ")
                    }

                    override fun onMediaDownloaded(p0: Ad?) {
                        Log.d("MainActivity", "onBillingInitialized: (NATIVE) onFanMediaDownloaded: ")
                    }
                }

                // The listener is attached through the load config, so every callback above
                // belongs to this one load.
                val nativeBannerLoadAdConfig = nativeBannerAd.buildLoadAdConfig()
                    .withAdListener(nativeAdListener)
                    .build()
                nativeBannerAd.loadAd(nativeBannerLoadAdConfig)

            }
            "ADMOB" -> {
                // Load Native Ad
                binding.admobNativeTemplate.visibility = View.VISIBLE

                // LOAD INTERSTITIAL AD
                val interstitialAdUnitID = mainViewModel.sharedPreferences.getString("admob_i","").toString()
                // A default request with no extra targeting.
                val fullAdRequest = AdRequest.Builder().build()

                // On success the ad is kept in `mAdmobInterstitialAd`; on failure that field is
                // set to null, and `initIntAdmobMediationAdsBeforeNextActivity` then skips
                // straight to navigation.
                com.google.android.gms.ads.interstitial.InterstitialAd.load(requireContext(),interstitialAdUnitID,fullAdRequest,object : InterstitialAdLoadCallback(){
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.d("MainActivity", "onBillingInitialized: onInterstitialAdFailedToLoad: ResponseInfo: ${adError.responseInfo}")
                        mAdmobInterstitialAd = null
                    }

                    override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                        Log.d("MainActivity", "onBillingInitialized: onInterstitialAdLoaded: ")
                        mAdmobInterstitialAd = interstitialAd
                    }
                })

                // Native unit id from `admob_n`, empty if the configuration never stored one.
                val adUnitId = mainViewModel.sharedPreferences.getString("admob_n","").toString()

                // Each native ad is rendered into the template, unless the view is already gone,
                // in which case it is destroyed.
                val adLoader = AdLoader.Builder(requireContext(), adUnitId)
                    .forNativeAd { ad: NativeAd ->
                        if (view == null) {
                            // The view is gone: the ad is released instead of shown.
                            ad.destroy()
                            return@forNativeAd
                        }

                        // The template is styled with an opaque white main background before the
                        // ad is set, so the ad draws with that style.
                        val styles: NativeTemplateStyle =
                            NativeTemplateStyle.Builder().withMainBackgroundColor(ColorDrawable(0xffffffff.toInt())).build()

                        val template: TemplateView = binding.admobNativeTemplate
                        template.setStyles(styles)
                        template.setNativeAd(ad)
                    }
                    .withAdListener(object : AdListener() {
                        override fun onAdLoaded() {
                            Log.d("MainActivity", "onBillingInitialized: onNativeAdLoaded: ")
                            super.onAdLoaded()
                        }

                        override fun onAdClicked() {
                            Log.d("MainActivity", "onBillingInitialized: onNativeAdClicked: ")
                            super.onAdClicked()
                        }

                        override fun onAdClosed() {
                            Log.d("MainActivity", "onBillingInitialized: onNativeAdClosed: ")
                            super.onAdClosed()
                        }

                        override fun onAdImpression() {
                            Log.d("MainActivity", "onBillingInitialized: onNativeAdImpression: ")
                            super.onAdImpression()
                        }

                        override fun onAdOpened() {
                            Log.d("MainActivity", "onBillingInitialized: onNativeAdOpened: ")
                            super.onAdOpened()
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            Log.d("MainActivity", "onBillingInitialized: onNativeAdFailedToLoad: ResponseInfo: ${adError.responseInfo}")
                            // A failed native load hides the template so it leaves no blank space;
                            // the other callbacks only log.
                            binding.admobNativeTemplate.visibility = View.GONE
                        }
                    })
                    .build()
                // Starts the native load with a fresh default request.
                adLoader.loadAd(AdRequest.Builder().build())
            }
            "INMOBI" -> {
                // IronSource banner and interstitial ads loading
                initIronSourceSdk()
                // Under `INMOBI` the IronSource SDK is initialized, a banner is created, and then
                // an interstitial is loaded.
                createIronSourceBanner()
                IronSource.loadInterstitial()
                // The interstitial listener is set after `loadInterstitial` is requested; the
                // close and show-failure callbacks both tear down the banner and navigate.
                IronSource.setInterstitialListener(object : InterstitialListener{
                    override fun onInterstitialAdReady() {
                        Log.d("MainActivity", "onBillingInitialized: onIronSourceInterstitialAdReady: ")
                    }

                    override fun onInterstitialAdLoadFailed(p0: IronSourceError?) {
                        Log.d("MainActivity", "onBillingInitialized: onIronSourceInterstitialAdLoadFailed: ${p0?.errorMessage}")
                    }

                    override fun onInterstitialAdOpened() {
                        Log.d("MainActivity", "onBillingInitialized: onIronSourceInterstitialAdOpened: ")
                    }

                    override fun onInterstitialAdClosed() {
                        Log.d("MainActivity", "onBillingInitialized: onIronSourceInterstitialAdClosed: ")
                        // The banner is destroyed before leaving, so no IronSource banner stays
                        // attached once the artist screen opens.
                        IronSource.destroyBanner(ironSourceBanner)
                        startArtistScreen()
                    }

                    override fun onInterstitialAdShowSucceeded() {
                        Log.d("MainActivity", "onBillingInitialized: onIronSourceInterstitialAdShowSucceeded: ")
                    }

                    override fun onInterstitialAdShowFailed(p0: IronSourceError?) {
                        Log.d(
                            "MainActivity",
                            "onBillingInitialized: onIronSourceInterstitialAdShowFailed: ${p0?.errorMessage}"
                        )
                        // A failed show ends the same way as a close, so a tap on start still
                        // reaches the artist screen.
                        IronSource.destroyBanner(ironSourceBanner)
                        startArtistScreen()
                    }

                    override fun onInterstitialAdClicked() {
                        Log.d("MainActivity", "onBillingInitialized: onIronSourceInterstitialAdClicked: ")
                    }

                })
            }
            else -> {
                // Unknown or missing network name: no ads are loaded, and `moveToArtistActivity`
                // navigates directly.
                Log.d("MainActivity", "onBillingInitialized: No adsNetwork passed")
            }
        }
    }

    /**
     * Releases the IronSource banner and any showing dialog before the view is torn down.
     */
    override fun onDestroyView() {
        if (mainViewModel.adsNetwork == "INMOBI"){
            // Guarded because the banner only exists if `loadAds` or `onResume` created one.
            if (::ironSourceBanner.isInitialized) IronSource.destroyBanner(ironSourceBanner)
        }
        loadingDialog.dismissDialog()
        super.onDestroyView()
    }

    /**
     * Runs after `onViewCreated` on first display, so under `INMOBI` a non-subscriber's first
     * banner is destroyed and replaced here at once.
     */
    override fun onResume() {
        super.onResume()
        if (mainViewModel.adsNetwork == "INMOBI"){
            IronSource.onResume(parentActivity)
            // Initialization is repeated on every resume, not only once per fragment.
            initIronSourceSdk()
            // `createIronSourceBanner` destroys the previous banner first, so resuming repeatedly
            // keeps a single banner.
            if (!mainViewModel.hasSubscription) createIronSourceBanner()
        }
    }

    /**
     * Forwards pause to IronSource only when it is the active network, mirroring `onResume`.
     */
    override fun onPause() {
        super.onPause()
        if (mainViewModel.adsNetwork == "INMOBI"){
            IronSource.onPause(parentActivity)
        }
    }

    /**
     * Shows the loading dialog, then either shows an interstitial whose callbacks navigate, or
     * navigates at once. The dialog stays until `onDestroyView` dismisses it.
     */
    private fun moveToArtistActivity(){
        // Dismissing first avoids stacking a second dialog when the button is tapped again.
        loadingDialog.dismissDialog()
        loadingDialog.startLoadingDialog()
        // Null, before the configuration arrives, counts the same as false and skips ads.
        if(isShowRewardedAdsBeforeArtistActivity == true){
            when(mainViewModel.adsNetwork){
                "FACEBOOK_AUDIENCE_NETWORK" -> {
                    // The `isInitialized` check covers a network that changed to FAN after view
                    // creation. For example, the view opens under ADMOB, the fetch sets FAN, and
                    // the user taps start: the field was never set, so navigation is direct.
                    if(::fanInterstitialAd.isInitialized && fanInterstitialAd.isAdLoaded){
                        fanInterstitialAd.show()
                    }else{
                        startArtistScreen()
                    }
                }
                "ADMOB" -> {
                    // Subscribers never show the AdMob interstitial even when the flag is on.
                    if (!mainViewModel.hasSubscription){
                        initIntAdmobMediationAdsBeforeNextActivity()
                    }else{
                        startArtistScreen()
                    }
                }
                "INMOBI" -> {
                    // When no IronSource interstitial is ready, the banner is cleared here, since
                    // no close callback will come to do it.
                    if (IronSource.isInterstitialReady()) {
                        IronSource.showInterstitial()
                    }else{
                        if (::ironSourceBanner.isInitialized) IronSource.destroyBanner(ironSourceBanner)
                        startArtistScreen()
                    }
                }
                else -> {
                    // No ads network passed
                    startArtistScreen()
                }
            }
        }else{
            // Flag false or unset: navigate without any ad.
            startArtistScreen()
        }
    }

    /**
     * Reads the IronSource app key from string resources; the completion lambda only logs. Called
     * from both `loadAds` and `onResume`.
     */
    private fun initIronSourceSdk(){
        val appKey = resources.getString(R.string.iron_source_app_key)
        IronSource.init(parentActivity, appKey) { Log.d("MainActivity", "onBillingInitialized: onIronSourceInitializationComplete: ") }
    }

    /**
     * Builds a new large banner, attaches its listener, requests a load and inserts it at the top
     * of the banner container.
     */
    private fun createIronSourceBanner(){
        // One banner at a time: the one shown before is destroyed first.
        if (::ironSourceBanner.isInitialized) IronSource.destroyBanner(ironSourceBanner)
        // `ISBannerSize.LARGE` fixes the banner size; the container adapts through the layout
        // params below.
        ironSourceBanner = IronSource.createBanner(parentActivity, ISBannerSize.LARGE)
        ironSourceBanner.bannerListener = object : BannerListener{
            override fun onBannerAdLoaded() {
                Log.d("MainActivity", "onBillingInitialized: onIronSourceBannerAdLoaded: ")
                // The container is shown only once a banner has loaded, so a failed load leaves it
                // in its prior visibility.
                binding.ironSourceBannerContainer.visibility = View.VISIBLE
            }

            override fun onBannerAdLoadFailed(p0: IronSourceError?) {
                Log.d(
                    "MainActivity",
                    "onBillingInitialized: onIronSourceBannerAdLoadFailed: ${p0?.errorMessage}"
                )
            }

            override fun onBannerAdClicked() {
                Log.d("MainActivity", "onBillingInitialized: onIronSourceBannerAdClicked: ")
            }

            override fun onBannerAdScreenPresented() {
                Log.d("MainActivity", "onBillingInitialized: onIronSourceBannerAdScreenPresented: ")
            }

            override fun onBannerAdScreenDismissed() {
                Log.d("MainActivity", "onBillingInitialized: onIronSourceBannerAdScreenDismissed: ")
            }

            override fun onBannerAdLeftApplication() {
                Log.d("MainActivity", "onBillingInitialized: onIronSourceBannerAdLeftApplication: ")
                // When a banner click takes the user out of the app, the banner is destroyed; the
                // next resume creates a new one for non-subscribers.
                IronSource.destroyBanner(ironSourceBanner)
            }

        }
        // Load is requested before the view is added; the container is made visible by the
        // listener once loading succeeds.
        IronSource.loadBanner(ironSourceBanner)
        // Index 0 puts the banner ahead of other children, at full width and its own height.
        binding.ironSourceBannerContainer.addView(ironSourceBanner ,0 ,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    /**
     * Fetches the configuration and copies the network choice and ad unit ids into the view model
     * and shared preferences for later ad loads.
     */
    private fun initConfigurations(){
        // Runs in the view model's scope, which can outlive this fragment's view; hence the
        // validity check after the request.
        mainViewModel.viewModelScope.launch(Dispatchers.IO) {
            var response: Response<Configuration>? = null
            // `runBlocking` runs the suspending call to completion on this IO thread before
            // `response` is read.
            runBlocking {
                response = try {
                    RetrofitBuilder("http://config.example:8102/api/").buildRetrofit().getConfiguration()
                } catch (e: IOException) {
                    // Only `IOException` is caught here: the user sees a toast and `response`
                    // stays null, so nothing below runs.
                    mainViewModel.uiHelper.showToastShortFailedToRetrieveData(mainViewModel.getApplication())
                    null
                }
            }

            // If the fragment became invalid while waiting, results are dropped and nothing is
            // written.
            if (!isFragmentValid()){
                return@launch
            }else if(response != null){
                // A non-success HTTP status only shows a toast and leaves stored values unchanged.
                if(response!!.isSuccessful){
                    val body = response!!.body()
                    try {
                        // Set on the main thread, where the ad calls read them.
                        withContext(Dispatchers.Main) {
                            // Only the first configuration entry is used. With an empty body every
                            // value becomes null, `adsNetwork` becomes the string "null", and
                            // `loadAds` falls into its else branch.
                            isShowRewardedAdsBeforeArtistActivity = body?.firstOrNull()?.isShowRewardedAdsBeforeArtist
                            // A null network name passed to `putString` removes the `adsnetwork`
                            // key rather than storing a value.
                            mainViewModel.sharedPreferences.edit().putString("adsnetwork", body?.firstOrNull()?.adsNetwork?.name).apply()
                            mainViewModel.adsNetwork = body?.firstOrNull()?.adsNetwork?.name.toString()
                        }
                        Log.d("MainActivity", "onBillingInitialized: Using AdNetwork: ${body?.firstOrNull()?.adsNetwork?.name}")
                        // Get Admob Key from configuration API
                        val admobMetrics = body?.firstOrNull()?.admobs?.get(0)?.metrics
                        // The metrics are a JSON string parsed with Jackson into `AdsDtoItem`s;
                        // only the first item's name/value pairs are read, "i" going to `admob_i`
                        // and "n" to `admob_n`.
                        if (!admobMetrics.isNullOrEmpty()){
                            val mapper = jacksonObjectMapper()
                            val adsDtoItems: List<AdsDtoItem> = mapper.readValue(admobMetrics)
                            // Unknown metric names are ignored, so extra entries in the response
                            // do no harm to the stored keys.
                            adsDtoItems.first().metrics?.forEach { item->
                                when (item?.name) {
                                    "i" -> {
                                        Log.d("MainActivity", "onBillingInitialized: Fetching admob_i from API : ${item?.value}")
                                        mainViewModel.sharedPreferences.edit().putString("admob_i",item?.value).apply()
                                    }
                                    "n" -> {
                                        Log.d("MainActivity", "onBillingInitialized: Fetching admob_n from API : ${item?.value}")
                                        mainViewModel.sharedPreferences.edit().putString("admob_n",item?.value).apply()
                                    }
                                    else -> {
                                        // Do nothing
                                    }
                                }
                            }
                        }
                        // Get FAN Key from configuration API
                        val fanMetrics = body?.firstOrNull()?.facebookAudienceNetworks?.get(0)?.metrics
                        // Same parsing as the AdMob block, storing "i" under `fan_i` and "n" under
                        // `fan_n`.
                        if (!fanMetrics.isNullOrEmpty()){
                            val mapper = jacksonObjectMapper()
                            val adsDtoItems: List<AdsDtoItem> = mapper.readValue(fanMetrics)
                            adsDtoItems.first().metrics?.forEach { item->
                                when (item?.name) {
                                    "i" -> {
                                        Log.d("MainActivity", "onBillingInitialized: Fetching fan_i from API : ${item?.value}")
                                        mainViewModel.sharedPreferences.edit().putString("fan_i",item?.value).apply()
                                    }
                                    "n" -> {
                                        Log.d("MainActivity", "onBillingInitialized: Fetching fan_n from API : ${item?.value}")
                                        mainViewModel.sharedPreferences.edit().putString("fan_n",item?.value).apply()
                                    }
                                    else -> {
                                        // Do nothing
                                    }
                                }
                            }
                        }
                    }catch (e: Exception){
                        // Any exception while applying the body, including an empty `admobs` list
                        // or an empty parsed list, removes all four unit ids. The network name set
                        // above in the main block is kept.
                        mainViewModel.sharedPreferences.edit().remove("admob_i").apply()
                        mainViewModel.sharedPreferences.edit().remove("admob_n").apply()
                        mainViewModel.sharedPreferences.edit().remove("fan_i").apply()
                        mainViewModel.sharedPreferences.edit().remove("fan_n").apply()
                        mainViewModel.uiHelper.showToastShortFailedToRetrieveData(requireContext())
                    }
                }else{
                    // Unsuccessful status: toast only.
                    mainViewModel.uiHelper.showToastShortFailedToRetrieveData(requireContext())
                }
            }
        }
    }

    /**
     * Attaches click handlers and fills the recent-chat preview from the shared view model.
     */
    private fun initViews(){
        binding.btnStart.setOnClickListener {
            // Start and chat differ only in this flag, which is written to the shared view model
            // before navigation.
            mainViewModel.initWithChatsMenu = false
            moveToArtistActivity()
        }

        binding.buttonChat.setOnClickListener {
            mainViewModel.initWithChatsMenu = true
            moveToArtistActivity()
        }

        binding.buyPremium.setOnClickListener {
            // When the subscription dialog is not ready yet, a toast asks the user to retry
            // instead.
            if(mainViewModel.subscriptionDialog != null){
                // Skips showing the dialog while the fragment is being removed.
                if (!isRemoving)
                    mainViewModel.subscriptionDialog!!.showDialog()
            }else{
                Toast.makeText(context,context?.getString(R.string.try_again_shortly), Toast.LENGTH_SHORT).show()
            }
        }

        // The preview uses only the first entry; an empty list hides it.
        mainViewModel.artistNameAndLatestMessageList!!.apply {
            if (this.isNotEmpty()){
                binding.chatPreview.visibility = View.VISIBLE
                binding.chatName.text = this.first()!!.artistName
                binding.messagePreview.text = this.first()!!.latestMessage

                // Glide Request Options
                val options = RequestOptions()
                options.transform(CircleCrop())

                // Finds the image by matching artist name in the chat artist list; with no match
                // the URL stays null.
                var profileImageUrl: String? = null
                for (i in mainViewModel.listArtistApiForChats) {
                    if (i.name == this.first()!!.artistName){
                        profileImageUrl = i.imageUrl
                        break
                    }
                }

                // Glide is bound to this fragment, so the request follows the fragment's
                // lifecycle.
                Glide
                    .with(this@HomeFragment)
                    .load(profileImageUrl)
                    .apply(options)
                    .into(binding.recentChatImage)

            }else{
                binding.chatPreview.visibility = View.GONE
            }
        }

        // Opens the store listing for this app's package name.
        binding.actionReview.setOnClickListener {
            // Using Firebase performances to track click
            val buttonTrace = Firebase.performance.newTrace("reviewButton")

            // The trace times only the `startActivity` call between start and stop.
            buttonTrace.start()

            startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + parentActivity.packageName)))

            buttonTrace.stop()
        }

        binding.actionShare.setOnClickListener {
            // Using Firebase performances to track click
            val buttonTrace = Firebase.performance.newTrace("shareButton")

            buttonTrace.start()

            // Shares the store listing link as plain text through a chooser.
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + parentActivity.packageName)
            startActivity(Intent.createChooser(shareIntent, "Share Via"))

            buttonTrace.stop()
        }

        binding.actionPrivacy.setOnClickListener {
            // Opens the consent privacy options form; the empty callback ignores the result.
            UserMessagingPlatform.showPrivacyOptionsForm(parentActivity) { }
        }
    }

    /**
     * Shows the loaded AdMob interstitial and leaves navigation to its callbacks, or navigates at
     * once when none is loaded.
     */
    private fun initIntAdmobMediationAdsBeforeNextActivity() {
        if (mAdmobInterstitialAd != null) {
            // Activity needs to be provided since this is used to show the fullscreen content.
            mAdmobInterstitialAd?.show(parentActivity)
            // Every outcome except impression and shown leads to `startArtistScreen`; its
            // destination check keeps a click followed by a dismissal from navigating twice.
            mAdmobInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    // Called when a click is recorded for an ad.
                    Log.d("MainActivity", "onBillingInitialized: onInterstitialAdClicked: ")
                    super.onAdClicked()
                    startArtistScreen()
                }

                override fun onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    Log.d("MainActivity", "onBillingInitialized: onInterstitialAdImpression: ")
                    super.onAdImpression()
                }

                override fun onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    Log.d(
                        "MainActivity",
                        "onBillingInitialized: onInterstitialAdDismissedFullScreenContent: "
                    )
                    startArtistScreen()
                }

                override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                    // Called when ad fails to show.
                    Log.d("MainActivity", "onBillingInitialized: onInterstitialAdFailedToShowFullScreenContent: ${adError.message}")
                    startArtistScreen()
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Log.d("MainActivity", "onBillingInitialized: onInterstitialAdShowedFullScreenContent: ")
                    // Once shown, the ad is dropped; nothing reloads it here, so later taps
                    // navigate directly until `loadAds` runs again on a new view.
                    mAdmobInterstitialAd = null
                }
            }
        } else {
            // Start the Artist Screen
            Log.d("MainActivity", "Admob interstitial ad wasn't ready yet.")
            // Reached when loading failed or has not finished yet.
            startArtistScreen()
        }
    }

    /**
     * Observes with the view's lifecycle owner, so the observer is removed when the view is
     * destroyed and added again on each new view.
     */
    private fun getAllMoreApps(){
        mainViewModel.getAllMoreApps().observe(viewLifecycleOwner){
            when(it){
                is ResultData.Loading -> {
                    Log.d("MainActivity", "getAllMoreApps: Loading")
                }

                is ResultData.Success -> {
                    // Success without data leaves the list without an adapter.
                    if (it.data != null){
                        adapter = MoreAppsAdapter(it.data)
                        binding.rvMoreApps.adapter = adapter
                    }
                }

                is ResultData.Failed -> {
                    // Failures and exceptions are only logged; the more-apps list stays empty.
                    Log.d("MainActivity", "getAllMoreApps: Error")
                }

                is ResultData.Exception -> {
                    Log.d("MainActivity", "getAllMoreApps: Error")
                }

                else -> {}
            }
        }
    }
}
