package com.tormerio.songkangfakevideocall.ui

import androidx.fragment.app.Fragment

/**
 * The fragments' base: every screen is hosted by MainActivity. Subclasses read the host both as
 * parentActivity and as getParentActivity(); the property's getter has its own JVM name so the
 * two do not clash.
 */
open class BaseFragment : Fragment() {

    val parentActivity: MainActivity
        @JvmName("parentActivityProperty")
        get() = getParentActivity()

    fun getParentActivity(): MainActivity {
        return requireActivity() as MainActivity
    }
}
