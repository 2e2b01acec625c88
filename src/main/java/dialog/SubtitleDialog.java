/*
 * Lists the playing stream's subtitle tracks and selects the one picked.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.List;

import player.PlayerController;

/**
 * The track list is read once, when the dialog is built, and does not change while it is open.
 */
public final class SubtitleDialog extends DialogFragment {
    private final PlayerController playerController;

    public SubtitleDialog(PlayerController playerController) {
        this.playerController = playerController;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getSubtitles is empty while the player is buffering or when there is none, which leads
        // to the "No subtitles" message.
        List<String> subtitles = playerController.getSubtitles();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle("Subtitles");
        if (subtitles.isEmpty()) {
            builder.setMessage("No subtitles");
        } else {
            // which is the row index, the same position as in getSubtitles, and selectSubtitle
            // counts subtitle tracks in that order to find the real track; picking a row also
            // closes the dialog.
            builder.setItems(subtitles.toArray(new String[0]), (dialog, which) -> playerController.selectSubtitle(which));
        }
        return builder.create();
    }
}
