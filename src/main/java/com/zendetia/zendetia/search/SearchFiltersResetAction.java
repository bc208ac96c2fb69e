package com.zendetia.zendetia.search;

import rx.functions.Action1;

/**
 * Forwards reset events to the fragment, which must be a SearchFiltersFragment. Emitted items must
 * be null or Void, or the cast fails.
 */
final class SearchFiltersResetAction implements Action1 {
    private final Object fragment;

    public SearchFiltersResetAction(Object fragment) {
        this.fragment = fragment;
    }

    @Override // rx.functions.Action1
    public void call(Object o) {
        dispatch(o);
    }

    private void dispatch(Object o) {
        ((SearchFiltersFragment) this.fragment).onFiltersReset((Void) o);
    }
}
