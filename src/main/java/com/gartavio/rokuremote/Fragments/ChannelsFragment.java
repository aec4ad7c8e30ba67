package com.gartavio.rokuremote.Fragments;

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

import com.bumptech.glide.Glide;
import com.gartavio.rokuremote.Models.ChannelModel;
import com.gartavio.rokuremote.R;
import com.gartavio.rokuremote.Utils.RokuEcp;

import java.util.ArrayList;
import java.util.List;

/**
 * The Roku's installed channels with their icons; a tap launches one.
 */
public class ChannelsFragment extends Fragment {

    private final List<ChannelModel> channels = new ArrayList<>();

    public static ChannelsFragment newInstance() {
        return new ChannelsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channels, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recycler = view.findViewById(R.id.recycler_channels);
        recycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        ChannelsAdapter adapter = new ChannelsAdapter();
        recycler.setAdapter(adapter);
        RokuEcp.queryApps(requireContext(), result -> {
            channels.clear();
            channels.addAll(result);
            adapter.notifyDataSetChanged();
        });
    }

    private class ChannelsAdapter extends RecyclerView.Adapter<ChannelsAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView name;

            Holder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_tv_channels);
                name = itemView.findViewById(R.id.tv_name);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.channels_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            ChannelModel channel = channels.get(position);
            holder.name.setText(channel.appName);
            Glide.with(holder.icon).load(RokuEcp.url(holder.icon.getContext(), "query/icon/" + channel.appId)).into(holder.icon);
            holder.itemView.setOnClickListener(v -> RokuEcp.launch(v.getContext(), channel.appId));
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }
    }
}
