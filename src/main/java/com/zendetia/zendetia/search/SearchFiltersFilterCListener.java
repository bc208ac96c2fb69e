package com.zendetia.zendetia.search;

import android.widget.CompoundButton;

/**
 * Forwards filter C check changes to the fragment. The fragment is stored as Object but must be a
 * SearchFiltersFragment, or the cast fails on the first toggle.
 */
final class SearchFiltersFilterCListener implements CompoundButton.OnCheckedChangeListener {
    private final Object fragment;

    public SearchFiltersFilterCListener(Object fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        dispatch(button, checked);
    }

    private void dispatch(CompoundButton button, boolean checked) {
        ((SearchFiltersFragment) fragment).onFilterCChecked(button, checked);
    }
}
