package com.zendetia.zendetia.profile;

import rx.functions.Action1;

final class ProfileForeignAction implements Action1 {
    private final Object target;

    /**
     * Target must be a ProfileForeignFragment; the cast is checked only when an event arrives.
     */
    private void invoke(Object arg) {
        ((ProfileForeignFragment)target).handleProfileForeignAction((Void)arg);
    }

    public ProfileForeignAction(Object p_target) {

        target = p_target;
    }

    @Override
    public void call(Object arg) {
        invoke(arg);
    }
}
