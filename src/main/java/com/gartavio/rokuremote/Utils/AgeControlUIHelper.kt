package com.gartavio.rokuremote.Utils

import android.app.Activity
import android.app.Dialog
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.gartavio.rokuremote.R

/**
 * UI Helper for Google Play Age Control
 * 
 * Displays user-facing messages from Google Play's age verification system:
 * - Blocked status messages (supervised/not verified users)
 * - Error messages for various failure scenarios
 * - Testing indicator for test signals
 */
object AgeControlUIHelper {
    
    /**
     * At most one dialog of each kind is tracked. Showing a new one dismisses the previous one
     * first.
     */
    private var currentBlockedDialog: Dialog? = null
    private var currentErrorBanner: Dialog? = null
    
    /**
     * Show blocked mode message
     * Displays a full-screen overlay indicating the app is blocked
     */
    fun showBlockedModeMessage(activity: Activity, status: Int?) {
        // Dismiss any existing dialog
        currentBlockedDialog?.dismiss()
        
        // Both branches use the same string, so every status, including null, shows the
        // approval-denied text.
        val message = when (status) {
            3 -> {
                activity.getString(R.string.age_control_blocked_approval_denied)
            }
            else -> {
                activity.getString(R.string.age_control_blocked_approval_denied)
            }
        }
        
        val dialog = AlertDialog.Builder(
            ContextThemeWrapper(
                activity,
                R.style.AlertDialogTheme
            )
        )
            .setMessage(message)
            .setCancelable(false)
            .create()
        
        // Stretched to fill the window so the message covers the whole screen.
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        
        // Set key listener to prevent back button
        dialog.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }
        
        // Combined with setCancelable(false) and the key listener, which returns true to swallow
        // Back, the user cannot close this dialog. Only dismissBlockedDialog or a new call removes
        // it.
        dialog.setCanceledOnTouchOutside(false)
        
        // Clears the field however the dialog closes, so it never points at a closed dialog. A
        // replaced dialog's dismiss arrives after its successor is stored and leaves that one.
        dialog.setOnDismissListener {
            if (currentBlockedDialog === dialog) currentBlockedDialog = null
        }
        
