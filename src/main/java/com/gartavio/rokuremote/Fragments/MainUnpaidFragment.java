/*
 * Shows the home screen for users without premium, picking one of two layouts by whether a saved
 * device name exists and then wiring the tiles. Connect opens the device picker and Remote opens
 * only when connected, while Interaction and Channels open only when connected and premium,
 * otherwise launching the paywall. A hidden view counts rapid taps, and after fifteen quick taps,
 * if remote config allows it, fetches the Firebase Installation ID and shows it in a dialog.
 * isConnected is set in onCreateView and read later when views are looked up and listeners are
 * attached, so it must be set before onViewCreated runs.
 */
package com.gartavio.rokuremote.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gartavio.rokuremote.MainActivity;
import com.gartavio.rokuremote.PickDeviceActivity;
import com.gartavio.rokuremote.R;
import com.gartavio.rokuremote.Utils.AppPreferences;
import com.gartavio.rokuremote.Utils.FirebaseInstallIdDialogHelper;
import com.gartavio.rokuremote.Utils.FirebaseUtils;
import com.gartavio.rokuremote.Utils.MyConstants;
import com.gartavio.rokuremote.billing.BillingUtil;
import com.gartavio.rokuremote.paywall.PaywallUi;

public class MainUnpaidFragment extends Fragment {

    /**
     * Taps needed to reveal the installation ID; the count is zeroed as soon as it reaches this
     * value.
     */
    private static final int REQUIRED_TAPS = 15;
    /**
     * Largest allowed gap between taps in milliseconds, also used as the idle delay after which
     * the posted reset clears the count.
     */
    private static final long TAP_TIMEOUT_MS = 2000;

    private ConstraintLayout connectLayout, remoteLayout, interactionLayout, channelsLayout;
    private FrameLayout adContainer;
    private ImageView settings, diamond;
    /**
     * True when the connected layout was inflated, which decides whether connectLayout exists and
     * whether tiles may open their screens.
     */
    private Boolean isConnected = false;
    private int tapCount = 0;
    /**
     * Zero at first, so the first tap always sees a gap over the timeout and starts counting from
     * one.
     */
    private long lastTapTime = 0;
    /**
     * Bound to the main looper so the reset runs on the same thread as the click handler that
     * changes tapCount.
     */
    private Handler tapHandler = new Handler(Looper.getMainLooper());
    private Runnable tapResetRunnable = new Runnable() {
        @Override
        public void run() {
            tapCount = 0;
        }
    };


    private TextView adText;
    private View emptyViewFirebase;

    public MainUnpaidFragment() {
    }

