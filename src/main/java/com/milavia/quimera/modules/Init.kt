/*
 * Runs the SDK's startup calls against the backend. The config call stores the returned
 * configuration and tokens and fills missing entries of the private parameter dictionary. The
 * login call saves the returned user id, and first_open and open_app send their notifications.
 * Each method retries by calling itself with a higher attempt number, waiting
 * SDKConfig.attemptTime seconds for that attempt, and reports to Crashlytics once
 * SDKConfig.attemptMax is reached. All methods share state held in SDKConfig (tokens, privateDict,
 * developerDict, configWW and flags) and save it to shared preferences.
 */
package com.milavia.quimera.modules

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.milavia.quimera.SDKConfig
import com.milavia.quimera.backend.InterfaceAPIService
import com.milavia.quimera.backend.QuimeraAPIService
import com.milavia.quimera.backend.models.MilaviaResponse
import com.milavia.quimera.tools.Error
import com.milavia.quimera.tools.Log
import com.milavia.quimera.tools.Tools
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import retrofit2.Response
import java.lang.reflect.Type
import java.util.Locale

internal object Init {

    /**
     * Path prefix for every request in this object, giving endpoints such as "init/config" and
     * "init/login".
     */
    private val moduleName = "init"

    //API config Method
    suspend fun config(fromError: Boolean, recoverError: Boolean, retryError : Boolean, attemptNumber: Int){
        // Only a first, plain call (no error, retry or recover flag and attempt 0) clears saved
        // preferences and tokens. The recursive retries pass retryError=true, so they keep the
        // state already built.
        if(!fromError && !retryError && !recoverError && attemptNumber == 0) {
            SDKConfig.resetSharedPreferencesAndTokens()
        }
        if(recoverError){
            Log.logErrorRecovering("config")
        }
        // Cleared before each attempt and set back to true only inside the successful-response
        // branch.
        SDKConfig.configLandedState = false

        val method = "config"
        var milaViaResponse : MilaviaResponse? = null
        // Filled only when fromError is true. It keeps the privateDict values from before the
        // event parameters are refilled, so developerDict keys can get them back later.
        val privateDictSnapshot: MutableMap<String, String?> = mutableMapOf()

        try {
            Log.logGeneralMsg("STARTING ${method.toUpperCase(Locale.ROOT)}")
            Log.logRequestMsg("${SDKConfig.baseUrl}${moduleName}/$method", SDKConfig.tokens.getTokensForLog(SDKConfig.sdkVersion), null)
            val service = QuimeraAPIService.getRetrofit(SDKConfig.baseUrl).create(InterfaceAPIService::class.java)
            // Sends the SDK version, the current api token and game operation, and the
            // module/method path.
            val response: Response<MilaviaResponse> = service.config(SDKConfig.sdkVersion, SDKConfig.tokens.apiToken, SDKConfig.tokens.gameOperation, "$moduleName/$method")
            // 4xx bodies are parsed from errorBody into the same MilaviaResponse shape to read
            // error_value. On 5xx or other non-4xx failures milaViaResponse stays null.
            val error400 = response.code() in 400..499

            if(response.isSuccessful){
                milaViaResponse = response.body()
            }else if(error400){
                val errorBody = response.errorBody()?.string()
                val milaviaResponseType: Type = object : TypeToken<MilaviaResponse>() {}.type
                // If the 4xx response has no error body, the string is null and Gson returns null,
                // so milaViaResponse stays null and the when below falls to its else branch.
                milaViaResponse = Gson().fromJson(errorBody, milaviaResponseType)
            }

            if (response.isSuccessful) {
                Log.logResponseMsg("${SDKConfig.baseUrl}$moduleName/$method" , milaViaResponse)
                SDKConfig.configLandedState = true
                SDKConfig.configErrorFlag = false
                // The current ANDROID_ID is saved as "manufacturer". The old value is read first
                // so it can fill "old_manufacturer". On a first run the default is the current ID,
                // so both keys end up equal.
                val androidRecoveredID = Settings.Secure.getString(SDKConfig.context.contentResolver, Settings.Secure.ANDROID_ID)
                val previousManufacturer = SDKConfig.sharedPreferences.getString("manufacturer", androidRecoveredID)
                SDKConfig.sharedPreferences.edit().putString("manufacturer", androidRecoveredID).apply()
                if(fromError){
                    for(entry in SDKConfig.privateDict) {
                        privateDictSnapshot[entry.key] = SDKConfig.privateDict[entry.key]
                    }
                }
                SDKConfig.configWW = milaViaResponse?.data
                // Tokens from the response replace the stored ones. Either value may be null if
                // the body or its tokens block is missing.
                SDKConfig.updateToken("config", milaViaResponse?.tokens?.api_token, milaViaResponse?.tokens?.game_operation)
                SDKConfig.sharedPreferences.edit().putString("configWW", Gson().toJson(SDKConfig.configWW)).apply()
                milaViaResponse?.data?.events_list?.let{
                    for (eventsResponse in it) {
                        for (param in eventsResponse.params) {
                            // Only missing or empty parameters are filled, so values already
                            // present, such as a user_id saved by login, are not overwritten.
                            if (SDKConfig.privateDict[param].isNullOrEmpty()) {
                                SDKConfig.privateDict[param] = when (param) {
                                    "user_id" -> ""
                                    "purchase_json" -> ""
                                    "ip" -> Tools.getCurrentIP()
                                    "user_agent" -> System.getProperty("http.agent")
                                    "country" -> (SDKConfig.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkCountryIso
                                    "lang" -> Locale.getDefault().toString()
                                    "device_name" -> Build.MANUFACTURER + " " + Build.DEVICE + " (" + Build.PRODUCT + ")"
                                    "manufacturer" -> androidRecoveredID
                                    "old_manufacturer" -> if (previousManufacturer.isNullOrEmpty()) androidRecoveredID else previousManufacturer
                                    "connection_type" -> Tools.getConnectionType()
                                    "bundle_id" -> SDKConfig.context.packageName
                                    "version_sdk" -> SDKConfig.sdkVersion
                                    "version_os" -> "Android" + Build.VERSION.RELEASE
                                    "isp" -> (SDKConfig.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkOperatorName
                                    "store" -> "google play"
                                    "response_code" -> ""
                                    "referrer" -> ""
                                    "app_versions" -> SDKConfig.readDependenciesFromApp()
                                    else -> null
                                }
                                // The composed device_name always contains spaces and a
                                // parenthesis, so this fallback replaces only an empty device_name
                                // already in the dictionary. It runs for every parameter that is
                                // filled, not only for device_name.
                                if (SDKConfig.privateDict["device_name"] == "") {
                                    SDKConfig.privateDict["device_name"] = Build.PRODUCT
                                }
                                // Parameters with no built-in source (the else branch) are also
                                // added to developerDict with a null value.
                                if(SDKConfig.privateDict[param] == null){
                                    SDKConfig.developerDict[param] = null
                                }
                            }
                        }

                    }
                }

                // After a recovery run, every developerDict key gets its pre-refill value back
                // from the snapshot. A key that was absent before, such as one added just above,
                // is set to null. Example: if "level" was "3" before, it returns to "3".
                if(fromError){
                    for(entry in SDKConfig.developerDict) {
                        SDKConfig.privateDict[entry.key] = privateDictSnapshot[entry.key]
                    }
                }

                // Saves the configuration version, both dictionaries and configWW, so the stored
                // state matches the maps in memory.
                SDKConfig.sharedPreferences.edit().putString("json_version", milaViaResponse?.data?.json_version).apply()
                SDKConfig.sharedPreferences.edit().putString("developerDict", Gson().toJson(SDKConfig.developerDict)).apply()
                SDKConfig.sharedPreferences.edit().putString("privateDict", Gson().toJson(SDKConfig.privateDict)).apply()
                SDKConfig.sharedPreferences.edit().putString("configWW", Gson().toJson(SDKConfig.configWW)).apply()
            } else if(error400){
                Log.logResponseMsg("${SDKConfig.baseUrl}$moduleName/$method", milaViaResponse)
                // Error codes 003–026 are retried with backoff. Codes 001, 002 and 027 are
                // reported once with code and message and not retried. Any other value, including
                // null, is reported the same way but with a different prefix.
                when (milaViaResponse?.data?.error_value) {
                    "003", "004", "005", "006", "007", "008", "009", "010", "011", "012", "013", "014",
                    "015", "016", "017", "018", "019", "020", "021", "022", "023", "024", "025", "026" -> {
                        if(attemptNumber < SDKConfig.attemptMax){
                            Log.logErrorNewAttemptWait(method, attemptNumber)
                            // The wait is indexed by the current attempt. Because attemptNumber <
                            // attemptMax here, attemptTime needs at least attemptMax entries.
                            // Example: an entry of 5 gives delay(5000), which is 5 seconds.
                            val waitTime : Long = SDKConfig.attemptTime[attemptNumber]
                            delay(waitTime * 1000)
                            Log.logErrorNewAttempt(method, attemptNumber + 1)
                            // The nested call runs the whole request again and returns here before
                            // this call finishes. With retryError=true it does not reset state and
                            // does not set configFlag itself.
                            config(false, false, true, attemptNumber + 1)
                        }else{
                            Log.logErrorMsg("Config recover failed - error send to crashlytic", null)
                            Error.sendToCrashlytics("Config method not landed. CodError: ${milaViaResponse?.data?.error_value} ", null)
                            SDKConfig.configErrorFlag = true
                        }
                    }
                    "001", "002", "027" -> {
                        Error.sendToCrashlytics("Config failed: CodError: ${milaViaResponse?.data?.code}: ${milaViaResponse?.data?.msg}", null)
                    }
                    else -> {
                        Error.sendToCrashlytics("${milaViaResponse?.data?.code}: ${milaViaResponse?.data?.msg}", null)
                    }
                }
            }else{
                // Covers 5xx and any other non-4xx failure, where milaViaResponse is null, so the
                // reported error_value is "null".
                if(attemptNumber < SDKConfig.attemptMax){
                    Log.logErrorNewAttemptWait(method, attemptNumber)
                    val waitTime : Long = SDKConfig.attemptTime[attemptNumber]
                    delay(waitTime * 1000) //Wait is in seconds
                    Log.logErrorNewAttempt(method, attemptNumber + 1)
                    config(false, false, true, attemptNumber + 1)
                }else{
                    Log.logErrorMsg("Config recover failed - error send to crashlytic", null)
                    Error.sendToCrashlytics("Config method not landed - CodError: ${milaViaResponse?.data?.error_value} ", null)
                    SDKConfig.configErrorFlag = true
                }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so that a cancelled coroutine stops instead of being
            // treated as a failed attempt and retried.
            if (e is CancellationException) throw e
            // Other exceptions follow the same backoff. When attempts run out, this path reports
            // the error but does not set the config error flag.
            if (attemptNumber < SDKConfig.attemptMax) {
                Log.logErrorNewAttemptWait(method, attemptNumber)
                val waitTime : Long = SDKConfig.attemptTime[attemptNumber]
                delay(waitTime * 1000) //Wait is in seconds
                Log.logErrorNewAttempt(method, attemptNumber + 1)
                config(false, false, true, attemptNumber + 1)
            }else{
                Log.logErrorMsg("Config recover failed - error send to crashlytic", null)
                Error.sendToCrashlytics("Config method not landed ", e)
            }
        }
        // The outermost call sets configFlag whether or not config landed, after any nested
        // retries have returned. Retries themselves never set it.
        if(!retryError) {
            SDKConfig.configFlag = true
        }
    }


    //API Login Method
    suspend fun login(attemptNumber: Int, recoverError: Boolean): Boolean {
        return try {
            // The limit check uses >, so attempts 0 through attemptMax are all made. A call that
            // arrives with a higher number reports the stored codError, defaulting to an empty
            // string, and returns false.
            if(attemptNumber > SDKConfig.attemptMax){
                Log.logErrorMsg("login recover failed - error send to crashlytic", null)
                Error.sendToCrashlytics("login calls max attempts with errors. CodError: ${SDKConfig.sharedPreferences.getString("codError", "")}", null)
                return false
            }
            // A retry waits attemptTime[attemptNumber - 1] seconds with Thread.sleep before
            // sending. A recovery call (recoverError=true) skips the wait and only logs.
            if(attemptNumber > 0 && !recoverError){
                Log.logErrorNewAttemptWait("login", attemptNumber - 1)
                val waitTime : Long = SDKConfig.attemptTime[attemptNumber - 1]
                Thread.sleep(waitTime * 1000) //Wait is in seconds
                Log.logErrorNewAttempt("login", attemptNumber)
            }else if(recoverError){
                Log.logErrorRecovering("login")
            }
            // The attempt number and recovery flag are passed through to the shared API call,
            // which returns the user id or null.
            val response = QuimeraAPIService.apiCall("login", "$moduleName/login", attemptNumber, recoverError)
            if(response != null){
                SDKConfig.privateDict["user_id"] = response
                SDKConfig.sharedPreferences.edit().putString("privateDict", Gson().toJson(SDKConfig.privateDict)).apply()
                SDKConfig.sharedPreferences.edit().putString("userId", response).apply()
                true
            }else{
                false
            }
        }catch (e : Exception){
            // An exception before the last attempt starts a new login with recoverError=false, so
            // the next attempt waits first. At or past attemptMax it is logged and reported, and
            // the method returns false.
            if(attemptNumber >= SDKConfig.attemptMax) {
                Log.logErrorMsg("login: " + e.javaClass.canonicalName, e)
                Error.sendToCrashlytics("", e)
                false
            }else{
                login(attemptNumber + 1, false)
            }
        }
    }


    //API first_open Method
    suspend fun first_open(attemptNumber: Int){
        try {
            if(attemptNumber > SDKConfig.attemptMax){
                Log.logErrorMsg("first_open recover failed - error send to crashlytic", null)
                Error.sendToCrashlytics("first_open calls max attempts with errors. CodError: ${SDKConfig.sharedPreferences.getString("codError", "")}", null)
                return
            }
            if(attemptNumber > 0){
                Log.logErrorNewAttemptWait("first_open", attemptNumber - 1)
                val waitTime : Long = SDKConfig.attemptTime[attemptNumber - 1]
                Thread.sleep(waitTime * 1000) //Wait is in seconds
                Log.logErrorNewAttempt("first_open", attemptNumber)
            }
            // The referrer is fetched again on every attempt and stored before the request, so the
            // call sends the latest value.
            SDKConfig.privateDict["referrer"] = Tools.fetchReferrerUrl()
            QuimeraAPIService.apiCall("first_open", "$moduleName/first_open", attemptNumber, false)
        }catch (e : Exception){
            // Each retry goes through the checks at the top. Example: a failure at attempt 0 calls
            // first_open(1), which sleeps attemptTime[0] seconds before sending again.
            if(attemptNumber < SDKConfig.attemptMax) {
                first_open(attemptNumber + 1)
            }else{
                Log.logErrorMsg("first_open: " + e.javaClass.canonicalName, e)
                Error.sendToCrashlytics("", e)
            }
        }
    }


    //API open_app Method
    suspend fun open_app(attemptNumber: Int){
        try {
            if(attemptNumber > SDKConfig.attemptMax){
                Log.logErrorMsg("open_app recover failed - error send to crashlytic", null)
                Error.sendToCrashlytics("open_app calls max attempts with errors. CodError: ${SDKConfig.sharedPreferences.getString("codError", "")}", null)
                return
            }
            if(attemptNumber > 0){
                Log.logErrorNewAttemptWait("open_app", attemptNumber - 1)
                val waitTime : Long = SDKConfig.attemptTime[attemptNumber - 1]
                Thread.sleep(waitTime * 1000) //Wait is in seconds
                Log.logErrorNewAttempt("open_app", attemptNumber)
            }
            QuimeraAPIService.apiCall("open_app", "$moduleName/open_app", attemptNumber, false)
        }catch (e : Exception){
            // Below attemptMax the exception is dropped and retried. At the limit it is logged
            // with its class name and reported with an empty message.
            if(attemptNumber < SDKConfig.attemptMax) {
                open_app(attemptNumber + 1)
            }else{
                Log.logErrorMsg("open_app: " + e.javaClass.canonicalName, e)
                Error.sendToCrashlytics("", e)
            }
        }
    }
}
