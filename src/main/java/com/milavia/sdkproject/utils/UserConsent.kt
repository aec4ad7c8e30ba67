/*
 * Shows a consent dialog that cannot be cancelled, on the UI thread, and records the choice.
 * Either button sets isConsentSetted, stores the answer in userConsent and reports it to the
 * ConsentListener, but the dialog itself persists nothing. setUserConsent sets userConsent and
 * saves it as "1" or "0" under the WWPREFS key through SharedPreferences. It does not touch
 * isConsentSetted or call the listener.
 */
package com.milavia.sdkproject.utils

import android.app.Activity
import android.app.AlertDialog
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.View
import android.widget.TextView

class UserConsent(private var activity: Activity, private var delegate: ConsentListener) {

    var isConsentSetted = false

    var userConsent = false
        private set

    interface ConsentListener {
        fun consentSetted(consent: Boolean)
    }

    fun showDialogUserConsent() {
        activity.runOnUiThread {
            // When the activity is finishing, no dialog appears and the listener is not called.
            if (!activity.isFinishing) {
                val message = SpannableString("Text Consent")
                Linkify.addLinks(message, Linkify.WEB_URLS)
                val dialog = AlertDialog.Builder(activity)
                    .setPositiveButton("OK") { _, _ ->
                        isConsentSetted = true
                        userConsent = true
                        delegate.consentSetted(true)
                    }
                    .setNegativeButton("Cancel") { _, _ ->
                        isConsentSetted = true
                        userConsent = false
                        delegate.consentSetted(false)
                    }
                    .setMessage(message)
                    .setCancelable(false)
                    .create()
                // The lookup that follows needs the dialog to be shown first, because its message
                // view only exists after show.
                dialog.show()
                // Makes the links in the message clickable
                (dialog.findViewById<View>(android.R.id.message) as TextView).movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    fun setUserConsent(userConsent: Boolean, activity: Activity) {
        this.userConsent = userConsent
        SharedPreferences.storeString("WWPREFS", if (userConsent) "1" else "0", activity)
    }

}
