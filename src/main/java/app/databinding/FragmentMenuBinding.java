/*
 * View binding for layout/fragment_menu.xml: one field per view with an id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Qltq2.ltq.R;

/**
 * Each field holds the view of the same id in the inflated layout. MenuFragment sets a click
 * listener on all eight, so an id missing from the layout leaves its field null and makes that
 * call fail.
 */
public final class FragmentMenuBinding extends ViewBinding {
    public final android.widget.Button btnLive;
    public final android.widget.Button btnMovies;
    public final android.widget.Button btnSeries;
    public final android.widget.Button btnGuide;
    public final android.widget.Button btnSports;
    public final android.widget.Button btnStore;
    public final android.widget.Button btnMulti;
    public final android.widget.Button btnVpn;

    /**
     * Lookups run once, here. The fields are final, so a binding stays tied to the one root it was
     * built from.
     */
    private FragmentMenuBinding(View root) {
        super(root);
        btnLive = root.findViewById(R.id.btnLive);
        btnMovies = root.findViewById(R.id.btnMovies);
        btnSeries = root.findViewById(R.id.btnSeries);
        btnGuide = root.findViewById(R.id.btnGuide);
        btnSports = root.findViewById(R.id.btnSports);
        btnStore = root.findViewById(R.id.btnStore);
        btnMulti = root.findViewById(R.id.btnMulti);
        btnVpn = root.findViewById(R.id.btnVpn);
    }

    /**
     * Inflates with no parent and without attaching, so the root's XML layout params are not
     * applied until a caller adds it to a parent.
     */
    public static FragmentMenuBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attach true the inflater adds the view to parent and returns parent, so parent becomes
     * the root and the lookups search its whole tree.
     */
    public static FragmentMenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new FragmentMenuBinding(inflater.inflate(R.layout.fragment_menu, parent, attach));
    }
}
