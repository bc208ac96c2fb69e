package com.zendetia.zendetia.profile;

import rx.functions.Action1;

final class EditProfileAction1 implements Action1 {
    private final Object target;

    /**
     * Forwards to handleEditProfileAction1. The target is cast only when an event arrives.
     */
    private void invoke(Object arg) {
        ((EditProfileFragment)target).handleEditProfileAction1((Void)arg);
    }

    public EditProfileAction1(Object p_target) {

        target = p_target;
    }

    @Override
    public void call(Object arg) {
        invoke(arg);
    }
}
