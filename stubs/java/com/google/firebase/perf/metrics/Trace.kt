// Stand-in for Firebase Performance Monitoring (perf-ktx is not served): traces record nothing.
package com.google.firebase.perf.metrics

class Trace internal constructor() {
    fun start() {
    }

    fun stop() {
    }
}
