/*
 * Stand-in for the native engine, library "aces". It implements every native method of the
 * project and hands each call, with its arguments, to nativeengine.NativeEngine.report, which
 * prints it through Java (raw native writes would break the test runner's output stream).
 * The updater's run goes to NativeEngine.startUpdater, which gives its result.
 */
#include <jni.h>
#include <stdarg.h>

static jobject box(JNIEnv *env, const char *cls, const char *sig, ...)
{
    va_list ap;
    jclass c = (*env)->FindClass(env, cls);
    jmethodID m = (*env)->GetStaticMethodID(env, c, "valueOf", sig);
    va_start(ap, sig);
    jobject o = (*env)->CallStaticObjectMethodV(env, c, m, ap);
    va_end(ap);
    return o;
}

#define box_I(env, v) box(env, "java/lang/Integer", "(I)Ljava/lang/Integer;", (jint) (v))
#define box_Z(env, v) box(env, "java/lang/Boolean", "(Z)Ljava/lang/Boolean;", (jint) (v))
#define box_F(env, v) box(env, "java/lang/Float", "(F)Ljava/lang/Float;", (double) (v))
#define box_J(env, v) box(env, "java/lang/Long", "(J)Ljava/lang/Long;", (jlong) (v))

static jclass engine(JNIEnv *env)
{
    return (*env)->FindClass(env, "nativeengine/NativeEngine");
}

static void report(JNIEnv *env, const char *method, int count, ...)
{
    va_list ap;
    jclass objectClass = (*env)->FindClass(env, "java/lang/Object");
    jobjectArray args = (*env)->NewObjectArray(env, count, objectClass, NULL);
    va_start(ap, count);
    for (int i = 0; i < count; ++i)
        (*env)->SetObjectArrayElement(env, args, i, va_arg(ap, jobject));
    va_end(ap);
    jclass c = engine(env);
    jmethodID m = (*env)->GetStaticMethodID(env, c, "report", "(Ljava/lang/String;[Ljava/lang/Object;)V");
    (*env)->CallStaticVoidMethod(env, c, m, (*env)->NewStringUTF(env, method), args);
}

static jint start_updater(JNIEnv *env, jstring args)
{
    jclass c = engine(env);
    jmethodID m = (*env)->GetStaticMethodID(env, c, "startUpdater", "(Ljava/lang/String;)I");
    return (*env)->CallStaticIntMethod(env, c, m, args);
}

JNIEXPORT void JNICALL Java_com_ixmeto_wtm_BaseGPActivity_nativeGuestFIDRetriveCallback(JNIEnv *env, jclass self, jstring fid)
{
    report(env, "BaseGPActivity.nativeGuestFIDRetriveCallback", 1, fid);
}

JNIEXPORT void JNICALL Java_com_ixmeto_wtm_BaseGPActivity_nativeSignInCallback(JNIEnv *env, jclass self, jstring name, jstring serverAuthCode, jint errorCode)
{
    report(env, "BaseGPActivity.nativeSignInCallback", 3, name, serverAuthCode, box_I(env, errorCode));
}

JNIEXPORT void JNICALL Java_com_ixmeto_wtm_CommonActivity_nativeSkuDetailsCallback(JNIEnv *env, jclass self, jint responseCode, jobjectArray SKUs)
{
    report(env, "CommonActivity.nativeSkuDetailsCallback", 2, box_I(env, responseCode), SKUs);
}

JNIEXPORT void JNICALL Java_com_ixmeto_wtm_CommonActivity_nativePurchaseCallback(JNIEnv *env, jclass self, jint responseCode)
{
    report(env, "CommonActivity.nativePurchaseCallback", 1, box_I(env, responseCode));
}

JNIEXPORT void JNICALL Java_com_evvofen_gameLibs_DagorUpdater_nativeOnInternetConnectionChanged(JNIEnv *env, jclass self, jint int_status)
{
    report(env, "DagorUpdater.nativeOnInternetConnectionChanged", 1, box_I(env, int_status));
}

JNIEXPORT void JNICALL Java_com_evvofen_gameLibs_DagorUpdaterWorker_nativeInit(JNIEnv *env, jobject self, jobject context)
{
    report(env, "DagorUpdaterWorker.nativeInit", 1, context);
}

