package egolabsapps.basicodemine.videolayout;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Small replacement for the VideoLayout view library (JitPack only, not served): a FrameLayout
 * that loops a raw video muted behind its children, handing the playing to Android's VideoView.
 * The video is the raw resource the layout gives as its tag (android:tag="@raw/payment").
 */
public class VideoLayout extends FrameLayout {

    private final VideoView videoView;
    private int position;

    public VideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        int raw = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "tag", 0);
        if (raw != 0) {
            videoView.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/" + raw));
            videoView.setOnPreparedListener(player -> {
                player.setLooping(true);
                player.setVolume(0f, 0f);
            });
            videoView.start();
        }
    }

    public void onPauseVideoLayout() {
        position = videoView.getCurrentPosition();
        videoView.pause();
    }

    public void onResumeVideoLayout() {
        videoView.seekTo(position);
        videoView.start();
    }

    public void onDestroyVideoLayout() {
        videoView.stopPlayback();
    }
}
