/*
 * Shows the next tutorial screen, with the same four-option layout pattern but inflated from
 * fragment_tutorial3. Once the view exists, onViewCreated binds the four option layouts, their
 * check icons and a top view into lateinit fields, shows the top view when premium is enabled and
 * wires a click listener onto each option. A tap marks that option through tickAndBackground and
 * then tells the hosting TutorialActivity to move to page 3, whichever option was picked.
 */
package com.gartavio.rokuremote.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.gartavio.rokuremote.R
import com.gartavio.rokuremote.TutorialActivity
import com.gartavio.rokuremote.billing.BillingUtil

class Tutorial3 : Fragment() {
    /**
     * These fields are reassigned on every onViewCreated, so after the view is recreated they
     * point at the new view's children.
     */
    lateinit var firstRL: RelativeLayout
    lateinit var secondRL: RelativeLayout
    lateinit var thirdRL: RelativeLayout
    lateinit var fourthRL: RelativeLayout
    lateinit var firstCheck: ImageView
    lateinit var secondCheck: ImageView
    lateinit var thirdCheck: ImageView
    lateinit var fourthCheck: ImageView
    lateinit var topView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tutorial3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before showTopViewIfPremium and clickListener, because both read lateinit
        // fields. Otherwise they throw UninitializedPropertyAccessException.
        initializeViews(view)
        showTopViewIfPremium()
        clickListener()
    }

    private fun showTopViewIfPremium() {
        // Nothing here hides topView, so without premium it stays as the layout defines it.
        if (BillingUtil.isPremiumEnabled())
            topView.visibility = View.VISIBLE
    }

    private fun initializeViews(view: View) {
        firstRL = view.findViewById(R.id.rl_first)
        secondRL = view.findViewById(R.id.rl_second)
        thirdRL = view.findViewById(R.id.rl_third)
        fourthRL = view.findViewById(R.id.rl_fourth)
        firstCheck = view.findViewById(R.id.iv_first)
        secondCheck = view.findViewById(R.id.iv_second)
        thirdCheck = view.findViewById(R.id.iv_third)
        fourthCheck = view.findViewById(R.id.iv_fourth)
        topView = view.findViewById(R.id.top_view)
    }

    private fun clickListener() {
        // tickAndBackground treats only its first layout and first check as selected, so each
        // listener lists its own pair first.
        firstRL.setOnClickListener {
            tickAndBackground(
                firstRL,
                secondRL,
                thirdRL,
                fourthRL,
                firstCheck,
                secondCheck,
                thirdCheck,
                fourthCheck
            )
            (requireActivity() as TutorialActivity).moveToPage(3)
        }

        secondRL.setOnClickListener {
            tickAndBackground(
                secondRL,
                firstRL,
                thirdRL,
                fourthRL,
                secondCheck,
                firstCheck,
                thirdCheck,
                fourthCheck
            )
            (requireActivity() as TutorialActivity).moveToPage(3)
        }

        thirdRL.setOnClickListener {
            tickAndBackground(
                thirdRL,
                secondRL,
                firstRL,
                fourthRL,
                thirdCheck,
                firstCheck,
                secondCheck,
                fourthCheck
            )
            (requireActivity() as TutorialActivity).moveToPage(3)
        }

        // Example: tapping the fourth option passes fourthRL and fourthCheck first; the first,
        // second and third options lose their highlight and their ticks become GONE.
        fourthRL.setOnClickListener {
            tickAndBackground(
                fourthRL,
                secondRL,
                thirdRL,
                firstRL,
                fourthCheck,
                secondCheck,
                thirdCheck,
                firstCheck
            )
            (requireActivity() as TutorialActivity).moveToPage(3)
        }
    }

    // The first layout and check are the selected option; the rest are shown as unselected.
    private fun tickAndBackground(
        firstLayout: RelativeLayout,
        secondRL: RelativeLayout,
        thirdRL: RelativeLayout,
        fourthRL: RelativeLayout,
        firstCheck: ImageView,
        secondCheck: ImageView,
        thirdCheck: ImageView,
        fourthCheck: ImageView
    ) {
        firstLayout.setBackgroundResource(R.drawable.bg_next_tutorial)
        // The parameter names shadow the fields, so secondRL, thirdRL and fourthRL here mean
        // whichever layouts the caller passed in those positions.
        secondRL.setBackgroundResource(R.drawable.bg_tutorial_unselect)
        thirdRL.setBackgroundResource(R.drawable.bg_tutorial_unselect)
        fourthRL.setBackgroundResource(R.drawable.bg_tutorial_unselect)

        firstCheck.visibility = View.VISIBLE
        // GONE rather than INVISIBLE, so an unticked check takes no layout space.
        secondCheck.visibility = View.GONE
        thirdCheck.visibility = View.GONE
        fourthCheck.visibility = View.GONE
    }
}
