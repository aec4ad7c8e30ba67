/*
 * Gathers device and install details: a label for the active network transport, the first
 * non-loopback interface address, and the Play install referrer as a query string. Both referrer
 * functions open an InstallReferrerClient connection and then block the caller until the async
 * callback sets a result. getGoogleAdsReferrer waits on a CountDownLatch over a local variable.
 * fetchReferrerUrl spins on the shared referrerUrl field, which it first resets to empty, so calls
 * to it must not overlap.
 */
package com.milavia.quimera.tools

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.RemoteException
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.milavia.quimera.SDKConfig
import java.net.NetworkInterface
import java.util.Collections
import java.util.concurrent.CountDownLatch

object Tools {

    /**
     * Volatile so the spin loop in fetchReferrerUrl sees the write made on the callback thread.
     * Empty means no answer yet, and "-" marks a failed lookup.
     */
    @Volatile private var referrerUrl: String = ""

    //  return the type of the access to the internet: mobile data, wi-fi or ethernet
    fun getConnectionType(): String {
        val cm = SDKConfig.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val nw = cm.activeNetwork
        val actNw =
            cm.getNetworkCapabilities(nw) ?: return ""
        // Checks run in order, so a network reporting both cellular and Wi-Fi transports is
        // labelled "MOBILE DATA".
        return when {
            actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                "MOBILE DATA"
            }
            actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                "WIFI"
            }
            actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                "ETHERNET"
            }
            else -> {
                ""
            }
        }
    }

    fun getCurrentIP(): String? {
        // Returns the first non-loopback address in interface enumeration order, which may be IPv4
        // or IPv6 text. When nothing matches it returns an empty string rather than null.
        val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
        for (ni in interfaces) {
            val addr = Collections.list(ni.inetAddresses)
            for (ia in addr) {
                if (!ia.isLoopbackAddress) {
                    return ia.hostAddress
                }
            }
        }
        return ""
    }

    fun getGoogleAdsReferrer(): String {
        // Written by the listener callback and read after await(); the latch countdown makes that
        // write visible to this thread.
        var campaignOrigin = ""
        Log.logGeneralMsg("Trying to retrieve GCLID")
        val referrerClient = InstallReferrerClient.newBuilder(SDKConfig.context).build()
        val answered = CountDownLatch(1)
        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        val response: ReferrerDetails = referrerClient.installReferrer
                        val installReferrer = response.installReferrer
                        val referrerClickTimestampSeconds = response.referrerClickTimestampSeconds
                        val referrerClickTimestampServerSeconds = response.referrerClickTimestampServerSeconds
                        val installBeginTimestampSeconds = response.installBeginTimestampSeconds
                        val installBeginTimestampServerSeconds = response.installBeginTimestampServerSeconds
                        val installVersion = response.installVersion

                        // Builds "?installReferrer=<raw>" followed by five more "&name=value"
                        // pairs, with timestamps in seconds as reported by the referrer service.
                        var string = "?installReferrer=" + installReferrer
                        string += "&referrerClickTimestampSeconds=" + referrerClickTimestampSeconds
                        string += "&referrerClickTimestampServerSeconds=" + referrerClickTimestampServerSeconds
                        string += "&installBeginTimestampSeconds=" + installBeginTimestampSeconds
                        string += "&installBeginTimestampServerSeconds=" + installBeginTimestampServerSeconds
                        string += "&installVersion=" + installVersion

                        campaignOrigin = string
                        Log.logGeneralMsg("GCLID OK -> $campaignOrigin")

                    }
                    // Each failure path stores its own one-character code, which is then cleared
                    // to an empty result.
                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                        Log.logGeneralMsg("GCLID FEATURE_NOT_SUPPORTED")
                        campaignOrigin = "1"
                    }
                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                        Log.logGeneralMsg("GCLID SERVICE_UNAVAILABLE")
                        campaignOrigin = "2"
                    }
                    else -> {
                        Log.logGeneralMsg("GCLID -- SOMETHING WHEN WRONG")
                        campaignOrigin = "3"
                    }
                }
                // Counting down after every response code, including failures, releases the
                // waiting caller whichever branch ran.
                answered.countDown()
            }

            override fun onInstallReferrerServiceDisconnected() {
                // A disconnect before any setup answer also releases the latch, with its own
                // status code.
                campaignOrigin = "4"
                answered.countDown()
            }
        })

        // Blocks the calling thread, with no timeout, until a callback has set campaignOrigin. The
        // service answers on the main thread, so called there this never returns.
        answered.await()
        // The connection is closed here by the caller after the answer, not inside the callback.
        referrerClient.endConnection()

        // Single-character values are status codes, not referrer data
        if (campaignOrigin.length == 1) {
            campaignOrigin = ""
        }
        return campaignOrigin
    }

    fun fetchReferrerUrl(): String {
        // Resetting to empty makes the wait loop below block until this call's callback writes a
        // non-empty value.
        referrerUrl = ""

        // Create an instance of the Install Referrer client
        val referrerClient = InstallReferrerClient.newBuilder(SDKConfig.context).build()

        // Start the connection to retrieve referrer details
        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        try {
                            // Retrieve the referrer details
                            val referrerDetails = referrerClient.installReferrer

                            // Unlike getGoogleAdsReferrer, the raw referrer goes straight after
                            // "?" with no parameter name, followed by only three extra fields. If
                            // building it throws, the empty string is what gets stored.
                            var strReferrerUrl = ""
                            try {
                                // Construct a query string from the referrer details
                                strReferrerUrl = "?" + referrerDetails.installReferrer

                                // Add additional referrer details to the query string
                                strReferrerUrl += "&referrerClickTimestampSeconds=" + referrerDetails.referrerClickTimestampSeconds
                                strReferrerUrl += "&installBeginTimestampSeconds=" + referrerDetails.installBeginTimestampSeconds
                                strReferrerUrl += "&installVersion=" + referrerDetails.installVersion
                            } catch (e: Exception) {
                                Log.logErrorMsg("Exception recovering install referrer", e)
                                Error.sendToCrashlytics("Exception recovering install referrer", e)
                            }

                            // Update the referrerUrl variable with the constructed query string
                            referrerUrl = strReferrerUrl
                            // Logged under the same GCLID label as getGoogleAdsReferrer, even
                            // though the string is built differently.
                            Log.logGeneralMsg("GCLID OK -> $referrerUrl")
                        } catch (e: RemoteException) {
                            // Handle the exception, if any
                            e.printStackTrace()
                            // "-" is non-empty, so it ends the wait loop and tells the caller that
                            // lookup failed, distinct from a real query string that starts with
                            // "?".
                            referrerUrl = "-"
                        } finally {
                            // End the connection to stop receiving callbacks
                            referrerClient.endConnection()
                        }
                    }
                    else -> referrerUrl = "-"
                }
            }

            override fun onInstallReferrerServiceDisconnected() {
                TODO("Not yet implemented")
            }
        })

        // Wait for the referrerUrl to be retrieved
        while (referrerUrl.isNullOrEmpty()) {}

        // Return the retrieved referrerUrl
        return referrerUrl
    }
}
