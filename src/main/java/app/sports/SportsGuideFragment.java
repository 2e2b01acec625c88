/*
 * Shows a sports guide screen that, once its view exists, fetches categories from the Api and
 * lists them. Picking a category opens a ChannelListFragment for it. If a ChannelListFragment is
 * already shown, the new category is sent to it as navigation arguments; otherwise a new one is
 * created and navigated to. The result of the last subscription is kept in disposable, so a reload
 * and onDestroy can both dispose it.
 */
package app.sports;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.base.BaseFragment;

import com.Qltq2.ltq.R;
import com.brabetor.api.Api;
import com.brabetor.core.data.Menu;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class SportsGuideFragment extends BaseFragment {
   /**
    * The Api is built on the first getApi call and the same instance is reused after that.
    */
   private final Lazy apiLazy = LazyKt.lazy(SportsGuideFragment::createApi);
   private Disposable disposable;

   private static final Api createApi() {
      return new Api("YOUR_API_TOKEN");
   }

   private final Api getApi() {
      return (Api)this.apiLazy.getValue();
   }

   private final void loadCategories() {
      // Whatever an earlier load stored is disposed before this call replaces it; the field is
      // null on the first load, hence the check.
      Disposable current = this.disposable;
      if (current != null) {
         current.dispose();
      }

      // Load on the background scheduler, deliver on the main thread
      Single request = this.getApi().getCategories().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
      final Function1 onLoaded = SportsGuideNextLogger.INSTANCE;
      // Each value seen by this doOnSuccess callback is passed to SportsGuideNextLogger.
      Single observable = request.doOnSuccess(value -> callOnSuccess(onLoaded, value));
      final Function1<List, Unit> onItems = list -> {
         // The received list is copied into a mutable list before being shown.
         this.showItems(CollectionsKt.toMutableList(list));
         return Unit.INSTANCE;
      };
      Consumer onNext = value -> callOnNext(onItems, value);
      final Function1 onError = SportsGuideErrorLogger.INSTANCE;
      // The value returned by subscribe(...) is stored so the next load and onDestroy can reach it.
      this.disposable = observable.subscribe(onNext, value -> callOnError(onError, value));
   }

   private static final void callOnSuccess(Function1 function, Object value) {
      function.invoke(value);
   }

   private static final void callOnNext(Function1 function, Object value) {
      function.invoke(value);
   }

   private static final void callOnError(Function1 function, Object value) {
      function.invoke(value);
   }

   /**
    * categoryId goes in under "category" only when the current child is reused; a new fragment
    * gets it through newInstance, and its bundle holds only "selected".
    */
   private final void openCategory(long categoryId, int menu) {
      Fragment current = this.getCurrentFragment();
      if (current instanceof ChannelListFragment) {
         Bundle bundle = new Bundle();
         bundle.putLong("category", categoryId);
         bundle.putInt("selected", menu);
         this.navigateWithArguments(bundle);
      } else {
         Fragment fragment = ChannelListFragment.Companion.newInstance(categoryId);
         Bundle bundle = new Bundle();
         bundle.putInt("selected", menu);
         fragment.setArguments(bundle);
         this.navigateTo(fragment);
      }
   }

   @Override
   public void onNavigationClicked(View view) {
   }

   @Override
   public void onOptionClicked(View view) {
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
   public void onActionClicked(View view) {
      FragmentManager fragmentManager = this.getFragmentManager();
      if (fragmentManager != null) {
         fragmentManager.popBackStackImmediate();
      }

   }

   @Override
   public void onMenuClicked(Menu menu, View view) {
      // A plain click always passes 0 as the selection, while onMenuSelected forwards the real
      // one.
      this.openCategory(menu.getId(), 0);
   }

   @Override
   public void onMenuSelected(Menu menu, int selected) {
      this.openCategory(menu.getId(), selected);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.setTitle("Sports Guide");
      this.setActionIcon(R.drawable.ic_arrow_back, true);
      this.loadCategories();
   }
}
