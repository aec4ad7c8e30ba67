/*
 * Runs a three-page horizontal tutorial in a ViewPager2. Each page's animation resource is chosen
 * by the screen's height-to-width ratio. A page-change callback detaches the player from the page
 * that was left and asks the adapter to play the newly selected page. The adapter calls back
 * through onButtonClick, which either moves to the next page or, on the last page, records that
 * onboarding was seen and opens the follow-up screens. Pause, resume and destroy are forwarded to
 * the adapter so that it controls playback and releases its players.
 */
package com.gartavio.rokuremote;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.gartavio.rokuremote.Adapters.OnBoardingViewPagerAdapter;
import com.gartavio.rokuremote.Models.TutorialModel;
import com.gartavio.rokuremote.Utils.AppPreferences;
import com.gartavio.rokuremote.Utils.MyConstants;
import com.gartavio.rokuremote.paywall.PaywallUi;

import java.util.ArrayList;

public class OnBoardingActivity extends AppCompatActivity implements OnBoardingViewPagerAdapter.OnFinishTutorial {

    private ViewPager2 viewPager;
    /**
     * The same list is passed to the adapter, so a page position is also an index here. The
     * callback relies on this when it reads items.get(position).
     */
    private ArrayList<TutorialModel> items = new ArrayList<>();
    private OnBoardingViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        viewPager = findViewById(R.id.view_pager_tutorial);
        setupViewPagerTutorial();
    }

    private void setupViewPagerTutorial() {

        // Tall resources are used when the height is at least 2.166 times the width. For example,
        // 1080×2400 gives 2.22 and uses the tall set, while 1080×1920 gives 1.78 and uses the
        // regular set.
        int animation1, animation2, animation3;

            // Tall screens get dedicated animations
            if (aspectRatio() >= 2.166f) {
                animation1 = R.raw.onboarding1_tall;
                animation2 = R.raw.onboarding2_tall;
                animation3 = R.raw.onboarding3_tall;
            } else {
                animation1 = R.raw.onboarding1;
                animation2 = R.raw.onboarding2;
                animation3 = R.raw.onboarding3;
            }

        items.add(new TutorialModel(getString(R.string.tutorial_title_page_1), getString(R.string.tutorial_description_page_1), animation1));
        items.add(new TutorialModel(getString(R.string.tutorial_title_page_2), getString(R.string.tutorial_description_page_2), animation2));
        items.add(new TutorialModel(getString(R.string.tutorial_title_page_3), getString(R.string.tutorial_description_page_3), animation3));

        adapter = new OnBoardingViewPagerAdapter(items, this);
        viewPager.setAdapter(adapter);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager.setClipToPadding(false);
        viewPager.setClipChildren(false);
        // Keeps one neighbouring page bound, so the holder of the page just left can usually still
        // be found when the selection changes.
        viewPager.setOffscreenPageLimit(1);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Starts as NO_POSITION, so the first selection only starts playback and has no
            // earlier page to detach.
            private int previousPosition = RecyclerView.NO_POSITION;

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // The first child of a ViewPager2 is its internal RecyclerView, which is what
                // holds the page view holders.
                RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
                if (previousPosition != RecyclerView.NO_POSITION) {
                    // This lookup returns null if that page is no longer laid out. The instanceof
                    // test then fails, and the step is skipped instead of throwing.
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(previousPosition);
                    if (viewHolder instanceof OnBoardingViewPagerAdapter.ViewPagerViewHolder) {
                        OnBoardingViewPagerAdapter.ViewPagerViewHolder holder = (OnBoardingViewPagerAdapter.ViewPagerViewHolder) viewHolder;
                        holder.animationView.setPlayer(null);
                    }
                }

                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if (viewHolder instanceof OnBoardingViewPagerAdapter.ViewPagerViewHolder) {
                    OnBoardingViewPagerAdapter.ViewPagerViewHolder holder = (OnBoardingViewPagerAdapter.ViewPagerViewHolder) viewHolder;
                    adapter.playVideoAtPosition(position, holder.animationView, items.get(position).getAnimation());
                }

                previousPosition = position;
            }
        });
    }


    /**
     * Returns height divided by width from the default display's metrics. In landscape the ratio
     * is below 1, so the regular animations are chosen.
     */
    private float aspectRatio() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float screenWidth = displayMetrics.widthPixels;
        float screenHeight = displayMetrics.heightPixels;

        return screenHeight / screenWidth;
    }


    @Override
    public void onButtonClick(int position) {
        // Here position is a page position, and 2 is the last of the three pages. The seen flag is
        // saved before leaving.
        if (position == 2) {
            // The flag is written before any activity starts, so it is already stored when this
            // screen finishes.
            AppPreferences.getInstance(MainApplication.getAppContext()).saveData("isOnBoardingActivitySeen", true);
            // With startActivities, the last intent ends up on top. Non-premium users see the
            // paywall first, with OnBoarding4Activity beneath it, while premium users go straight
            // to OnBoarding4Activity.
            if (!AppPreferences.getInstance(MainApplication.getAppContext()).getBoolean("isPremium", false)) {
                Intent intent1 = new Intent(this, OnBoarding4Activity.class);
                Intent intent2 = new Intent(this, PaywallUi.class)
                        .putExtra(MyConstants.PAYWALL_TYPE, MyConstants.PLACEMENT_DEFAULT)
                        .putExtra("from", "onBoarding");
                startActivities(new Intent[]{intent1, intent2});
            } else {
                Intent intent = new Intent(this, OnBoarding4Activity.class);
                startActivity(intent);
            }
            // Removes the tutorial from the back stack, so Back from the next screens does not
            // return here.
            finish();
        } else {
            // Any page before the last advances by one with a smooth scroll.
            viewPager.setCurrentItem(position + 1, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pauseVideoPlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.resumeVideoPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player the adapter holds once the activity is gone.
        adapter.releaseAllPlayers();
    }
}
