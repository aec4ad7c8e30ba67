/*
 * Hosts the four tutorial fragments in a ViewPager2 with swiping turned off, so pages change only
 * through moveToPage, which Tutorial1 calls. onCreate fills the fragment list before setting the
 * adapter, because the adapter reads the list for its count and pages. When the pager reaches
 * position 3, that page's loadAnimation runs. The native-ad container and the ad label start
 * hidden.
 */
package com.gartavio.rokuremote

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.gartavio.rokuremote.Fragments.Tutorial1
import com.gartavio.rokuremote.Fragments.Tutorial2
import com.gartavio.rokuremote.Fragments.Tutorial3
import com.gartavio.rokuremote.Fragments.Tutorial4

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TutorialActivity : AppCompatActivity() {

    lateinit var tutorialViewPager: ViewPager2
    lateinit var nativeAdContainer: FrameLayout
    lateinit var bannerAdContainer: FrameLayout
    lateinit var adTV: TextView
    /**
     * This list must be filled before setAdapter, since getItemCount returns its size and
     * createFragment indexes into it.
     */
    lateinit var fragments: ArrayList<Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)
        fragments = ArrayList()
        addFragments()
        tutorialViewPager = findViewById(R.id.viewpager)
        nativeAdContainer = findViewById(R.id.native_ad_container)
        bannerAdContainer = findViewById(R.id.banner_container)
        adTV = findViewById(R.id.adTV)
        // Only the ad label and the native container are hidden here; the banner container is
        // looked up and left as the layout sets it.
        adTV.visibility = View.GONE
        nativeAdContainer.visibility = View.GONE
        setAdapter()
        pageChangeListener()
    }

    private fun addFragments() {
        fragments.add(Tutorial1())
        fragments.add(Tutorial2())
        fragments.add(Tutorial3())
        fragments.add(Tutorial4())
    }

    private fun setAdapter() {
        // createFragment returns the stored instance instead of building a new one, so a page the
        // pager has not restored is the one in the list.
        tutorialViewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }
        // With user input off, only setCurrentItem calls can change the page.
        tutorialViewPager.isUserInputEnabled = false
    }

    /**
     * Only position 3 triggers an action; selecting any other page does nothing here.
     */
    private fun pageChangeListener() {
        tutorialViewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                when (position) {
                    // Index 3 must stay Tutorial4 in addFragments, or this cast throws
                    // ClassCastException. After a recreation the pager shows the fragments it
                    // restored (tagged "f" + position), not the fresh ones in the list.
                    3 -> {
                        ((supportFragmentManager.findFragmentByTag("f$position") ?: fragments[position]) as Tutorial4).loadAnimation()
                    }
                }
            }
        })
    }

    /**
     * The coroutine runs in lifecycleScope, so it is cancelled if the activity is destroyed during
     * the 500 ms delay. After the delay it scrolls to the page with animation.
     */
    fun moveToPage(page: Int) {
        lifecycleScope.launch {
            delay(500L)
            tutorialViewPager.setCurrentItem(page, true)
        }
    }

}
