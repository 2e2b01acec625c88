/*
 * A BaseFragment whose menu rows are categories: it keeps the selected category's id (-1000
 * before any), hands toolbar clicks and row selection to the category-browser callbacks, shows
 * the content of a category in its child container and opens other screens in the home activity.
 */
package app.browser;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseFragment;

import com.brabetor.core.data.Menu;
import com.brabetor.ltq.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * Turns BaseFragment's generic hooks into category-browser ones. Navigation, action and option
 * buttons become left, search and more, and a focused or clicked row selects a category by its
 * place in the list.
 */
public abstract class CategoryBrowserFragment extends BaseFragment {
    private List<Menu> categories = new ArrayList<>();
    /**
     * -1000 means no category has been selected yet; selectCategory replaces it with the chosen
     * Menu's id.
     */
    private int categoryId = -1000;

    public abstract void onLeftButtonClick(View view);

    public abstract void onSearchClick(View view);

    public abstract void onMoreClick(View view);

    public abstract void onPrepareMenu(Menu menu, View view);

    public abstract void onCategorySelected(Menu category, int position);

    public int getCategoryId() {
        return categoryId;
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    public void setLeftButton(int icon, boolean visible) {
        setNavigationIcon(icon, visible);
    }

    public void setSearchButton(int icon, boolean visible) {
        setActionIcon(icon, visible);
    }

    public void setMoreButton(int icon, boolean visible) {
        setOptionIcon(icon, visible);
    }

    public void setCategories(List categories) {
        // Keeps its own copy for position lookups; the adapter makes a second copy for display.
        this.categories = new ArrayList<>(categories);
        showItems(categories);
    }

    public void selectCategory(int position, boolean notify) {
        // An out-of-range position leaves the selection unchanged and calls nothing. This includes
        // -1 from indexOf when the menu isn't in the list.
        if (position < 0 || position >= categories.size()) {
            return;
        }
        Menu category = categories.get(position);
        categoryId = category.getId();
        // With notify false only categoryId changes, and onCategorySelected is not called.
        if (notify) {
            onCategorySelected(category, position);
        }
    }

    public void setContentFragment(Fragment fragment) {
        navigateTo(fragment);
    }

    public void openContent(Bundle arguments) {
        navigateWithArguments(arguments);
    }

    /**
     * Needs the host activity to be a HomeActivity; any other host makes the cast throw
     * ClassCastException.
     */
    public void openFragment(Fragment fragment) {
        ((HomeActivity) requireActivity()).replaceContent(fragment, new Pair[0]);
    }

    @Override
    public void onNavigationClicked(View view) {
        onLeftButtonClick(view);
    }

    @Override
    public void onActionClicked(View view) {
        onSearchClick(view);
    }

    @Override
    public void onOptionClicked(View view) {
        onMoreClick(view);
    }

    @Override
    public void onMenuClicked(Menu menu, View view) {
        // onPrepareMenu runs before the selection changes, so it still sees the old getCategoryId.
        onPrepareMenu(menu, view);
        onMenuSelected(menu, categories.indexOf(menu));
    }

    @Override
    public void onMenuSelected(Menu menu, int selected) {
        // Ignores the given index and finds the menu again with indexOf, which relies on Menu
        // equality.
        selectCategory(categories.indexOf(menu), true);
    }
}
