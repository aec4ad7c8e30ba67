/*
 * Backs a paged onboarding screen in which each TutorialModel becomes one inflated item_tutorial
 * page with a title, a description and a continue button that reports its page position to the
 * OnFinishTutorial listener. Video is started from outside: the caller asks playVideoAtPosition to
 * loop a clip on one page. The adapter keeps that single ExoPlayer and its page index as shared
 * state. Binding reattaches the player only to that page, and pause, resume and release all act on
 * the same player, which callers should release when the pages go away.
 */
package com.gartavio.rokuremote.Adapters;

import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavio.rokuremote.Models.TutorialModel;
import com.gartavio.rokuremote.R;

import java.util.ArrayList;

public class OnBoardingViewPagerAdapter extends RecyclerView.Adapter<OnBoardingViewPagerAdapter.ViewPagerViewHolder> {
    private final ArrayList<TutorialModel> items;
    private final OnFinishTutorial listener;
    /**
     * At most one player exists at a time; null together with currentPlayingPosition -1 means
     * nothing is playing.
     */
    private ExoPlayer currentPlayer = null;
    private int currentPlayingPosition = -1;

    public OnBoardingViewPagerAdapter(ArrayList<TutorialModel> items, OnFinishTutorial listener) {
        this.items = items;
        this.listener = listener;
    }

    public static class ViewPagerViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView description;
        TextView buttonText;
        RelativeLayout action;
        public PlayerView animationView;

        public ViewPagerViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            buttonText = itemView.findViewById(R.id.btn_text);
            description = itemView.findViewById(R.id.tv_description);
            action = itemView.findViewById(R.id.btn_continue);
            animationView = itemView.findViewById(R.id.animationView);
        }
    }

    @NonNull
    @Override
    public ViewPagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewPagerViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tutorial, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull ViewPagerViewHolder holder, int position) {
        TutorialModel item = items.get(position);

        // The title is parsed as HTML markup, so tags in it render as styling, while the
        // description is shown as plain text.
        holder.title.setText(Html.fromHtml(item.getTitle()));
        holder.description.setText(item.getDescription());
        // Every page gets the same button label, whatever its position.
        holder.buttonText.setText(holder.itemView.getContext().getString(R.string.get_started));

        holder.action.setOnClickListener(view -> {
            // The position is captured at bind time, so the listener receives the index the page
            // had when it was last bound.
            listener.onButtonClick(position);
        });

        // Attach existing player if this item is currently playing
        if (position == currentPlayingPosition && currentPlayer != null) {
            // Rebinding the playing page, for example after it scrolls away and back, reuses the
            // running player instead of restarting the clip.
            holder.animationView.setPlayer(currentPlayer);
        } else {
            // Clearing is needed because a recycled holder may still reference the player from a
            // page it showed before.
            holder.animationView.setPlayer(null);
        }
    }

    /**
     * Starts video playback at the given PlayerView
     *
     * @param position        Position to start video
     * @param playerView      The PlayerView to use
     * @param videoResourceId The video resource ID
     */
    public void playVideoAtPosition(int position, PlayerView playerView, int videoResourceId) {
        // Release any currently playing video
        releaseCurrentPlayer();

        // Create video URI from resource
        Uri videoUri = Uri.parse("android.resource://" +
                playerView.getContext().getPackageName() + "/" + videoResourceId);

        // Initialize player
        currentPlayer = new ExoPlayer.Builder(playerView.getContext()).build();

        // Set media and configure playback
        MediaItem mediaItem = MediaItem.fromUri(videoUri);
        currentPlayer.setMediaItem(mediaItem);
        // With a single media item, REPEAT_MODE_ALL loops the clip until it is paused or released.
        currentPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        // prepare loads the resource, and play then starts playback once the player is ready.
        currentPlayer.prepare();
        currentPlayer.play();

        // Attach player to the view
        playerView.setPlayer(currentPlayer);

        // Update tracking
        currentPlayingPosition = position;
    }

    /**
     * Releases the current player to free up resources
     */
    public void releaseCurrentPlayer() {
        if (currentPlayer != null) {
            currentPlayer.stop();
            currentPlayer.release();
            currentPlayer = null;
        }
        // The position is reset even when no player exists, so onBindViewHolder never matches a
        // stale index.
        currentPlayingPosition = -1;
    }

    /**
     * Pause and resume keep the player and its playback position, and they do nothing if no video
     * was started or it was already released.
     */
    public void pauseVideoPlayback() {
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    public void resumeVideoPlayback() {
        if (currentPlayer != null) {
            currentPlayer.play();
        }
    }

    /**
     * Releases all players in the adapter to free up resources
     */
    public void releaseAllPlayers() {
        // Only one player is ever held, so releasing all of them reduces to releasing the current
        // one.
        releaseCurrentPlayer();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Callback for a page's continue button, given the adapter position of the page whose button
     * was tapped.
     */
    public interface OnFinishTutorial {
        void onButtonClick(int position);
    }
}
