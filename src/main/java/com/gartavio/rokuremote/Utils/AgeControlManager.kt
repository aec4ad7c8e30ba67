/*
 * Decides whether the app runs in adult, minor or blocked mode from Play age signals, keeps that
 * decision in app preferences, and offers feature gates that read only the cached mode.
 * Construction loads the persisted mode, so the gates answer at once. Each call to resolveAgeMode
 * picks the real or the fake age-signals manager using the Firebase install ID and remote flags.
 * It then queries that manager under a timeout, maps the result or error to a mode, persists it,
 * and notifies the listener when the mode changed. Tester installs feed the fake manager from a
 * remote-config JSON, which can also force a simulated error.
 */
package com.gartavio.rokuremote.Utils

import android.content.Context
import android.util.Log
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.Task
import com.google.android.play.agesignals.AgeSignalsException
import com.google.android.play.agesignals.AgeSignalsManager
import com.google.android.play.agesignals.AgeSignalsManagerFactory
import com.google.android.play.agesignals.AgeSignalsRequest
import com.google.android.play.agesignals.AgeSignalsResult
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager
import com.google.firebase.installations.FirebaseInstallations
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.gartavio.rokuremote.R
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * The given Context is kept for preference access, and the production age-signals manager is built
 * from it during construction.
 */
class AgeControlManager(applicationContext: Context) {

    /**
     * Three-way mode; toPersistedString and fromPersistedString round-trip it through the MODE_
     * strings stored under PREF_KEY_AGE_MODE.
     */
    sealed class AppAgeMode {
        object ADULT : AppAgeMode()
        object MINOR : AppAgeMode()
        object BLOCKED : AppAgeMode()

        fun toPersistedString(): String = when (this) {
            is ADULT -> MODE_ADULT
            is MINOR -> MODE_MINOR
            is BLOCKED -> MODE_BLOCKED
        }

        companion object {
            /**
             * Any stored string that matches none of the three constants maps to ADULT instead of
             * failing.
             */
            fun fromPersistedString(mode: String): AppAgeMode = when (mode) {
                MODE_ADULT -> ADULT
                MODE_MINOR -> MINOR
                MODE_BLOCKED -> BLOCKED
                else -> ADULT
            }
        }
    }

    /**
     * Holds ADULT only until loadPersistedState in init replaces it; every gate method below reads
     * this field and nothing else.
     */
    var cachedMode: AppAgeMode = AppAgeMode.ADULT
        private set
    /**
     * This is the last userStatus the API returned. It stays unchanged when a resolve falls back
     * on an error, so shouldShowBlockedScreen keeps seeing the status that produced BLOCKED.
     */
    var lastResolvedStatus: Int? = null
        private set
    /**
     * Holds the latest failure code. In test mode it also holds a pending simulated code, which
     * resolveAgeMode throws before contacting the manager. A successful resolve clears it.
     */
    var errorCode: Int? = null
        private set
    /**
     * Counts consecutive failed resolves; reset to 0 on any successful resolve.
     */
    var retryCount: Int = 0
        private set
    var isInTestMode: Boolean = false
        private set
    var currentTestSignal: String? = null
        private set

    /**
     * Non-null only while the install is in test mode; dropped when resolveAgeMode switches back
     * to production.
     */
    private var fakeManager: FakeAgeSignalsManager? = null
    private var lastResolveTime: Long = 0
    private var hasApiFailure: Boolean = false
    private val context: Context = applicationContext
    private var ageSignalsManager: AgeSignalsManager = AgeSignalsManagerFactory.create(applicationContext)
    /**
     * Starts as the same instance as ageSignalsManager, so the first production resolve does not
     * log a switch.
     */
    private var productionManager: AgeSignalsManager? = ageSignalsManager

    /**
     * Invoked from resolveAgeMode on the IO dispatcher, so a listener that touches UI must move to
     * the main thread itself.
     */
    private var modeChangeListener: ((AppAgeMode) -> Unit)? = null

    fun setModeChangeListener(listener: (AppAgeMode) -> Unit) {
        modeChangeListener = listener
    }

    /**
     * Runs before any resolve, so gate methods reflect the last persisted decision immediately
     * after construction.
     */
    init {
        loadPersistedState()
    }

