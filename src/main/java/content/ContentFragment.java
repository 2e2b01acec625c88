/*
 * A screen of the home activity's content container. The activity hands it the keys and the
 * back press; back pops the screen, and on the root screen it asks to exit.
 */
package content;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brabetor.ltq.activity.HomeActivity;

public abstract class ContentFragment extends Fragment {
    public void setTitle(String title) {
    }

    /** Returns true when the screen handled the back press itself. */
    public boolean onBackPressed() {
        return false;
    }

    public final void onBackPressedContent() {
        if (onBackPressed()) {
            return;
        }
        FragmentManager fragmentManager = getParentFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).confirmExit();
        }
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean handleKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }
}
