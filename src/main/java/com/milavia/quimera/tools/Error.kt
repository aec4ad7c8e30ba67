package com.milavia.quimera.tools

import com.google.firebase.crashlytics.FirebaseCrashlytics

object Error {

    /** Records the error in Crashlytics; it is always written to the log too, for when Firebase isn't set up. */
    fun sendToCrashlytics(msg: String, e: Exception?) {
        Log.logErrorMsg("Crashlytics report: $msg", e)
        try {
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.log(msg)
            crashlytics.recordException(e ?: Exception(msg))
        } catch (notReady: IllegalStateException) {
            Log.logErrorMsg("Crashlytics unavailable: ${notReady.message}", null)
        }
    }
}
