/*
 * Home menu whose behaviour depends on whether a device name is stored in AppPreferences. With a
 * name, the connect cell is hidden, and the remote, interaction and channels cells get their
 * backgrounds and open their fragments through MainActivity. Without one, only the connect cell
 * responds, and it opens PickDeviceActivity. The check runs in onCreateView, before onViewCreated
 * finds views and wires listeners, so the state is fixed for the life of the view. A settings icon
 * opens SettingsFragment, the diamond icon is hidden but wired to the paywall, and fifteen quick
 * taps on a hidden view can show the Firebase installation ID dialog.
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
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.gartavio.rokuremote.paywall.PaywallUi;

public class MainPaidFragment extends Fragment {

    private ConstraintLayout connectLayout;
    private ConstraintLayout remoteLayout;
    private ConstraintLayout interactionLayout;
    private ConstraintLayout channelsLayout;
    private ImageView settings;
    private ImageView diamond;
    private View emptyViewFirebase;

    /**
     * This is read once per view creation, so a device picked later only takes effect when
     * onCreateView runs again.
     */
    private Boolean isConnected = false;
    private int tapCount = 0;
    private long lastTapTime = 0;
    /**
     * A tap sequence counts only while each tap follows the previous one within TAP_TIMEOUT_MS,
     * and REQUIRED_TAPS such taps trigger the ID check.
     */
    private static final int REQUIRED_TAPS = 15;
    private static final long TAP_TIMEOUT_MS = 2000;
    /**
     * The handler is bound to the main looper, so the delayed reset runs on the same thread as the
     * click handlers that change tapCount.
     */
    private Handler tapHandler = new Handler(Looper.getMainLooper());
    private Runnable tapResetRunnable = () -> tapCount = 0;

    public MainPaidFragment() {
        // Required empty public constructor
    }

    public static MainPaidFragment newInstance() {
        MainPaidFragment fragment = new MainPaidFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        String deviceName = AppPreferences.getInstance(getContext()).getString("deviceName");
        // A null name and an empty name both count as not connected.
        isConnected = deviceName != null && deviceName.length() > 0;
        return inflater.inflate(R.layout.fragment_main_paid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be looked up before setConnectBackground and clickListener run, because both
        // use these fields directly.
        setViewIds(view);

        // The diamond is hidden here, although clickListener still attaches its paywall listener.
        diamond.setVisibility(View.GONE);

        setConnectBackground();
        clickListener();
    }


    private void setViewIds(View view){
        connectLayout = view.findViewById(R.id.cl_connect);
        remoteLayout = view.findViewById(R.id.cl_remote);
        interactionLayout = view.findViewById(R.id.cl_interaction);
        channelsLayout = view.findViewById(R.id.cl_channels);
        settings = view.findViewById(R.id.iv_settings);
        diamond = view.findViewById(R.id.iv_diamond);
        emptyViewFirebase = view.findViewById(R.id.empty_view_firebase);
    }

    private void setConnectBackground() {
        if (isConnected) {
            connectLayout.setVisibility(View.GONE);
            setBackgrounds();
        }
    }

    private void clickListener() {
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host must be MainActivity, or the cast throws a ClassCastException.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.loadFragment(SettingsFragment.newInstance());
            }
        });

        // findViewById may return null, so the tap gesture is wired only when the view exists.
        if (emptyViewFirebase != null) {
            emptyViewFirebase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleFirebaseTapClick();
                }
            });
        }

        diamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the paywall with the default placement passed under the PAYWALL_TYPE
                // extra.
                startActivity(new Intent(requireActivity(), PaywallUi.class)
                        .putExtra(MyConstants.PAYWALL_TYPE, MyConstants.PLACEMENT_DEFAULT)
                        );
            }
        });

        // When not connected, the three feature cells get no listeners, so taps on them do
        // nothing.
        if (!isConnected) {
            connectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(requireActivity(), PickDeviceActivity.class));
                }
            });
        } else {
            remoteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.loadFragment(RemoteFragment.newInstance());
                }
            });

            interactionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.loadFragment(InteractionFragment.newInstance());
                }
            });

            channelsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.loadFragment(ChannelsFragment.newInstance());
                }
            });
        }
    }

    private void setBackgrounds() {
        remoteLayout.setBackgroundResource(R.drawable.bg_remote_cell);
        interactionLayout.setBackgroundResource(R.drawable.bg_interaction_cell);
        channelsLayout.setBackgroundResource(R.drawable.bg_channel_cell);
    }

    /**
     * Progress toward the gesture is cleared in two ways: a tap more than 2000 ms after the
     * previous one restarts the count, and a delayed reset clears it if no further tap arrives in
     * time. For example, taps every 500 ms reach 15 after 7 s and trigger the check. A pause of
     * 2.1 s after the tenth tap makes the next tap count as 1.
     */
    private void handleFirebaseTapClick() {
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastTapTime > TAP_TIMEOUT_MS) {
            tapCount = 0;
        }

        tapCount++;
        lastTapTime = currentTime;
        // Cancelling the pending reset first keeps a reset scheduled by an earlier tap from wiping
        // out this tap's progress.
        tapHandler.removeCallbacks(tapResetRunnable);

        if (tapCount >= REQUIRED_TAPS) {
            // The count restarts after a trigger, so another 15 taps are needed to try again, and
            // FirebaseUtils can still decline to show the dialog.
            tapCount = 0;
            if (FirebaseUtils.shouldShowFirebaseInstallId()) {
                showFirebaseInstallId();
            }
        } else {
            tapHandler.postDelayed(tapResetRunnable, TAP_TIMEOUT_MS);
        }
    }

    private void showFirebaseInstallId() {
        FragmentActivity activity = getActivity();
        // The fragment may already be detached when the gesture completes, and then no ID is
        // requested.
        if (activity == null) return;

        FirebaseUtils.getFirebaseInstallationId(activity, new FirebaseUtils.FirebaseInstallIdCallback() {
            @Override
            public void onInstallIdReceived(String installId) {
                // The activity is checked again because the ID arrives through a callback,
                // possibly after the fragment has detached. runOnUiThread shows the dialog on the
                // UI thread whichever thread delivers the callback.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FirebaseInstallIdDialogHelper.INSTANCE.showFirebaseInstallIdDialog(getActivity(), installId);
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                // Failures are only logged, and the user sees nothing.
                Log.e("MainPaidFragment", "Failed to get Firebase Installation ID", e);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending reset and closes an open ID dialog, so neither outlives the view it
        // belongs to.
        tapHandler.removeCallbacks(tapResetRunnable);
        FirebaseInstallIdDialogHelper.INSTANCE.dismissDialog();
    }
}
