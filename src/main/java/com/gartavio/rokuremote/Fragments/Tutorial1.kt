/*
 * Shows the first tutorial page as four selectable rows, each paired with a check icon. Tapping a
 * row highlights that row, shows only its check and then asks the hosting TutorialActivity to move
 * the pager to page 1. onViewCreated binds the views first, then reveals the top view for premium
 * users, then wires the listeners. tickAndBackground always receives the tapped row and its check
 * first, followed by the other three in any order. The fragment assumes its host is a
 * TutorialActivity.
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

class Tutorial1 : Fragment() {
    /**
     * Rows and checks are paired by name, so firstRL goes with firstCheck and so on. Each field
     * stays unset until initializeViews runs, and reading one earlier throws
     * UninitializedPropertyAccessException.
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

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tutorial1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views must be bound first, because showTopViewIfPremium and clickListener read the lateinit
        // fields.
        initializeViews(view)
        showTopViewIfPremium()
        clickListener()
    }

    /**
     * This only ever sets the view to VISIBLE and never hides it, so for non-premium users topView
     * keeps whatever visibility the layout gives it.
     */
    private fun showTopViewIfPremium() {
        if (BillingUtil.isPremiumEnabled()) {
            topView.visibility = View.VISIBLE
        }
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

    /**
     * All four listeners do the same work and differ only in argument order. The tapped row and
     * its check go first; the other three are reset identically, so their order does not matter.
     * For example, tapping the third row passes thirdRL and thirdCheck first, so only that row
     * gets bg_next_tutorial and only iv_third stays visible.
     */
    private fun clickListener() {
        // The cast throws ClassCastException if another activity hosts this fragment. moveToPage
        // waits 500 ms before scrolling, so the highlighted row stays on screen for that long.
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
            (requireActivity() as TutorialActivity).moveToPage(1)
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
            (requireActivity() as TutorialActivity).moveToPage(1)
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
            (requireActivity() as TutorialActivity).moveToPage(1)
        }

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
            (requireActivity() as TutorialActivity).moveToPage(1)
        }
    }

    /**
     * The selection is kept only in the views' backgrounds and visibilities, not in any field.
     * After each call exactly one row is highlighted and exactly one check is visible.
     */
    private fun tickAndBackground(
        firstRl: RelativeLayout,
        secondRl: RelativeLayout,
        thirdRl: RelativeLayout,
        fourthRl: RelativeLayout,
        firstTick: ImageView,
        secondTick: ImageView,
        thirdTick: ImageView,
        fourthTick: ImageView
    ) {
        firstRl.setBackgroundResource(R.drawable.bg_next_tutorial)
        secondRl.setBackgroundResource(R.drawable.bg_tutorial_unselect)
        thirdRl.setBackgroundResource(R.drawable.bg_tutorial_unselect)
        fourthRl.setBackgroundResource(R.drawable.bg_tutorial_unselect)

        firstTick.visibility = View.VISIBLE
        secondTick.visibility = View.GONE
        thirdTick.visibility = View.GONE
        fourthTick.visibility = View.GONE
    }

}
