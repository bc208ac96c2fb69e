package com.zendetia.zendetia.profile;

import rx.functions.Action1;

final class SignUpAsInstructorAction implements Action1 {
    private final Object target;

    /**
     * Forwards to handleSignUpAsInstructorAction. A non-null emission fails the Void cast.
     */
    private void invoke(Object arg) {
        ((SignUpAsInstructorFragment)target).handleSignUpAsInstructorAction(
                (Void)arg);
    }

    public SignUpAsInstructorAction(Object p_target) {

        target = p_target;
    }

    @Override
    public void call(Object arg) {
        invoke(arg);
    }
}
