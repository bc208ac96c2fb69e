package com.zendetia.zendetia.profile;

import rx.functions.Action1;

final class DoReviewAction implements Action1 {
    private final Object target;

    /**
     * Target must be a DoReviewFragment, and the emitted value must be null.
     */
    private void invoke(Object arg) {
        ((DoReviewFragment)target).handleDoReviewAction((Void)arg);
    }

    public DoReviewAction(Object p_target) {

        target = p_target;
    }

    @Override
    public void call(Object arg) {
        invoke(arg);
    }
}