JNIEXPORT jint JNICALL Java_com_evvofen_gameLibs_DagorUpdaterWorker_nativeStartUpdater(JNIEnv *env, jobject self, jstring path)
{
    return start_updater(env, path);
}

JNIEXPORT void JNICALL Java_com_evvofen_gameLibs_DagorUpdaterWorker_nativeStopUpdater(JNIEnv *env, jobject self)
{
    report(env, "DagorUpdaterWorker.nativeStopUpdater", 0);
}

JNIEXPORT void JNICALL Java_com_evvofen_gameLibs_DagorAppsFlyer_nativeOnDeepLink(JNIEnv *env, jclass self, jstring deepLinkStr)
{
    report(env, "DagorAppsFlyer.nativeOnDeepLink", 1, deepLinkStr);
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorFirebaseRemoteConfig_nativeOnCompleteRemoteConfigActivate(JNIEnv *env, jclass self, jboolean status)
{
    report(env, "DagorFirebaseRemoteConfig.nativeOnCompleteRemoteConfigActivate", 1, box_Z(env, status));
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorFirebaseRemoteConfig_nativeOnCompleteRemoteConfigFetch(JNIEnv *env, jclass self, jboolean status)
{
    report(env, "DagorFirebaseRemoteConfig.nativeOnCompleteRemoteConfigFetch", 1, box_Z(env, status));
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorGPBilling_nativeRestorePurchasesCallback(JNIEnv *env, jclass self, jint result, jstring json)
{
    report(env, "DagorGPBilling.nativeRestorePurchasesCallback", 2, box_I(env, result), json);
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorGPBilling_nativeHistoryPurchaseCallback(JNIEnv *env, jclass self, jint result, jstring json, jstring params)
{
    report(env, "DagorGPBilling.nativeHistoryPurchaseCallback", 3, box_I(env, result), json, params);
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorGPBilling_nativeConfirmPurchaseCallback(JNIEnv *env, jclass self, jint result, jstring json)
{
    report(env, "DagorGPBilling.nativeConfirmPurchaseCallback", 2, box_I(env, result), json);
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorGPBilling_nativeSkuDetailsCallback(JNIEnv *env, jclass self, jint result, jstring json)
{
    report(env, "DagorGPBilling.nativeSkuDetailsCallback", 2, box_I(env, result), json);
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorGPBilling_nativePurchaseCallback(JNIEnv *env, jclass self, jint result, jstring json, jstring signature)
{
    report(env, "DagorGPBilling.nativePurchaseCallback", 3, box_I(env, result), json, signature);
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorMarketFeatures_nativeAppUpdateCallback(JNIEnv *env, jclass self, jboolean isAvailable)
{
    report(env, "DagorMarketFeatures.nativeAppUpdateCallback", 1, box_Z(env, isAvailable));
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorMarketFeatures_nativeAppReviewCallback(JNIEnv *env, jclass self, jint status)
{
    report(env, "DagorMarketFeatures.nativeAppReviewCallback", 1, box_I(env, status));
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorApkInstall_nativeOnCompleteApkDownload(JNIEnv *env, jobject self, jlong downloadId)
{
    report(env, "DagorApkInstall.nativeOnCompleteApkDownload", 1, box_J(env, downloadId));
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorHuaweiLogin_nativeSignInCallback(JNIEnv *env, jclass self, jstring userId, jint status)
{
    report(env, "DagorHuaweiLogin.nativeSignInCallback", 2, userId, box_I(env, status));
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorHuaweiLogin_nativeSignOutCallback(JNIEnv *env, jclass self, jint status)
{
    report(env, "DagorHuaweiLogin.nativeSignOutCallback", 1, box_I(env, status));
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorWebView_nativeOnWebViewEvent(JNIEnv *env, jclass self, jboolean is_opened)
{
    report(env, "DagorWebView.nativeOnWebViewEvent", 1, box_Z(env, is_opened));
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorCommonActivity_nativePermissionCallback(JNIEnv *env, jclass self, jboolean result)
{
    report(env, "DagorCommonActivity.nativePermissionCallback", 1, box_Z(env, result));
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorCommonActivity_nativeDeepLinkRelaunch(JNIEnv *env, jclass self, jstring link)
{
    report(env, "DagorCommonActivity.nativeDeepLinkRelaunch", 1, link);
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorThermal_nativeThermalUpdateCallback(JNIEnv *env, jobject self, jint thermalStatus, jfloat thermalLoad)
{
    report(env, "DagorThermal.nativeThermalUpdateCallback", 2, box_I(env, thermalStatus), box_F(env, thermalLoad));
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorFBLogin_nativeSignInCallback(JNIEnv *env, jclass self, jint code, jstring email, jstring idToken)
{
    report(env, "DagorFBLogin.nativeSignInCallback", 3, box_I(env, code), email, idToken);
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorGuestLogin_nativeGuestFIDRetriveCallback(JNIEnv *env, jclass self, jstring fid)
{
    report(env, "DagorGuestLogin.nativeGuestFIDRetriveCallback", 1, fid);
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorFirebaseAnalytics_nativeFirebaseAppInstanceIdCallback(JNIEnv *env, jclass self, jstring appInstanceId)
{
    report(env, "DagorFirebaseAnalytics.nativeFirebaseAppInstanceIdCallback", 1, appInstanceId);
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorGPLogin_nativeSignInCallback(JNIEnv *env, jclass self, jstring userId, jstring token, jint status)
{
    report(env, "DagorGPLogin.nativeSignInCallback", 3, userId, token, box_I(env, status));
}

JNIEXPORT void JNICALL Java_com_evvofen_common_DagorGPLogin_nativeLBResult(JNIEnv *env, jclass self, jint status, jboolean error)
{
    report(env, "DagorGPLogin.nativeLBResult", 2, box_I(env, status), box_Z(env, error));
}

JNIEXPORT void JNICALL Java_com_evvofen_consent_DagorUMPConsent_nativeOnConsentCallback(JNIEnv *env, jclass self, jint action, jint consentStatus, jboolean canRequestAds, jboolean privacyOptionsVisible, jint errorCode)
{
    report(env, "DagorUMPConsent.nativeOnConsentCallback", 5, box_I(env, action), box_I(env, consentStatus), box_Z(env, canRequestAds), box_Z(env, privacyOptionsVisible), box_I(env, errorCode));
}

JNIEXPORT void JNICALL Java_com_evvofen_ads_DagorAdsMediator_nativeOnLoadCallback(JNIEnv *env, jclass self, jint result, jstring data, jstring placementId)
{
    report(env, "DagorAdsMediator.nativeOnLoadCallback", 3, box_I(env, result), data, placementId);
}

JNIEXPORT void JNICALL Java_com_evvofen_ads_DagorAdsMediator_nativeOnShowCallback(JNIEnv *env, jclass self, jint result, jstring data, jstring placementId)
{
    report(env, "DagorAdsMediator.nativeOnShowCallback", 3, box_I(env, result), data, placementId);
}

JNIEXPORT void JNICALL Java_com_evvofen_ads_DagorAdsMediator_nativeOnClickCallback(JNIEnv *env, jclass self, jstring data, jstring placementId, jstring reward)
{
    report(env, "DagorAdsMediator.nativeOnClickCallback", 3, data, placementId, reward);
}

JNIEXPORT void JNICALL Java_com_evvofen_ads_DagorAdsMediator_nativeOnInitCallback(JNIEnv *env, jclass self, jint result, jstring data)
{
    report(env, "DagorAdsMediator.nativeOnInitCallback", 2, box_I(env, result), data);
}

JNIEXPORT void JNICALL Java_com_evvofen_ads_DagorAdsMediator_nativeOnRewardCallback(JNIEnv *env, jclass self, jint result, jstring data, jstring placementId, jstring reward)
{
    report(env, "DagorAdsMediator.nativeOnRewardCallback", 4, box_I(env, result), data, placementId, reward);
}

JNIEXPORT void JNICALL Java_com_evvofen_ads_DagorAdsMediator_nativeOnRevenueCallback(JNIEnv *env, jclass self, jstring data, jstring placementId, jstring revenue)
{
    report(env, "DagorAdsMediator.nativeOnRevenueCallback", 3, data, placementId, revenue);
}
