/*
 * Holds the main screen's state and does three jobs: it loads the chat list from the local
 * database and then fetches remote configuration, it exposes the "more apps" request as LiveData,
 * and it shows time-picker dialogs that schedule a call through AlarmUtil. The init block sets up
 * the database, UiHelper and preferences first, then starts loadChatsData, and only then builds
 * the Retrofit, NetworkRepository and DataUseCase chain. initConfigurations fills images, videos,
 * names and listArtistApiForChats for other screens to read. The two scheduling methods build the
 * same dialog and differ only in how they update the calling screen once a call is scheduled.
 */
package com.tormerio.songkangfakevideocall.ui

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tormerio.songkangfakevideocall.MyApplication
import com.tormerio.songkangfakevideocall.R
import com.tormerio.songkangfakevideocall.dao.AppDatabase
import com.tormerio.songkangfakevideocall.databinding.FragmentBiographyBinding
import com.tormerio.songkangfakevideocall.databinding.ListItemArtistContactBinding
import com.tormerio.songkangfakevideocall.databinding.TimePickerDialogBinding
import com.tormerio.songkangfakevideocall.di.APIService
import com.tormerio.songkangfakevideocall.di.DataUseCase
import com.tormerio.songkangfakevideocall.di.NetworkRepository
import com.tormerio.songkangfakevideocall.model.ArtistAndLastMessage
import com.tormerio.songkangfakevideocall.model.ArtistApi
import com.tormerio.songkangfakevideocall.model.MoreApps
import com.tormerio.songkangfakevideocall.model.ResultData
import com.tormerio.songkangfakevideocall.util.AlarmUtil
import com.tormerio.songkangfakevideocall.util.RetrofitBuilder
import com.tormerio.songkangfakevideocall.util.SubscriptionDialog
import com.tormerio.songkangfakevideocall.util.UiHelper
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MainViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * adsNetwork and hasSubscription are passed unchanged to AlarmUtil.scheduleCall by both
     * scheduling methods, so whatever they hold when the confirm button is tapped is what the
     * scheduled call receives.
     */
    var adsNetwork = ""
    var hasSubscription = false
    lateinit var sharedPreferences: SharedPreferences
    lateinit var db: AppDatabase
    lateinit var uiHelper: UiHelper
    var billingClient: BillingClient? = null
    var subscriptionDialog: SubscriptionDialog? = null
    var initWithChatsMenu = false

    /**
     * These three lists run in parallel and are filled from the first configuration entry's
     * videos, so index i refers to the same video in each; they stay null until a response is
     * parsed.
     */
    var images: List<String?>? = null
    var videos: List<String?>? = null
    var names: List<String?>? = null
    /**
     * Cleared and rebuilt on each successful configuration response, with one ArtistApi per name,
     * image and video triple.
     */
    var listArtistApiForChats : ArrayList<ArtistApi> = arrayListOf()
    private lateinit var networkRepository : NetworkRepository
    private val dataUseCase : DataUseCase

    /**
     * Order matters here: loadChatsData starts a coroutine that reads db and uiHelper, so both are
     * assigned before it. The cast requires the Application to be a MyApplication, or construction
     * throws.
     */
    init {
        db = AppDatabase.getDatabase(context = application)
        uiHelper = UiHelper(application)
        sharedPreferences = application.getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
        loadChatsData(application as MyApplication)
        val apiService = getRetrofit().create(APIService::class.java)
        networkRepository = NetworkRepository(apiService)
        dataUseCase = DataUseCase(networkRepository)
    }

    /**
     * Call, connect, read and write are each capped at 40 seconds, so a stalled request fails with
     * an exception instead of hanging.
     */
    private fun getOkHttpClient(): OkHttpClient {
        val okHttpClient = OkHttpClient().newBuilder()

            .callTimeout(40, TimeUnit.SECONDS)
            .connectTimeout(40, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .writeTimeout(40, TimeUnit.SECONDS)

            .addInterceptor(getLoggingInterceptor())
            .build()

        return okHttpClient
    }

    private fun getConverterFactory(): Converter.Factory {
        //Payload JSON parser
        return GsonConverterFactory.create()
    }

    private fun getLoggingInterceptor(): HttpLoggingInterceptor {
        //Create an interceptor to build network call and response logs
        val logging = HttpLoggingInterceptor()
        // BODY level logs headers and full request and response bodies for every call made through
        // this client.
        logging.level = HttpLoggingInterceptor.Level.BODY
        return logging
    }

    /**
     * This client backs only the APIService used by getAllMoreApps; initConfigurations builds its
     * own through RetrofitBuilder.
     */
    private fun getRetrofit(): Retrofit {
        //Build Retrofit API
        return Retrofit.Builder()
            .baseUrl("http://app-server.example:8102/api/")
            .client(getOkHttpClient())
            .addConverterFactory(getConverterFactory())
            .build()
    }

    /**
     * Holds one latest-message row per artist, deduplicated in loadChatsData; it starts empty
     * rather than null.
     */
    var artistNameAndLatestMessageList : List<ArtistAndLastMessage>? = arrayListOf()
    /**
     * Reads and deduplicates the chat rows, then either shows a no-internet toast or awaits
     * initConfigurations; callback runs in both cases, on the IO dispatcher, so a callback that
     * touches views must switch to the main thread itself.
     */
    fun loadChatsData( application : MyApplication, callback: () -> Unit = {} ){
        // The outer Main coroutine only starts the IO child and returns; because both belong to
        // viewModelScope, the work is cancelled when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.Main) {
            viewModelScope.launch(Dispatchers.IO) {
                val artistNameAndLatestMessage = db.messageDao().getArtistNameAndLatestMessage()

                val encounteredValues = mutableSetOf<String?>() // To keep track of unique artistName values
                // Keeps the first row for each artistName in query order, so rows for A, B, A give
                // A, B; all null names count as one value, so only the first null-named row is
                // kept.
                val distinctList = artistNameAndLatestMessage.filter { entry ->
                    entry.artistName !in encounteredValues && encounteredValues.add(entry.artistName)
                }
                artistNameAndLatestMessageList = distinctList

                // When offline, the database list is still published but the configuration fetch
                // is skipped, leaving the remote lists as they were.
                if(!UiHelper.getConnectivityStatus(application)){
                    withContext(Dispatchers.Main) {
                            UiHelper.showToastNoInternet(application)
                    }
                    callback()
                    return@launch
                }

                initConfigurations(application)
                callback()
            }
        }
    }

    //MOREAPPS

    fun getAllMoreApps(): LiveData<ResultData<MoreApps>?> {
        // Emits Loading first, then whatever DataUseCase returns; any other exception becomes
        // ResultData.Exception. asLiveData runs the flow on IO while the LiveData has observers.
        return flow {
            //Initial Loading
            emit(ResultData.Loading())
            try {
                val response = dataUseCase.getAllMoreApps()
                emit(response)
            } catch (e: Exception) {
                // Cancellation is rethrown so that stopping the collection is not reported as a
                // failed request.
                if (e is CancellationException) throw e
                e.printStackTrace()
                emit(ResultData.Exception())
            }
        }
            .asLiveData(Dispatchers.IO)
    }

    /**
     * Only IOException from the request is caught, which shows a toast and returns with the
     * earlier lists untouched; a non-successful HTTP status also only shows a toast.
     */
    suspend fun initConfigurations(context : Context){
        val retrofitBuilder = RetrofitBuilder("http://app-server.example:8102/api/").buildRetrofit()
        val response = try {
            retrofitBuilder.getConfiguration()
        } catch (e: IOException) {
            withContext(Dispatchers.Main){
                uiHelper.showToastShortFailedToRetrieveData(context)
            }
            return
        }
        if (response.isSuccessful) {
            val config = response.body()

            try {
                // If the body is null or empty, or its first entry has no videos, all three lists
                // become null and the loop below is skipped.
                images = config?.firstOrNull()?.videos?.map { it?.imageUrl }?.toList()
                videos = config?.firstOrNull()?.videos?.map { it?.videoUrl }?.toList()
                names = config?.firstOrNull()?.videos?.map { it?.artistName }?.toList()
                listArtistApiForChats.clear()
                if (names != null) {
                    // The three lists come from the same source, so they have equal length; a null
                    // field makes the !! throw, which the catch below turns into a toast, and
                    // entries added before that index stay in the list.
                    for (i in names!!.indices) {
                        listArtistApiForChats.add(ArtistApi(names!![i]!!, images!![i]!!, videos!![i]!!))
                    }
                }
            }
            catch (e : Exception){
                withContext(Dispatchers.Main){
                    uiHelper.showToastShortFailedToRetrieveData(context)

                }
            }
        }
        else{
            withContext(Dispatchers.Main){
                uiHelper.showToastShortFailedToRetrieveData(context)

            }
        }
    }

    /**
     * scheduleCallBiographyFragment passes this value, not its artist parameter, to
     * AlarmUtil.scheduleCall.
     */
    var activeArtist: ArtistApi = ArtistApi()
    /**
     * Shows a 0 to 120 minute slider dialog; the confirm listener is attached inside the slider
     * listener, so confirming becomes possible only after the slider changes, and it then moves
     * the list row into its scheduled state.
     */
    fun scheduleCallContactFragment(
        layoutInflater: LayoutInflater,
        context: Context,
        artist: ArtistApi,
        parentActivity: MainActivity,
        resources: Resources,
        view: ListItemArtistContactBinding,
    ) {
        val timePickerBinding = TimePickerDialogBinding.inflate(layoutInflater)
        val alertDialog = MaterialAlertDialogBuilder(context, R.style.TransparentDialogTheme)
            .setView(timePickerBinding.root)
            .create()


        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog.show()
        // For example, a 1080 by 2400 pixel screen gives a 972 pixel wide dialog shifted 48 pixels
        // from center.
        val displayMetrics = context.resources.displayMetrics
        val width = (displayMetrics.widthPixels * 0.9).toInt()  // 90% of screen width
        alertDialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        alertDialog.window?.setGravity(Gravity.CENTER)
        // Shift the dialog vertically by 2% of the screen height
        val params = alertDialog.window?.attributes
        params?.y = (displayMetrics.heightPixels * 0.02).toInt()
        alertDialog.window?.attributes = params
        // Touches outside no longer dismiss the dialog; the Cancel and confirm buttons close it.
        alertDialog.setCanceledOnTouchOutside(false)

        // The slider value is a whole number of minutes from 0 to 120.
        timePickerBinding.timePickerSlider.valueFrom = 0f
        timePickerBinding.timePickerSlider.valueTo = 120f
        timePickerBinding.timePickerSlider.stepSize = 1f

        // Each change replaces the confirm click listener, so the listener that runs captures the
        // formattedDate from the latest change.
        timePickerBinding.timePickerSlider.addOnChangeListener { slider, value, fromUser ->
            timePickerBinding.buttonMinutes.isEnabled = true
            // For example, 15 minutes adds 900,000 ms; even the 120-minute maximum, 7,200,000,
            // fits in Int arithmetic.
            val milliseconds = System.currentTimeMillis() + value.toInt() * 60 * 1000
            val date = Date(milliseconds)
            val sdf = SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault())
            val formattedDate = sdf.format(date)
            timePickerBinding.estimatedScheduledCallTime.visibility = View.VISIBLE
            timePickerBinding.estimatedScheduledCallTime.text = resources.getString(R.string.you_will_be_called_by_at, artist.name, formattedDate)
            timePickerBinding.buttonMinutes.setOnClickListener {
                // The trigger time is the slider value read at click time, added to
                // elapsedRealtime, while the shown text was computed from the wall clock at the
                // last slider change.
                AlarmUtil.scheduleCall(parentActivity.applicationContext, SystemClock.elapsedRealtime() + (timePickerBinding.timePickerSlider.value * 60 * 1000).toLong(), artist, adsNetwork, hasSubscription)
                // The row changes only when it is fully in the unscheduled state; otherwise it
                // keeps its current buttons and text.
                if (view.buttonCancelSchedule.visibility  == View.GONE && view.buttonSchedule.visibility  == View.VISIBLE && view.scheduledCallText.visibility == View.GONE) {
                    view.buttonCancelSchedule.visibility = View.VISIBLE
                    view.buttonSchedule.visibility = View.GONE
                    view.scheduledCallText.visibility = View.VISIBLE
                    view.scheduledCallText.text = resources.getString(R.string.scheduled_call_at, formattedDate)
                }

                val snackBarMessage = resources.getString(R.string.you_will_be_called_by_at, artist.name, formattedDate)
                uiHelper.showSnackBarLong(parentActivity, snackBarMessage)
                alertDialog.dismiss()
            }
        }

        // Set up the cancel button
        timePickerBinding.buttonCancel.setOnClickListener {
            alertDialog.dismiss()
        }
    }

    /**
     * Builds the same dialog as scheduleCallContactFragment, but attaches the confirm listener
     * once, and then sets the biography buttons from what AlarmUtil reports for the artist.
     */
    fun scheduleCallBiographyFragment(
        layoutInflater: LayoutInflater,
        context: Context,
        artist: ArtistApi,
        parentActivity: MainActivity,
        resources: Resources,
        binding: FragmentBiographyBinding,
    ) {
        val timePickerBinding = TimePickerDialogBinding.inflate(layoutInflater)
        val alertDialog = MaterialAlertDialogBuilder(context, R.style.TransparentDialogTheme)
            .setView(timePickerBinding.root)
            .create()

        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog.show()

        // Set the dialog width to 90% of the screen width and center it
        val displayMetrics = context.resources.displayMetrics
        val width = (displayMetrics.widthPixels * 0.9).toInt()  // 90% of screen width
        alertDialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        alertDialog.window?.setGravity(Gravity.CENTER)
        // Shift the dialog vertically by 2% of the screen height
        val params = alertDialog.window?.attributes
        params?.y = (displayMetrics.heightPixels * 0.02).toInt()
        alertDialog.window?.attributes = params
        alertDialog.setCanceledOnTouchOutside(false)

        timePickerBinding.timePickerSlider.valueFrom = 0f
        timePickerBinding.timePickerSlider.valueTo = 120f
        timePickerBinding.timePickerSlider.stepSize = 1f

        // Shared by the slider and confirm listeners; it stays empty until the slider first
        // changes, so confirming before that shows an empty time in the snackbar.
        var formattedDate = ""
        timePickerBinding.timePickerSlider.addOnChangeListener { slider, value, fromUser ->
            timePickerBinding.buttonMinutes.isEnabled = true
            val milliseconds = System.currentTimeMillis() + value.toInt() * 60 * 1000
            val date = Date(milliseconds)
            val sdf = SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault())
            formattedDate = sdf.format(date)
            timePickerBinding.estimatedScheduledCallTime.visibility = View.VISIBLE
            timePickerBinding.estimatedScheduledCallTime.text = resources.getString(R.string.you_will_be_called_by_at, artist.name, formattedDate)
        }

        timePickerBinding.buttonMinutes.setOnClickListener {
            AlarmUtil.scheduleCall(parentActivity.applicationContext, SystemClock.elapsedRealtime() + (timePickerBinding.timePickerSlider.value * 60 * 1000).toLong(), activeArtist, adsNetwork, hasSubscription)
            // Button state follows whether AlarmUtil reports an alarm for artist after scheduling,
            // instead of assuming the scheduling succeeded.
            if (AlarmUtil.hasScheduledAlarms(parentActivity, artist)) {
                binding.buttonCancelSchedule.visibility = View.VISIBLE
                binding.buttonSchedule.visibility = View.GONE
            }
            else {
                binding.buttonCancelSchedule.visibility = View.GONE
                binding.buttonSchedule.visibility = View.VISIBLE
            }
            val snackBarMessage = resources.getString(R.string.you_will_be_called_by_at, artist.name, formattedDate)
            uiHelper.showSnackBarLong(parentActivity, snackBarMessage)
            alertDialog.dismiss()
        }

        // Set up the cancel button
        timePickerBinding.buttonCancel.setOnClickListener {
            alertDialog.dismiss()
        }
    }
}
