package com.gartavio.rokuremote.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gartavio.rokuremote.R;
import com.gartavio.rokuremote.Utils.RokuEcp;

/**
 * Remote control: each button sends its Roku key press to the connected device.
 */
public class RemoteFragment extends Fragment {

    private static final int[] BUTTONS = {R.id.btn_on_off, R.id.btn_back, R.id.btn_home, R.id.btn_up,
            R.id.btn_down, R.id.btn_left, R.id.btn_right, R.id.btn_ok, R.id.btn_backward, R.id.btn_play,
            R.id.btn_forward, R.id.btn_refresh, R.id.btn_star, R.id.btn_volup, R.id.btn_voldown};
    private static final String[] KEYS = {"Power", "Back", "Home", "Up", "Down", "Left", "Right", "Select",
            "Rev", "Play", "Fwd", "InstantReplay", "Info", "VolumeUp", "VolumeDown"};

    public static RemoteFragment newInstance() {
        return new RemoteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remote, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (int i = 0; i < BUTTONS.length; i++) {
            String key = KEYS[i];
            view.findViewById(BUTTONS[i]).setOnClickListener(v -> RokuEcp.keypress(requireContext(), key));
        }
    }
}
