/*
 * Wraps android.util.Log so every SDK message goes out under one tag, with the level set by the
 * kind of message: info for general lines, error (with the exception, if any) for failures, debug
 * for requests, responses and API answers, and warning for retries and recovery.
 */
package com.milavia.quimera.tools

import com.milavia.quimera.SDKConfig
import com.milavia.quimera.backend.models.MilaviaResponse

/** The SDK's log lines, all under the tag "Quimera". */
object Log {
    private const val TAG = "Quimera"

    fun logGeneralMsg(msg: String) {
        android.util.Log.i(TAG, msg)
    }

    fun logErrorMsg(msg: String, e: Exception?) {
        android.util.Log.e(TAG, msg, e)
    }

    fun logRequestMsg(url: String, tokens: String, params: Map<String, String>?) {
        // A null params map prints as "{}", so it reads the same as an empty map.
        android.util.Log.d(TAG, "REQUEST $url [$tokens] params: ${params ?: "{}"}")
    }

    fun logResponseMsg(url: String, response: MilaviaResponse?) {
        android.util.Log.d(TAG, "RESPONSE $url: $response")
    }

    fun logApiResponse(title: String, msg: String) {
        android.util.Log.d(TAG, "$title: $msg")
    }

    fun logErrorNewAttemptWait(method: String, attemptNumber: Int) {
        // The wait shown is read from SDKConfig.attemptTime at attemptNumber, so attemptNumber
        // must be an index that SDKConfig.attemptTime holds.
        android.util.Log.w(TAG, "$method failed, waiting ${SDKConfig.attemptTime[attemptNumber]} s before a new attempt")
    }

    fun logErrorNewAttempt(method: String, attemptNumber: Int) {
        android.util.Log.w(TAG, "$method attempt $attemptNumber")
    }

    fun logErrorRecovering(method: String) {
        android.util.Log.w(TAG, "Recovering from an error: calling $method")
    }
}
