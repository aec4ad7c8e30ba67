/*
 * Process-wide singleton that caches app and device identifiers and combines them with
 * SDKProject.userConfig into an init-config request, an environment request and an analytics
 * Bundle. setDeviceParams fills the cached values: app metadata and advertising ID only while
 * still empty, a fresh session id and the hash id on every call. The builders only read those
 * caches, so anything built before setDeviceParams finishes carries empty strings for them.
 * Locale, network type and local IP address are looked up fresh on each build call.
 */
package com.milavia.sdkproject.device

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.milavia.sdkproject.SDKProject
import com.milavia.sdkproject.restapi.requests.App
import com.milavia.sdkproject.restapi.requests.Attribution
import com.milavia.sdkproject.restapi.requests.Device
import com.milavia.sdkproject.restapi.requests.EnvironmentRequest
import com.milavia.sdkproject.restapi.requests.InitConfigRequest
import com.milavia.sdkproject.restapi.requests.User
import com.milavia.sdkproject.restapi.requests.UserIdConfig

import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale
import java.util.regex.Pattern

object DeviceInfo {

    /**
     * Filled by getAppVersion; they stay empty until it succeeds, and setDeviceParams uses an
     * empty appVersion as its cue to retry.
     */
    var appVersion: String = ""
    var appBundle: String = ""
    var appBuild: String = ""
    var appName: String = ""

    private var email: String = ""
    private var displayName: String = ""
    private var phoneNumber: String = ""


    private var appsFlyerId = ""
    private var fbAnonId: String = ""
    private var ironsourceId: String = ""

    private var ua_mediaSource: String = ""
    private var ua_campaign: String = ""
    private var ua_adGroup: String = ""
    private var ua_ad: String = ""
    private var ua_keyword: String = ""
    private var ua_creative: String = ""

    private var apns_tokens: String = ""
    private var fcmTokens: String = ""

    private var advertisingID = ""
    private var androidID: String = ""
    private var hashID: String = ""
    private var adjustID: String = ""
    /**
     * Session id, replaced with the current epoch milliseconds as text on each setDeviceParams
     * call, so every call starts a new session value.
     */
    private var sid = ""

