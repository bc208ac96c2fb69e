package com.zendetia.zendetia.profile;

import rx.functions.Action1;

final class ProfileForeignAction2 implements Action1 {
    private final Object target;

    /**
     * Forwards to handleProfileForeignAction2, casting the target on every call.
     */
    private void invoke(Object arg) {
        ((ProfileForeignFragment)target).handleProfileForeignAction2((Void)arg);
    }

    public ProfileForeignAction2(Object p_target) {

        target = p_target;
    }

    @Override
    public void call(Object arg) {
        invoke(arg);
    }
}
