/*
 * The TV guide's search listener: closes the search dialog and hands on its keyword.
 */
package app.timeline;

import app.dialog.SearchFragment;

final class SearchDialogCallback implements SearchFragment.KeywordListener {
    private final SearchFragment searchFragment;

    SearchDialogCallback(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public void onKeyword(String keyword) {
        searchFragment.dismiss();
        searchFragment.getOnKeyword().invoke(keyword);
    }

    @Override
    public void onDone() {
        searchFragment.dismiss();
    }
}
