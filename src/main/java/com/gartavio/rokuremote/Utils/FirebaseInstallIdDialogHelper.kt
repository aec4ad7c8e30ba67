package com.gartavio.rokuremote.Utils

import android.app.Activity
import android.app.Dialog
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import com.gartavio.rokuremote.R

/**
 * Keeps at most one installation-id dialog. A new call replaces any dialog already shown.
 */
object FirebaseInstallIdDialogHelper {

    private var currentDialog: Dialog? = null

    fun showFirebaseInstallIdDialog(activity: Activity, installId: String) {
        // Dismiss any existing dialog first
        currentDialog?.dismiss()

        // Back and outside touches cannot close it. Only the OK button, which closes the dialog
        // even with a null listener, or dismissDialog can.
        val dialog = AlertDialog.Builder(
            ContextThemeWrapper(
                activity,
                R.style.AlertDialogTheme
            )
        )
            .setTitle("Firebase Installation ID")
            .setMessage(installId) // Only display the actual Firebase ID
            .setPositiveButton("OK", null)
            .setCancelable(false)
            .create()

        // Prevent dismissing by touching outside
        dialog.setCanceledOnTouchOutside(false)

        // After dismissing the dialog, set the reference to null unless a newer dialog holds it
        dialog.setOnDismissListener {
            if (currentDialog === dialog) currentDialog = null
        }

        currentDialog = dialog
        dialog.show()
    }

    fun dismissDialog() {
        currentDialog?.dismiss()
        currentDialog = null
    }

    fun isDialogShowing(): Boolean {
        // False when nothing was shown or after the dismiss listener cleared the field.
        return currentDialog?.isShowing ?: false
    }
}
