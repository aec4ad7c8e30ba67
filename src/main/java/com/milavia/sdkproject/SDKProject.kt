package com.milavia.sdkproject

import android.app.Activity
import android.app.Application
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64
import com.google.firebase.FirebaseApp
import com.milavia.sdkproject.config.UserConfig
import com.milavia.sdkproject.device.DeviceInfo
import com.milavia.sdkproject.events.EventHelper
import com.milavia.sdkproject.int_data.ConfigHelper
import com.milavia.sdkproject.int_data.SharedPrefsHelper
import com.milavia.sdkproject.restapi.RestApiService
import com.milavia.sdkproject.restapi.ServiceBuilder
import com.milavia.sdkproject.restapi.requests.SDKVersions
import com.milavia.sdkproject.restapi.requests.SDKVersionsRequest
import com.milavia.sdkproject.restapi.requests.ValidateReceiptRequest
import com.milavia.sdkproject.restapi.responses.BaseResponse
import com.milavia.sdkproject.utils.SerializableManager
import com.milavia.sdkproject.utils.UserConsent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Object that implements the [SDKProjectInterface]. Acts as the sdk class for the app.
 */
object SDKProject : SDKProjectInterface {

    internal lateinit var hash_id : String
    internal lateinit var application: Application
    internal lateinit var sdk_app_info: String
    internal var initListener: SDKProjectInterface.SDKListener? = null
    private var loginAttempts = 0
    /**
     * Utility property for storing the user configuration.
     */
    internal var userConfig = UserConfig()

    /**
     * Utility field for managing the events and businesses requests.
     */
    var eventDispatcher = EventHelper()

    /**
     * Log level property for allowing the consumers to get more information about network requests.
     */
    var logLevel = HttpLoggingInterceptor.Level.BASIC

    /**
     * Implementation of the [SDKProjectInterface.config] method.
     * See the interface for documentation.
     */
    override fun config(application: Application, hash_id: String, sdk_app_info: String) {
        PlayServicesHelper.isGooglePlayServicesAvailable(application)
        SharedPrefsHelper.initialize(application)
        internalConfig(application, hash_id, sdk_app_info)
    }

    override fun config(
        application: Application,
        hash_id: String,
        sdk_app_info: String,
        initListener: SDKProjectInterface.SDKListener
    ) {
        PlayServicesHelper.isGooglePlayServicesAvailable(application)
        SharedPrefsHelper.initialize(application)
        // The listener is stored before internalConfig starts, so the first successful init can
        // notify it.
        this.initListener = initListener
        internalConfig(application, hash_id, sdk_app_info)
    }

    /**
     * Implementation for the [SDKProjectInterface.config] method with the [UserConsent] param.
     */
    override fun config(application: Application, activity: Activity, hash_id: String, sdk_app_info: String, userConsentListener: UserConsent.ConsentListener?) {
        PlayServicesHelper.isGooglePlayServicesAvailable(application)
        SharedPrefsHelper.initialize(application)
        internalConfig(application, hash_id, sdk_app_info)
        // internalConfig loads the stored config later on another thread, so the consent check
        // reads it here, from the same places and in the same order.
        val storedConfig = ConfigHelper.userConfig.ifEmpty { SerializableManager.readSerializable_2(application, "APP_CONFIG.txt").toString() }
        if (storedConfig != "null") userConfig = Json.decodeFromString<UserConfig>(storedConfig)
        // The dialog is shown only while the stored consent is "non_setted". The choice is stored
        // as "true" or "false" and written to the same file internalConfig reads.
        if (userConfig.consent == "non_setted") {
            UserConsent(activity, object : UserConsent.ConsentListener {
                override fun consentSetted(consent: Boolean) {
                    userConsentListener?.consentSetted(consent)
                    userConfig.consent = consent.toString()
                    SerializableManager.saveSerializable(
                        application,
                        Json.encodeToString(UserConfig.serializer(), userConfig),
                        "APP_CONFIG.txt"
                    )
                    sendInitCall()
                }
            }).showDialogUserConsent()
        }
    }

    /**
     * Calls the rest api to validate the purchase. Returns the response of the backend that will give info if the
     * subscription is active or not.
     * This is a blocking call.
     * @param productId Product id of the purchase.
     * @param purchaseToken Purchase token of the purchase.
     * @return The response of the backend for the given product.
     */
    @Throws(InterruptedException::class)
    override fun validateReceipt(productId: String, purchaseToken: String): String {
        // This blocks the calling thread until the service callback resumes the continuation. If
        // the callback never fires, it never returns.
        return runBlocking { getValidation(productId, purchaseToken) }
    }

    /**
     * Suspended coroutine to get the subscription status.
     * @param productId The product id of your in app purchases configured in google play.
     * @param purchaseToken The purchase token of the user purchase.
     * @return The raw response of the backend.
     */
    suspend fun getValidation(productId: String, purchaseToken: String): String = suspendCoroutine { cont ->
        val service = RestApiService()
        val receiptJson = """
                {"package_name":"${DeviceInfo.getAppBundle()}", "product_id":"$productId", "purchase_token": "$purchaseToken"}
                """.trimIndent()

        // Base64.DEFAULT inserts line breaks into longer output.
        val base64Encoded = Base64.encodeToString(receiptJson.toByteArray(), Base64.DEFAULT)
        // A null response resumes with the string "null", not with an exception.
        service.validateReceipt(ValidateReceiptRequest(hash_id, userConfig.sdk_user_id, "android", base64Encoded)) { response ->
            cont.resume(response?.data.toString())
        }
    }

