/*
 * Runs on the UI thread to load the consent form and show it when the messaging platform says it
 * is required. It then reports to native code through the shared consent object with ACTION_NONE
 * and either the form's error code or ERROR_NONE.
 */
package com.evvofen.consent;

import com.evvofen.common.DagorLogger;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentShowTask implements Runnable {
    public final DagorUMPConsent consent;

    public ConsentShowTask(DagorUMPConsent consent) {
        this.consent = consent;
    }

    @Override
    public void run() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                DagorUMPConsent.getActivity(consent),
                this::onShowError);
    }

    public final void onShowError(FormError error) {
        if (error != null)
            DagorLogger.logError(String.format("[consent] Show consent error: %s: %s", error.getErrorCode(), error.getMessage()));

        DagorUMPConsent.invokeCallback(consent, DagorUMPConsent.ACTION_NONE, error != null ? error.getErrorCode() : DagorUMPConsent.ERROR_NONE);
    }
}
