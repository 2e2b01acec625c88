/*
 * Lists movies or series, chosen by the type set in the factory and MOVIE by default, with search
 * and sorting. loadContent queries ContentRepository for the matching kind and shows a frozen
 * snapshot each time the results change. A search keyword, sort order or category pick is sent as
 * a Bundle through navigateWithArguments to the ContentListFragment already shown. When no such
 * fragment is shown, a new one is built with the current type and sortOrder. sortOrder is shared
 * state: the sort menu writes it, and openCategory reads it so category changes keep the chosen
 * order.
 */
package app.vod;

import io.reactivex.disposables.Disposable;
import androidx.transition.Fade;
import androidx.transition.Slide;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.transition.TransitionSet;

import app.base.BaseFragment;
import app.data.ContentRepository;
import app.data.SortOrder;
import app.dialog.SearchFragment;
import app.util.ContentType;

import com.Qltq2.ltq.R;
import com.brabetor.core.data.Menu;

import io.realm.OrderedCollectionChangeSet;
import io.realm.RealmResults;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VodListFragment extends BaseFragment {
   /**
    * Use newInstance rather than the constructor so that type and the enter and exit transitions
    * are set.
    */
   public static final VodListFragment.VodListFactory Companion = new VodListFragment.VodListFactory(null);
   private ContentType type;
   private SortOrder sortOrder;
   private Disposable disposable;
   /**
    * The movie or series query of the view now shown; its listener is removed with the view.
    */
   private RealmResults results;

   public VodListFragment() {
      // Defaults used when no factory sets a type: movies, newest first.
      this.type = ContentType.MOVIE;
      this.sortOrder = SortOrder.NEW_ON_TOP;
   }

   private final void applyKeyword(String keyword) {
      Bundle bundle = new Bundle();
      // The keyword is forwarded unchanged under "keyword" to the current child.
      bundle.putString("keyword", keyword);
      this.navigateWithArguments(bundle);
   }

   private final void applySort(SortOrder order) {
      Bundle bundle = new Bundle();
      // The order is sent by its enum name, so A_TO_Z travels as the string "A_TO_Z".
      bundle.putString("order", order.name());
      this.navigateWithArguments(bundle);
   }

   private final void openCategory(int categoryId, int selected) {
      Fragment current = this.getCurrentFragment();
      if (current instanceof ContentListFragment) {
         Bundle bundle = new Bundle();
         bundle.putInt("category", categoryId);
         // "selected" is added only when positive; a selection of 0 leaves the key absent rather
         // than sending zero.
         if (selected > 0) {
            bundle.putInt("selected", selected);
         }

         // The current sortOrder goes with every category change, so a reused list keeps the order
         // picked in the sort menu.
         bundle.putString("order", this.sortOrder.name());
         this.navigateWithArguments(bundle);
      } else {
         // A new list gets type, category and order through newInstance; its bundle only carries
         // "selected".
         Fragment fragment = ContentListFragment.Companion.newInstance(this.type, categoryId, this.sortOrder);
         Bundle bundle = new Bundle();
         if (selected > 0) {
            bundle.putInt("selected", selected);
         }

         fragment.setArguments(bundle);
         this.navigateTo(fragment);
      }
   }

   private final void loadContent() {
      // Movies and series come from separate repository queries, picked by type.
      if (this.type == ContentType.MOVIE) {
         this.results = ContentRepository.findMoviesDefault(ContentRepository.INSTANCE, false, false, false, false, 14, null);
      } else {
         this.results = ContentRepository.findSeriesDefault(ContentRepository.INSTANCE, false, false, false, 6, null);
      }

      // The listener runs on each change of the results, so the list refreshes as the stored data
      // changes.
      this.results.addChangeListener((data, changeSet) -> onContentChanged(this, (RealmResults) data, changeSet));
   }

   private static final void onContentChanged(VodListFragment fragment, RealmResults data, OrderedCollectionChangeSet changeSet) {
      // Freezing hands showItems an immutable snapshot of the live Realm results.
      RealmResults frozen = data.freeze();
      fragment.showItems(frozen);
   }

   /**
    * Each known sort item stores the new order and then applies it, so a later openCategory uses
    * the same order; unknown ids return false and are not treated as handled.
    */
   private static final boolean onSortMenuItemSelected(VodListFragment fragment, MenuItem item) {
      boolean handled;
      switch (item.getItemId()) {
         case R.id.mnuSortAZ:
            fragment.sortOrder = SortOrder.A_TO_Z;
            fragment.applySort(fragment.sortOrder);
            handled = true;
            break;
         case R.id.mnuSortDefault:
            fragment.sortOrder = SortOrder.DEFAULT;
            fragment.applySort(fragment.sortOrder);
            handled = true;
            break;
         case R.id.mnuSortNewAdded:
            fragment.sortOrder = SortOrder.NEW_ON_TOP;
            fragment.applySort(fragment.sortOrder);
            handled = true;
            break;
         case R.id.mnuSortZA:
            fragment.sortOrder = SortOrder.Z_TO_A;
            fragment.applySort(fragment.sortOrder);
            handled = true;
            break;
         default:
            handled = false;
      }

      return handled;
   }

   @Override
   public void onDestroy() {
      Disposable current = this.disposable;
      if (current != null) {
         current.dispose();
      }

      super.onDestroy();
   }

   @Override
   public void onDestroyView() {
      this.results.removeAllChangeListeners();
      super.onDestroyView();
   }

   @Override
   public void onNavigationClicked(View view) {
      // Back pops the parent's back stack at once.
      this.getParentFragmentManager().popBackStackImmediate();
   }

   @Override
   public void onActionClicked(View view) {
      // applyKeyword is given both to newInstance and to the listener set just below; that
      // listener dismisses the dialog before applying the key, and onDone only dismisses.
      Function1<String, Unit> onKeyword = keyword -> {
         this.applyKeyword(keyword);
         return Unit.INSTANCE;
      };
      final SearchFragment search = SearchFragment.Companion.newInstance(onKeyword);
      search.setOnKeywordListener(new SearchFragment.KeywordListener() {
         public void onKeyword(String key) {
            search.dismiss();
            VodListFragment.this.applyKeyword(key);
         }

         public void onDone() {
            search.dismiss();
         }
      });
      FragmentManager fragmentManager = this.requireFragmentManager();
      search.show(fragmentManager, null);
   }

   @Override
   public void onOptionClicked(View view) {
      Context context = this.getContext();
      // The popup is themed through a wrapper context rather than the fragment context directly.
      ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.AppTheme_PopupMenu);
      PopupMenu popupMenu = new PopupMenu(wrapper, view);
      popupMenu.inflate(R.menu.sort_menu);
      popupMenu.setOnMenuItemClickListener(item -> onSortMenuItemSelected(this, item));
      popupMenu.show();
   }

   @Override
   public void onMenuClicked(Menu menu, View view) {
   }

   @Override
   public void onMenuSelected(Menu menu, int selected) {
      this.openCategory(menu.getId(), selected);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Any type other than MOVIE is titled "SERIES".
      this.setTitle(this.type == ContentType.MOVIE ? "MOVIES" : "SERIES");
      this.setNavigationIcon(R.drawable.ic_arrow_back, true);
      this.setActionIcon(R.drawable.ic_search, true);
      this.setOptionIcon(R.drawable.ic_sort, true);
      this.loadContent();
   }

   public static final class VodListFactory {
      private VodListFactory() {
      }

      public VodListFactory(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * type is set before the view exists, so onViewCreated picks the right title and query.
       */
      public final VodListFragment newInstance(ContentType type) {
         VodListFragment fragment = new VodListFragment();
         fragment.type = type;
         fragment.setEnterTransition(new TransitionSet().addTransition(new Fade()).addTransition(new Slide()));
         fragment.setExitTransition(new Fade());
         return fragment;
      }
   }
}
