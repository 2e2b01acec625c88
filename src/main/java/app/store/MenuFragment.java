/*
 * Root of HomeActivity's content: the main menu. Each button opens its screen in the content
 * container, or starts the player activity it needs.
 */
package app.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.data.ContentRepository;
import app.databinding.FragmentMenuBinding;
import app.sports.SportsGuideFragment;
import app.timeline.TimelineFragment;
import app.util.ContentType;
import app.util.ViewUtils;
import app.vod.VodListFragment;

import com.brabetor.core.data.Stream;
import com.brabetor.ltq.activity.HomeActivity;
import com.brabetor.ltq.activity.LivePlayerActivity;
import com.brabetor.ltq.activity.MultiScreenPlayerActivity;

import content.ContentFragment;

import java.util.List;

import kotlin.Pair;

public final class MenuFragment extends ContentFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attach false because the fragment manager adds the returned root to the
        // container itself.
        FragmentMenuBinding binding = FragmentMenuBinding.inflate(inflater, container, false);
        binding.btnLive.setOnClickListener(view -> openLive());
        // Movies and Series share VodListFragment and differ only in the ContentType passed.
        binding.btnMovies.setOnClickListener(view -> open(VodListFragment.Companion.newInstance(ContentType.MOVIE)));
        binding.btnSeries.setOnClickListener(view -> open(VodListFragment.Companion.newInstance(ContentType.SERIES)));
        binding.btnGuide.setOnClickListener(view -> open(new TimelineFragment()));
        binding.btnSports.setOnClickListener(view -> open(new SportsGuideFragment()));
        binding.btnStore.setOnClickListener(view -> open(new AppStoreFragment()));
        // Multi-screen starts its own activity rather than replacing the content, so it does not
        // go through open.
        binding.btnMulti.setOnClickListener(view -> startActivity(new Intent(requireContext(), MultiScreenPlayerActivity.class)));
        // The casts to HomeActivity here and in open, onResume and openLive require a HomeActivity
        // host; any other host throws ClassCastException.
        binding.btnVpn.setOnClickListener(view -> ((HomeActivity) requireActivity()).openVpn());
        return binding.getRoot();
    }

    /** replaceContent hid the cast button for the screens opened from here. */
    @Override
    public void onResume() {
        // Runs each time the menu comes back to the front, so the cast button returns after any
        // screen opened through open.
        super.onResume();
        ((HomeActivity) requireActivity()).setCastVisible(true);
    }

    /**
     * The empty Pair array passes no Pair values to replaceContent.
     */
    private void open(Fragment fragment) {
        ((HomeActivity) requireActivity()).replaceContent(fragment, new Pair[0]);
    }

    /** Plays the first live channel; the player's list then offers the others. */
    private void openLive() {
        // Category -1 with no keyword asks the repository for every channel, as GuideFragment's -1
        // does.
        List<Stream> channels = ContentRepository.getStreamsByCategory(-1, false, null);
        // With no channels, get(0) would throw, so the user gets a toast instead.
        if (channels.isEmpty()) {
            ViewUtils.showToast(requireContext(), "No channels loaded");
            return;
        }
        // Only the first channel's id travels in the "stream" extra.
        startActivity(new Intent(requireContext(), LivePlayerActivity.class).putExtra("stream", channels.get(0).getStreamId()));
    }
}
