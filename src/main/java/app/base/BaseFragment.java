/*
 * A content screen of a toolbar (navigation, title, action, option buttons), a list of menu rows
 * and a child container. A row's click goes to onMenuClicked and its focus to onMenuSelected;
 * navigateTo shows a child screen and navigateWithArguments hands the shown one new arguments.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.AppsAdapter;
import app.databinding.FragmentBaseBinding;
import app.databinding.ItemTextBinding;
import app.util.ViewUtils;

import com.Qltq2.ltq.R;
import com.brabetor.core.data.Menu;

import content.ContentFragment;

import java.util.List;

import kotlin.Unit;

/**
 * Subclasses get the toolbar, menu list and child area already wired, and they react by overriding
 * the empty hooks at the bottom, which do nothing here.
 */
public abstract class BaseFragment extends ContentFragment {
    /**
     * Set in onCreateView; setTitle and the icon setters use it without a null check, so they must
     * run after the view is created.
     */
    private FragmentBaseBinding binding;
    /**
     * Rows are Menu objects. Each bind makes the text focusable and sets fresh click and focus
     * listeners, so moving focus onto a row already counts as selecting it, without a click.
     */
    private final AppsAdapter menuAdapter = new AppsAdapter(
            (inflater, parent, attach) -> ItemTextBinding.inflate((LayoutInflater) inflater, (ViewGroup) parent, (Boolean) attach),
            (itemBinding, position, item) -> {
                ItemTextBinding row = (ItemTextBinding) itemBinding;
                Menu menu = (Menu) item;
                row.text.setText(menu.getName());
                row.text.setFocusable(true);
                row.text.setOnClickListener(v -> onMenuClicked(menu, v));
                row.text.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        // position arrives from AppsAdapter boxed as an Object and is unboxed
                        // here.
                        onMenuSelected(menu, (Integer) position);
                    }
                });
                return Unit.INSTANCE;
            });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentBaseBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skips all wiring when onCreateView left binding unset.
        if (binding == null) {
            return;
        }
        binding.btnNavigation.setOnClickListener(this::onNavigationClicked);
        binding.btnAction.setOnClickListener(this::onActionClicked);
        binding.btnOption.setOnClickListener(this::onOptionClicked);
        // Icon 0 leaves each button's image as the layout has it, and false hides it, so all three
        // buttons start hidden until a subclass shows them.
        setNavigationIcon(0, false);
        setActionIcon(0, false);
        setOptionIcon(0, false);
        binding.menuList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        binding.menuList.setAdapter(menuAdapter);
    }

    @Override
    public void setTitle(String title) {
        binding.title.setText(title);
    }

    public void setNavigationIcon(int icon, boolean visible) {
        setIcon(binding.btnNavigation, icon, visible);
    }

    public void setActionIcon(int icon, boolean visible) {
        setIcon(binding.btnAction, icon, visible);
    }

    public void setOptionIcon(int icon, boolean visible) {
        setIcon(binding.btnOption, icon, visible);
    }

    private static void setIcon(ImageButton button, int icon, boolean visible) {
        // 0 means keep the current image; any other value is taken as a drawable resource id.
        if (icon != 0) {
            button.setImageResource(icon);
        }
        if (visible) {
            ViewUtils.show(button);
        } else {
            ViewUtils.hide(button);
        }
    }

    public void showItems(List items) {
        // The adapter copies the list and redraws every row.
        menuAdapter.submitList(items);
    }

    public Fragment getCurrentFragment() {
        // Null while no child has been placed in childContent.
        return getChildFragmentManager().findFragmentById(R.id.childContent);
    }

    public void navigateTo(Fragment fragment) {
        // Replaces whatever child is there. commit is asynchronous, so getCurrentFragment can
        // still return the old child right after this call.
        getChildFragmentManager().beginTransaction().replace(R.id.childContent, fragment).commit();
    }

    /** Puts the arguments into the shown child screen's and rebuilds its view. */
    public void navigateWithArguments(Bundle arguments) {
        Fragment current = getCurrentFragment();
        if (current == null) {
            return;
        }
        // A child made without arguments gets an empty Bundle so that putAll has a target; keys
        // already present are overwritten by the new values.
        if (current.getArguments() == null) {
            current.setArguments(new Bundle());
        }
        current.getArguments().putAll(arguments);
        // commitNow on a detach and then an attach destroys and recreates the child's view at
        // once. Its view code runs again and reads the merged arguments before this method
        // returns.
        getChildFragmentManager().beginTransaction().detach(current).commitNow();
        getChildFragmentManager().beginTransaction().attach(current).commitNow();
    }

    /** Screens with a progress view of their own show it here. */
    public void showLoading(String message) {
    }

    public void showContent() {
    }

    public void onNavigationClicked(View view) {
    }

    public void onActionClicked(View view) {
    }

    public void onOptionClicked(View view) {
    }

    public void onMenuClicked(Menu menu, View view) {
    }

    public void onMenuSelected(Menu menu, int selected) {
    }
}
