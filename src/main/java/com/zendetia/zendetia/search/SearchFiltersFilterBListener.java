package com.zendetia.zendetia.search;

import android.widget.CompoundButton;

/**
 * Forwards filter B check changes to the fragment. The fragment is stored as Object but must be a
 * SearchFiltersFragment, or the cast fails on the first toggle.
 */
final class SearchFiltersFilterBListener implements CompoundButton.OnCheckedChangeListener {
    private final Object fragment;

    public SearchFiltersFilterBListener(Object fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        dispatch(button, checked);
    }

    private void dispatch(CompoundButton button, boolean checked) {
        ((SearchFiltersFragment) fragment).onFilterBChecked(button, checked);
    }
}
