/*
 * Bridges the UMP consent SDK to native code. A process-wide instance holds the activity and
 * ConsentInformation set by init, and the static entry points delegate to it. Each request or form
 * flow ends in nativeOnConsentCallback with the action that started it, the consent status,
 * whether ads may be requested, whether privacy options are required, and an error code. init must
 * run on the instance before any instance method, because those methods read activity or
 * consentInformation. When no instance exists, the static entry points answer at once with UNKNOWN
 * status and no ads, so native callers still get a reply.
 */
package com.evvofen.consent;

import android.app.Activity;

import com.evvofen.common.DagorLogger;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class DagorUMPConsent {

    /**
     * Action codes sent back to native code so it can tell which flow produced a callback.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_PRIVACY = 1;
    public static final int ACTION_CONSENT = 2;

    public static final int ERROR_NONE = 0;

    public Activity activity;
    public ConsentInformation consentInformation;

    public static volatile DagorUMPConsent instance;

    /**
     * Double-checked lazy creation: the volatile field and the second read inside the lock keep
     * two threads from each creating an instance. A fresh instance has no activity until init is
     * called.
     */
    public static DagorUMPConsent getInstance() {
        DagorUMPConsent localInstance = instance;
        if (localInstance == null) {
            synchronized (DagorUMPConsent.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new DagorUMPConsent();
                }
            }
        }
        return localInstance;
    }

    /**
     * Implemented in native code; the parameter order must match the native declaration.
     */
    private static native void nativeOnConsentCallback(int action, int consentStatus, boolean canRequestAds, boolean privacyOptionsVisible, int errorCode);

    public final boolean hasAdsConsent() {
        return consentInformation.canRequestAds();
    }

    public final int readConsentStatus() {
        return consentInformation.getConsentStatus();
    }

    /**
     * Asks the SDK to refresh consent info, always declaring the user not under the age of
     * consent. On success it either shows the form (show true) or just reports status; on failure
     * it reports the error code.
     */
    public final void requestConsent(boolean show) {
        DagorLogger.logInfo("[consent] Requesting consent");

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> onConsentInfoUpdated(show),
                this::onConsentInfoError);
    }

    public final void showConsentForm() {
        DagorLogger.logInfo("[consent] Showing consent");

        // With no form available, native code still gets an answer so it is not left waiting.
        // Status UNKNOWN, canRequestAds false and no privacy options are sent without reading
        // consentInformation, as on the other fallback paths.
        if (consentInformation.isConsentFormAvailable())  {
            // Loading and showing both run on the UI thread, and both completion paths end in a
            // callback tagged ACTION_CONSENT.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserMessagingPlatform.loadConsentForm(getActivity(DagorUMPConsent.this),
                            (ConsentForm consentForm) ->
                                consentForm.show(getActivity(DagorUMPConsent.this),
                                        this::onShowFormError),
                            this::onFormLoadError);
                }

                // A load failure still produces one callback, carrying the load error's code.
                private void onFormLoadError(FormError error) {
                    DagorLogger.logError(String.format("[consent] load form error %s: %s", error.getErrorCode(), error.getMessage()));
                    invokeCallback(DagorUMPConsent.this, ACTION_CONSENT, error.getErrorCode());
                }

                // A null error means the form was dismissed normally, so ERROR_NONE is sent.
                private void onShowFormError(FormError error) {
                    if (error != null)
                        DagorLogger.logError(String.format("[consent] Show form error: %s: %s", error.getErrorCode(), error.getMessage()));

                    invokeCallback(DagorUMPConsent.this, ACTION_CONSENT, error != null ? error.getErrorCode() : ERROR_NONE);
                }
            });
        } else {
            DagorLogger.logWarning("[consent] Consent form not available");
            nativeOnConsentCallback(ACTION_CONSENT, ConsentInformation.ConsentStatus.UNKNOWN, false, false, ERROR_NONE);
        }
    }

    public final void showPrivacyForm() {
        // The privacy form is shown on the UI thread; its dismissal, with or without an error,
        // reports ACTION_PRIVACY.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserMessagingPlatform.showPrivacyOptionsForm(getActivity(DagorUMPConsent.this),
                        this::onPrivacyError);
            }

            private void onPrivacyError(FormError error) {
                if (error != null)
                    DagorLogger.logError(
                            String.format("[consent] Privacy error: %s: %s", error.getErrorCode(), error.getMessage()));

                invokeCallback(DagorUMPConsent.this, ACTION_PRIVACY, error != null ? error.getErrorCode() : ERROR_NONE);
            }
        });
    }

    /**
     * Reads status from consentInformation at call time, so native code sees the state after the
     * update or form has finished. privacyOptionsVisible is true only for REQUIRED, not for
     * NOT_REQUIRED or UNKNOWN.
     */
    public final void sendCallback(int action, int errorCode) {
        nativeOnConsentCallback(
                action,
                consentInformation.getConsentStatus(),
                consentInformation.canRequestAds(),
                consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED,
                errorCode);
    }

    /**
     * Must be called before any request or show, because the other instance methods dereference
     * activity and consentInformation.
     */
    public void init(Activity activity) {
        this.activity = activity;
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
    }

    /**
     * When show is true, form handling passes to ConsentShowTask on the UI thread, which sends the
     * callback itself; otherwise the callback goes out now.
     */
    public final void onConsentInfoUpdated(boolean show) {
        if (show)
            activity.runOnUiThread(new ConsentShowTask(this));
        else
            sendCallback(ACTION_NONE, ERROR_NONE);
    }

    public final void onConsentInfoError(FormError error) {
        DagorLogger.logError(String.format("[consent] Consent error %s: %s", error.getErrorCode(), error.getMessage()));
        sendCallback(ACTION_NONE, error.getErrorCode());
    }

    /**
     * Static helpers that let the anonymous runnables and ConsentShowTask reach an instance's
     * callback and activity.
     */
    public static void invokeCallback(DagorUMPConsent instance, int action, int errorCode) {
        instance.sendCallback(action, errorCode);
    }

    public static Activity getActivity(DagorUMPConsent instance) { return instance.activity; }

    /**
     * Entry point from native code; with no instance it replies at once with UNKNOWN status and no
     * ads instead of leaving the caller waiting.
     */
    public static void requestAdsConsent(boolean show) {
        DagorLogger.logInfo("[consent] Requesting consent");

        if (instance != null)
            instance.requestConsent(show);
        else {
            DagorLogger.logWarning("[consent] Consent not initialized");
            nativeOnConsentCallback(ACTION_NONE, ConsentInformation.ConsentStatus.UNKNOWN, false, false, ERROR_NONE);
        }
    }

    public static int getConsentStatus() {
        // Returns UNKNOWN when not initialized.
        return (instance != null) ? instance.readConsentStatus() : ConsentInformation.ConsentStatus.UNKNOWN;
    }

    /**
     * False when not initialized.
     */
    public static boolean canRequestAds() {
        return (instance != null) ? instance.hasAdsConsent() : false;
    }

    /**
     * As in showConsent, when no instance exists it falls back to an immediate callback tagged
     * with this action.
     */
    public static void showPrivacy() {
        if (instance != null) {
            instance.showPrivacyForm();
        } else {
            nativeOnConsentCallback(ACTION_PRIVACY, ConsentInformation.ConsentStatus.UNKNOWN, false, false, ERROR_NONE);
        }
    }

    public static void showConsent() {
        if (instance != null) {
            instance.showConsentForm();
        } else {
            nativeOnConsentCallback(ACTION_CONSENT, ConsentInformation.ConsentStatus.UNKNOWN, false, false, ERROR_NONE);
        }
    }
}
