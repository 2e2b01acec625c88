/*
 * View binding for layout/live_media_controller.xml: one field per view with an id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Qltq2.ltq.R;

/**
 * The views of the live player's control overlay. Each field's declared type must match the view
 * class in the layout.
 */
public final class LiveMediaControllerBinding extends ViewBinding {
    public final android.widget.TextView txtTitle;
    public final android.widget.TextView txtInfo;
    public final android.widget.TextView txtSubtitles;
    public final android.widget.ProgressBar loader;
    public final androidx.constraintlayout.widget.ConstraintLayout layoutControls;
    public final android.widget.ImageView imgLogo;
    public final android.widget.TextView txtCurrentProgram;
    public final android.widget.TextView txtCurrentTime;
    public final android.widget.ProgressBar progress;
    public final android.widget.TextView txtNextProgram;
    public final android.widget.TextView txtNextTime;
    public final android.widget.Button btnPrev;
    /**
     * btnPlay is an ImageButton while the buttons around it are Buttons. findViewById casts to the
     * field type, so a layout view of another class throws ClassCastException when this binding is
     * built.
     */
    public final android.widget.ImageButton btnPlay;
    public final android.widget.Button btnNext;
    public final android.widget.Button btnPlaylist;
    public final android.widget.Button btnAspect;
    public final android.widget.Button btnSubtitles;

    /**
     * Seventeen lookups against root. An id the layout lacks leaves its field null rather than
     * failing here.
     */
    private LiveMediaControllerBinding(View root) {
        super(root);
        txtTitle = root.findViewById(R.id.txtTitle);
        txtInfo = root.findViewById(R.id.txtInfo);
        txtSubtitles = root.findViewById(R.id.txtSubtitles);
        loader = root.findViewById(R.id.loader);
        layoutControls = root.findViewById(R.id.layoutControls);
        imgLogo = root.findViewById(R.id.imgLogo);
        txtCurrentProgram = root.findViewById(R.id.txtCurrentProgram);
        txtCurrentTime = root.findViewById(R.id.txtCurrentTime);
        progress = root.findViewById(R.id.progress);
        txtNextProgram = root.findViewById(R.id.txtNextProgram);
        txtNextTime = root.findViewById(R.id.txtNextTime);
        btnPrev = root.findViewById(R.id.btnPrev);
        btnPlay = root.findViewById(R.id.btnPlay);
        btnNext = root.findViewById(R.id.btnNext);
        btnPlaylist = root.findViewById(R.id.btnPlaylist);
        btnAspect = root.findViewById(R.id.btnAspect);
        btnSubtitles = root.findViewById(R.id.btnSubtitles);
    }

    public static LiveMediaControllerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * This two-argument overload attaches by default, which FragmentMenuBinding and the other
     * screen bindings do not offer. As with any attach-true inflate, the binding's root is then
     * parent itself.
     */
    public static LiveMediaControllerBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflate(inflater, parent, true);
    }

    /**
     * Every overload ends here. The inflated view, or parent when attach is true, becomes the root
     * the fields are looked up from.
     */
    public static LiveMediaControllerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new LiveMediaControllerBinding(inflater.inflate(R.layout.live_media_controller, parent, attach));
    }
}
