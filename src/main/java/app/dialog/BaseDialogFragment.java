/*
 * Base of the app's dialog screens.
 */
package app.dialog;

import androidx.appcompat.app.AppCompatDialogFragment;

public abstract class BaseDialogFragment extends AppCompatDialogFragment {
}