        currentBlockedDialog = dialog
        dialog.show()
    }
    
    /**
     * Show error banner
     * Displays a dismissible error message for various failure scenarios
     */
    fun showErrorBanner(activity: Activity, errorCode: Int, retryCount: Int = 0) {
        // Suppress errors in some cases
        when {
            // For example, code -100 with retryCount 2 returns silently and retryCount 3 shows the
            // banner. Code -8 needs 5. Every other code shows on the first call.
            errorCode == AgeControlManager.ERROR_INTERNAL_ERROR && retryCount < 3 -> {
                // Show after 3 retries
                return
            }
            errorCode == AgeControlManager.ERROR_CLIENT_TRANSIENT_ERROR && retryCount < 5 -> {
                // Show after 5 retries
                return
            }
        }

        // Dismiss existing banner
        currentErrorBanner?.dismiss()

        // The title is the same for every code; only the message varies.
        val (title, message) = getErrorMessages(activity, errorCode)

        val dialog = AlertDialog.Builder(
            ContextThemeWrapper(
                activity,
                R.style.AlertDialogTheme
            )
        )
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(activity.getString(R.string.dismiss)) { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(true)
            .create()

        dialog.setOnDismissListener {
            if (currentErrorBanner === dialog) currentErrorBanner = null
        }

        currentErrorBanner = dialog
        dialog.show()
    }
    
    /**
     * Get error title and message for a given error code
     */
    private fun getErrorMessages(activity: Activity, errorCode: Int): Pair<String, String> {
        val title = activity.getString(R.string.age_control_error_title)
        // Codes not listed here, including positive ones, fall back to the default message.
        val message = when (errorCode) {
            AgeControlManager.ERROR_CLIENT_TRANSIENT_ERROR -> {
                activity.getString(R.string.age_control_error_transient)
            }
            AgeControlManager.ERROR_API_NOT_AVAILABLE -> {
                activity.getString(R.string.age_control_error_api_not_available)
            }
            AgeControlManager.ERROR_PLAY_SERVICES_NOT_FOUND -> {
                activity.getString(R.string.age_control_error_play_services_not_found)
            }
            AgeControlManager.ERROR_PLAY_STORE_NOT_FOUND -> {
                activity.getString(R.string.age_control_error_play_store_not_found)
            }
            AgeControlManager.ERROR_PLAY_SERVICES_VERSION_OUTDATED -> {
                activity.getString(R.string.age_control_error_play_services_outdated)
            }
            AgeControlManager.ERROR_PLAY_STORE_VERSION_OUTDATED -> {
                activity.getString(R.string.age_control_error_play_store_outdated)
            }
            AgeControlManager.ERROR_CANNOT_BIND_TO_SERVICE -> {
                activity.getString(R.string.age_control_error_cannot_bind)
            }
            AgeControlManager.ERROR_APP_NOT_OWNED -> {
                activity.getString(R.string.age_control_error_app_not_owned)
            }
            AgeControlManager.ERROR_NETWORK_ERROR -> {
                activity.getString(R.string.age_control_error_network)
            }
            AgeControlManager.ERROR_INTERNAL_ERROR -> {
                activity.getString(R.string.age_control_error_internal)
            }
            else -> {
                activity.getString(R.string.age_control_error_default)
            }
        }
        return Pair(title, message)
    }
    
    /**
     * Dismiss the blocked mode dialog
     */
    fun dismissBlockedDialog() {
        currentBlockedDialog?.dismiss()
        currentBlockedDialog = null
    }
    
    /**
     * Dismiss the error banner
     */
    fun dismissErrorBanner() {
        currentErrorBanner?.dismiss()
        currentErrorBanner = null
    }
    
    /**
     * Get testing indicator text for test signals
     */
    fun getTestingIndicatorText(activity: Activity, testSignal: String?): String? {
        // A null or empty signal yields no indicator at all.
        if (testSignal.isNullOrEmpty()) return null
        
        // Format test signal for display
        val formattedSignal = when (testSignal) {
            "" -> "EMPTY"
            "APP_NOT_OWNED" -> "APP_NOT_OWNED"
            "CANNOT_BIND_TO_SERVICE" -> "CANNOT_BIND_TO_SERVICE"
            "PLAY_STORE_NOT_FOUND" -> "PLAY_STORE_NOT_FOUND"
            "PLAY_SERVICES_NOT_FOUND" -> "PLAY_SERVICES_NOT_FOUND"
            "PLAY_SERVICES_VERSION_OUTDATED" -> "PLAY_SERVICES_VERSION_OUTDATED"
            "PLAY_STORE_VERSION_OUTDATED" -> "PLAY_STORE_VERSION_OUTDATED"
            "NETWORK_ERROR" -> "NETWORK_ERROR"
            "API_NOT_AVAILABLE" -> "API_NOT_AVAILABLE"
            "INTERNAL_ERROR" -> "INTERNAL_ERROR"
            "CLIENT_TRANSIENT_ERROR" -> "CLIENT_TRANSIENT_ERROR"
            "SUPERVISED" -> "SUPERVISED"
            "SUPERVISED_APPROVAL_PENDING" -> "SUPERVISED_APPROVAL_PENDING"
            "SUPERVISED_APPROVAL_DENIED" -> "SUPERVISED_APPROVAL_DENIED"
            "VERIFIED" -> "VERIFIED"
            "UNKNOWN" -> "UNKNOWN"
            else -> testSignal
        }
        
        // Listed signals map to themselves and unknown ones pass through unchanged. For example,
        // "NETWORK_ERROR" becomes "Ongoing NETWORK_ERROR Test" inside the resource string.
        return activity.getString(R.string.age_control_testing_indicator, "Ongoing $formattedSignal Test")
    }
}
