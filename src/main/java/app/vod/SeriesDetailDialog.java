/*
 * Shows a series in a full-screen dialog as a vertical list of seasons, each row holding a
 * horizontal list of that season's episodes. The factory supplies the seasons map from season
 * number to episode list. refreshAdapters sorts the season numbers for the season list and submits
 * each episode list to a per-season adapter cached in episodeAdapters. A click on an episode plays
 * its season from that episode through EpisodeListener and closes the dialog. A long click opens a
 * menu to play, cast, show download messages or open the episode with an external app. Watch
 * progress from ContentRepository fills each card's progress bar and decides whether the watched
 * mark shows.
 */
package app.vod;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.adapter.AppsAdapter;
import app.data.ContentRepository;
import app.databinding.EpisodeItemBinding;
import app.databinding.SeasonItemBinding;
import app.databinding.SeriesDetailBinding;
import app.dialog.BaseDialogFragment;
import app.model.ExternalApp;
import app.util.GridSpacingDecoration;
import app.util.Prefs;
import com.brabetor.ltq.activity.ServerInfoProvider;
import com.brabetor.ltq.activity.UserInfoProvider;
import app.util.Strings;
import app.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.Qltq2.ltq.R;
import com.brabetor.core.data.Episode;
import com.brabetor.core.data.Series;
import com.brabetor.core.data.ServerInfo;
import com.brabetor.core.data.UserInfo;
import com.brabetor.core.data.VodInfo;
import com.brabetor.ltq.view.FRecyclerView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SeriesDetailDialog extends BaseDialogFragment {
   public static final SeriesDetailDialog.SeriesDetailFactory Companion = new SeriesDetailDialog.SeriesDetailFactory(null);
   private SeriesDetailBinding binding;
   private SeriesDetailDialog.EpisodeListener listener;
   private final Lazy prefs;
   private final Lazy serverInfo;
   private final Lazy userInfo;
   private Series series;
   /**
    * Keys are season numbers and values are episode lists; the factory replaces this empty map.
    */
   private Map seasons;
   /**
    * Keyed by season number, so rebinding a season row reuses the adapter holding that season's
    * episodes.
    */
   private final Map episodeAdapters;
   private final Lazy seasonAdapter;

   public SeriesDetailDialog() {
      // getContext is read on first use of the delegate, not at construction.
      this.prefs = LazyKt.lazy(() -> new Prefs(SeriesDetailDialog.this.getContext()));
      this.serverInfo = LazyKt.lazy(ServerInfoProvider.INSTANCE);
      this.userInfo = LazyKt.lazy(UserInfoProvider.INSTANCE);
      this.seasons = new HashMap();
      this.episodeAdapters = new HashMap();
      this.seasonAdapter = LazyKt.lazy(() -> {
         // The third argument is the season number, because refreshAdapters submits season numbers
         // to this adapter.
         Function3<SeasonItemBinding, Integer, Integer, Unit> bindSeason = (itemBinding, position, season) -> {
            itemBinding.seasonTitle.setText("Season " + season);
            FRecyclerView recyclerView = itemBinding.episodeList;
            recyclerView.setRecycledViewPool(recyclerView.getRecycledViewPool());
            int space = recyclerView.getResources().getDimensionPixelSize(R.dimen._3sdp);
            int decorationCount = recyclerView.getItemDecorationCount();

            for (int i = 0; i < decorationCount; ++i) {
               recyclerView.removeItemDecorationAt(i);
            }

            // Spacing comes from the _3sdp dimension.
            recyclerView.addItemDecoration(new GridSpacingDecoration(space, 0, 2, null));
            // Episodes scroll sideways inside each season row.
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // createEpisodeAdapter returns the cached adapter, so the row shows the list
            // refreshAdapters already submitted for that season.
            recyclerView.setAdapter(SeriesDetailDialog.this.createEpisodeAdapter(season));
            return Unit.INSTANCE;
         };
         return new AppsAdapter(SeasonItemInflater.INSTANCE, bindSeason);
      });
   }

   private final ServerInfo getServerInfo() {
      return (ServerInfo)this.serverInfo.getValue();
   }

   private final UserInfo getUserInfo() {
      return (UserInfo)this.userInfo.getValue();
   }

   /**
    * Builds and caches an adapter only when none exists for the season; every call then returns
    * the cached one.
    */
   private final AppsAdapter createEpisodeAdapter(int season) {
      if (!this.episodeAdapters.containsKey(season)) {
         Function3<EpisodeItemBinding, Integer, Episode, Unit> bindEpisode = (itemBinding, position, data) -> {
            TextView episodeNumber = itemBinding.episodeNumber;
            // Only a positive episode number is shown; 0 hides the label.
            if (data.getEpisodeNum() > 0) {
               episodeNumber.setText("Episode " + data.getEpisodeNum());
               ViewUtils.show(episodeNumber);
            } else {
               ViewUtils.hide(episodeNumber);
            }

            ImageView poster = itemBinding.poster;
            RequestManager requests = Glide.with(poster);
            VodInfo info = data.getInfo();
            // An episode with no info loads null, so the placeholder or error poster is shown
            // instead.
            requests.load(info != null ? info.getMovieImage() : null).apply(RequestOptions.placeholderOf(R.drawable.poster).error(R.drawable.poster)).into(poster);
            View card = itemBinding.card;
            // A focused card is scaled by 1.05.
            card.setOnFocusChangeListener((v, hasFocus) -> ViewUtils.getFocusScaler().invoke(v, hasFocus, 1.05F));
            card.setOnClickListener(v -> {
               // The season list is found by comparing map keys with the episode's season; if none
               // matches, an empty list is used and indexOf gives -1.
               Map.Entry found = null;
               for (Object item : this.seasons.entrySet()) {
                  Map.Entry entry = (Map.Entry) item;
                  if (((Number) entry.getKey()).intValue() == data.getSeason()) {
                     found = entry;
                     break;
                  }
               }

               List episodes;
               if (found == null || (episodes = (List) found.getValue()) == null) {
                  episodes = new ArrayList<>();
               }

               SeriesDetailDialog.EpisodeListener current = this.listener;
               if (current != null) {
                  // The index is the episode's position in its season, so the third episode starts
                  // playback at index 2.
                  current.onPlay(episodes, episodes.indexOf(data));
               }

               // The dialog closes after a click even when no listener is set.
               this.dismiss();
            });
            card.setOnLongClickListener(v -> {
               this.showEpisodeMenu(season, data, v);
               return true;
            });
            ProgressBar progress = itemBinding.progress;
            // Progress is looked up by the episode URL built from the user and server info.
            progress.setProgress(ContentRepository.INSTANCE.getWatchProgress(data.channelUrl(this.getUserInfo(), this.getServerInfo())));
            // Above 97 counts as watched: 98 shows the mark and 97 hides it.
            if (progress.getProgress() > 97) {
               itemBinding.watchedMark.setVisibility(View.VISIBLE);
            } else {
               itemBinding.watchedMark.setVisibility(View.GONE);
            }

            return Unit.INSTANCE;
         };
         AppsAdapter adapter = new AppsAdapter(EpisodeItemInflater.INSTANCE, bindEpisode);
         this.episodeAdapters.put(season, adapter);
      }

      return (AppsAdapter)this.episodeAdapters.get(season);
   }

   private final void showEpisodeMenu(int season, Episode episode, View anchor) {
      ContextThemeWrapper wrapper = new ContextThemeWrapper(this.getContext(), R.style.AppTheme_PopupMenu);
      PopupMenu popupMenu = new PopupMenu(wrapper, anchor, Gravity.CENTER);
      // Ids 1 to 4 are fixed actions and 5 is the submenu, which only opens; onEpisodeMenuItemClick
      // sends every other id to the external-app branch.
      popupMenu.getMenu().add(0, 1, 0, "Watch Now");
      popupMenu.getMenu().add(0, 2, 0, "Cast Screen");
      popupMenu.getMenu().add(0, 3, 0, "Download Episode");
      popupMenu.getMenu().add(0, 4, 0, "Download Season");
      Menu openWith = popupMenu.getMenu().addSubMenu(0, 5, 1, "Open With");
      Context context = this.getContext();
      final List apps;
      if (context != null) {
         // Without a context there is no app list, so the submenu stays empty.
         apps = ViewUtils.getExternalApps(context);
      } else {
         apps = null;
      }

      if (apps != null) {
         Iterator iterator = apps.iterator();
         int index = 0;

         while (iterator.hasNext()) {
            Object next = iterator.next();
            int nextIndex = index + 1;
            // Guards against the running index overflowing past Integer.MAX_VALUE.
            if (index < 0) {
               CollectionsKt.throwIndexOverflow();
            }

            ExternalApp app = (ExternalApp)next;
            // External apps take item ids from 6 upwards
            openWith.add(1, index + 6, 0, app.getLabel());
            index = nextIndex;
         }
      }

      // The same apps list is captured so the click handler maps an id back to the app shown.
      popupMenu.setOnMenuItemClickListener(item -> onEpisodeMenuItemClick(this, season, episode, apps, item));
      popupMenu.show();
   }

   /**
    * Dispatches by item id and returns false for every item.
    */
   private static final boolean onEpisodeMenuItemClick(SeriesDetailDialog dialog, int season, Episode episode, List apps, MenuItem item) {
      int itemId = item.getItemId();
      if (itemId == 1) {
         // A season missing from the map gives an empty list, so onPlay gets index -1.
         List episodes = (List)dialog.seasons.get(season);
         if (episodes == null) {
            episodes = new ArrayList<>();
         }

         SeriesDetailDialog.EpisodeListener current = dialog.listener;
         if (current != null) {
            current.onPlay(episodes, episodes.indexOf(episode));
         }
      } else if (itemId == 2) {
         SeriesDetailDialog.EpisodeListener current = dialog.listener;
         if (current != null) {
            current.onCast(episode);
         }
      } else if (itemId == 3) {
         // Downloading an episode only shows a long toast.
         Toast.makeText(dialog.getContext(), Strings.INSTANCE.getDownloadMessage(), Toast.LENGTH_LONG).show();
      } else if (itemId == 4) {
         // One toast is shown for each episode in the season.
         Iterable episodes = (List)dialog.seasons.get(season);
         if (episodes != null) {
            for (Episode seasonEpisode : (Iterable<Episode>)episodes) {
               Toast.makeText(dialog.getContext(), Strings.INSTANCE.getDownloadMessage(), Toast.LENGTH_LONG).show();
            }
         }
      } else if (itemId != 5) {
         // Id 7 gives index 1, the second app; an id with no matching app yields null from
         // getOrNull, and the listener still receives that null.
         int appIndex = item.getItemId() - 6;
         ExternalApp app = apps != null ? (ExternalApp)CollectionsKt.getOrNull(apps, appIndex) : null;
         SeriesDetailDialog.EpisodeListener current = dialog.listener;
         if (current != null) {
            current.onOpenWith(episode, app);
         }
      }

      return false;
   }

   private final AppsAdapter getSeasonAdapter() {
      return (AppsAdapter)this.seasonAdapter.getValue();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      SeriesDetailBinding inflated = SeriesDetailBinding.inflate(inflater, container, false);
      this.binding = inflated;
      return inflated.getRoot();
   }

   private final void refreshAdapters() {
      // Season numbers are sorted by SeasonComparator, and that order becomes the row order.
      List seasonNums = CollectionsKt.sortedWith(this.seasons.keySet(), new SeasonComparator());

      for (Map.Entry entry : (Set<Map.Entry>)this.seasons.entrySet()) {
         // Ensures an adapter exists before the lookup below.
         this.createEpisodeAdapter(((Number)entry.getKey()).intValue());
         AppsAdapter adapter = (AppsAdapter)this.episodeAdapters.get(entry.getKey());
         if (adapter != null) {
            adapter.submitList((List)entry.getValue());
         }

         AppsAdapter sameAdapter = (AppsAdapter)this.episodeAdapters.get(entry.getKey());
         if (sameAdapter != null) {
            sameAdapter.notifyDataSetChanged();
         }
      }

      // Episode lists are submitted before the season list, so rows bound from it find filled
      // adapters.
      this.getSeasonAdapter().submitList(seasonNums);
      this.getSeasonAdapter().notifyDataSetChanged();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      SeriesDetailBinding current = this.binding;
      // binding was set in onCreateView, which runs before this.
      RecyclerView seasonList = current.seasonList;
      seasonList.setLayoutManager(new LinearLayoutManager(seasonList.getContext(), LinearLayoutManager.VERTICAL, false));
      seasonList.setHasFixedSize(true);
      seasonList.setAdapter(this.getSeasonAdapter());
      new PagerSnapHelper().attachToRecyclerView(seasonList);
      this.refreshAdapters();
   }

   @Override
   public int getTheme() {
      return R.style.Theme_AppCompat_NoActionBar;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Dialog dialog = super.onCreateDialog(savedInstanceState);
      Window window = dialog.getWindow();
      if (window != null) {
         // Centered, translucent black background, and MATCH_PARENT width and height, so the
         // dialog covers the screen.
         window.getAttributes().gravity = Gravity.CENTER;
         window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#bb000000")));
         window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      }

      return dialog;
   }

   public static final class SeriesDetailFactory {
      private SeriesDetailFactory() {
      }

      public SeriesDetailFactory(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * The series, seasons and listener are written straight into fields, not into arguments.
       */
      public final SeriesDetailDialog newInstance(Series series, Map data, SeriesDetailDialog.EpisodeListener episodeListener) {
         SeriesDetailDialog dialog = new SeriesDetailDialog();
         dialog.series = series;
         dialog.seasons = data;
         dialog.listener = episodeListener;
         return dialog;
      }
   }

   /**
    * Callbacks through which the dialog hands episodes back for playback, casting or opening in an
    * external app.
    */
   public interface EpisodeListener {
      void onCast(Episode episode);

      void onPlay(List episodes, int index);

      void onOpenWith(Episode episode, ExternalApp app);
   }
}
