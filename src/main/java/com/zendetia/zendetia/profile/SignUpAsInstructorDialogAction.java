package com.zendetia.zendetia.profile;

import android.support.v7.app.AlertDialog;

import rx.functions.Action1;

final class SignUpAsInstructorDialogAction implements Action1 {
    private final Object target;
    /**
     * Holds the dialog given at construction and hands it to the handler with each event.
     */
    private final Object dialog;

    /**
     * The target must be a SignUpAsInstructorFragment and the dialog an AlertDialog; both casts
     * run per call.
     */
    private void invoke(Object arg) {
        ((SignUpAsInstructorFragment)target).handleSignUpAsInstructorDialogAction(
                (AlertDialog)dialog, (Void)arg);
    }

    public SignUpAsInstructorDialogAction(Object p_target, Object p_dialog) {

        target = p_target;
        dialog = p_dialog;
    }

    @Override
    public void call(Object arg) {
        invoke(arg);
    }
}
