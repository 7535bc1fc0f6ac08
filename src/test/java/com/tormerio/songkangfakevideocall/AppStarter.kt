package com.tormerio.songkangfakevideocall

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backendstub.BackendServer
import com.tormerio.songkangfakevideocall.TestSupport.launchMain
import com.tormerio.songkangfakevideocall.TestSupport.model
import com.tormerio.songkangfakevideocall.TestSupport.texts
import com.tormerio.songkangfakevideocall.TestSupport.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The README's start command (not part of the default test run): starts the backend stand-in,
// then the app as its host does (Robolectric resolves the manifest's launcher activity), and
// prints the texts visible on the home screen once the configuration has loaded.
@RunWith(RobolectricTestRunner::class)
class AppStarter {
    @Test
    fun start() {
        val server = BackendServer().apply { start() }
        try {
            val activity = launchMain().get()
            val prefs = model(activity).sharedPreferences
            val moreApps = activity.findViewById<RecyclerView>(R.id.rv_more_apps)
            waitFor("home") { prefs.getString("adsnetwork", null) != null && (moreApps.adapter?.itemCount ?: 0) > 0 }
            val root = activity.findViewById<View>(android.R.id.content)
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
            root.layout(0, 0, root.measuredWidth, root.measuredHeight)
            println("=== Home screen ===\n" + texts(root).joinToString("\n"))
        } finally {
            server.stop()
        }
    }
}
