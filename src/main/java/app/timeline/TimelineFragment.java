/*
 * Builds the TV guide screen on top of the shared category browser. On view creation it sets up
 * the toolbar, shows a guide for category -1 and requests the category list; each result replaces
 * the browser's categories and selects position 0. The search dialog and the category list both
 * lead to openContent, with either a "keyword" or a "category" argument. The overflow popup
 * toggles the timeline show-all preference and rebuilds the guide for the current category.
 */
package app.timeline;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentManager;

import app.browser.CategoryBrowserFragment;
import app.data.ContentRepository;
import app.dialog.SearchFragment;
import app.store.MenuFragment;
import app.util.Prefs;

import com.brabetor.core.data.Menu;

import io.realm.OrderedCollectionChangeSet;
import io.realm.RealmResults;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * TV guide screen with a category list, keyword search and a channel filter menu.
 */
public final class TimelineFragment extends CategoryBrowserFragment {

    private final Lazy settings = LazyKt.lazy(
            new Function0<Prefs>() {
                @Override
                public Prefs invoke() {
                    return new Prefs(TimelineFragment.this.requireContext());
                }
            }
    );

    /**
     * The category query of the view now shown; its listener is removed with the view.
     */
    private RealmResults results;

    /**
     * Both known items write the show-all flag through a fresh Prefs and then rebuild the guide
     * for the current category, so the choice takes effect at once; when the category id is -1000,
     * only the flag is stored. Returning true marks the click as handled, and any other item id
     * returns false.
     */
    private static final boolean onTimelineMenuItemClick(TimelineFragment fragment, MenuItem item) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        switch (item.getItemId()) {
            case com.Qltq2.ltq.R.id.mnuTLAll:
                new Prefs(fragment.requireContext()).setTimelineShowAll(true);
                if (fragment.getCategoryId() != -1000) {
                    fragment.setContentFragment(GuideFragment.Companion.newInstance(fragment.getCategoryId()));
                }
                return true;
            case com.Qltq2.ltq.R.id.mnuTLOnlyWithEPG:
                new Prefs(fragment.requireContext()).setTimelineShowAll(false);
                if (fragment.getCategoryId() != -1000) {
                    fragment.setContentFragment(GuideFragment.Companion.newInstance(fragment.getCategoryId()));
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * The search keyword goes into the argument bundle under "keyword", the same path
     * onCategorySelected uses with "category".
     */
    private final void openSearchResults(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        openContent(bundle);
    }

    private final void loadTimeline() {
        // The callback given to addChangeListener runs onTimelineLoaded, so the category list is replaced and
        // selection reset to position 0 each time that callback fires.
        this.results = ContentRepository.getCategoriesDefault(ContentRepository.INSTANCE, false, false, false, false, 0, 30, null);
        this.results
                .addChangeListener((data, changeSet) -> TimelineFragment.onTimelineLoaded(this, (RealmResults) data, changeSet));
    }

    private static final void onTimelineLoaded(TimelineFragment fragment, RealmResults data, OrderedCollectionChangeSet changeSet) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Only the result of freeze() is kept by the browser, not the object passed to the callback.
        RealmResults frozen = data.freeze();
        Intrinsics.checkNotNullExpressionValue(frozen, "data.freeze()");
        fragment.setCategories(frozen);
        fragment.selectCategory(0, true);
    }

    @Override
    public void onDestroyView() {
        this.results.removeAllChangeListeners();
        super.onDestroyView();
    }

    @Override
    public void onLeftButtonClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        MenuFragment menuFragment = new MenuFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("menu", 1);
        menuFragment.setArguments(bundle);
        openFragment(menuFragment);
    }

    @Override
    public void onSearchClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Adapts the dialog's one-argument callback: each submitted keyword is routed through
        // navigateToSearch and Unit is returned to satisfy Function1.
        final class KeywordListener extends Lambda implements Function1 {
            public final void onKeywordSubmit(String keyword) {
                Intrinsics.checkNotNullParameter(keyword, "keyword");
                TimelineFragment.navigateToSearch(TimelineFragment.this, keyword);
            }


            KeywordListener() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                onKeywordSubmit((String) o);
                return Unit.INSTANCE;
            }
        }

        SearchFragment searchFragment = SearchFragment.Companion.newInstance(new KeywordListener());
        searchFragment.setOnKeywordListener(new SearchDialogCallback(searchFragment));
        FragmentManager fragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
        // The dialog is attached through the child fragment manager, so it belongs to this
        // fragment rather than to the activity.
        searchFragment.show(fragmentManager, null);
    }

    @Override
    public void onMoreClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The popup is themed with AppTheme_PopupMenu through a wrapper context instead of
        // inheriting the fragment's theme.
        ContextThemeWrapper contextThemeWrapper =
                new ContextThemeWrapper(requireContext(), com.Qltq2.ltq.R.style.AppTheme_PopupMenu);
        PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, view);
        popupMenu.inflate(com.Qltq2.ltq.R.menu.timeline_menu);

        popupMenu.setOnMenuItemClickListener(item -> {
            return TimelineFragment.onTimelineMenuItemClick(this, item);
        });

        // Item 0 is checked when show-all is on and item 1 when it is off, so exactly one of the
        // first two items shows as checked before the popup opens.
        popupMenu.getMenu().getItem(0).setChecked(new Prefs(requireContext()).isTimelineShowAll());
        popupMenu.getMenu().getItem(1).setChecked(!new Prefs(requireContext()).isTimelineShowAll());
        popupMenu.show();
    }

    @Override
    public void onPrepareMenu(Menu menu, View view) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        // No additional menu preparation needed
    }

    @Override
    public void onCategorySelected(Menu category, int position) {
        Intrinsics.checkNotNullParameter(category, "menu");
        Bundle bundle = new Bundle();
        // Only the category id is passed on; the rest of the Menu object is not forwarded.
        bundle.putInt("category", category.getId());
        openContent(bundle);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
        // Let the parent handle back press
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // super must run first so the base class's views exist before the toolbar and content
        // setters below use them.
        super.onViewCreated(view, savedInstanceState);

        // Setup base UI
        setToolbarTitle("TV Guide");
        setLeftButton(com.Qltq2.ltq.R.drawable.ic_arrow_back, true);
        setSearchButton(com.Qltq2.ltq.R.drawable.ic_search, true);
        setMoreButton(com.Qltq2.ltq.R.drawable.ic_timeline, true);

        // A guide is shown right away with id -1, before any categories have arrived; loadTimeline
        // later selects position 0 once data comes back.
        setContentFragment(GuideFragment.Companion.newInstance(-1));

        // Load the category list
        loadTimeline();
    }

    /**
     * Static entry point that lets KeywordListener reach the private openSearchResults.
     */
    public static final void navigateToSearch(TimelineFragment fragment, String keyword) {
        fragment.openSearchResults(keyword);
    }
}
