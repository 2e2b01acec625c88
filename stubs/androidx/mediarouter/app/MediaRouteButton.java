/* Stand-in for androidx.mediarouter's cast button (not served here): a plain view with no routes. */
package androidx.mediarouter.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {
    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** There is no cast device to choose here, so it reports that it showed nothing. */
    public boolean showDialog() {
        return false;
    }
}
