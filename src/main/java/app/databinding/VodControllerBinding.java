/*
 * View binding for layout/vod_controller.xml: one field per view with an id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Qltq2.ltq.R;

/**
 * Fills the same role for on-demand playback as LiveMediaControllerBinding does for live. A seek
 * bar with current and total time takes the place of the programme lines, and rewind and
 * fast-forward take the place of prev and next. Its subtitle ids are singular (txtSubtitle,
 * btnSubtitle), so the two controller layouts' ids are not interchangeable.
 */
public final class VodControllerBinding extends ViewBinding {
    public final android.widget.TextView txtTitle;
    public final android.widget.TextView txtInfo;
    public final android.widget.TextView txtSubtitle;
    public final android.widget.ProgressBar loader;
    public final androidx.constraintlayout.widget.ConstraintLayout layoutControls;
    public final android.widget.TextView txtCurrentTime;
    /**
     * seekBar is an AppCompatSeekBar. The layout's view must be that class or a subclass for this
     * field's implicit cast to hold.
     */
    public final androidx.appcompat.widget.AppCompatSeekBar seekBar;
    public final android.widget.TextView txtTotalTime;
    public final android.widget.Button btnRewind;
    public final android.widget.ImageButton btnPlayPause;
    public final android.widget.Button btnFastForward;
    public final android.widget.Button btnAspect;
    public final android.widget.Button btnSubtitle;

    private VodControllerBinding(View root) {
        super(root);
        txtTitle = root.findViewById(R.id.txtTitle);
        txtInfo = root.findViewById(R.id.txtInfo);
        txtSubtitle = root.findViewById(R.id.txtSubtitle);
        loader = root.findViewById(R.id.loader);
        layoutControls = root.findViewById(R.id.layoutControls);
        txtCurrentTime = root.findViewById(R.id.txtCurrentTime);
        seekBar = root.findViewById(R.id.seekBar);
        txtTotalTime = root.findViewById(R.id.txtTotalTime);
        btnRewind = root.findViewById(R.id.btnRewind);
        btnPlayPause = root.findViewById(R.id.btnPlayPause);
        btnFastForward = root.findViewById(R.id.btnFastForward);
        btnAspect = root.findViewById(R.id.btnAspect);
        btnSubtitle = root.findViewById(R.id.btnSubtitle);
    }

    public static VodControllerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Attaches by default, as in the live controller binding; the root is then parent.
     */
    public static VodControllerBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflate(inflater, parent, true);
    }

    /**
     * All three overloads end here, and the returned root decides where the thirteen lookups
     * search.
     */
    public static VodControllerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new VodControllerBinding(inflater.inflate(R.layout.vod_controller, parent, attach));
    }
}
