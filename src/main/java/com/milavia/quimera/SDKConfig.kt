package com.milavia.quimera

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.milavia.quimera.backend.models.Data
import com.milavia.quimera.modules.Init
import com.milavia.quimera.tools.Log
import com.milavia.quimera.tools.Token

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SDKConfig {

    lateinit var context: Context
    var configWW: Data? = null
    var sdkVersion = "2.1.0"
    const val attemptMax = 3
    val attemptTime = longArrayOf(1, 5, 10)
    @Volatile var configFlag = false
    var configLandedState = false
    var configErrorFlag = false

    //URLs
    var baseUrl = "https://sdk-backend.example/v2/"

    //User, session and state Data
    var privateDict = mutableMapOf<String, String?>()
    var developerDict = mutableMapOf<String, String?>()
    var tokens = Token()

    lateinit var sharedPreferences: SharedPreferences

    var appDependecies: String = ""


    /**
     * Origin "config" stores the tokens even when null; any other origin needs both values, or
     * nothing changes. Either way the tokens are saved as JSON under "tokens".
     */
    fun updateToken(origin: String, apiToken: String?, gameOperation: String?): Boolean {
        //If origin is config always return true, if not, check access_token and game_operation
        if ((arrayOf("config").contains(origin)) || (apiToken != null && gameOperation != null)) {
            tokens.apiToken = apiToken
            tokens.gameOperation = gameOperation
            sharedPreferences.edit().putString("tokens", Gson().toJson(tokens)).apply()

            return true
        } else {
            return false
        }
    }

    fun recoverState(): Boolean {
        //recoverState uses config to recover the info, this call is the hidden config
        Log.logGeneralMsg("Recovering info from quimera with recoverState")

        // The stored state counts as present only by the "privateDict" key. configWW and tokens
        // are optional and keep their current values when absent.
        if (sharedPreferences.contains("privateDict")) {
            //If the SP has the info, import it from SP (privateDict, configWW and tokens)
            privateDict = Gson().fromJson(
                sharedPreferences.getString("privateDict", ""),
                object : TypeToken<MutableMap<String, String>>() {}.type
            )
            if (sharedPreferences.contains("configWW"))
                configWW = Gson().fromJson(
                    sharedPreferences.getString("configWW", ""),
                    object : TypeToken<Data>() {}.type
                )
            if (sharedPreferences.contains("tokens")) {
                val stringTokens = sharedPreferences.getString("tokens", "")
                // An empty stored string is skipped, so the current tokens are kept.
                if (!stringTokens.isNullOrEmpty())
                    tokens = Gson().fromJson(
                        sharedPreferences.getString("tokens", ""),
                        object : TypeToken<Token>() {}.type
                    )
            }
            return true
        } else {
            //If privateDict is not stored, make call to hidden config to get the info
            Log.logErrorMsg("Error on recoverState, calling config to recover", null)
            //Change config Flags to default
            configFlag = false
            configLandedState = false
            CoroutineScope(
                Dispatchers.Unconfined).launch {
                try {
                    // Init.config makes the request and parses the response, setting configLandedState
                    Init.config(true, true, false, 0)
                    Log.logApiResponse("Response Quimera", "" + configWW)
                } catch (e: Exception) {
                    // Handle errors
                    configLandedState = false
                    Log.logErrorMsg("Error on safeConfig:" + e, null)
                }
                // After finishing the job, set configFlag in true regardless the job status.
                configFlag = true
            }

            // Blocks the caller until the launched job sets configFlag, which it does after both
            // success and failure, so the result is always this call's configLandedState.
            while (!configFlag) {
                //Wait for the activation of the configFlag
            }
            //Once config is done, return bool flag to get the configLandedState state
            return configLandedState
        }
    }

    fun resetSharedPreferencesAndTokens() {
        // userId and manufacturer are read first and written back, so they survive the reset. A
        // missing key comes back as "".
        val userId = sharedPreferences.getString("userId", "")
        val manufacturer = sharedPreferences.getString("manufacturer", "")

        sharedPreferences.edit().remove("developerDict").apply()
        sharedPreferences.edit().remove("privateDict").apply()
        sharedPreferences.edit().remove("configWW").apply()
        sharedPreferences.edit().remove("tokens").apply()
        sharedPreferences.edit().remove("json_version").apply()
        sharedPreferences.edit().remove("json_version").apply()

        sharedPreferences.edit().putString("userId", userId).apply()
        sharedPreferences.edit().putString("manufacturer", manufacturer).apply()

        tokens.clear()
    }

    fun readDependenciesFromApp(): String {
        try {
            // Use resources to access the raw resource
            val inputStream = context.resources.openRawResource(
                context.resources.getIdentifier(
                    "app_dependencies", "raw", context.packageName
                )
            )

            // Keeps only "implementation" and "classpath" lines, trimmed, with the keyword and
            // quotes removed. For example, implementation "a:b:1.0" becomes a:b:1.0.
            val dependencies =
                inputStream.bufferedReader().useLines { lines ->
                    lines.mapNotNull { line ->
                        if (line.isNotEmpty() &&
                            !line.isBlank() &&
                            !line.trim().startsWith("//") &&
                            !line.trim().startsWith("/*") &&
                            !line.trim().endsWith("*/") &&
                            line.trim().startsWith("implementation")
                        ) {
                            line.trim()
                                .replace("implementation ", "")
                                .replace("'", "")
                                .replace("\"", "")
                        } else if (line.isNotEmpty() &&
                            !line.isBlank() &&
                            !line.trim().startsWith("//") &&
                            !line.trim().startsWith("/*") &&
                            !line.trim().endsWith("*/") &&
                            line.trim().startsWith("classpath")
                        ) {
                            line.trim()
                                .replace("classpath ", "")
                                .replace("'", "")
                                .replace("\"", "")
                        } else {
                            // Skip blank lines, comments and any other line
                            null
                        }
                    }.toList()
                }
            // For example, two entries give "[a:b:1.0;c:d:2.0]". No matching lines give "[]".
            appDependecies = "["+dependencies.joinToString(";")+"]"
        } catch (e: Exception) {
            // Any failure, including a missing app_dependencies raw resource, leaves an empty
            // string rather than "[]".
            appDependecies = ""
        }
        return appDependecies
    }
}
