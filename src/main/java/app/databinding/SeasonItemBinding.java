/*
 * View binding for layout/season_item.xml: one field per view with an id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Qltq2.ltq.R;

/**
 * One season cell: its title and a nested list of its episodes.
 */
public final class SeasonItemBinding extends ViewBinding {
    public final android.widget.TextView seasonTitle;
    /**
     * episodeList is a nested FRecyclerView, so each season item has its own episode list. The
     * layout must declare that class for the cast to hold.
     */
    public final com.brabetor.ltq.view.FRecyclerView episodeList;

    private SeasonItemBinding(View root) {
        super(root);
        seasonTitle = root.findViewById(R.id.seasonTitle);
        episodeList = root.findViewById(R.id.episodeList);
    }

    public static SeasonItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SeasonItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new SeasonItemBinding(inflater.inflate(R.layout.season_item, parent, attach));
    }
}
