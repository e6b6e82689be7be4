/*
 * Checks the store for an app update and runs the in-app review flow, reporting each outcome to
 * native code. init must store an activity first; without it the update check reports false and
 * the review reports status 2 at once. An update counts as available only when the store reports
 * UPDATE_AVAILABLE, and a failed check reports false. The review path requests ReviewInfo,
 * launches the flow with it and reports status 1 when the flow completes, or 2 if the request
 * failed.
 */
package com.evvofen.common;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class DagorMarketFeatures {

    public static Activity activity;

    private static native void nativeAppUpdateCallback(boolean isAvailable);
    private static native void nativeAppReviewCallback(int status);

    public static void checkAppUpdateOnMarket() {
        if (activity == null) {
            nativeAppUpdateCallback(false);
            return;
        }

        // A new manager is created on each call; success and failure each end in one native
        // callback.
        AppUpdateManagerFactory.create(activity).getAppUpdateInfo()
            .addOnSuccessListener(appUpdateInfo -> onAppUpdateInfoReceived(appUpdateInfo))
            .addOnFailureListener(appUpdateErr -> onAppUpdateFailed(appUpdateErr));
    }

    public static void onAppUpdateInfoReceived(AppUpdateInfo appUpdateInfo) {
        // Any other state, such as an update already in progress, reports false.
        boolean isUpdateAvailable = (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE);
        nativeAppUpdateCallback(isUpdateAvailable);
    }

    public static void onAppUpdateFailed(Exception err) {
        nativeAppUpdateCallback(false);
    }

    /**
     * Fixed store name for this build.
     */
    public static String getBuildMarket() {
        return "googleplay";
    }

    public static void init(Activity activity) {
        DagorMarketFeatures.activity = activity;
    }

    public static void showAppReview() {
        if (activity == null) {
            nativeAppReviewCallback(2);
            return;
        }

        ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> launchReviewFlow(reviewManager, task));
    }

    public static void launchReviewFlow(ReviewManager reviewManager, Task<ReviewInfo> requestInfo) {
        if (requestInfo.isSuccessful()) {
            ReviewInfo reviewInfo = requestInfo.getResult();
            reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(task -> onReviewFlowComplete(task));
        } else {
            ReviewException requestException = (ReviewException)requestInfo.getException();
            // Logs the review library's error code before reporting status 2.
            DagorLogger.logError("review: fail " + requestException.getErrorCode());
            nativeAppReviewCallback(2);
        }
    }

    public static void onReviewFlowComplete(Task<Void> reviewTask) {
        // Status 1 is sent without looking at reviewTask, so native code sees the same result
        // whether the flow succeeded or failed.
        nativeAppReviewCallback(1);

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
