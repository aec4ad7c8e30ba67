package com.gartavio.rokuremote;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gartavio.rokuremote.Fragments.MainPaidFragment;
import com.gartavio.rokuremote.Fragments.MainUnpaidFragment;
import com.gartavio.rokuremote.billing.BillingUtil;

/**
 * Main screen: hosts the paid or unpaid home and the screens opened from it.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.host_fragment, BillingUtil.isPremiumEnabled() ? MainPaidFragment.newInstance() : MainUnpaidFragment.newInstance())
                    .commit();
        }
    }

    /** Shows the fragment in the container; Back returns to the screen before. */
    public void loadFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.host_fragment, fragment)
                .addToBackStack(null)
                .commit();
    }
}
