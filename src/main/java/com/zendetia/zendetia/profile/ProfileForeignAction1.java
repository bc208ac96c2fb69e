package com.zendetia.zendetia.profile;

import rx.functions.Action1;

final class ProfileForeignAction1 implements Action1 {
    private final Object target;

    /**
     * Forwards to handleProfileForeignAction1. The emitted value must be null.
     */
    private void invoke(Object arg) {
        ((ProfileForeignFragment)target).handleProfileForeignAction1((Void)arg);
    }

    public ProfileForeignAction1(Object p_target) {

        target = p_target;
    }

    @Override
    public void call(Object arg) {
        invoke(arg);
    }
}
