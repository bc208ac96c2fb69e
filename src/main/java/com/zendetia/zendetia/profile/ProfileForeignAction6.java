package com.zendetia.zendetia.profile;

import rx.functions.Action1;

final class ProfileForeignAction6 implements Action1 {
    private final Object target;

    /**
     * Forwards to handleProfileForeignAction6, casting the target on every call.
     */
    private void invoke(Object arg) {
        ((ProfileForeignFragment)target).handleProfileForeignAction6((Void)arg);
    }

    public ProfileForeignAction6(Object p_target) {

        target = p_target;
    }

    @Override
    public void call(Object arg) {
        invoke(arg);
    }
}
