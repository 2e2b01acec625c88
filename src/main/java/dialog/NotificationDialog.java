/*
 * Shows a push notification's title and message.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import notification.AppNotification;

/**
 * The notification is set only through the Builder, and onCreateDialog reads it when it runs, so
 * it must be set before show.
 */
public final class NotificationDialog extends DialogFragment {
    private AppNotification notification;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the title and the message are shown, not the type; the OK button has a null
        // listener, so a click just closes the dialog.
        return new AlertDialog.Builder(requireContext()).setTitle(notification.getTitle())
                .setMessage(notification.getMessage()).setPositiveButton(android.R.string.ok, null).create();
    }

    public static final class Builder {
        private final FragmentManager fragmentManager;
        /**
         * Created with the builder, so setNotification writes straight into the instance that show
         * displays.
         */
        private final NotificationDialog dialog = new NotificationDialog();

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setNotification(AppNotification notification) {
            dialog.notification = notification;
            return this;
        }

        public NotificationDialog show() {
            // Shows with no tag and returns the dialog; this builder offers no way to get the
            // dialog without showing it.
            dialog.show(fragmentManager, null);
            return dialog;
        }
    }
}
