/*
 * View binding for layout/vod_player.xml: one field per view with an id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Qltq2.ltq.R;

/**
 * The on-demand player screen uses the same VideoView2 class as LivePlayerBinding, with the VOD
 * controller in place of the live one.
 */
public final class VodPlayerBinding extends ViewBinding {
    public final media.VideoView2 videoView;
    public final com.brabetor.ltq.view.VodMediaController mediaController;

    private VodPlayerBinding(View root) {
        super(root);
        videoView = root.findViewById(R.id.videoView);
        mediaController = root.findViewById(R.id.mediaController);
    }

    public static VodPlayerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attach false, the layout's own root view becomes the binding's root.
     */
    public static VodPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new VodPlayerBinding(inflater.inflate(R.layout.vod_player, parent, attach));
    }
}