    public static MainUnpaidFragment newInstance() {
        MainUnpaidFragment fragment = new MainUnpaidFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-empty saved device name counts as connected; null or empty falls through to the
        // disconnected layout.
        String deviceName = AppPreferences.getInstance(getContext()).getString("deviceName");
        if (deviceName != null && deviceName.length() > 0) {
            isConnected = true;
            return inflater.inflate(R.layout.fragment_main_unpaid_connected, container, false);
        } else {
            isConnected = false;
            return inflater.inflate(R.layout.fragment_main_unpaid, container, false);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be found before hiding ads and attaching listeners, or those steps would
        // touch null fields.
        setViewIds(view);
        hideAdViews();
        clickListener();

    }

    private void hideAdViews() {
        // Both ad views are hidden unconditionally here.
        adContainer.setVisibility(View.GONE);
        adText.setVisibility(View.GONE);
    }

    private void setViewIds(View view) {
        String deviceName = AppPreferences.getInstance(getContext()).getString("deviceName");
        // Repeats the onCreateView check because cl_connect is looked up only for the disconnected
        // layout; otherwise connectLayout stays null.
        if (deviceName == null || deviceName.isEmpty())
            connectLayout = view.findViewById(R.id.cl_connect);

        remoteLayout = view.findViewById(R.id.cl_remote);
        interactionLayout = view.findViewById(R.id.cl_interaction);
        channelsLayout = view.findViewById(R.id.cl_channels);
        adContainer = view.findViewById(R.id.native_ad_container);
        settings = view.findViewById(R.id.iv_settings);
        diamond = view.findViewById(R.id.iv_diamond);
        // May be null, so its listener is attached only when the view exists.
        emptyViewFirebase = view.findViewById(R.id.empty_view_firebase);
        adText = view.findViewById(R.id.adTV);


    }

    private void clickListener() {
        // connectLayout is used only in the disconnected case, matching when it was looked up.
        if (!isConnected) {
            connectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(requireActivity(), PickDeviceActivity.class);
                    startActivity(intent);
                }
            });
        }

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).loadFragment(SettingsFragment.newInstance());
            }
        });

        // Firebase Installation ID viewer - tap 15 times to reveal
        if (emptyViewFirebase != null) {
            emptyViewFirebase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleFirebaseTapClick();
                }
            });
        }

        diamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireActivity(), PaywallUi.class).putExtra(MyConstants.PAYWALL_TYPE,MyConstants.PLACEMENT_DEFAULT));
            }
        });


        remoteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While disconnected, tapping Remote does nothing.
                if (isConnected) ((MainActivity) getActivity()).loadFragment(RemoteFragment.newInstance());
            }
        });
        interactionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a connection and premium are required; failing either opens the default
                // paywall.
                if (isConnected && BillingUtil.isPremiumEnabled())
                    ((MainActivity) getActivity()).loadFragment(InteractionFragment.newInstance());
                else
                    startActivity(new Intent(requireActivity(), PaywallUi.class).putExtra(MyConstants.PAYWALL_TYPE,MyConstants.PLACEMENT_DEFAULT));
            }
        });
        channelsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as Interaction: a connection plus premium, otherwise the paywall.
                if (isConnected && BillingUtil.isPremiumEnabled())
                    ((MainActivity) getActivity()).loadFragment(ChannelsFragment.newInstance());
                else
                    startActivity(new Intent(requireActivity(), PaywallUi.class).putExtra(MyConstants.PAYWALL_TYPE,MyConstants.PLACEMENT_DEFAULT));
            }
        });
    }

    /**
     * Handle tap on Firebase empty view - need 15 taps to reveal
     */
    private void handleFirebaseTapClick() {
        // Example: taps at 0 ms and 1500 ms give a count of 2; a tap at 4000 ms has a 2500 ms gap,
        // so the count resets and becomes 1.
        long currentTime = System.currentTimeMillis();

        // Reset if tap is too slow
        if (currentTime - lastTapTime > TAP_TIMEOUT_MS) tapCount = 0;

        tapCount++;
        android.util.Log.d("MainUnpaidFragment", "Tap count: " + tapCount);
        lastTapTime = currentTime;

        // Reset timeout
        tapHandler.removeCallbacks(tapResetRunnable);

        // The pending reset has already been cancelled above, so reaching fifteen zeroes the count
        // without posting a new reset; the dialog appears only if the remote config flag reads
        // "true".
        if (tapCount >= REQUIRED_TAPS) {
            tapCount = 0;
            if (FirebaseUtils.shouldShowFirebaseInstallId()) showFirebaseInstallId();
        } else tapHandler.postDelayed(tapResetRunnable, TAP_TIMEOUT_MS);
    }

    /**
     * Get and display Firebase Installation ID in a dialog
     */
    private void showFirebaseInstallId() {
        final androidx.fragment.app.FragmentActivity activity = getActivity();
        // Returns early without fetching when the fragment has no activity.
        if (activity == null) return;

        FirebaseUtils.getFirebaseInstallationId(activity, new FirebaseUtils.FirebaseInstallIdCallback() {
            @Override
            public void onInstallIdReceived(String installationId) {
                // The ID arrives asynchronously, so the fragment may have detached by then; the
                // dialog is then posted to the UI thread.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> FirebaseInstallIdDialogHelper.INSTANCE.showFirebaseInstallIdDialog(getActivity(), installationId));
            }

            @Override
            public void onError(Exception exception) {
                // Failures are only logged; the user sees nothing.
                android.util.Log.e("MainUnpaidFragment", "Failed to get Firebase Installation ID", exception);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending count reset and closes an open ID dialog so neither outlives the
        // view.
        tapHandler.removeCallbacks(tapResetRunnable);
        FirebaseInstallIdDialogHelper.INSTANCE.dismissDialog();
    }

}
