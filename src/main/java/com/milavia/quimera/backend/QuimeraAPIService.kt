package com.milavia.quimera.backend

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.milavia.quimera.SDKConfig
import com.milavia.quimera.backend.models.MilaviaResponse
import com.milavia.quimera.modules.Init
import com.milavia.quimera.modules.Purchases
import com.milavia.quimera.tools.Error
import com.milavia.quimera.tools.Log
import java.util.Locale
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class QuimeraAPIService {

    companion object {

        fun getRetrofit(baseUrl: String): Retrofit {
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }

        suspend fun apiCall(methodName: String,
                            methodUrl: String,
                            attemptNumber: Int,
                            recoverError: Boolean) : String? {

            // Clearing codError only on a fresh first attempt keeps the stored code across retries
            // and recovery calls.
            var booleanResult: Boolean? = true

            //first attempt to make call
            if (!recoverError && attemptNumber == 0) {
                //clean glob error from last execution
                SDKConfig.sharedPreferences.edit().remove("codError").apply()
            }

            //check event is in config ww

            Log.logGeneralMsg("STARTING ${methodName.uppercase(Locale.ROOT)}...")

            // Picks the first configured event whose endpoint contains methodName as a substring,
            // so a shorter name can match a longer endpoint.
            var event = SDKConfig.configWW?.events_list?.find { it.endpoint.contains(methodName) }

            val methodBaseUrl = event?.let {
                if (it.port != "") "${it.protocol}://${it.base}:${it.port}" else "${it.protocol}://${it.base}"
            } ?: run {
                Log.logErrorMsg("event $methodName not found calling config to recover", null)

                SDKConfig.configFlag = false

                // Get config to recover autoFetch tokens
                Init.config(true, false, false,0)

                // Wait until the config function is done, it sets the flag to true when finished
                while (!SDKConfig.configFlag) {}

                //Should check if flags after config tells us it is safe to proceed (flags must be reviewed)
                if (!SDKConfig.configLandedState) {
                    // The event stays null here, so the check below logs, reports and returns
                    // null.
                    SDKConfig.configErrorFlag = true
                } else {
                    event = SDKConfig.configWW?.events_list?.find { it.endpoint.contains(methodName) }
                }
                // An event found by the reload is called on its own host; SDKConfig.baseUrl is
                // only left when the event is still missing.
                event?.let { if (it.port != "") "${it.protocol}://${it.base}:${it.port}" else "${it.protocol}://${it.base}" } ?: SDKConfig.baseUrl
            }

            // Reached only when the event is still missing after the config reload; no request is
            // made.
            if (event == null) {
                Log.logErrorMsg("Config fails on recover, not event $methodName found, quimera stop, error send to crashlytic", null)
                Error.sendToCrashlytics("Config fails on recover, not event $methodName found, quimera stop. Event $methodName not found", null)

                return null
            }

            //prepare json params
            val mapPostParams: Map<String, String> = prepareJson(event.params)

            //start retrofit
            val endpoint = "${event.endpoint ?: methodUrl}/"

            Log.logRequestMsg(
                methodBaseUrl + endpoint,
                SDKConfig.tokens.getTokensForLog(SDKConfig.sdkVersion),
                mapPostParams
            )

            //create the instance and method to use
            val response = getRetrofit(methodBaseUrl).create(InterfaceAPIService::class.java).apiCall(
                SDKConfig.sdkVersion,
                SDKConfig.tokens.apiToken,
                SDKConfig.tokens.gameOperation,
                endpoint,
                mapPostParams
            )

            var result: MilaviaResponse? = null

            //prepare the response
            if (response.isSuccessful) {
                result = response.body()
            } else {
                // Only 4xx error bodies are parsed into MilaviaResponse; other failure codes and
                // bodies that are not JSON leave result null.
                response.code().let {
                    //in the case of 400 errors put in MilaviaResponse class
                    if (it in 400..499) {
                        val gson = Gson()
                        result = try {
                            gson.fromJson(response.errorBody()?.string(),
                                object : TypeToken<MilaviaResponse>() {}.type)
                        } catch (e: JsonSyntaxException) { null }
                    }
                }
            }

            //log response
            Log.logResponseMsg(methodBaseUrl + endpoint, result)

            //update tokens
            SDKConfig.updateToken(methodName, result?.tokens?.api_token, result?.tokens?.game_operation)

            // Login succeeds only on an OK answer, or below when a recall after an error succeeds.
            booleanResult = result?.status == "OK"

            //check if login was success and save userId
            if (result?.status == "OK" && methodName == "login"){
                // Stored only after a successful login; read back as the return value below.
                SDKConfig.sharedPreferences.edit().putString("userId", result?.data?.user_id).apply()
            }

            // Recovery calls pass recoverError = true, so their errors are neither stored nor
            // handled again, which stops nested recovery.
            if (result?.status == "ERROR" && !recoverError){
                SDKConfig.sharedPreferences.edit().putString("codError", result?.data?.error_value).apply()

                when (result?.data?.error_value) {
                    "001", "002" -> {
                        //codError 001, 002 -> PROCEDURE CodError 0
                        Error.sendToCrashlytics("$methodName failed - CodError:${result?.data?.code}: ${result?.data?.msg}", null)
                    }
                    "003", "004", "008", "009", "015", "016" -> {
                        //codError 003, 004, 008, 009, 015, 016 -> PROCEDURE CodError 1
                        if (attemptNumber < SDKConfig.attemptMax) {
                            // Logs in again with recovery on before repeating the call; each
                            // recall raises attemptNumber by one, bounding these retries.
                            booleanResult = Init.login(0, true)

                            if (booleanResult == true || attemptNumber == SDKConfig.attemptMax) {
                                booleanResult = recallMethod(methodName, attemptNumber)
                            } else if (booleanResult == false) {
                                Log.logErrorMsg("Login failed on recover, quimera stops, error send to crashlytic", null)

                                Error.sendToCrashlytics("Login failed on recover, quimera stops on method $methodName -codError: ${result?.data?.error_value}${if (mapPostParams.isNotEmpty()) "params: " + Gson().toJson(mapPostParams) else ""}", null)
                            }
                        } else {
                            // Attempts are used up: reported, and the call ends as failed.
                            Error.sendToCrashlytics("$methodName calls max attempts with errors. CodError: ${result?.data?.error_value}", null)
                        }
                    }
                    "005", "006", "007", "025", "026" -> {
                        //codError 005, 006, 007, 025, 026 -> PROCEDURE CodError 2

                        // Get config to recover autoFetch tokens
                        Init.config(true, true, false,SDKConfig.attemptMax)

                        // Wait until the config function is done, it sets the flag to true when finished
                        while (!SDKConfig.configFlag) {}

                        // The call is repeated only if the config reload cleared the error flag.
                        if (SDKConfig.configErrorFlag) {
                            //Should check if flags after config tells us it is safe to proceed (flags must be reviewed). Kill execution.
                            Log.logErrorMsg("Config failed on recover, quimera stops, error send to crashlytic", null)

                            Error.sendToCrashlytics("Config failed on recover, quimera stops on method $methodName -codError: ${result?.data?.error_value} - ${if (mapPostParams.isNotEmpty()) "params: " + Gson().toJson(mapPostParams) else ""}", null)
                        } else {
                            booleanResult = recallMethod(methodName, attemptNumber)
                        }

                    }
                    "010", "011", "012", "013", "014","017", "018", "019", "020", "021", "022", "023", "024" -> {
                        //codError 010, 011, 012, 013, 014,017, 018, 019, 020, 021, 022, 023, 024 -> PROCEDURE CodError 3
                        booleanResult = recallMethod(methodName, attemptNumber)
                    }
                    else -> {
                        //unrecognized codError -> directly logged to crashlytics
                        Error.sendToCrashlytics("${result?.data?.code}: ${result?.data?.msg}", null)
                    }
                }
            }

            // Only login returns a value: the stored userId, or "" when none is stored.
            // booleanResult is true on an OK answer, and after an error takes the recall result.
            // Every other method returns null.
            return  if (methodName == "login" && booleanResult == true) {
                SDKConfig.sharedPreferences.getString("userId", "")
            } else null
        }

        /**
         * Each listed param is looked up in privateDict; missing keys map to "". Null params give
         * an empty map, and repeated names collapse into one entry.
         */
        private fun prepareJson(params: MutableList<String>?): MutableMap<String, String> {
            val mapPostParams = mutableMapOf<String, String>()

            //prepare json params
            params?.forEach { param ->
                (SDKConfig.privateDict[param]?.toString() ?: "").let {
                    mapPostParams.put(param, it)
                }
            }
            return mapPostParams
        }

        /**
         * Only login reports an outcome; the other recalls return null, so callers cannot tell
         * success from failure. Unknown names are not retried.
         */
        private suspend fun recallMethod(methodName: String, attemptNumber: Int): Boolean? {
            return when (methodName) {
                "login" -> Init.login(attemptNumber + 1, false)

                "first_open" -> {
                    Init.first_open(attemptNumber + 1)
                    null
                }

                "open_app" -> {
                    Init.open_app(attemptNumber + 1)
                    null
                }

                "purchase" -> {
                    Purchases.purchase("-500", "", attemptNumber + 1)
                    null
                }
                else -> null
            }
        }
    }
}
