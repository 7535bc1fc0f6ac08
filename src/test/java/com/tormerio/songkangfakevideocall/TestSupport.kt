package com.tormerio.songkangfakevideocall

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.lifecycle.ViewModelProvider
import com.tormerio.songkangfakevideocall.dao.AppDatabase
import com.tormerio.songkangfakevideocall.ui.MainActivity
import com.tormerio.songkangfakevideocall.ui.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

// Shared steps of the job tests: the app as the launcher starts it, and waiting for work that
// the app does on its own threads (network, Room) to reach the main looper.
object TestSupport {
    private var lastApp: Application? = null

    // Robolectric gives each test a new Application within one JVM, where a real process has one:
    // the process-wide singletons holding the last one (the view-model factory, the Room instance)
    // start anew with each test's application.
    val app: Application
        get() = RuntimeEnvironment.getApplication().also {
            if (it !== lastApp) {
                listOf(ViewModelProvider.AndroidViewModelFactory::class.java to "_instance", AppDatabase::class.java to "instance")
                    .forEach { (type, field) -> type.getDeclaredField(field).apply { isAccessible = true }.set(null, null) }
                lastApp = it
            }
        }

    // The app's own view model; tests read sharedPrefFile through it (polling a second
    // SharedPreferences instance of the same file from the test stalls the app's writes).
    fun model(activity: MainActivity): MainViewModel = ViewModelProvider(activity)[MainViewModel::class.java]

    fun launchMain(): ActivityController<MainActivity> {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<MainActivity>
        return Robolectric.buildActivity(cls, intent).setup()
    }

    fun waitFor(what: String, timeoutMs: Long = 40000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    fun <T> offMain(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun currentFragment(activity: MainActivity, hostId: Int = R.id.nav_host_fragment): Fragment {
        val host = activity.supportFragmentManager.findFragmentById(hostId) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