    private fun loadPersistedState() {
        val prefs = AppPreferences.getInstance(context)
        val storedMode = prefs.getString(PREF_KEY_AGE_MODE, MODE_ADULT)
        cachedMode = AppAgeMode.fromPersistedString(storedMode)

        // A missing or non-numeric stored time becomes 0, which the TTL checks here and in
        // handleErrorCode treat as never resolved.
        lastResolveTime = prefs.getString(PREF_KEY_LAST_RESOLVE_TIME, "0").toLongOrNull() ?: 0L
        hasApiFailure = prefs.getBoolean(PREF_KEY_FALLBACK_TO_MINOR, false)

        val storedStatus = prefs.getString(PREF_KEY_LAST_RESOLVED_STATUS, null)
        lastResolvedStatus = storedStatus?.toIntOrNull()

        if (cachedMode == AppAgeMode.BLOCKED) {
            Log.d("AgeControlManager", "Loaded persisted BLOCKED mode")
        }

        // Only logs the expiry; the cached mode stays ADULT until resolveAgeMode is called.
        if (cachedMode == AppAgeMode.ADULT && lastResolveTime > 0) {
            val timeSinceLastResolve = System.currentTimeMillis() - lastResolveTime
            if (timeSinceLastResolve > ADULT_MODE_TTL_MS) {
                Log.d("AgeControlManager", "Adult mode TTL expired, will re-resolve")
            }
        }
    }

    private fun persistMode(mode: AppAgeMode) {
        val prefs = AppPreferences.getInstance(context)
        prefs.saveData(PREF_KEY_AGE_MODE, mode.toPersistedString())
        prefs.saveData(PREF_KEY_LAST_RESOLVE_TIME, lastResolveTime.toString())
        prefs.saveData(PREF_KEY_FALLBACK_TO_MINOR, hasApiFailure)
        // A null status is not written, so a previously stored status survives in preferences.
        lastResolvedStatus?.let { prefs.saveData(PREF_KEY_LAST_RESOLVED_STATUS, it.toString()) }

        // This flag, not the stored mode string, is what handleErrorCode reads to keep BLOCKED
        // across later failures.
        if (mode == AppAgeMode.BLOCKED) {
            prefs.saveData(PREF_KEY_IS_BLOCKED, true)
        } else {
            prefs.saveData(PREF_KEY_IS_BLOCKED, false)
        }
    }

