/*
 * Plays an artist's looping video full screen under a draggable camera preview, as a fake video
 * call, and ends the call through an interstitial ad unless the user has a subscription. onCreate
 * reads the artist, the subscription flag and the ad network name from the intent extras. It then
 * starts the video, binds the camera once CAMERA permission is granted, and loads an ad for the
 * named network. showInterstitialAds switches on the same adsNetwork value to show the ad loaded
 * by loadAds and then finish. The loading dialog opened in onCreate is closed only by the video's
 * prepared or error listener.
 */
package com.tormerio.songkangfakevideocall.ui.camera

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.facebook.ads.Ad
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.tormerio.songkangfakevideocall.R
import com.tormerio.songkangfakevideocall.databinding.ActivityCameraBinding
import com.tormerio.songkangfakevideocall.model.ArtistApi
import com.tormerio.songkangfakevideocall.ui.clearCallerAlert
import com.tormerio.songkangfakevideocall.util.LoadingDialog
import com.tormerio.songkangfakevideocall.util.UiHelper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Both the end-call button and Back route through showInterstitialAds when there is no
 * subscription.
 */
class CameraActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCameraBinding
    private lateinit var uiHelper: UiHelper
    private lateinit var cameraExecutor: ExecutorService
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Starts on the front lens; toggleCamera flips it and startCamera reads it on each rebind.
     */
    private var lensFacing = CameraSelector.LENS_FACING_FRONT
    private var camera: Camera? = null

    private var activeArtist: ArtistApi? = null
    /**
     * When true, no ad is loaded and ending the call finishes the activity directly.
     */
    private var hasSubscription = false
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Matched against "INMOBI", "FACEBOOK_AUDIENCE_NETWORK" and "ADMOB"; it is empty when the
     * extra is absent.
     */
    private lateinit var adsNetwork: String
    /**
     * Assigned only in the FACEBOOK_AUDIENCE_NETWORK branch of loadAds, which runs for the same
     * adsNetwork value before showInterstitialAds can read it.
     */
    private lateinit var fanInterstitialAd: InterstitialAd
    /**
     * Null until an AdMob load succeeds; set back to null when a load fails or once the ad has
     * shown.
     */
    private var mAdmobInterstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd? = null


    /**
     * sharedPreferences is assigned before loadAds runs, because the ad unit ids are read from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)

        uiHelper = UiHelper(application)
        loadingDialog = LoadingDialog(this)
        // Stays open until the video's prepared or error listener dismisses it.
        loadingDialog.startLoadingDialog()
        setupDraggablePreview()

        sharedPreferences = application.getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
        clearCallerAlert(this)

        val extras = intent.extras
        val artistName = extras?.getString("artist.name")
        val artistImageUrl = extras?.getString("artist.imageUrl")
        val artistVideoUrl = extras?.getString("artist.videoUrl")
        // The parcelable "artist" extra wins; otherwise all three string extras must be present,
        // because each !! throws NullPointerException on a missing one.
        activeArtist = extras?.getParcelable<ArtistApi>("artist") ?: ArtistApi(artistName!!, artistImageUrl!!, artistVideoUrl!!)
        // A missing extra, or missing extras altogether, gives false.
        hasSubscription = extras?.getBoolean("hasSubscription", false)?: false
        adsNetwork = extras?.getString("adsNetwork", "")?: ""

        // Without a connection the user only sees a warning; setup carries on.
        if (!UiHelper.getConnectivityStatus(application)) {
            UiHelper.showToastNoInternet(this)
        }

        binding.btnEndCall.setOnClickListener {
            if (!hasSubscription) {
                showInterstitialAds()
            } else {
                finish()
            }
        }

        binding.switchCamera.setOnClickListener { toggleCamera() }

        // Shut down in onDestroy.
        cameraExecutor = Executors.newSingleThreadExecutor()

        // Without permission, the camera starts from onRequestPermissionsResult instead.
        if (allPermissionsGranted()) {
            startCamera()
        } else {
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS)
        }

        // The video is set up whether or not camera permission is granted yet.
        setupVideoView()

        if (!hasSubscription) {
            loadAds()
        }
    }

    /**
     * Wires the prepared and error listeners before start(), so the loading dialog closes on
     * either outcome.
     */
    private fun setupVideoView() {
        try {
            binding.videoView.setVideoURI(Uri.parse(activeArtist?.videoUrl))

            binding.videoView.setOnPreparedListener { mediaPlayer ->
                val videoRatio = mediaPlayer.videoWidth / mediaPlayer.videoHeight.toFloat()
                // Worked example: a 1280x720 video has ratio 1.778 and a 1080x1920 view has ratio
                // 0.5625, so scaleFactor is 3.16 and scaleX becomes 3.16. A 720x1440 video gives
                // 0.5 / 0.5625 = 0.889, so scaleY becomes 1.125. Equal ratios give 1 and leave the
                // view unscaled.
                val screenRatio = binding.videoView.width / binding.videoView.height.toFloat()
                val scaleFactor = videoRatio / screenRatio

                if (scaleFactor >= 1f) {
                    binding.videoView.scaleX = scaleFactor
                } else {
                    binding.videoView.scaleY = 1f / scaleFactor
                }

                // Looping keeps the call going until the user ends it.
                mediaPlayer.isLooping = true
                loadingDialog.dismissDialog()
            }

            binding.videoView.setOnErrorListener { _, _, _ ->
                Toast.makeText(this, "Error fetching video", Toast.LENGTH_SHORT).show()
                loadingDialog.dismissDialog()
                finish()
                // Returning true reports the error as handled to MediaPlayer.
                true
            }

            binding.videoView.start()
        } catch (e: Exception) {
            Log.e(TAG, "Error setting up video view: ${e.message}")
        }
    }

    /**
     * The provider arrives asynchronously; the listener runs on the main executor, so it can touch
     * the views.
     */
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener(
            {
                val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()

                val preview = Preview.Builder()
                    .build()

                preview.setSurfaceProvider(binding.texture.surfaceProvider)

                val cameraSelector = CameraSelector.Builder()
                    .requireLensFacing(lensFacing)
                    .build()

                try {
                    // Clearing earlier bindings lets a lens switch replace the previous preview
                    // rather than add a second one.
                    cameraProvider.unbindAll()

                    // Binding to this activity's lifecycle makes CameraX start and stop the camera
                    // with it.
                    camera = cameraProvider.bindToLifecycle(
                        this, cameraSelector, preview
                    )
                    // The switch button is made visible only after a binding succeeds.
                    binding.switchCamera.visibility = View.VISIBLE
                } catch (exc: Exception) {
                    // A failure, for example no camera with the requested lens, is only logged;
                    // the button is not shown here.
                    Log.e(TAG, "Use case binding failed", exc)
                }
            },
            ContextCompat.getMainExecutor(this)
        )
    }

    private fun toggleCamera() {
        // Any value other than BACK switches to BACK, then the provider is rebound with the new
        // lens.
        lensFacing = if (lensFacing == CameraSelector.LENS_FACING_BACK) {
            CameraSelector.LENS_FACING_FRONT
        } else {
            CameraSelector.LENS_FACING_BACK
        }
        startCamera()
    }

    /**
     * True only when every entry in REQUIRED_PERMISSIONS, here just CAMERA, is granted.
     */
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            baseContext, it
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes are ignored; a denial closes the call screen.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted()) {
                startCamera()
            } else {
                Toast.makeText(this, "Permissions not granted by the user.", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
    }

    private fun loadAds() {
        // Loads at most one interstitial, for the network named by adsNetwork; showInterstitialAds
        // later checks readiness through the SDK or the stored fields.
        if (!hasSubscription) {
            // An adsNetwork matching none of these names loads nothing; showInterstitialAds then
            // ends the call at once.
            when (adsNetwork) {
                "INMOBI" -> {
                    //init sdk
                    IronSource.init(this, resources.getString(R.string.iron_source_app_key)) {
                        Log.d("MainActivity", "onBillingInitialized: onIronSourceInitializationComplete: ")
                    }
                    //load ads
                    IronSource.loadInterstitial()
                    // The listener only logs; readiness is checked later with
                    // IronSource.isInterstitialReady.
                    IronSource.setInterstitialListener(object : InterstitialListener {
                        override fun onInterstitialAdReady() {
                            Log.d(TAG, "onBillingInitialized: onIronSourceInterstitialAdReady: ")
                            // Called when interstitial is loaded
                        }

                        override fun onInterstitialAdLoadFailed(error: IronSourceError?) {
                            Log.d(TAG, "onBillingInitialized: onIronSourceInterstitialAdLoadFailed: ${error?.errorMessage}")
                            // Called when interstitial ad fails to load
                        }

                        override fun onInterstitialAdOpened() {
                            Log.d(TAG, "onBillingInitialized: onIronSourceInterstitialAdOpened: ")
                            // Called when interstitial ad is opened
                        }

                        override fun onInterstitialAdClosed() {
                            Log.d(TAG, "onBillingInitialized: onIronSourceInterstitialAdClosed: ")
                            // Called when interstitial ad is closed
                        }

                        override fun onInterstitialAdShowSucceeded() {
                            Log.d(TAG, "onBillingInitialized: onIronSourceInterstitialAdShowSucceeded: ")
                            // Called when interstitial ad is shown
                        }

                        override fun onInterstitialAdShowFailed(error: IronSourceError?) {
                            Log.d(TAG, "onBillingInitialized: onIronSourceInterstitialAdShowFailed: ${error?.errorMessage}")
                            // Called when interstitial ad fails to show
                        }

                        override fun onInterstitialAdClicked() {
                            Log.d(TAG, "onBillingInitialized: onIronSourceInterstitialAdClicked: ")
                            // Called when interstitial ad is clicked
                        }
                    })
                }

                "FACEBOOK_AUDIENCE_NETWORK" -> {
                    AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE)
                    AudienceNetworkAds.initialize(this)
                    val initListener = AudienceNetworkAds.InitListener {
                        if (it.isSuccess) {
                            Log.d(TAG, "onBillingInitialized: init FAN ${AudienceNetworkAds.isInitialized(this)}")
                        } else {
                            Log.d(TAG, "onBillingInitialized: init FAN ${AudienceNetworkAds.isInitialized(this)}")
                        }
                    }

                    // The placement id comes from the "fan_i" preference; a missing key gives an
                    // empty id.
                    fanInterstitialAd = InterstitialAd(this, "${sharedPreferences.getString("fan_i", "")}")
                    // The ad listener only logs; showInterstitialAds polls isAdLoaded instead of
                    // relying on a callback.
                    fanInterstitialAd.loadAd(
                        fanInterstitialAd.buildLoadAdConfig().withAdListener(object : InterstitialAdListener {
                            override fun onError(ad: Ad?, adError: com.facebook.ads.AdError?) {
                                Log.d(TAG, "onBillingInitialized: (INT) onFanError: ${adError?.errorMessage}")
                            }

                            override fun onAdLoaded(ad: Ad?) {
                                Log.d(TAG, "onBillingInitialized: (INT) onFanAdLoaded: ")
                            }

                            override fun onAdClicked(ad: Ad?) {
                                Log.d(TAG, "onBillingInitialized: (INT) onFanAdClicked: ")
                            }

                            override fun onLoggingImpression(ad: Ad?) {
                                Log.d(TAG, "onBillingInitialized: (INT) onFanLoggingImpression: ")
                            }

                            override fun onInterstitialDisplayed(ad: Ad?) {
                                Log.d(TAG, "onBillingInitialized: (INT) onFanInterstitialDisplayed: ")
                            }

                            override fun onInterstitialDismissed(ad: Ad?) {
                                Log.d(TAG, "onBillingInitialized: (INT) onFanInterstitialDismissed: ")
                            }
                        }).build()
                    )
                }

                "ADMOB" -> {
                    val adRequest = AdRequest.Builder().build()
                    // The ad unit id comes from the "admob_i" preference; the result lands in
                    // mAdmobInterstitialAd for showInterstitialAds.
                    com.google.android.gms.ads.interstitial.InterstitialAd.load(this, "${sharedPreferences.getString("admob_i", "")}", adRequest, object : InterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            Log.d(TAG, "onBillingInitialized: onInterstitialAdFailedToLoad: ${loadAdError.message}")
                            mAdmobInterstitialAd = null
                        }

                        override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                            Log.d(TAG, "onBillingInitialized: onInterstitialAdLoaded: ")
                            mAdmobInterstitialAd = interstitialAd
                        }
                    })
                }
            }
        }
    }

    // Back ends the call as the end-call button does.
    override fun onBackPressed() {
        // With a subscription, Back falls through to the default handling.
        if (!hasSubscription) {
            showInterstitialAds()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Ends the call on every network. ADMOB finishes from its callback once the ad shows, or at
     * once when none is loaded; the other networks, or none, show the ad if it is ready and then
     * finish.
     */
    private fun showInterstitialAds() {
        when (adsNetwork) {
            "INMOBI" -> if (IronSource.isInterstitialReady()) IronSource.showInterstitial()
            "FACEBOOK_AUDIENCE_NETWORK" -> if (fanInterstitialAd.isAdLoaded) fanInterstitialAd.show()
            "ADMOB" -> {
                // The FullScreenContentCallback is set after show(this), so finishing waits for
                // its callbacks.
                if (mAdmobInterstitialAd != null) {
                    mAdmobInterstitialAd?.show(this)
                    mAdmobInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdClicked() {
                            super.onAdClicked()
                            Log.d(TAG, "onBillingInitialized: onInterstitialAdClicked: ")
                        }

                        override fun onAdDismissedFullScreenContent() {
                            Log.d(TAG, "onBillingInitialized: onInterstitialAdDismissedFullScreenContent: ")
                        }

                        override fun onAdFailedToShowFullScreenContent(error: AdError) {
                            Log.d(TAG, "onBillingInitialized: onInterstitialAdFailedToShowFullScreenContent: ${error.message}")
                            finish()
                        }

                        override fun onAdImpression() {
                            super.onAdImpression()
                            Log.d(TAG, "onBillingInitialized: onInterstitialAdImpression: ")
                            // Both an impression and a shown ad call finish, so finish can run
                            // more than once for one ad.
                            finish()
                        }

                        override fun onAdShowedFullScreenContent() {
                            Log.d(TAG, "onBillingInitialized: onInterstitialAdShowedFullScreenContent: ")
                            // Clearing the field keeps a shown ad from being shown again.
                            mAdmobInterstitialAd = null
                            finish()
                        }
                    }
                } else {
                    // With nothing loaded, the call ends at once.
                    finish()
                    Log.d(TAG, "onBillingInitialized: Admob interstitial ad wasn't ready yet.")
                }
            }
        }
        // For every network but ADMOB, including an empty or unknown name, the activity finishes
        // right after any show call.
        if (adsNetwork != "ADMOB") finish()
    }

    /**
     * dX and dY live in this closure, so the offset taken on ACTION_DOWN is reused by each
     * following ACTION_MOVE.
     */
    private fun setupDraggablePreview() {
        var dX = 0f
        var dY = 0f
        val margin = resources.getDimensionPixelSize(R.dimen.preview_margin).toFloat()

        binding.previewContainer.setOnTouchListener { view, event ->
            val parentWidth = (view.parent as View).width
            val parentHeight = (view.parent as View).height

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Stores the offset between the view and the finger, so the view keeps its
                    // grip point instead of jumping under the finger.
                    dX = view.x - event.rawX
                    dY = view.y - event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    // Worked example: a view at x=40 touched at rawX=100 gives dX=-60; dragging to
                    // rawX=300 gives newX=240.
                    val newX = event.rawX + dX
                    val newY = event.rawY + dY

                    // Constrain the new position within the bounds
                    val constrainedX = newX.coerceIn(margin, parentWidth - view.width - margin)
                    // Worked example: with a 1080 px parent, a 300 px view and a 16 px margin, x
                    // is held between 16 and 764.
                    val constrainedY = newY.coerceIn(margin, parentHeight - view.height - margin)

                    // A zero duration moves the view at once while still going through the
                    // animator.
                    view.animate()
                        .x(constrainedX)
                        .y(constrainedY)
                        .setDuration(0)
                        .start()
                }
            }
            // Consuming every event, ACTION_DOWN included, keeps the later ACTION_MOVE events
            // coming to this listener.
            true
        }
    }

    companion object {
        private const val TAG = "CameraActivity"
        /**
         * Matched in onRequestPermissionsResult to recognise the camera request.
         */
        private const val REQUEST_CODE_PERMISSIONS = 10
        private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
        /**
         * Passes the artist as a parcelable, so onCreate takes the "artist" branch rather than the
         * three string extras.
         */
        fun createIntent(context: Context, selectedArtist: ArtistApi, adsNetwork: String, hasSubscription: Boolean): Intent {
            val intent = Intent(context, CameraActivity::class.java)
            // NEW_TASK lets a non-activity context start this screen; CLEAR_TOP removes any
            // activities above an existing instance in its task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("artist", selectedArtist)
            intent.putExtra("hasSubscription", hasSubscription)
            intent.putExtra("adsNetwork", adsNetwork)
            return intent
        }
    }
}
