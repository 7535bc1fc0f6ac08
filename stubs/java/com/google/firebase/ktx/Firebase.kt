// Stand-in for Firebase Performance Monitoring (perf-ktx is not served): traces record nothing.
// The receiver of the Firebase.performance extension.
package com.google.firebase.ktx

object Firebase