    /**
     * Trace: suppose a tester install's signal JSON flags NETWORK_ERROR. configureTestMode sets
     * errorCode to -3, and the check throws AgeSignalsException(-3) inside the timeout.
     * handleErrorCode then picks the fallback mode, which is still cached, persisted and returned,
     * and retryCount rises by one.
     */
    suspend fun resolveAgeMode(timeoutMs: Long = DEFAULT_TIMEOUT_MS): AppAgeMode = withContext(Dispatchers.IO) {
        // A failed install-ID lookup yields null, which takes the non-test path.
        val installId = getFirebaseInstallIdSync()
        val isTestMode = installId != null && FirebaseUtils.isInstallIdInTesterList(installId)
        val isProductionAgeSignal = FirebaseUtils.isProductionAgeSignalEnabled()

        if (isTestMode) {
            this@AgeControlManager.isInTestMode = true
            // The fake manager is created once and reused; configureTestMode still runs on every
            // test resolve to queue its next result.
            if (fakeManager == null) {
                fakeManager = FakeAgeSignalsManager()
                ageSignalsManager = fakeManager!!
                Log.d("AgeControlManager", "Switched to Testing API - Install ID in tester list: $isTestMode")
            }
            configureTestMode()
        } else {
            if (!isProductionAgeSignal) {
                // Returns without touching cachedMode, persisted state or the listener, so a
                // previously cached MINOR or BLOCKED stays in effect for the gates.
                return@withContext AppAgeMode.ADULT
            }
            if (productionManager == null) {
                productionManager = AgeSignalsManagerFactory.create(context)
            }
            // True after a test-mode session or after productionManager was recreated, and it also
            // clears all test state.
            if (ageSignalsManager != productionManager) {
                ageSignalsManager = productionManager!!
                fakeManager = null
                this@AgeControlManager.isInTestMode = false
                currentTestSignal = null
                Log.d("AgeControlManager", "Switched to Production API")
            }
        }

        var apiFailed = false
        val resolvedMode = try {
            // If the check takes longer than timeoutMs (2000 ms by default), withTimeout throws a
            // timeout cancellation, and the generic catch below turns it into a fallback mode.
            withTimeout(timeoutMs) {
                val simulatedErrorCode = errorCode
                if (this@AgeControlManager.isInTestMode && simulatedErrorCode != null) {
                    throw AgeSignalsException(simulatedErrorCode)
                }

                val request = AgeSignalsRequest.builder().build()

                val result = await(ageSignalsManager.checkAgeSignals(request))

                val userStatus = result.userStatus()
                // A result without a status counts as a success that yields ADULT, and it clears
                // the stored status.
                if (userStatus == null) {
                    lastResolvedStatus = null
                    lastResolveTime = System.currentTimeMillis()
                    retryCount = 0
                    return@withTimeout AppAgeMode.ADULT
                }

                if (userStatus == USER_STATUS_UNKNOWN && result.ageLower() == null) {
                    result.ageUpper()
                }

                // Status and time are recorded only after mapping succeeds, so a failure leaves
                // the previous values for handleErrorCode's TTL check.
                val mode = mapResultToAgeMode(result, userStatus)
                lastResolvedStatus = userStatus
                lastResolveTime = System.currentTimeMillis()
                retryCount = 0
                apiFailed = false
                mode
            }
        } catch (e: AgeSignalsException) {
            apiFailed = true
            val exceptionErrorCode = e.errorCode
            errorCode = exceptionErrorCode
            val fallbackMode = handleErrorCode(exceptionErrorCode)
            Log.w("AgeControlManager", "AgeSignalsException with error code: $exceptionErrorCode, fallback to: $fallbackMode", e)
            fallbackMode
        } catch (e: Exception) {
            // A cancelled caller stops here; only the check's own timeout or failure falls back.
            ensureActive()
            apiFailed = true
            errorCode = ERROR_INTERNAL_ERROR
            val fallbackMode = handleErrorCode(ERROR_INTERNAL_ERROR)
            Log.e("AgeControlManager", "Unexpected error resolving age mode", e)
            fallbackMode
        }

        // Compared before overwriting, so the listener fires only on a transition such as ADULT to
        // MINOR and not on every recheck.
        val modeChanged = cachedMode != resolvedMode
        cachedMode = resolvedMode
        persistMode(resolvedMode)

        if (modeChanged) {
            modeChangeListener?.invoke(resolvedMode)
        }

        // retryCount grows only on consecutive failures; any success resets it and clears the error.
        if (apiFailed) {
            hasApiFailure = true
            retryCount++
        } else {
            retryCount = 0
            errorCode = null
        }

        return@withContext resolvedMode
    }

    /**
     * Picks the fallback after a failure, in this order: a persisted BLOCKED flag wins, then a
     * recent ADULT is kept, and otherwise MINOR. Example: an ADULT resolved 3 hours ago gives
     * 10,800,000 ms, which is below 43,200,000, so ADULT is kept; at 13 hours the result is MINOR.
     */
    private fun handleErrorCode(errorCode: Int): AppAgeMode {
        val prefs = AppPreferences.getInstance(context)
        val isBlocked = prefs.getBoolean(PREF_KEY_IS_BLOCKED, false)

        if (isBlocked) {
            Log.d("AgeControlManager", "Last signal was BLOCKED, maintaining BLOCKED mode despite error")
            return AppAgeMode.BLOCKED
        }

        // The TTL check needs a recorded resolve time; with a time of 0 a cached ADULT falls
        // through to MINOR.
        if (cachedMode == AppAgeMode.ADULT && lastResolveTime > 0) {
            val timeSinceLastResolve = System.currentTimeMillis() - lastResolveTime
            if (timeSinceLastResolve < ADULT_MODE_TTL_MS) {
                Log.d("AgeControlManager", "Last signal was ADULT within TTL, maintaining ADULT mode despite error")
                return AppAgeMode.ADULT
            }
        }

        return AppAgeMode.MINOR
    }

    /**
     * Same as resolveAgeMode with the default timeout, including persisting and notifying the
     * listener.
     */
    suspend fun onForegroundRecheck(): AppAgeMode {
        return resolveAgeMode()
    }

