/*
 * Builds the Retrofit instance used by every call: an OkHttp client with 20-second connect and
 * read timeouts, HeaderInterceptor and then a logging interceptor at SDKProject.logLevel, and Gson
 * conversion. buildService takes the base URL from the mutable environment field or falls back to
 * URL_BASE.
 */
package com.milavia.sdkproject.restapi

import com.milavia.sdkproject.SDKProject
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ServiceBuilder(baseUrl: String) {
    private val retrofit = kotlin.run {
        val logging = HttpLoggingInterceptor()
        logging.level = SDKProject.logLevel
        // This keeps the API key value out of the HTTP logs.
        logging.redactHeader("sdkapikey")

        val httpClient = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)

        // Interceptors run in the order they are added, so the logger sees any headers
        // HeaderInterceptor adds.
        httpClient.addInterceptor(HeaderInterceptor())
        httpClient.addInterceptor(logging)
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient.build())
            .build()
    }

    companion object {
        /**
         * Null until set, and once set it redirects every later buildService call; Retrofit
         * rejects a base URL whose path does not end in "/".
         */
        var environment: String? = null
        fun <T> buildService(service: Class<T>): T {
            return ServiceBuilder(environment ?: StringConstants.CONNECTION.URL_BASE).retrofit.create(service)
        }
    }
}
