package com.tormerio.songkangfakevideocall.ui

import androidx.fragment.app.Fragment

/**
 * The fragments' base: every screen is hosted by MainActivity.
 */
open class BaseFragment : Fragment() {

    val parentActivity: MainActivity
        get() = requireActivity() as MainActivity
}
