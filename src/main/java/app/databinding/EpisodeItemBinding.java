/*
 * View binding for layout/episode_item.xml: one field per view with an id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Qltq2.ltq.R;

/**
 * Holds one episode card: poster image, episode number, a progress bar and a watched mark.
 */
public final class EpisodeItemBinding extends ViewBinding {
    public final android.widget.FrameLayout card;
    public final android.widget.ImageView poster;
    public final android.widget.TextView episodeNumber;
    public final android.widget.ProgressBar progress;
    public final android.widget.ImageView watchedMark;

    /**
     * Each field comes from a findViewById lookup under root and is null if the id is absent from
     * the layout.
     */
    private EpisodeItemBinding(View root) {
        super(root);
        card = root.findViewById(R.id.card);
        poster = root.findViewById(R.id.poster);
        episodeNumber = root.findViewById(R.id.episodeNumber);
        progress = root.findViewById(R.id.progress);
        watchedMark = root.findViewById(R.id.watchedMark);
    }

    public static EpisodeItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attach is true, inflate returns parent rather than the card, and the lookups then
     * search parent.
     */
    public static EpisodeItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new EpisodeItemBinding(inflater.inflate(R.layout.episode_item, parent, attach));
    }
}
