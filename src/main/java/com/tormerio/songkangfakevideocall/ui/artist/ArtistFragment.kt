/*
 * Hosts a screen with a nested navigation host tied to a bottom navigation bar and a toolbar, and
 * shows ads to users without a subscription from whichever network the activity-scoped
 * MainViewModel names. On each start it may swap the navigation graph, binds the bottom bar, wires
 * the toolbar and premium button, and then calls loadAds for non-subscribers. loadAds branches on
 * the network name: two Facebook native banners (top and bottom), an AdMob native template, or
 * IronSource initialization. For "INMOBI", the IronSource banner is created in onStart and
 * onResume and destroyed in onPause, onStop and onDestroy, and createIronSourceBanner destroys any
 * earlier banner before making a new one. The AdMob ad is kept in admobNativeAd so that a
 * replacement or the fragment's destruction can release it.
 */
package com.tormerio.songkangfakevideocall.ui.artist

import android.graphics.drawable.ColorDrawable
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
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.tormerio.songkangfakevideocall.R
import com.tormerio.songkangfakevideocall.databinding.FragmentArtistBinding
import com.tormerio.songkangfakevideocall.ui.BaseFragment
import com.tormerio.songkangfakevideocall.ui.MainViewModel

class ArtistFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; every other method reads it, so each must run only after the view
     * has been created.
     */
    private lateinit var binding: FragmentArtistBinding
    /**
     * Assigned only by `createIronSourceBanner`, never for a subscriber. The lifecycle methods
     * destroy it only once it exists.
     */
    private lateinit var ironSourceBanner: IronSourceBannerLayout
    private var hasSubscription = false
    /** The AdMob native ad shown, destroyed when replaced or when the fragment is destroyed. */
    private var admobNativeAd: NativeAd? = null
    /**
     * Shared with the host activity, so it supplies state that lives beyond this fragment: the
     * subscription flag, the ad network name, the shared preferences holding ad unit ids, and the
     * subscription dialog.
     */
    private val mainViewModel : MainViewModel by activityViewModels()

    /**
     * Stores the binding before returning its root, so the lifecycle methods that follow can reach
     * the views through it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentArtistBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onStart() {
        super.onStart()

        // When the flag is set, the host's graph is replaced with chats_bottom_nav before the
        // bottom bar is bound; otherwise the host keeps whatever graph it already has.
        if (mainViewModel.initWithChatsMenu) {
            val navController = binding.artistNavHostFragment.findNavController()
            val inflater: NavInflater = navController.navInflater
            val navGraph: NavGraph = inflater.inflate(R.navigation.chats_bottom_nav)
            binding.artistNavHostFragment.findNavController().graph = navGraph
        }
        // Runs after any graph swap above, so the bottom bar binds to the controller holding the
        // graph now in use.
        binding.bottomNavigation.setupWithNavController(binding.artistNavHostFragment.findNavController())

        initView()

        // The premium button and every ad depend on the view model's subscription flag;
        // subscribers get neither.
        if (!mainViewModel.hasSubscription) {
            binding.premium.visibility = View.VISIBLE

            loadAds()
        } else {
            binding.premium.visibility = View.GONE
        }

        if (mainViewModel.adsNetwork == "INMOBI" && !mainViewModel.hasSubscription) {
            // On first start this banner is created here and again in the `onResume` that follows,
            // which destroys this one first. `onPause` destroys one and `onResume` creates another
            // each cycle.
            createIronSourceBanner()
        }

    }

    /**
     * The isInitialized check is needed because subscribers never create a banner, and reading an
     * unassigned lateinit property throws UninitializedPropertyAccessException.
     */
    override fun onStop() {
        if (mainViewModel.adsNetwork == "INMOBI") {
            if (::ironSourceBanner.isInitialized) IronSource.destroyBanner(ironSourceBanner)
        }
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs for every network; the safe call does nothing when no AdMob ad has arrived.
        admobNativeAd?.destroy()
        if (mainViewModel.adsNetwork == "INMOBI") {
            if (::ironSourceBanner.isInitialized) IronSource.destroyBanner(ironSourceBanner)
        }
    }

    override fun onPause() {
        super.onPause()
        if (mainViewModel.adsNetwork == "INMOBI") {
            // The SDK's pause is forwarded with the parent activity and paired with
            // IronSource.onResume in onResume.
            IronSource.onPause(parentActivity)
            if (::ironSourceBanner.isInitialized) IronSource.destroyBanner(ironSourceBanner)
        }

    }

    override fun onResume() {
        super.onResume()

        if (mainViewModel.adsNetwork == "INMOBI") {
            // Each resume creates a fresh banner for non-subscribers, replacing the one that
            // onPause destroyed.
            IronSource.onResume(parentActivity)

            if (!mainViewModel.hasSubscription) createIronSourceBanner()
        }
    }

    /**
     * Destroys any current banner, creates a LARGE banner bound to the parent activity, attaches
     * the listener, starts loading and inserts the banner at index 0 of the container, full width
     * and wrap-content height. The container is made visible only once the load succeeds.
     */
    private fun createIronSourceBanner() {
        if (::ironSourceBanner.isInitialized) IronSource.destroyBanner(ironSourceBanner)
        ironSourceBanner =
            IronSource.createBanner(parentActivity, ISBannerSize.LARGE)

        ironSourceBanner.bannerListener = object : BannerListener {
            override fun onBannerAdLoaded() {
                Log.d("ArtistActivity", "onBillingInitialized: onIronSourceBannerAdLoaded: ")

                // Showing the container only here means a failed load leaves its visibility as it
                // was.
                binding.ironSourceBannerContainer.visibility = View.VISIBLE

            }

            // A failure is only logged; no retry is made and the container is left untouched.
            override fun onBannerAdLoadFailed(p0: IronSourceError?) {
                Log.d(
                    "ArtistActivity",
                    "onBillingInitialized: onIronSourceBannerAdLoadFailed: ${p0?.errorMessage}"
                )

            }


            override fun onBannerAdClicked() {
                Log.d("ArtistActivity", "onBillingInitialized: onIronSourceBannerAdClicked: ")
            }

            override fun onBannerAdScreenPresented() {
                Log.d("ArtistActivity", "onBillingInitialized: onIronSourceBannerAdScreenPresented: ")
            }

            override fun onBannerAdScreenDismissed() {
                Log.d("ArtistActivity", "onBillingInitialized: onIronSourceBannerAdScreenDismissed: ")
            }

            override fun onBannerAdLeftApplication() {
                Log.d("ArtistActivity", "onBillingInitialized: onIronSourceBannerAdLeftApplication: ")
                // Leaving the app through the banner destroys it; the next onResume creates a new
                // one.
                IronSource.destroyBanner(ironSourceBanner)
            }
        }
        IronSource.loadBanner(ironSourceBanner)
        binding.ironSourceBannerContainer.addView(ironSourceBanner, 0, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))

    }


    /**
     * Branches on the view model's network name; a name matching no branch loads nothing, because
     * the when has no else. It is called from onStart, so ads are requested again on every start.
     */
    private fun loadAds() {
        if (!hasSubscription) {

            when (mainViewModel.adsNetwork) {
                "FACEBOOK_AUDIENCE_NETWORK" -> {
                    // Both Facebook containers are shown before any ad has loaded, and the AdMob
                    // template is hidden so that only one network's slots appear.
                    binding.nativeBannerAdContainerBottom.visibility = View.VISIBLE
                    binding.nativeBannerAdContainerTop.visibility = View.VISIBLE
                    binding.admobNativeTemplate.visibility = View.GONE

                    // The top and bottom ads are separate objects that share one placement id,
                    // read from shared preferences under "fan_n", so each container renders its
                    // own ad.
                    val fanNativeBannerAdTop = NativeBannerAd(
                        requireContext(),
                        mainViewModel.sharedPreferences.getString("fan_n", "").toString()
                    )

                    val fanNativeBannerAdBottom = NativeBannerAd(
                        requireContext(),
                        mainViewModel.sharedPreferences.getString("fan_n", "").toString()
                    )

                    fanNativeBannerAdTop.loadAd(
                        fanNativeBannerAdTop.buildLoadAdConfig()
                            .withAdListener(object : NativeAdListener {
                                override fun onMediaDownloaded(p0: Ad?) {
                                    Log.d(
                                        "ArtistActivity",
                                        "onBillingInitialized: (NATIVE TOP) onFanMediaDownloaded: "
                                    )
                                }

                                override fun onError(p0: Ad?, p1: AdError?) {
                                    Log.d(
                                        "ArtistActivity",
                                        "onBillingInitialized: (NATIVE TOP) onFanError: ${p1?.errorMessage}"
                                    )
                                }

                                override fun onAdLoaded(p0: Ad?) {
                                    Log.d("ArtistActivity", "onBillingInitialized: (NATIVE TOP) onFanAdLoaded: ")
                                    // The identity check renders only the callback meant for this
                                    // ad object into the top container.
                                    if (fanNativeBannerAdTop == p0)
                                        loadTopFanNativeAds(fanNativeBannerAdTop)
                                }

                                override fun onAdClicked(p0: Ad?) {
                                    Log.d("ArtistActivity", "onBillingInitialized: (NATIVE TOP) onFanAdClicked: ")
                                }

                                override fun onLoggingImpression(p0: Ad?) {
                                    Log.d(
                                        "ArtistActivity",
                                        "onBillingInitialized: (NATIVE TOP) onFanLoggingImpression: "
                                    )
                                }

                            }).build()
                    )

                    fanNativeBannerAdBottom.loadAd(
                        fanNativeBannerAdBottom.buildLoadAdConfig()
                            .withAdListener(object : NativeAdListener {
                                override fun onMediaDownloaded(p0: Ad?) {
                                    Log.d(
                                        "ArtistActivity",
                                        "onBillingInitialized: (NATIVE BOTTOM) onFanMediaDownloaded: "
                                    )
                                }

                                override fun onError(p0: Ad?, p1: AdError?) {
                                    Log.d(
                                        "ArtistActivity",
                                        "onBillingInitialized: (NATIVE BOTTOM) onFanError: ${p1?.errorMessage}"
                                    )
                                }

                                override fun onAdLoaded(p0: Ad?) {
                                    Log.d(
                                        "ArtistActivity",
                                        "onBillingInitialized: (NATIVE BOTTOM) onFanAdLoaded: "
                                    )
                                    // Same identity check as the top listener, routed to the
                                    // bottom container.
                                    if (fanNativeBannerAdBottom == p0)
                                        loadBottomFanNativeAds(fanNativeBannerAdBottom)
                                }

                                override fun onAdClicked(p0: Ad?) {
                                    Log.d(
                                        "ArtistActivity",
                                        "onBillingInitialized: (NATIVE BOTTOM) onFanAdClicked: "
                                    )
                                }

                                override fun onLoggingImpression(p0: Ad?) {
                                    Log.d(
                                        "ArtistActivity",
                                        "onBillingInitialized: (NATIVE BOTTOM) onFanLoggingImpression: "
                                    )
                                }


                            }).build()
                    )
                }
                "ADMOB" -> {
                    binding.admobNativeTemplate.visibility = View.VISIBLE
                    // The ad unit id comes from shared preferences under "admob_n".
                    val adLoader = AdLoader.Builder(requireContext(),
                        mainViewModel.sharedPreferences.getString(
                            "admob_n",
                            ""
                        )
                            .toString()
                    )
                        .forNativeAd { ad: NativeAd ->
                            // If the fragment's view was gone by the time the ad arrived, the ad
                            // is destroyed to release it.
                            if (view == null) {
                                // Returning here skips the binding access below, which would need
                                // the view that is already gone.
                                ad.destroy()
                                return@forNativeAd
                            }
                            // Styles are applied before setNativeAd so the template draws the ad
                            // with them.
                            val styles =
                                NativeTemplateStyle.Builder().withMainBackgroundColor(
                                    ColorDrawable(0x00FFFFFF)
                                ).build()

                            binding.admobNativeTemplate.setStyles(styles)
                            binding.admobNativeTemplate.setNativeAd(ad)
                            // The ad it replaces is released.
                            admobNativeAd?.destroy()
                            // Kept so that the next arriving ad or onDestroy can destroy this one.
                            admobNativeAd = ad
                        }
                        .withAdListener(object : AdListener() {
                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                // Handle the failure by logging and hiding the template.

                                Log.d(
                                    "ArtistActivity",
                                    "onBillingInitialized: onNativeAdFailedToLoad: ${adError.message}"
                                )
                                // Hides the template so an empty ad slot is not left showing.
                                binding.admobNativeTemplate.visibility = View.GONE

                            }

                            override fun onAdLoaded() {
                                Log.d("ArtistActivity", "onBillingInitialized: onNativeAdLoaded: ")
                                super.onAdLoaded()
                            }

                            override fun onAdClicked() {
                                Log.d("ArtistActivity", "onBillingInitialized: onNativeAdClicked: ")
                                super.onAdClicked()
                            }

                            override fun onAdClosed() {
                                Log.d("ArtistActivity", "onBillingInitialized: onNativeAdClosed: ")
                                super.onAdClosed()
                            }

                            override fun onAdImpression() {
                                Log.d("ArtistActivity", "onBillingInitialized: onNativeAdImpression: ")
                                super.onAdImpression()
                            }

                            override fun onAdOpened() {
                                Log.d("ArtistActivity", "onBillingInitialized: onNativeAdOpened: ")
                                super.onAdOpened()
                            }
                        })
                        .build()

                    // Requests up to three native ads; each one that arrives runs the forNativeAd
                    // block, so the template ends up showing the latest and the ads before it are
                    // destroyed there.
                    adLoader.loadAds(AdRequest.Builder().build(), 3)

                }
                "INMOBI" -> {
                    // For this network, loadAds only initializes the SDK with the app key from
                    // resources; the banner itself comes from createIronSourceBanner, and the
                    // completion callback only logs.
                    IronSource.init(
                        parentActivity,
                        resources.getString(R.string.iron_source_app_key)
                    ) {
                        Log.d(
                            "ArtistActivity",
                            "onBillingInitialized: onIronSourceInitializationComplete: "
                        )
                    }
                }
            }

        } else {
            // Only the AdMob template is hidden here; the Facebook containers keep their current
            // visibility.
            binding.admobNativeTemplate.visibility = View.GONE
        }
    }

    /**
     * Sets the toolbar as the action bar, hands the back button to the activity's onBackPressed,
     * and wires the premium button. Called on every start, so these listeners are reassigned each
     * time.
     */
    private fun initView() {
        parentActivity.setSupportActionBar(binding.toolbar)
        binding.btnBack.setOnClickListener {
            parentActivity.onBackPressed()
        }

        binding.premium.setOnClickListener {

            // The dialog may not exist yet, in which case the user gets a short "try again" toast
            // instead of the dialog.
            if (mainViewModel.subscriptionDialog != null) {
                mainViewModel.subscriptionDialog!!.showDialog()
            } else {
                Toast.makeText(context, context?.getString(R.string.try_again_shortly), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }


    /**
     * Renders a loaded Facebook native banner into the top container. unregisterView first clears
     * this ad's earlier view registration, so registerViewForInteraction at the end binds it only
     * to the freshly inflated unit.
     */
    private fun loadTopFanNativeAds(fanNativeBannerAd: NativeBannerAd) {
        fanNativeBannerAd.unregisterView()

        // Add the Ad view into the ad container.
        val nativeAdLayout = binding.nativeBannerAdContainerTop
        val inflater = LayoutInflater.from(requireContext())
        // Inflate the Ad view.
        val adView: LinearLayout =
            inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false) as LinearLayout
        // The unit is inflated with attachToRoot false and added explicitly; the cast above throws
        // ClassCastException if the layout's root is not a LinearLayout.
        nativeAdLayout.addView(adView)

        // Create native UI using the ad metadata.
        val adChoicesContainer: RelativeLayout = adView.findViewById(R.id.ad_choices_container)
        // The options view is built for this ad and container, and the choices slot is emptied
        // first so it holds only this one view, at index 0.
        val adOptionsView = AdOptionsView(requireContext(), fanNativeBannerAd, nativeAdLayout)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        // Set the Text.
        val nativeAdTitle: TextView = adView.findViewById(R.id.native_ad_title)
        val nativeAdSocialContext: TextView = adView.findViewById(R.id.native_ad_social_context)
        val sponsoredLabel: TextView = adView.findViewById(R.id.native_ad_sponsored_label)
        val nativeAdIconView: MediaView = adView.findViewById(R.id.native_icon_view)
        val nativeAdCallToAction: Button = adView.findViewById(R.id.native_ad_call_to_action)
        nativeAdCallToAction.text = fanNativeBannerAd.adCallToAction
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.visibility =
            if (fanNativeBannerAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdTitle.text = fanNativeBannerAd.advertiserName
        nativeAdSocialContext.text = fanNativeBannerAd.adSocialContext
        sponsoredLabel.text = fanNativeBannerAd.sponsoredTranslation

        // Register the Title and CTA button to allow them to be clickable.
        val clickableViews: ArrayList<View> =
            ArrayList<View>()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        // Only the title and call-to-action button respond to clicks; the icon view is passed as
        // the ad's icon.
        fanNativeBannerAd.registerViewForInteraction(
            adView,
            nativeAdIconView,
            clickableViews
        )
    }

    /**
     * Same rendering as loadTopFanNativeAds, into the bottom container; the two differ only in
     * which container receives the inflated unit and the options view.
     */
    private fun loadBottomFanNativeAds(fanNativeBannerAd: NativeBannerAd) {
        fanNativeBannerAd.unregisterView()

        // Add the Ad view into the ad container.
        val nativeAdLayout = binding.nativeBannerAdContainerBottom
        val inflater = LayoutInflater.from(requireContext())
        // Inflate the Ad view.
        val adView: LinearLayout =
            inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false) as LinearLayout
        nativeAdLayout.addView(adView)

        // Create native UI using the ad metadata.
        val adChoicesContainer: RelativeLayout = adView.findViewById(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(requireContext(), fanNativeBannerAd, nativeAdLayout)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        // Set the Text.
        val nativeAdTitle: TextView = adView.findViewById(R.id.native_ad_title)
        val nativeAdSocialContext: TextView = adView.findViewById(R.id.native_ad_social_context)
        val sponsoredLabel: TextView = adView.findViewById(R.id.native_ad_sponsored_label)
        val nativeAdIconView: MediaView = adView.findViewById(R.id.native_icon_view)
        val nativeAdCallToAction: Button = adView.findViewById(R.id.native_ad_call_to_action)
        nativeAdCallToAction.text = fanNativeBannerAd.adCallToAction
        // As in the top unit, a missing call to action hides the button but keeps its space.
        nativeAdCallToAction.visibility =
            if (fanNativeBannerAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdTitle.text = fanNativeBannerAd.advertiserName
        nativeAdSocialContext.text = fanNativeBannerAd.adSocialContext
        sponsoredLabel.text = fanNativeBannerAd.sponsoredTranslation

        // Register the Title and CTA button to allow them to be clickable.
        val clickableViews: ArrayList<View> =
            ArrayList<View>()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        // Registers the bottom unit with the title and button as its only clickable views.
        fanNativeBannerAd.registerViewForInteraction(
            adView,
            nativeAdIconView,
            clickableViews
        )
    }
}
