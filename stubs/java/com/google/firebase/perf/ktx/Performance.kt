// Stand-in for Firebase Performance Monitoring (perf-ktx is not served): traces record nothing.
package com.google.firebase.perf.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.FirebasePerformance

private val instance = FirebasePerformance()

val Firebase.performance: FirebasePerformance
    get() = instance
