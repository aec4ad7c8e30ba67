/*
 * Records a purchase result and sends it to the backend, retrying with delays until
 * SDKConfig.attemptMax is passed. Each retry first sleeps for the configured time. Once the
 * attempt number is over the limit, the call only reports the stored codError to Crashlytics. An
 * exception thrown while sending calls purchase again with the next attempt number, so retries
 * come both from this catch and from whatever passes attemptNumber in.
 */
package com.milavia.quimera.modules

import com.milavia.quimera.SDKConfig
import com.milavia.quimera.backend.QuimeraAPIService
import com.milavia.quimera.tools.Error
import com.milavia.quimera.tools.Log

object Purchases {
    private const val moduleName = "purchases"

    suspend fun purchase(purchaseCode: String, purchaseData: String, attemptNumber: Int) {
        try {
            if (attemptNumber <= SDKConfig.attemptMax) {
                if (attemptNumber > 0) {
                    Log.logErrorNewAttemptWait("purchase", attemptNumber - 1)
                    // The wait for attempt n comes from attemptTime[n - 1] in seconds, times 1000
                    // for milliseconds. For example, attempt 2 sleeps attemptTime[1] seconds, and
                    // this blocks the current thread.
                    Thread.sleep(SDKConfig.attemptTime[attemptNumber - 1] * 1000)
                    Log.logErrorNewAttempt("purchase", attemptNumber)
                }

                // With the code "-500" the dictionary keeps whatever response_code and
                // purchase_json are already stored, and the call sends those.
                if (purchaseCode != "-500") {
                    SDKConfig.privateDict["response_code"] = purchaseCode
                    SDKConfig.privateDict["purchase_json"] = purchaseData
                }

                QuimeraAPIService.apiCall("purchase", "purchases/purchase", attemptNumber, false)

            } else {
                // Send error to Crashlytics
                val codError = SDKConfig.sharedPreferences.getString("codError", "")
                Log.logErrorMsg("purchase recover failed - error send to crashlytic", null)
                Error.sendToCrashlytics("purchase calls max attempts with errors. CodError: $codError", null)
            }
        } catch (e: Exception) {
            // Retries stop one attempt earlier than the limit check above. With attemptMax 3, an
            // exception on attempt 3 is logged and reported rather than retried.
            if (attemptNumber < SDKConfig.attemptMax) {
                purchase(purchaseCode, purchaseData, attemptNumber + 1)
            } else {
                Log.logErrorMsg("purchase: ${e.javaClass.canonicalName}", e)
                Error.sendToCrashlytics("", e)
            }
        }
    }
}
