/*
 * Gathers the connectivity check and the app's short messages, so callers need only a context or
 * an activity. The instance methods forward to companion functions, which also serve code holding
 * no UiHelper. connectivityStatus asks the system afresh on each read, using the application
 * context.
 */
package com.tormerio.songkangfakevideocall.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import com.tormerio.songkangfakevideocall.R

/**
 * Connectivity check, toasts and snackbars. The toasts are posted to the main thread, so they can
 * be called from IO-dispatcher coroutines.
 */
class UiHelper(private val application: Application) {

    /**
     * Not cached: each read queries the current active network.
     */
    val connectivityStatus: Boolean
        get() = getConnectivityStatus(application)

    fun showToastNoInternet(context: Context) {
        UiHelper.showToastNoInternet(context)
    }

    fun showToastShortFailedToRetrieveData(context: Context) {
        showToast(context, R.string.failed_to_retrieve_data)
    }

    fun showSnackBarShort(activity: Activity, text: String) {
        // Attached to the activity's content root, so it needs no particular view; unlike the
        // toasts it is not posted, so it must be called on the main thread.
        Snackbar.make(activity.findViewById<View>(android.R.id.content), text, Snackbar.LENGTH_SHORT).show()
    }

    fun showSnackBarLong(activity: Activity, text: String) {
        Snackbar.make(activity.findViewById<View>(android.R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    companion object {
        /**
         * True when the active network has a Wi-Fi, cellular or ethernet transport. With no active
         * network, as in airplane mode, it is false.
         */
        fun getConnectivityStatus(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val capabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                    ?: return false
            // Example: a connected Wi-Fi network gives true, while an active network with only a
            // Bluetooth transport gives false.
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        }

        fun showToastNoInternet(context: Context) {
            showToast(context, R.string.no_internet_connection)
        }

        private fun showToast(context: Context, textId: Int) {
            // Posting to the main looper lets the toast be requested from any thread; it appears
            // once the main thread runs the posted task.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, context.getString(textId), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
