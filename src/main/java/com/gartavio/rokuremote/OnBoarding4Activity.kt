/*
 * Shows the fourth onboarding screen, with a title built as styled text from a string resource and
 * a plain-text description. The continue tap opens TutorialActivity and closes this screen, so
 * Back does not return here.
 */
package com.gartavio.rokuremote

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class OnBoarding4Activity : AppCompatActivity() {

    lateinit var titleTv : TextView
    lateinit var description : TextView

    lateinit var continueBtn : RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_on_boarding4)

        titleTv = findViewById(R.id.tv_title)
        description = findViewById(R.id.tv_description)
        continueBtn = findViewById(R.id.btn_continue)

        titleTv.text = Html.fromHtml(getString(R.string.onboarding_4))
        description.text = getString(R.string.onboarding_description_4)

        continueBtn.setOnClickListener {
            // Turned off before the launch so a second tap in the moment before finish() cannot
            // start a second TutorialActivity.
            continueBtn.isClickable = false
            startActivity(Intent(this, TutorialActivity::class.java))
            finish()
        }
    }
}
