/*
 * Shows the app store as a three-column grid filled from a network request. onCreateView stores
 * the binding that every later view method reads, and onViewCreated sets the title and grid,
 * attaches the adapter and calls loadApps. loadApps switches to the progress view, disposes any
 * earlier subscription, and subscribes a chain whose values pass through AppsMapper before the
 * success handler shows the grid and hands the list to the adapter. Errors show the empty grid and
 * go to ErrorHandler. The stored subscription is also disposed in onDestroyView.
 */
package app.store;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.AppsAdapter;
import app.base.BaseFragment;
import app.databinding.FragmentAppStoreBinding;
import app.util.GridSpacingDecoration;
import app.util.ViewUtils;

import com.brabetor.api.Api;
import com.brabetor.ltq.view.FRecyclerView;
import com.brabetor.ltq.view.ErrorHandler;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import io.reactivex.Single;

import io.reactivex.disposables.Disposable;

/**
 * App store screen: loads the app list from the API and shows it in a grid.
 */
public final class AppStoreFragment extends BaseFragment {
    /**
     * Set in onCreateView; showContent, showLoading and onViewCreated throw if they run before it
     * is assigned.
     */
    private FragmentAppStoreBinding binding;
    /**
     * Built on first use with AppsBinder and a click handler bound to this fragment, so both
     * survive repeated loads.
     */
    private final Lazy adapter;
    private final Lazy api;
    /**
     * Holds the current subscription so a reload or onDestroyView can dispose it; null until loadApps first
     * runs.
     */
    private Disposable disposable;

    public AppStoreFragment() {
        adapter = LazyKt.lazy(new Function0<AppsAdapter>() {
            public final AppsAdapter invoke() {
                return new AppsAdapter(
                        AppsBinder.INSTANCE,
                        new AppsClickHandler(AppStoreFragment.this)
                );
            }
        });
        api = LazyKt.lazy(ApiHolder.INSTANCE);
    }

    /**
     * Bridges a Kotlin Function1 to the chain's callback type by invoking it and discarding the
     * Unit result; the next two methods do the same for the success and error handlers.
     */
    private static final void callMapper(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    private static final void callOnSuccess(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    private static final void callOnError(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    private final void loadApps() {
        showLoading("Loading Apps..");

        // Disposing the earlier subscription first keeps two loads from both writing items into
        // the adapter.
        Disposable disposable = this.disposable;
        if (disposable != null) {
            disposable.dispose();
        }
        Single request = getApi()
                .getApps()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // Hand the result to AppsMapper first
        Function1 mapper = AppsMapper.INSTANCE;

        Single checked = request.doOnSuccess(o -> callMapper(mapper, o));

        // Load apps from API and display
        final class AppsResultHandler extends Lambda implements Function1 {
            public final void onAppsLoaded(List items) {
                // The progress view is hidden when items arrive, or when the request fails.
                showContent();
                getAdapterOf(AppStoreFragment.this).setItems(items);
            }
            AppsResultHandler() {
                super(1);
            }
            @Override
            public Object invoke(Object o) {
                onAppsLoaded((List) o);
                return Unit.INSTANCE;
            }
        }
        Function1 function = new AppsResultHandler();
        // The new subscription replaces the stored one; the second lambda hides the progress view
        // and sends any error to ErrorHandler.
        this.disposable = checked.subscribe(o -> callOnSuccess(function, o),
                o -> {
                    showContent();
                    callOnError(ErrorHandler.INSTANCE, o);
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        FragmentAppStoreBinding inflated = FragmentAppStoreBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(inflater, container, false)");
        // Stored before returning so onViewCreated, which runs after this method, can read it.
        this.binding = inflated;

        if (inflated == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The subscription is disposed before super.onDestroyView runs, so its handlers are released before
        // the superclass's own teardown.
        Disposable disposable = this.disposable;
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        
        FragmentAppStoreBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        // Set up title
        String format = String.format("%s APP STORE", getString(com.Qltq2.ltq.R.string.app_name));
                Intrinsics.checkNotNullExpressionValue(format, "format(this, *args)");
        binding.title.setText(format);

        // Set up RecyclerView
        FRecyclerView recyclerView = binding.recyclerView;
        recyclerView.setLayoutManager(
                new GridLayoutManager(recyclerView.getContext(), 3)
        );

        int dimensionPixelSize =
                recyclerView.getResources().getDimensionPixelSize(com.Qltq2.ltq.R.dimen._2sdp);
        // The spacing decoration is built from the _2sdp dimension in pixels and passed to addItemDecoration.
        recyclerView.addItemDecoration(new GridSpacingDecoration(dimensionPixelSize, 0, 2, null));
        // The adapter is attached before loadApps, so setItems in the success handler updates a
        // list that is already on screen.
        recyclerView.setAdapter(getAdapter());

        // Load apps from the API
        loadApps();

    }

    @Override
    public void showContent() {
        FragmentAppStoreBinding binding = this.binding;

        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        FrameLayout progress = binding.progress;
        Intrinsics.checkNotNullExpressionValue(progress, "progress");
        // showContent and showLoading are mirror images: exactly one of the progress frame and the
        // grid is visible after either call.
        ViewUtils.hide(progress);

        FRecyclerView recyclerView = binding.recyclerView;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerView");
        ViewUtils.show(recyclerView);
    }

    @Override
    public void showLoading(String message) {
        Intrinsics.checkNotNullParameter(message, "message");

        FragmentAppStoreBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        FRecyclerView recyclerView = binding.recyclerView;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerView");
        ViewUtils.hide(recyclerView);

        FrameLayout progress = binding.progress;
        Intrinsics.checkNotNullExpressionValue(progress, "progress");
        ViewUtils.show(progress);
    }

    /**
     * Static accessor used by AppsResultHandler to reach the private lazy adapter.
     */
    public static final AppsAdapter getAdapterOf(AppStoreFragment fragment) {
        return fragment.getAdapter();
    }

    private final Api getApi() {
        return (Api) this.api.getValue();
    }

    /**
     * Returns the field directly, so it yields null before onCreateView has run.
     */
    public static final FragmentAppStoreBinding getBindingOf(AppStoreFragment fragment) {
        return fragment.binding;
    }

    private final AppsAdapter getAdapter() {
        return (AppsAdapter) this.adapter.getValue();
    }
}
