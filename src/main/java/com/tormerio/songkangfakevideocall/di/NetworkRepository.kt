/*
 * Forwards the more-apps request to APIService and returns its parsed body unchanged.
 */
package com.tormerio.songkangfakevideocall.di

class NetworkRepository constructor(private val apiService: APIService) {
    suspend fun getAllMoreApps() = apiService.getAllMoreApps()
}
