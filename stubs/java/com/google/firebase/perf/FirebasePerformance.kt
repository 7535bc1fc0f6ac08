// Stand-in for Firebase Performance Monitoring (perf-ktx is not served): traces record nothing.
package com.google.firebase.perf

import com.google.firebase.perf.metrics.Trace

class FirebasePerformance internal constructor() {
    fun newTrace(traceName: String) = Trace()
}
