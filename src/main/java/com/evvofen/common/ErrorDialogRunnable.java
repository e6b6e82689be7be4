package com.evvofen.common;

import android.app.Dialog;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Runs on the UI thread to show the resolution dialog for a sign-in error. If the dialog cannot be
 * built or shown, the error is reported immediately, so the attempt still ends. A cancelled dialog
 * is dismissed too, so the dismiss listener alone reports its closing, once.
 */
public class ErrorDialogRunnable implements Runnable {
    public final DagorGPLogin gpLogin;
    public final int errorCode;

    public ErrorDialogRunnable(DagorGPLogin dagorGPLogin, int errorCode) {
        this.gpLogin = dagorGPLogin;
        this.errorCode = errorCode;
    }

    public void run() {
        try {
            Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(DagorGPLogin.getActivity(this.gpLogin), this.errorCode, DagorGPLogin.RESOLUTION_REQUEST_CODE, null);
            errorDialog.setOnDismissListener(new ErrorDialogDismissListener(this));
            errorDialog.show();
        } catch (Exception e) {
            DagorGPLogin.reportSignInError(this.gpLogin, this.errorCode);
        }
    }
}