    /**
     * Suspends so callers stay off the main thread; the Play services lookup blocks and fails on
     * the main thread, and that failure is swallowed below.
     */
    suspend fun setDeviceParams(application: Application, hashId: String) {
        if (appVersion == "") getAppVersion(application)

        try {
            // Any exception leaves advertisingID empty, so the next call tries the lookup again.
            if (advertisingID == "") {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(application)
                advertisingID = adInfo?.id.toString()
            }
        } catch (e: Exception) {
        }

        sid = System.currentTimeMillis().toString()
        hashID = hashId

    }

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
     * address of the requested family, or "" if none is found or enumeration throws. For IPv6, a
     * zone suffix is cut, so "fe80::1%wlan0" becomes "fe80::1".
     */
    private fun getLocalIpAddress(useIPv4: Boolean = true): String {
        try {
            val interfaces: List<NetworkInterface> =
                Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in interfaces) {
                val addrs: List<InetAddress> = Collections.list(intf.getInetAddresses())
                for (addr in addrs) {
                    if (!addr.isLoopbackAddress()) {
                        val sAddr = addr.getHostAddress()
                        // Family is decided only by the isV4 regex, so any text it rejects is
                        // treated as IPv6.
                        val isIPv4 = isV4(sAddr)
                        if (useIPv4) {
                            if (isIPv4) return sAddr
                        } else {
                            if (!isIPv4) {
                                val delim = sAddr.indexOf('%') // drop ip6 zone suffix
                                return if (delim < 0) sAddr else sAddr.substring(
                                    0,
                                    delim
                                )
                            }
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        }
        return ""
    }

    /**
     * Pairs the cached hash id with the caller's id and the SDK version literal, which also
     * appears as sdkV in getConfigData.
     */
    fun getEnvironmentRequest(aId:String):EnvironmentRequest{
        return EnvironmentRequest(hashID, aId, "1.0.4")
    }

    fun getConfigData(carrierName: String, carrierLocation: String, aId: String): InitConfigRequest {

        val app = App(
            appBuild = appBuild,
            appBundle = appBundle,
            appVersion = appVersion
        )

        // The caller's id and the cached advertising ID fill the first two slots; the remaining
        // two are always blank.
        val attribution = Attribution(aId, advertisingID, "", "")

        val country = Locale.getDefault().country
        val language = Locale.getDefault().language
        // Needs SDKProject.application to be initialized before this is called.
        val connection = getConnection(SDKProject.application)
        val device = Device(
            country, carrierName, language, Build.MANUFACTURER, Build.MODEL, connection, "android",
            Build.VERSION.RELEASE
        )
        val gdprConsent = SDKProject.userConfig.consent
        val isFirstOpen = SDKProject.userConfig.isFirstOpen
        val lowPower = SDKProject.userConfig.lowPower
        val uuid = SDKProject.userConfig.sdk_user_id
        val subscribed = SDKProject.userConfig.subscribed
        // The http.agent system property can be absent, so it falls back to "".
        val userAgent = System.getProperty("http.agent") ?: ""

        // Uses the default IPv4 lookup; "" when the device has no non-loopback IPv4 address.
        val localAddress = getLocalIpAddress()

        val user = User(carrierLocation, displayName, email, phoneNumber, userAgent, localAddress)

        return InitConfigRequest(
            adJustId = adjustID,
            app = app,
            attribution = attribution,
            device = device,
            fbAnonId = fbAnonId,
            gdprConsent = gdprConsent,
            hashId = hashID,
            ironsourceId = ironsourceId,
            isFirstOpen = isFirstOpen,
            lowPower = lowPower,
            sdkUserId = uuid,
            sdkV = "1.0.4",
            segment = "",
            sid = sid,
            subscribed = subscribed,
            user = user,
            userIdConfig = UserIdConfig()
        )
    }

    /**
     * Every value is stored as a String; booleans go through toString, so a true subscribed flag
     * becomes "true". Several keys receive fixed literals or empty strings rather than the cached
     * fields.
     */
    fun getEventMetadata(): Bundle {
        val bundle = Bundle()
        bundle.putString("hash_id", hashID)
        bundle.putString("sdk_user_id", SDKProject.userConfig.sdk_user_id)
        bundle.putString("sid", sid)
        bundle.putString("isFirstOpen", SDKProject.userConfig.isFirstOpen.toString())
        bundle.putString("subscribed", SDKProject.userConfig.subscribed.toString())
        bundle.putString("lowPower", SDKProject.userConfig.lowPower.toString())

        bundle.putString("package", appBundle)
        bundle.putString("version", appVersion)
        bundle.putString("build", appBuild)
        bundle.putString("name", appName)
        bundle.putString("maker", Build.MANUFACTURER)
        bundle.putString("os", "android")
        bundle.putString("os_ver", Build.VERSION.RELEASE)
        bundle.putString("net", getConnection(SDKProject.application))
        bundle.putString("lang", Locale.getDefault().displayLanguage)
        bundle.putString("country", "")


        bundle.putString("email", email)
        bundle.putString("display_name", displayName)
        bundle.putString("phone_number", phoneNumber)
        // Unlike getConfigData, this has no "" fallback, so the key can hold null when the
        // property is unset.
        bundle.putString("user_agent", System.getProperty("http.agent"))
        bundle.putString("country_store", Build.VERSION.RELEASE)
        bundle.putString("sdk_v", "")
        bundle.putString("adjust_id", "")
        bundle.putString("fb_anon_Id", "")
        bundle.putString("ironsource_id", "")
        // These three keys are filled from appName and from the advertising ID, which is written
        // twice.
        bundle.putString("idfv", appName)
        bundle.putString("idfa", advertisingID)
        bundle.putString("gps_ad_id", advertisingID)
        bundle.putString("android_id", androidID)
        bundle.putString("segment", "android")
        bundle.putString("gdpr_consent", SDKProject.userConfig.consent)
        return bundle
    }

    private fun isV4(ip: String): Boolean {
        val ipv4Regex =
            "^(([1-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){1}(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){2}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\$"
        val regex = Pattern.compile(ipv4Regex)
        val ipMatcher = regex.matcher(ip)
        return ipMatcher.matches()
    }

    /**
     * Reads this package's own PackageInfo with no flags. On NameNotFoundException the stack trace
     * is printed and the fields keep their previous values.
     */
    fun getAppVersion(context: Context) {
        try {
            val pInfo: PackageInfo =
                context.packageManager.getPackageInfo(context.packageName, 0)
            appVersion = pInfo.versionName
            appBundle = pInfo.packageName
            appBuild = pInfo.versionCode.toString()
            appName = getApplicationName(context)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * A labelRes of 0 means the manifest label is not a resource, so the non-localized label text
     * is used instead of resolving a string resource.
     */
    fun getApplicationName(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(
            stringId
        )
    }

    /**
     * Checks the active network's transports in a fixed priority order: cellular, then Wi-Fi, then
     * Ethernet. For example, a network reporting both cellular and Wi-Fi yields "CELLULAR". Below
     * API 23, with no active network, or with any other transport, the result is "UNKNOWN".
     */
    @SuppressLint("ObsoleteSdkInt")
    fun getConnection(context: Context): String {
        var result = "UNKNOWN"
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(
                connectivityManager.activeNetwork
            )
            if (networkCapabilities != null) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    result = "CELLULAR"
                    return result
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    result = "TRANSPORT_WIFI"
                    return result
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    result = "TRANSPORT_ETHERNET"
                    return result
                }
            }
        }
        return result
    }
}
