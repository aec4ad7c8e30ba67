package com.gartavio.rokuremote.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavio.rokuremote.PickDeviceActivity;
import com.gartavio.rokuremote.R;
import com.gartavio.rokuremote.billing.BillingUtil;
import com.gartavio.rokuremote.Utils.MyConstants;
import com.gartavio.rokuremote.paywall.PaywallUi;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings: section headings and entries, each entry opening what it names.
 */
public class SettingsFragment extends Fragment {

    private static final String PRIVACY_URL = "https://www.policy-host.example/privacy-policy-apps.html";
    private static final String TERMS_URL = "https://www.policy-host.example/Service_Terms.html";
    private static final String CONTACT_EMAIL = "contact@policy-host.example";

    /** A section heading (icon and action unset) or an entry. */
    private static class Row {
        final int title;
        final int icon;
        final Runnable action;

        Row(int title, int icon, Runnable action) {
            this.title = title;
            this.icon = icon;
            this.action = action;
        }
    }

    private final List<Row> rows = new ArrayList<>();

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String storeUrl = "https://play.google.com/store/apps/details?id=" + requireContext().getPackageName();
        rows.clear();
        rows.add(new Row(R.string.device, 0, null));
        rows.add(new Row(R.string.connectroku, R.drawable.settings_i_connect,
                () -> startActivity(new Intent(requireActivity(), PickDeviceActivity.class))));
        if (!BillingUtil.isPremiumEnabled()) {
            rows.add(new Row(R.string.premium, R.drawable.settings_i_premium,
                    () -> startActivity(new Intent(requireActivity(), PaywallUi.class)
                            .putExtra(MyConstants.PAYWALL_TYPE, MyConstants.PLACEMENT_DEFAULT))));
        }
        rows.add(new Row(R.string.settings, 0, null));
        rows.add(new Row(R.string.shareapp, R.drawable.settings_i_share, () -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, storeUrl),
                getString(R.string.shareapp)))));
        rows.add(new Row(R.string.rateus, R.drawable.settings_i_rate_us, () -> openUrl(storeUrl)));
        rows.add(new Row(R.string.contactus, R.drawable.settings_i_contact,
                () -> startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + CONTACT_EMAIL)))));
        rows.add(new Row(R.string.privacypolicy, 0, () -> openUrl(PRIVACY_URL)));
        rows.add(new Row(R.string.terms, 0, () -> openUrl(TERMS_URL)));

        RecyclerView recycler = view.findViewById(R.id.recycler_settings);
        recycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        recycler.setAdapter(new SettingsAdapter());
    }

    private void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).action == null ? R.layout.settings_section_item : R.layout.settings_item;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            if (row.action == null) {
                ((TextView) holder.itemView.findViewById(R.id.tv_heading)).setText(row.title);
                return;
            }
            ((TextView) holder.itemView.findViewById(R.id.textView2)).setText(row.title);
            ImageView icon = holder.itemView.findViewById(R.id.imageView1);
            if (row.icon != 0) icon.setImageResource(row.icon);
            icon.setVisibility(row.icon != 0 ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(v -> row.action.run());
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