    /**
     * Both conditions must hold; because error fallbacks leave lastResolvedStatus alone, a BLOCKED
     * mode kept by handleErrorCode still shows the screen.
     */
    fun shouldShowBlockedScreen(): Boolean {
        return cachedMode == AppAgeMode.BLOCKED && lastResolvedStatus == USER_STATUS_SUPERVISED_APPROVAL_DENIED
    }

    fun areSocialFeaturesEnabled(): Boolean {
        return cachedMode == AppAgeMode.ADULT
    }

    /**
     * Allowed in both ADULT and MINOR modes; only BLOCKED denies it.
     */
    fun isIAPAllowed(): Boolean {
        return cachedMode != AppAgeMode.BLOCKED
    }

    fun arePersonalizedAdsAllowed(): Boolean {
        return cachedMode == AppAgeMode.ADULT
    }

    fun areTrackingIdentifiersAllowed(): Boolean {
        return cachedMode == AppAgeMode.ADULT
    }

    /**
     * Reads the tester JSON, takes the first entry whose value is true, and turns it into either a
     * pending simulated error or a queued fake result. With no matching entry, errorCode is
     * cleared and no new result is queued.
     */
    private fun configureTestMode() {
        val testingSignalsJson = FirebaseUtils.getTestingSignalsJson()
        var simulatedStatus: Int? = null
        var simulatedApiError: Int? = null
        var isTestingApiError = false
        var signalFound = false
        var signalKey: String? = null

        try {
            // A null JSON fails the non-null assertion, and a malformed body or a non-boolean
            // value at the loop fails too. The catch below handles all of these, so they behave as
            // if no signal were found.
            if (testingSignalsJson!!.isNotEmpty() && testingSignalsJson != "{}") {
                val jsonObject = Gson().fromJson(testingSignalsJson, JsonObject::class.java)

                val apiErrorCodes = mapOf(
                    "API_NOT_AVAILABLE" to ERROR_API_NOT_AVAILABLE,
                    "PLAY_STORE_NOT_FOUND" to ERROR_PLAY_STORE_NOT_FOUND,
                    "NETWORK_ERROR" to ERROR_NETWORK_ERROR,
                    "PLAY_SERVICES_NOT_FOUND" to ERROR_PLAY_SERVICES_NOT_FOUND,
                    "CANNOT_BIND_TO_SERVICE" to ERROR_CANNOT_BIND_TO_SERVICE,
                    "PLAY_STORE_VERSION_OUTDATED" to ERROR_PLAY_STORE_VERSION_OUTDATED,
                    "PLAY_SERVICES_VERSION_OUTDATED" to ERROR_PLAY_SERVICES_VERSION_OUTDATED,
                    "CLIENT_TRANSIENT_ERROR" to ERROR_CLIENT_TRANSIENT_ERROR,
                    "APP_NOT_OWNED" to ERROR_APP_NOT_OWNED,
                    "INTERNAL_ERROR" to ERROR_INTERNAL_ERROR
                )

                // The first signal flagged true is the one to simulate
                for ((signal, element) in jsonObject.entrySet()) {
                    if (element.asBoolean) {
                        signalKey = signal
                        signalFound = true
                        break
                    }
                }

                if (signalFound) {
                    currentTestSignal = signalKey
                    // Error names are checked before status names, so a key present in
                    // apiErrorCodes always simulates a failure.
                    if (signalKey != null && apiErrorCodes.containsKey(signalKey)) {
                        simulatedApiError = apiErrorCodes[signalKey]
                        isTestingApiError = true
                    } else if (signalKey == "") {
                        simulatedStatus = null
                    } else {
                        // Any other flagged name not listed here is treated as VERIFIED.
                        simulatedStatus = when (signalKey) {
                            "VERIFIED" -> USER_STATUS_VERIFIED
                            "SUPERVISED" -> USER_STATUS_SUPERVISED
                            "SUPERVISED_APPROVAL_PENDING" -> USER_STATUS_SUPERVISED_APPROVAL_PENDING
                            "SUPERVISED_APPROVAL_DENIED" -> USER_STATUS_SUPERVISED_APPROVAL_DENIED
                            "UNKNOWN" -> USER_STATUS_UNKNOWN
                            else -> USER_STATUS_VERIFIED
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.w("AgeControlManager", "Failed to parse testing_signals JSON, using default behavior", e)
        }

        if (isTestingApiError) {
            errorCode = simulatedApiError
            Log.d("AgeControlManager", "TEST MODE: Simulating error code: $simulatedApiError ($signalKey)")
        } else {
            // No error is simulated any more, so an earlier simulated one must not be thrown again.
            errorCode = null
            // These ages are chosen to fit mapResultToAgeMode. For example, SUPERVISED with 16
            // gives lower and upper bounds of 16, which maps to MINOR, while VERIFIED maps to
            // ADULT whatever the age.
            val simulatedAge: Int? = when (simulatedStatus) {
                USER_STATUS_VERIFIED -> 18
                USER_STATUS_SUPERVISED -> 16
                USER_STATUS_SUPERVISED_APPROVAL_PENDING -> 16
                USER_STATUS_SUPERVISED_APPROVAL_DENIED -> 14
                USER_STATUS_UNKNOWN -> 14
                else -> 18
            }
            Log.d("AgeControlManager", "TEST MODE: Using Remote Config signal - Age $simulatedAge, Status: $simulatedStatus, Signal: $signalKey")

            // An empty-named key queues a result with no status, which resolveAgeMode turns into
            // ADULT.
            if (simulatedStatus == null && signalKey == "") {
                val fakeUnknownResult = AgeSignalsResult.builder()
                    .setUserStatus(null)
                    .setAgeLower(null)
                    .setAgeUpper(null)
                    .setInstallId("test-install-id-${System.currentTimeMillis()}")
                    .build()
                fakeManager?.setNextAgeSignalsResult(fakeUnknownResult)
            } else simulatedStatus?.let {
                    val fakeAgeSignalsResult = AgeSignalsResult.builder()
                        .setUserStatus(it)
                        .setAgeLower(simulatedAge)
                        .setAgeUpper(simulatedAge)
                        .setInstallId("test-install-id-${System.currentTimeMillis()}")
                        .build()
                    fakeManager?.setNextAgeSignalsResult(fakeAgeSignalsResult)
                }

        }
    }

    /**
     * Shows the dialog only when the latest resolve ran in test mode, so call it after
     * resolveAgeMode. It needs an Activity because a dialog cannot use the application context.
     */
    fun showTestAgeControlPopupIfNeeded(activity: AppCompatActivity) {
        if (isInTestMode) {
            AlertDialog.Builder(ContextThemeWrapper(activity, R.style.AlertDialogTheme))
                .setTitle("Age Control API")
                .setMessage("Testing API is enabled for your install ID.")
                .setPositiveButton("OK", null)
                .setCancelable(false)
                .create().show()
        }
    }

    /**
     * A failed or empty lookup resumes with null instead of throwing, so test-mode detection
     * simply fails closed to the production path.
     */
    private suspend fun getFirebaseInstallIdSync(): String? = suspendCancellableCoroutine { continuation ->
        FirebaseInstallations.getInstance().id
            .addOnCompleteListener { task ->
                if (task.isSuccessful && task.result != null) {
                    continuation.resume(task.result)
                } else {
                    continuation.resume(null)
                }
            }
    }

    /**
     * Bridges a Play Task into a coroutine. Failures resume with their exception, and one with no
     * exception gets a generic one. AgeSignalsException reaches its own catch in resolveAgeMode,
     * while other exceptions reach the generic catch.
     */
    private suspend fun await(task: Task<AgeSignalsResult>): AgeSignalsResult = suspendCancellableCoroutine { continuation ->
        task.addOnCompleteListener { resultTask ->
            if (resultTask.isSuccessful) {
                continuation.resume(resultTask.result)
            } else {
                val exception = resultTask.exception
                if (exception is AgeSignalsException) {
                    continuation.resumeWithException(exception)
                } else {
                    continuation.resumeWithException(exception ?: Exception("Unknown error occurred"))
                }
            }
        }
        // A cancelled task cancels the waiting coroutine instead of leaving it suspended.
        task.addOnCanceledListener {
            continuation.cancel()
        }
    }

    /**
     * Maps a status to a mode. VERIFIED gives ADULT, DENIED gives BLOCKED, and UNKNOWN or any
     * unlisted status gives MINOR. Only the two supervised statuses look at the age bounds.
     */
    private fun mapResultToAgeMode(result: AgeSignalsResult, userStatus: Int?): AppAgeMode {
        if (userStatus == null) {
            return AppAgeMode.ADULT
        }

        return when (userStatus) {
            USER_STATUS_VERIFIED -> AppAgeMode.ADULT
            USER_STATUS_SUPERVISED_APPROVAL_DENIED -> AppAgeMode.BLOCKED
            USER_STATUS_UNKNOWN -> AppAgeMode.MINOR
            USER_STATUS_SUPERVISED, USER_STATUS_SUPERVISED_APPROVAL_PENDING -> {
                val ageLower = result.ageLower()
                val ageUpper = result.ageUpper()

                // With no upper bound the user is treated as ADULT whatever the lower bound says.
                if (ageUpper != null) {
                    if (ageLower != null) {
                        // Example: lower 16 and upper 18. The upper bound is not under 18 and the
                        // lower bound is not at least 18, so the else branch gives MINOR. Only
                        // lower 18 or more yields ADULT.
                        when {
                            ageUpper < 18 -> AppAgeMode.MINOR
                            ageLower >= 18 -> AppAgeMode.ADULT
                            else -> AppAgeMode.MINOR
                        }
                    } else {
                        if (ageUpper < 18) {
                            AppAgeMode.MINOR
                        } else {
                            AppAgeMode.ADULT
                        }
                    }
                } else {
                    AppAgeMode.ADULT
                }
            }
            else -> AppAgeMode.MINOR
        }
    }

    companion object {
        private const val DEFAULT_TIMEOUT_MS = 2000L
        /**
         * 12 hours is 43,200,000 ms, the window in which a failed resolve keeps an earlier ADULT
         * result.
         */
        private const val ADULT_MODE_TTL_MS = 12 * 60 * 60 * 1000L
        private const val MAX_RETRY_COUNT = 5

        /**
         * Compared against AgeSignalsResult.userStatus() in resolveAgeMode and mapResultToAgeMode,
         * and used as the simulated statuses in test mode.
         */
        private const val USER_STATUS_VERIFIED = 0
        private const val USER_STATUS_SUPERVISED = 1
        private const val USER_STATUS_SUPERVISED_APPROVAL_PENDING = 2
        private const val USER_STATUS_SUPERVISED_APPROVAL_DENIED = 3
        private const val USER_STATUS_UNKNOWN = 4

        /**
         * Compared against AgeSignalsException.errorCode and used as simulated codes through the
         * apiErrorCodes map in configureTestMode.
         */
        const val ERROR_API_NOT_AVAILABLE = -1
        const val ERROR_PLAY_STORE_NOT_FOUND = -2
        const val ERROR_NETWORK_ERROR = -3
        const val ERROR_PLAY_SERVICES_NOT_FOUND = -4
        const val ERROR_CANNOT_BIND_TO_SERVICE = -5
        const val ERROR_PLAY_STORE_VERSION_OUTDATED = -6
        const val ERROR_PLAY_SERVICES_VERSION_OUTDATED = -7
        const val ERROR_CLIENT_TRANSIENT_ERROR = -8
        const val ERROR_APP_NOT_OWNED = -9
        /**
         * Recorded for any non-API exception, including timeouts, in resolveAgeMode's generic
         * catch.
         */
        const val ERROR_INTERNAL_ERROR = -100

        private const val PREF_KEY_AGE_MODE = "age_control_mode"
        private const val PREF_KEY_LAST_RESOLVE_TIME = "age_control_last_resolve_time"
        /**
         * Stores hasApiFailure, which is read back in loadPersistedState.
         */
        private const val PREF_KEY_FALLBACK_TO_MINOR = "age_control_fallback_to_minor"
        private const val PREF_KEY_LAST_RESOLVED_STATUS = "age_control_last_resolved_status"
        private const val PREF_KEY_IS_BLOCKED = "age_control_is_blocked"

        private const val MODE_ADULT = "AdultMode"
        private const val MODE_MINOR = "MinorMode"
        private const val MODE_BLOCKED = "BlockedMode"
    }
}
