/*
 * Sets up the last tutorial page: it inflates the layout and shows the top view when BillingUtil
 * reports premium. Once the view exists, a caller runs loadAnimation, which plays a Lottie
 * animation. When the animation ends, it records in AppPreferences that the tutorial was seen and
 * opens the main screen. Users whose stored "isPremium" flag is not true also get the paywall on
 * top. It then finishes the host activity. Premium is read from BillingUtil for the top view but
 * from the stored preference for navigation.
 */
package com.gartavio.rokuremote.Fragments

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.gartavio.rokuremote.MainActivity
import com.gartavio.rokuremote.MainApplication
import com.gartavio.rokuremote.R
import com.gartavio.rokuremote.Utils.AppPreferences
import com.gartavio.rokuremote.Utils.MyConstants
import com.gartavio.rokuremote.billing.BillingUtil
import com.gartavio.rokuremote.paywall.PaywallUi

class Tutorial4 : Fragment() {
    private var animationView: LottieAnimationView?=null
    lateinit var topView: View


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        var view = inflater.inflate(R.layout.fragment_tutorial4, container, false)
        topView = view.findViewById(R.id.top_view)
        // topView must be assigned before showTopViewIfPremium runs, because it reads the lateinit
        // field. Reversing the order throws UninitializedPropertyAccessException.
        showTopViewIfPremium()

        return view
    }


    private fun showTopViewIfPremium() {
        if (BillingUtil.isPremiumEnabled()) {
            topView.visibility = View.VISIBLE
        }
    }

    /**
     * Uses requireView, so call it only between onCreateView and the view's destruction; otherwise
     * it throws IllegalStateException.
     */
    fun loadAnimation(){
        animationView = requireView().findViewById(R.id.loading_animation)
        animationView!!.playAnimation()
        animationView!!.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Animation has started
            }

            override fun onAnimationEnd(animation: Animator) {
                // Saved before either navigation branch, so the seen flag is stored whether or not
                // the paywall follows.
                AppPreferences.getInstance(MainApplication.appContext).saveData("isTutorialSeen",true)
                if (! AppPreferences.getInstance(MainApplication.appContext).getBoolean("isPremium",false)){
                    // startActivities stacks the array in order, with PaywallUi on top of
                    // MainActivity, so leaving the paywall lands on the main screen.
                    requireActivity().startActivities(
                        arrayOf(
                            Intent(requireActivity(),MainActivity::class.java),
                            Intent(requireActivity(),PaywallUi::class.java)
                                .putExtra(MyConstants.PAYWALL_TYPE,MyConstants.PLACEMENT_DEFAULT)
                        )
                    )
                }else{

                    startActivity(Intent(requireActivity(),MainActivity::class.java))
                }

                // Finishing the host activity in both branches keeps the tutorial out of the back
                // stack.
                requireActivity().finish()

            }

            override fun onAnimationCancel(animation: Animator) {
                // Animation was cancelled
            }

            override fun onAnimationRepeat(animation: Animator) {
                // Animation is repeating
            }

        })
    }






}
