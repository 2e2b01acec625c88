/*
 * View binding for layout/live_player.xml: one field per view with an id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Qltq2.ltq.R;

public final class LivePlayerBinding extends ViewBinding {
    /**
     * videoView and mediaController are custom view classes, so the layout must declare these
     * exact classes, or subclasses, for the implicit casts to hold.
     */
    public final media.VideoView2 videoView;
    public final com.brabetor.ltq.view.LiveMediaController mediaController;
    public final android.widget.LinearLayout layoutChannels;
    public final android.widget.Button btnPrevCategory;
    public final android.widget.TextView txtCategory;
    public final android.widget.Button btnNextCategory;
    public final androidx.recyclerview.widget.RecyclerView listChannels;

    /**
     * Seven lookups against root; an id the layout lacks leaves its field null.
     */
    private LivePlayerBinding(View root) {
        super(root);
        videoView = root.findViewById(R.id.videoView);
        mediaController = root.findViewById(R.id.mediaController);
        layoutChannels = root.findViewById(R.id.layoutChannels);
        btnPrevCategory = root.findViewById(R.id.btnPrevCategory);
        txtCategory = root.findViewById(R.id.txtCategory);
        btnNextCategory = root.findViewById(R.id.btnNextCategory);
        listChannels = root.findViewById(R.id.listChannels);
    }

    public static LivePlayerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With the default attach false, the returned root is the layout's own root view, not a
     * parent.
     */
    public static LivePlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new LivePlayerBinding(inflater.inflate(R.layout.live_player, parent, attach));
    }
}
