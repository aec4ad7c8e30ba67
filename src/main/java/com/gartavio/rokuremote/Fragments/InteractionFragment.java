package com.gartavio.rokuremote.Fragments;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.gartavio.rokuremote.R;
import com.gartavio.rokuremote.Utils.RokuEcp;

/**
 * Swipe pad (a swipe sends its direction, a tap sends Select) and keyboard text sent to the Roku
 * as literal key presses.
 */
public class InteractionFragment extends Fragment {

    private float downX, downY;

    public static InteractionFragment newInstance() {
        return new InteractionFragment();
    }

    /** The Roku key of a swipe by (dx, dy): the longer axis decides; null when shorter than slop. */
    public static String swipeKey(float dx, float dy, float slop) {
        if (Math.abs(dx) < slop && Math.abs(dy) < slop) return null;
        if (Math.abs(dx) > Math.abs(dy)) return dx > 0 ? "Right" : "Left";
        return dy > 0 ? "Down" : "Up";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interaction, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        float slop = ViewConfiguration.get(requireContext()).getScaledTouchSlop();
        view.findViewById(R.id.view_swipe).setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                String key = swipeKey(event.getX() - downX, event.getY() - downY, slop);
                RokuEcp.keypress(requireContext(), key != null ? key : "Select");
            }
            return true;
        });

        EditText text = view.findViewById(R.id.et_text);
        view.findViewById(R.id.btn_send).setOnClickListener(v -> {
            String typed = text.getText().toString();
            for (int i = 0; i < typed.length(); i = typed.offsetByCodePoints(i, 1)) {
                String ch = new String(Character.toChars(typed.codePointAt(i)));
                RokuEcp.keypress(requireContext(), "Lit_" + Uri.encode(ch));
            }
        });

        view.findViewById(R.id.btn_help).setOnClickListener(v -> new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.swipedirection) + "\n\n" + getString(R.string.use_your_finger_keyboard))
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }
}