    /**
     * Function to initialize different properties of the sdk. Only for internal purposes.
     * @param application Application that will be used to launch the SDK.
     * @param hash_id Unique hash id for the project.
     * @param sdk_app_info App info for the sdk.
     */
    private fun internalConfig(application: Application,  hash_id: String, sdk_app_info: String) {
        SDKProject.application = application

        // hash_id and sdk_app_info are assigned inside this coroutine. Reading them before it runs
        // throws UninitializedPropertyAccessException. application is assigned synchronously, so
        // getAndroidId and the carrier lookups work as soon as config returns.
        GlobalScope.launch(Dispatchers.Default) {
            SDKProject.hash_id = hash_id
            SDKProject.sdk_app_info = sdk_app_info
            FirebaseApp.initializeApp(application)
            DeviceInfo.setDeviceParams(application, hash_id)
            // The copy held by ConfigHelper takes precedence. APP_CONFIG.txt is read only when
            // that copy is empty.
            if (ConfigHelper.userConfig.isEmpty()) {
                val userConfigFile = SerializableManager.readSerializable_2(
                    application,
                    "APP_CONFIG.txt"
                )
                // A missing file yields null, whose toString() is "null", so decoding is skipped
                // and the default UserConfig is kept.
                if (userConfigFile.toString() != "null") {
                    userConfig = Json.decodeFromString<UserConfig>(userConfigFile.toString())
                    ConfigHelper.userConfig = userConfigFile.toString()
                }
            } else {
                userConfig = Json.decodeFromString<UserConfig>(ConfigHelper.userConfig)
            }
            // "N" means no stored user id and "U" means a stored one. A failed init sets "R".
            ConfigHelper.loginStatus = if (userConfig.sdk_user_id.isEmpty()) "N" else "U"

            val environmentData = getEnvironmentData()
            if (environmentData != null) {
                ServiceBuilder.setEnvironment(environmentData.data)
                sendInitCall()
            } else {
                // No environment answer: retry against the development host
                ServiceBuilder.setEnvironment("https://sdk.backend.example:7001/".replace("sdk", "sdk-dev"))
                val fallbackEnvironmentData = getEnvironmentData()
                // If the fallback also returns nothing, the environment is set to null.
                // sendInitCall still runs in both branches.
                ServiceBuilder.setEnvironment(fallbackEnvironmentData?.data)

                sendInitCall()
            }

        }
    }

    internal fun getFormattedDate(datetime: Date): String {

        // Output has millisecond precision and uses the device's default locale.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        return formatter.format(datetime)
    }

    private fun getAndroidId(): String {
        return Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID)
    }

    internal suspend fun getEnvironmentData(): BaseResponse? = suspendCoroutine { cont ->
        RestApiService().getEnvironment(DeviceInfo.getEnvironmentRequest(getAndroidId())) { response ->
            cont.resume(response)
        }
    }

    internal fun sendInitCall() {
        // The counter is incremented on every call, including retries and the consent callback,
        // and is never reset. Only the first two calls in the process send a request.
        loginAttempts++

        if (loginAttempts > 2) {
            // Once the limit is passed, no request is sent and sdkInitiated is not called.
            return
        }
        val service = RestApiService()
        service.initConfig(DeviceInfo.getConfigData(getCarrierName(), getCarrierLocation(), getAndroidId())) { response, rawResponse ->
            ConfigHelper.lastInit = rawResponse
            if (response != null) {
                // The sid is URL-safe Base64. Its decoded text is split on "-" and the second
                // segment becomes the user id, so "a-42-b" gives "42". The decoded text must
                // contain at least one hyphen.
                val userId = Base64.decode(response.data.sid, Base64.URL_SAFE).toString(Charsets.UTF_8).split("-")[1]
                val currentDate = getFormattedDate(Date())

                // The creation date restarts only when the server returns an id different from the
                // stored one. The last-use date is refreshed on every success.
                if (userConfig.sdk_user_id != userId) {
                    ConfigHelper.creationDate = currentDate
                }
                ConfigHelper.lastUseDate = currentDate

                userConfig.sdk_user_id = userId
                userConfig.sdkapikey = response.sdkapikey
                ConfigHelper.userConfig = Json.encodeToString(UserConfig.serializer(), userConfig)
                initListener?.sdkInitiated()

            } else {
                print("Error registering user")
                userConfig.sdk_user_id = ""
                ConfigHelper.loginStatus = "R"
                ConfigHelper.creationDate = ""
                ConfigHelper.lastUseDate = ""
                // A failed init retries immediately. Because of the counter, a first failure
                // allows one retry.
                sendInitCall()
            }
        }
    }


    private fun sendSDKVersions() {
        val service = RestApiService()
        val sdkVersions = SDKVersions("", "", "", "")
        val sdkVersionsRequest = SDKVersionsRequest(hash_id, System.currentTimeMillis().toString(), sdkVersions)

        service.sdkVersions(sdkVersionsRequest) { }
    }

    private fun getCarrierName() : String {
        val telManager = application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return telManager.networkOperatorName
    }

    private fun getCarrierLocation() : String {
        val telManager = application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return telManager.getNetworkCountryIso()
    }

}
