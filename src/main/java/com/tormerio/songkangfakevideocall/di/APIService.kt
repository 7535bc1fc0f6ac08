/*
 * Retrofit description of the backend endpoints; getConfiguration keeps the raw Response for
 * status checks, while getCleverBot returns a Call that the caller must enqueue or execute.
 */
package com.tormerio.songkangfakevideocall.di

import com.tormerio.songkangfakevideocall.model.CleverBot
import com.tormerio.songkangfakevideocall.model.Configuration
import com.tormerio.songkangfakevideocall.model.MoreApps
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface APIService {

    @GET("more_apps")
    suspend fun getAllMoreApps(): MoreApps

    @GET("configuration?artistId=44")
    suspend fun getConfiguration(): Response<Configuration>

    @GET("getreply")
    fun getCleverBot(@Query("key") key: String, @Query("input") input: String): Call<CleverBot>

}
