package com.zendetia.zendetia.profile;

import rx.functions.Action1;

final class ProfileForeignAction3 implements Action1 {
    private final Object target;

    /**
     * Forwards to handleProfileForeignAction3. A non-null emission throws ClassCastException.
     */
    private void invoke(Object arg) {
        ((ProfileForeignFragment)target).handleProfileForeignAction3((Void)arg);
    }

    public ProfileForeignAction3(Object p_target) {

        target = p_target;
    }

    @Override
    public void call(Object arg) {
        invoke(arg);
    }
}
