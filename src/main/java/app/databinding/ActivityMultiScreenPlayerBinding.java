/*
 * View binding for layout/activity_multi_screen_player.xml: one field per view with an id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Qltq2.ltq.R;

/**
 * Holds two sets of the same three views, a frame, a VideoView2 and a thumbnail image; the fields
 * ending in 1 belong together, and so do those ending in 2.
 */
public final class ActivityMultiScreenPlayerBinding extends ViewBinding {
    public final android.widget.FrameLayout videoFrame1;
    public final media.VideoView2 videoView1;
    public final android.widget.ImageView imgThumb1;
    public final android.widget.FrameLayout videoFrame2;
    public final media.VideoView2 videoView2;
    public final android.widget.ImageView imgThumb2;

    private ActivityMultiScreenPlayerBinding(View root) {
        // Each lookup returns null when the layout has no view with that id.
        super(root);
        videoFrame1 = root.findViewById(R.id.videoFrame1);
        videoView1 = root.findViewById(R.id.videoView1);
        imgThumb1 = root.findViewById(R.id.imgThumb1);
        videoFrame2 = root.findViewById(R.id.videoFrame2);
        videoView2 = root.findViewById(R.id.videoView2);
        imgThumb2 = root.findViewById(R.id.imgThumb2);
    }

    public static ActivityMultiScreenPlayerBinding inflate(LayoutInflater inflater) {
        // No parent and attach false, so the root is returned unattached.
        return inflate(inflater, null, false);
    }

    public static ActivityMultiScreenPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // With attach true, LayoutInflater returns parent itself, so the binding's root, and every
        // lookup, starts at parent.
        return new ActivityMultiScreenPlayerBinding(inflater.inflate(R.layout.activity_multi_screen_player, parent, attach));
    }
}
