/*
 * Builds a Retrofit implementation of APIService for the base URL given at construction. It uses
 * an OkHttp client with 40-second timeouts, full request and response logging, and Gson for JSON
 * conversion. Each call creates a new client.
 */
package com.tormerio.songkangfakevideocall.util

import com.tormerio.songkangfakevideocall.di.APIService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitBuilder(private val dynamicUrl: String) {

    fun buildRetrofit(): APIService {

        val httpClientBuilder = OkHttpClient().newBuilder()
        // The call timeout limits the whole call, while the three below limit each connect, read
        // or write step.
        httpClientBuilder.callTimeout(40, TimeUnit.SECONDS)
        httpClientBuilder.connectTimeout(40, TimeUnit.SECONDS)
        httpClientBuilder.readTimeout(40, TimeUnit.SECONDS)
        httpClientBuilder.writeTimeout(40, TimeUnit.SECONDS)

        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)
        httpClientBuilder.addInterceptor(logging)

        // Retrofit rejects a base URL whose path does not end in a slash.
        return Retrofit.Builder()
            .baseUrl(dynamicUrl)
            .client(httpClientBuilder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(APIService::class.java)
    }
}
