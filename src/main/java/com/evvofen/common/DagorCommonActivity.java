/*
 * Base activity that connects the engine's native code to Android services. It reports the screen
 * safe area, battery state and screen density, shows dialogs, asks for runtime permissions, stores
 * int and bool settings, and passes deep links to native code as JSON. onCreate loads the package
 * resources that string and resource-id lookups read, registers the battery receiver that
 * onDestroy unregisters, and records the launch URI; onNewIntent sends later links to native code
 * at once. Permission requests go one at a time through pendingPermission, and the outcome reaches
 * native code via nativePermissionCallback from the immediate check, the request result or the
 * return from the settings screen. Lifecycle callbacks also forward to the billing, ads, FMOD and
 * login helpers.
 */
package com.evvofen.common;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.fmod.FMOD;

import com.evvofen.ads.DagorAdsMediator;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class DagorCommonActivity extends DagorBaseActivity
{
    /**
     * Permission currently being asked for. While non-null, checkAndRequestPermission ignores new
     * calls; the result handlers clear it.
     */
    public String pendingPermission = null;
    /**
     * Fractions of the screen left once cutout insets are removed, where 1 means the whole screen.
     * updateSafeArea sets all three values.
     */
    public float safeArea = 1;
    public float safeAreaHor = 1;
    public float safeAreaVert = 1;
    /**
     * Charge as a fraction from 0 to 1, set by batteryReceiver, or -1 while unknown.
     */
    public float batteryLevel = -1;
    public boolean isBatteryCharging = false;
    public Resources packageResources;
    /**
     * Data URI of the launching intent. getStartDeepLinkParams turns it into JSON.
     */
    public Uri startUri;

    public DagorThermal thermal;

    public String packageName;

    public String buildDeepLinkParams(Uri intentData, String defaultValue)
    {
        try {
            if (intentData == null)
                return defaultValue;

            List<String> params = intentData.getPathSegments();
            if (params.size() == 0)
                return defaultValue;

            JsonObject deepLinkParams = new JsonObject();
            deepLinkParams.addProperty("scheme", intentData.getScheme());
            deepLinkParams.addProperty("host", intentData.getHost());
            deepLinkParams.addProperty("path", intentData.getPath());
            JsonArray arrayParams = new JsonArray();
            for (String param: params)
                arrayParams.add(param);
            deepLinkParams.add("params", arrayParams);
            return new Gson().toJson(deepLinkParams);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static void logMessage(String message) {
        DagorLogger.logInfo(message);
    }

    /**
     * Starts with zero permits, so the acquire in showCrashReport waits until a dialog button or
     * the error path releases one. Fair mode serves waiting threads in arrival order.
     */
    public static final Semaphore crashReportLock = new Semaphore(0, true);
    /**
     * 1 after "send", 0 after "exit", and -1 until a choice is made.
     */
    public static int crashReportChoice = -1;
    public static int setCrashReportChoice(int res) {
        crashReportChoice = res;
        return res;
    }
    public static Semaphore getCrashReportLock() {
        return crashReportLock;
    } 

    /**
     * Posts the dialog to the UI thread, then blocks the calling thread on the semaphore. It must
     * be called off the UI thread: there runOnUiThread runs the dialog code inline and the acquire
     * would then stall the thread that handles the buttons. Returns crashReportChoice as it stands
     * when the permit arrives.
     */
    public int showCrashReport() {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DagorCommonActivity.this);
                    builder.setTitle(getStringResource("crash_report_title"));
                    builder.setMessage(getStringResource("crash_report_message"));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getStringResource("send_report"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                DagorCommonActivity.setCrashReportChoice(1);
                                DagorCommonActivity.getCrashReportLock().release();
                            }
                        }
                    );
                    builder.setNegativeButton(getStringResource("exit"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                DagorCommonActivity.setCrashReportChoice(0);
                                DagorCommonActivity.getCrashReportLock().release();
                            }
                        }
                    );
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } catch (Exception e) {
                    // Releases the permit even when the dialog cannot be built, so the waiting
                    // thread does not stay blocked. The choice then keeps its earlier value.
                    DagorCommonActivity.getCrashReportLock().release();
                }
            }
        });
        // blocks the calling thread until the user has answered the dialog
        try {
            crashReportLock.acquire();
        } catch (InterruptedException e) {
        }
        return crashReportChoice;
    }

    /**
     * Reads the launch intent first, finishes every activity with this affinity, starts a fresh
     * launch, and then ends the current process with System.exit.
     */
    public void restartApp() {
        Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
        finishAffinity();
        startActivity(mStartActivity);
        System.exit(0);
    }

    /**
     * Looks the name up as a string in the app's package resources. An unknown name (id 0),
     * unloaded resources or any other failure returns the name itself, so callers always get text
     * to display.
     */
    public String getStringResource(String name) {
        try {
            int resId = getResourceId(name, "string");
            return packageResources.getString(resId);
        } catch (Exception e) {
            return name;
        }
    }

    public String getIntentArguments() {
        // Reads the "args" extra of the current intent, which onNewIntent may have replaced.
        // Returns an empty string when the extra is absent.
        String cmdLine = getIntent().getStringExtra("args");
        return cmdLine == null ? "" : cmdLine;
    }

    /**
     * Reads android.app.lib_name from this activity's manifest meta-data. Returns "" when the
     * lookup throws, including when no meta-data exists.
     */
    @Override
    public String getLibraryName() {
        try {
            return getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData
                    .getString("android.app.lib_name");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public float getSafeArea() {
        return safeArea;
    }

    public float getSafeAreaHor() {
        return safeAreaHor;
    }

    public float getSafeAreaVert() {
        return safeAreaVert;
    }

    public void showMessageBox(final String title, final String message) {
        showMessageBox(title, message, null);
    }

    /**
     * Posts a one-button dialog that cannot be cancelled, so OK is the only way out and the
     * listener always gets to run. A null listener just closes the dialog.
     */
    public void showMessageBox(final String title, final String message, final DialogInterface.OnClickListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(DagorCommonActivity.this);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setPositiveButton("OK", listener);
                builder.create().show();
            }
        });
    }

    public static void requestPermissionFor(DagorCommonActivity instance, String permission) {
        instance.requestPermission(permission);
    }

    /**
     * Asks for one permission and reports the outcome to native code. If the permission is already
     * granted, true is reported at once. If the system wants a rationale, message is shown first
     * unless it is empty. Otherwise the stored Permission_<name> flag separates a first request
     * from a permanent denial; a permanent denial either reports false or opens the app settings
     * screen, whose return onActivityResult handles. Calls made while another request is pending
     * return without any callback.
     */
    public void checkAndRequestPermission(final String title, final String message, final String settingstext, final String permission) {
        if (pendingPermission != null)
            return;
        pendingPermission = permission;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            pendingPermission = null;
            nativePermissionCallback(true);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            if (message == null || message.isEmpty())
                requestPermission(permission);
            else showRationaleThenRequest(title, message, permission);
        } else {
            // a permission asked before and now neither granted nor explainable was denied for good
            if (getPrefInt("Permission_" + permission, 0) != 0) {
                if (settingstext == null || settingstext.isEmpty()) {
                    pendingPermission = null;
                    nativePermissionCallback(false);
                } else showMessageBox(title, settingstext,
                                      new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        // onActivityResult matches request code 4253 and re-checks the permission
                        // after the user leaves the settings screen.
                        startActivityForResult(intent, 4253);
                    }
                });
            } else if (message == null || message.isEmpty())
                requestPermission(permission);
            else showRationaleThenRequest(title, message, permission);
        }
        // Every branch reaches this line, so any later call can tell that the permission was
        // already asked for.
        putPrefInt("Permission_" + permission, 1);
    }

    public boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public float getBattery() {
        return batteryLevel;
    }

    public boolean getIsBatteryCharging() {
        return isBatteryCharging;
    }

    public static boolean setBatteryCharging(DagorCommonActivity instance, boolean isBatteryCharging) {
        return instance.isBatteryCharging = isBatteryCharging;
    }

    public static float setBatteryLevel(DagorCommonActivity instance, float batteryLevel) {
        return instance.batteryLevel = batteryLevel;
    }

    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that report no battery are ignored, and the previous values stay.
            if (intent.getBooleanExtra("present", false)) {
                setBatteryCharging(DagorCommonActivity.this, (intent.getIntExtra("status", -1) == BatteryManager.BATTERY_STATUS_CHARGING));
                int scale = intent.getIntExtra("scale", -1);
                int level = intent.getIntExtra("level", -1);
                // Level divided by scale: 45 of 100 gives 0.45. A missing extra or a non-positive
                // scale gives -1.
                float newLevel = ((level >=0 && scale > 0)? ((float)level / scale) : -1);
                setBatteryLevel(DagorCommonActivity.this, newLevel);
            }
        }
    };

    static private native void nativePermissionCallback(boolean result);

    /**
     * CHARGE_COUNTER is in microampere-hours, so dividing by 1000 gives the remaining charge in
     * mAh. For example, 3000000 becomes 3000.
     */
    public long mAhBatteryCapacity() {
        BatteryManager mBatteryManager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
        long chargeCounter = mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        return chargeCounter/1000;
    }

    /**
     * Divides the physical diagonal in pixels of the current display mode by the diagonal in
     * inches, which comes from the real size over xdpi and ydpi, and rounds to one decimal.
     * Example: mode 1080x2400 at 400 dpi gives inches sqrt(2.7²+6²) ≈ 6.58, and 2631.8 / 6.58 ≈
     * 400.0.
     */
    public float getScreenPPI() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        Display.Mode mode = display.getMode();
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        // includes window decorations (statusbar bar/menu bar)
        try
        {
          Point realSize = new Point();
          display.getRealSize(realSize);
          widthPixels = realSize.x;
          heightPixels = realSize.y;
        } catch (Exception ignored) {}

        double x = Math.pow(widthPixels/metrics.xdpi, 2);
        double y = Math.pow(heightPixels/metrics.ydpi, 2);
        // Mode size is the panel resolution of the active mode, taken apart from the real size
        // used for the inch figure above.
        int screenWidth = mode.getPhysicalWidth();
        int screenHeight = mode.getPhysicalHeight();
        return (float)(Math.round(Math.sqrt(Math.pow(screenWidth, 2)+Math.pow(screenHeight, 2))/Math.sqrt(x+y)*10)/(double)10);
    }

    public boolean isTablet() {
        // The masked size bits are ordered values, so the comparison is true for both large and
        // xlarge layouts.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public int readIntSettings(String key, int defaultValue) {
        return getPrefInt(key, defaultValue);
    }

    public void writeIntSettings(String key, int value) {
        putPrefInt(key, value);
    }

    public boolean readBoolSettings(String key, boolean defaultValue) {
        // Every settings method uses this activity's private preferences file, so int keys, bool
        // keys and the Permission_ flags all share one key space.
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    public void writeBoolSettings(String key, boolean value) {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putBoolean(key, value);
        // apply writes to disk in the background. Reads in this process see the new value right
        // away.
        prefsEditor.apply();
    }

    public int getPrefInt(String key, int defaultValue) {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        return settings.getInt(key, defaultValue);
    }

    public void putPrefInt(String key, int value) {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt(key, value);
        prefsEditor.apply();
    }

    /**
     * The request starts only when the user presses OK on the rationale dialog.
     */
    public final void showRationaleThenRequest(final String title, final String message, final String permission) {
        showMessageBox(title, message,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    requestPermissionFor(DagorCommonActivity.this, permission);
                }
            });
    }

    public final void requestPermission(String permission) {
        String rp[] = new String[1];
        rp[0] = permission;
        // onRequestPermissionsResult checks for request code 3258.
        ActivityCompat.requestPermissions(this, rp, 3258);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Clears the pending slot before reporting, so a new request can start from inside the
        // native callback. The result is true only for this request code with a granted first
        // entry.
        pendingPermission = null;
        nativePermissionCallback(requestCode == 3258 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the market, sign-in and login helpers before the permission check.
        // DagorFBLogin needs its callback manager, otherwise its callbacks never see the result.
        DagorMarketFeatures.onActivityResult(requestCode, resultCode, data);
        if (DagorGPLogin.instance != null)
            DagorGPLogin.instance.onActivityResult(requestCode, resultCode, data);
        if (DagorFBLogin.instance != null && DagorFBLogin.instance.callbackManager != null)
            DagorFBLogin.instance.handleActivityResult(requestCode, resultCode, data);
        // returning from the app settings screen opened for a denied permission
        if (requestCode == 4253) {
            // Only reports when a request is still pending. The grant is read directly because the
            // settings screen returns no verdict of its own.
            if (pendingPermission != null) {
                boolean result = false;
                try {
                    result = ContextCompat.checkSelfPermission(this, pendingPermission) == PackageManager.PERMISSION_GRANTED;
                } catch(Exception e) {
                }
                nativePermissionCallback(result);
                pendingPermission = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DagorGPBilling.getInstance().resume();
        if (DagorAdsMediator.instance != null)
            DagorAdsMediator.instance.resumeAll();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        applyImmersiveMode();
    }

    @Override
    public void onPause() {
        // Pauses the helpers in reverse order from onResume, before the superclass pause runs.
        if (DagorAdsMediator.instance != null)
            DagorAdsMediator.instance.pauseAll();
        DagorGPBilling.getInstance().pause();
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            applyImmersiveMode();
    }

    /**
     * Hides the status and navigation bars with sticky immersive flags. onCreate, onResume and
     * each focus gain call it again.
     */
    public void applyImmersiveMode() {
        Window w = getWindow();
        int opts = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        w.getDecorView().setSystemUiVisibility(opts);
    }

    /**
     * Computes how much of each axis remains after cutout insets, counting the insets twice so the
     * remaining area stays centred. Example: 2400 px wide with left 100 and right 0 gives
     * (2400-200)/2400 ≈ 0.917. safeArea is the smaller of the two ratios. With no cutout, or
     * before insets exist (a null root-insets lookup throws here), the values stay as they were.
     */
    public final void updateSafeArea() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;

            DisplayCutout cutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (cutout != null && cutout.getBoundingRects().size() > 0) {
                int cutoutWidth = widthPixels - (cutout.getSafeInsetLeft() + cutout.getSafeInsetRight())*2;
                int cutoutHeight = heightPixels - (cutout.getSafeInsetTop() + cutout.getSafeInsetBottom())*2;
                safeAreaHor = (float)cutoutWidth / widthPixels;
                safeAreaVert = (float)cutoutHeight / heightPixels;
                safeArea = Math.min(safeAreaHor, safeAreaVert);
                logMessage("Cutout: width "+widthPixels+" height="+heightPixels+" left="+cutout.getSafeInsetLeft()+" right="+cutout.getSafeInsetRight()+" top="+cutout.getSafeInsetTop()+" bottom="+cutout.getSafeInsetBottom());
                logMessage("SafeArea: horCutoutPercent="+safeAreaHor+" verCutoutPercent="+safeAreaVert+" safeAreaPercent="+safeArea);
            }
        } catch(Exception e) {
        }
    }

    /**
     * Returns "google_play" when isDownloadedFromGooglePlay matches. Otherwise it returns the
     * installer name, with one package name mapped to a short label, or "unknown" when no
     * installer is recorded.
     */
    public String getSourceMarketString() {
        if (isDownloadedFromGooglePlay())
            return "google_play";
        String s = getInstallerMarket();
        DagorLogger.logError("market: " + s);
        if (s == null)
            return "unknown";

        if (s.equals("com.huawei.appmarket"))
            s = "appgallery";

        return s;
    }

    private native static void nativeDeepLinkRelaunch(String link);

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Root window insets exist only once the view is attached, so the safe area is computed
        // here rather than in onCreate.
        updateSafeArea();
    }

    @Override public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Package resources are loaded first because string and resource-id lookups need them. If
        // loading fails they stay null, and those lookups fall back to the name or the default.
        try {
            packageName = getApplicationContext().getPackageName();
            packageResources = getPackageManager().getResourcesForApplication(packageName);
        } catch(Exception e) {
        }

        // Battery-changed is a sticky broadcast, so the receiver gets the current state soon after
        // registering instead of waiting for the next change.
        registerReceiver(batteryReceiver,  new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm.isSustainedPerformanceModeSupported()) {
            getWindow().setSustainedPerformanceMode(true);
        }
        thermal = new DagorThermal(this);
        // Lets the window draw into the cutout on the short edges; updateSafeArea's ratios cover
        // that region.
        getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        DagorMarketFeatures.init(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        applyImmersiveMode();
        FMOD.init(this);

        // Only the launching intent's data is kept here; links arriving later go through
        // onNewIntent.
        startUri = getIntentData(getIntent());
        DagorGPBilling.getInstance(this).create();
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets getIntentArguments and getInstallerMarket read the
        // newest one. A link with path segments goes to native code right away, and startUri keeps
        // the original launch link.
        setIntent(intent);
        String params = buildDeepLinkParams(getIntentData(intent), null);
        if (params != null)
            nativeDeepLinkRelaunch(params);
    }

    public Uri getIntentData(Intent intent) {
        if (intent == null)
            return null;
        return intent.getData();
    }

    public String getStartDeepLinkParams() {
        // Returns "{}" when the app was not started from a link with path segments.
        return buildDeepLinkParams(startUri, "{}");
    }

    @Override
    public void onDestroy() {
        // Unregisters the battery receiver that onCreate registered, before the helpers shut down.
        unregisterReceiver(batteryReceiver);
        DagorGPBilling.getInstance().destroy();
        FMOD.close();
        super.onDestroy();
    }

    public boolean isDownloadedFromGooglePlay() {
        List<String> googlePlayMarketList = new ArrayList<String>(Arrays.asList(
             "com.android.vending",
             "com.google.android.feedback"
        ));

        String market = getInstallerMarket();
        // A null installer name never matches the list.
        return market != null && googlePlayMarketList.contains(market);
    }
    /**
     * A "market" extra on the intent overrides the installer that the package manager recorded.
     * Any exception returns null.
     */
    public final String getInstallerMarket() {
        try {
            String result;
            if(getIntent().getStringExtra("market") != null)
                result = getIntent().getStringExtra("market");
            else
                result = getApplicationContext().getPackageManager().getInstallerPackageName(getApplicationContext().getPackageName());

            return result;
        }
        catch (Exception ignored) { return null; }
    }

    public final int getResourceId(String name, String defType) {
        return getResourceIdOrDefault(name, defType, 0);
    }

    /**
     * Returns def when resources are not loaded, when the name is unknown (getIdentifier gives 0),
     * or when the lookup throws.
     */
    public final int getResourceIdOrDefault(String name, String defType, int def) {
        try {
            if (packageResources != null) {
                int id = packageResources.getIdentifier(name, defType, packageName);
                if (id != 0)
                    def = id;
            }
        } catch(Exception e) {
        }
        return def;
    }
}
