/*
 * Runs a native updater as periodic WorkManager work in up to three stages (base, addons,
 * background addons) while the app itself is not running. The static setters store argument
 * strings. restart() copies them into the input data of a newly enqueued periodic request.
 * doWork() reads them back, waits up to a minute for the app flag, then runs each non-empty stage
 * in order and stops at the first non-zero result. A stop broadcast sets stopRequested and halts
 * the native side, and the receiver is unregistered on every exit of doWork() and in onStopped().
 */
package com.evvofen.gameLibs;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

public class DagorUpdaterWorker
  extends Worker
{
  /**
   * Static, so only code in the same process sees it, and a fresh process starts with false; while
   * it is true, doWork() returns retry instead of updating.
   */
  public static boolean appIsRunning;

  /**
   * This and the other argument fields are read only when restart() builds the request, so
   * changing them later does not reach work that is already enqueued.
   */
  public static String baseUpdaterArgs;

  public static String addonsUpdaterArgs;

  public static String backgroundAddonsUpdaterArgs;
  public static String backgroundAddonsSrcFolder;
  public static String backgroundAddonsDstFolder;
  /**
   * The foreground info and the progress updates use this same id, so they replace one
   * notification instead of stacking.
   */
  private static final int NOTIFICATION_ID = 68338;
  private static final String NOTIFICATION_CHANNEL_ID = DagorUpdaterWorker.class.getSimpleName();
  /**
   * Each worker instance registers its own receiver in the constructor and must unregister it
   * before the run ends.
   */
  public final DagorUpdaterWorkerBroadcastReceiver stopReceiver;
  /**
   * Throttle stamp for showProgressNotification(); 0 means nothing has been posted yet, so the
   * first update always goes out.
   */
  public long lastNotificationTime = 0;
  public long lastCheckTime = 0;
  public long lastUpdateTime = 0;
  /**
   * Set only by the receiver; doWork() reads it to report a non-zero native result as success when
   * the user cancelled.
   */
  public boolean stopRequested = false;
  public ActivityManager activityManager;
  public NotificationCompat.Builder notificationBuilder;
  public NotificationManager notificationManager;

  public class DagorUpdaterWorkerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      UpdaterLogger.writeLog(tag, "DagorUpdaterWorkerBroadcastReceiver::onReceive(" + action + ")");
      // Must match the action added to the filter in the constructor and the action on the Cancel
      // intent built in getNotificationBuilder().
      if (action.equals("com.evvofen.gameLibs.DagorUpdaterWorker.StopUpdater")) {
        stopRequested = true;
        stopNativeUpdater();
      }
    }
  }

  private native void nativeInit(Context context);

  /**
   * Takes one string holding the library name followed by the arguments; doWork() treats 0 as
   * success and any other value as the end of the run.
   */
  private native int nativeStartUpdater(String path);

  /**
   * Only stopNativeUpdater() catches the UnsatisfiedLinkError these bindings throw if the library
   * failed to load.
   */
  private native void nativeStopUpdater();

  private final static String tag = "DagorUpdaterWorker";

  public DagorUpdaterWorker(@NonNull Context context, @NonNull WorkerParameters params) {
    super(context, params);
    this.activityManager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
    this.notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

    UpdaterLogger.initLogFile(context);
    UpdaterLogger.writeLog(tag, "===============================");
    UpdaterLogger.writeLog(tag, "DagorUpdaterWorker created (" + context.getClass().getSimpleName() + ")");

    String libName = getNativeLibName(context);

    UpdaterLogger.writeLog(tag, "Native library: " + (libName == null ? "null" : libName));
    try {
      // A load failure is only logged, so construction continues and the native calls fail later.
      System.loadLibrary(libName);
    } catch(UnsatisfiedLinkError e) {
      UpdaterLogger.writeLog(tag, "Can't load Native library!");
    }

    IntentFilter filter = new IntentFilter();
    filter.addAction("com.evvofen.gameLibs.DagorUpdaterWorker.StopUpdater");
    stopReceiver = new DagorUpdaterWorkerBroadcastReceiver();
    // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
    ContextCompat.registerReceiver(context, stopReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

    // Runs after the library load, because the native bindings only resolve once it has succeeded.
    nativeInit(context);
  }

  /**
   * Cancelling the tagged work before enqueueing leaves only the new request under the tag. For
   * example, restart(ctx, 30) replaces any earlier schedule with a 30-minute one. WorkManager
   * raises intervals below its 15-minute minimum.
   */
  public static void restart(Context context, int minutes) {
    UpdaterLogger.writeLog(tag, "restart(" + context.getClass().getSimpleName() + ", " + minutes + " min)...");
    // Setting the flag here means a run in this same process returns retry until
    // setAppIsRunning(false) is called.
    appIsRunning = true;
    stop(context);

    // A run starts only on an unmetered network with neither battery nor storage low.
    Constraints constraints = new Constraints.Builder()
            .setRequiredNetworkType(NetworkType.UNMETERED)
            .setRequiresBatteryNotLow(true)
            .setRequiresStorageNotLow(true)
            .build();

    // With LINEAR backoff, each retry waits 1 minute times the attempt count, so the third retry
    // waits about 3 minutes. The data keys must match the names doWork() reads.
    PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(DagorUpdaterWorker.class, minutes, TimeUnit.MINUTES)
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 1L, TimeUnit.MINUTES)
            .addTag("dagor_update_worker")
            .setInputData(new Data.Builder()
                    .putString("BASE_UPDATER_ARGS", baseUpdaterArgs)
                    .putString("ADDONS_UPDATER_ARGS", addonsUpdaterArgs)
                    .putString("BACKGROUND_ADDONS_UPDATER_ARGS", backgroundAddonsUpdaterArgs)
                    .putString("BACKGROUND_ADDONS_SRC_FOLDER", backgroundAddonsSrcFolder)
                    .putString("BACKGROUND_ADDONS_DST_FOLDER", backgroundAddonsDstFolder)
                    .build())
            .build();

    WorkManager.getInstance(context).enqueue(request);
  }

  public static void setAddonsUpdaterArgs(String args) {
    addonsUpdaterArgs = args;
  }

  public static void setAppIsRunning(boolean running) {
    appIsRunning = running;
  }

  public static void setBackgroundAddonsUpdaterArgs(String args, String fromDir, String toDir) {
    backgroundAddonsUpdaterArgs = args;
    backgroundAddonsSrcFolder = fromDir;
    backgroundAddonsDstFolder = toDir;
  }

  public static void setBaseUpdaterArgs(String args) {
    baseUpdaterArgs = args;
  }

  public static void stop(Context context) {
    WorkManager.getInstance(context).cancelAllWorkByTag("dagor_update_worker");
  }

  /**
   * Polls the flag once a second and returns true as soon as it is set. Otherwise it returns the
   * flag's value after about 60 seconds. An interrupt is swallowed and the loop keeps going until
   * the deadline. With the flag false throughout, every run spends about a minute here before any
   * update starts.
   */
  public final boolean waitForAppRunning() {
    long startTime = System.currentTimeMillis();
    long waitTimeoutInMS = 60 * 1000; // 1 minute
    long endTime = startTime;
    long elapsedTime = endTime - startTime;
    while(elapsedTime <= waitTimeoutInMS) {
      try {
        if(appIsRunning) {
          return true;
        }
        Thread.sleep(1000); // 1 sec
      } catch (InterruptedException e) {}
      endTime = System.currentTimeMillis();
      elapsedTime = endTime - startTime;
    }
    // Timeout reached.
    return appIsRunning;
  }

  /**
   * Channels exist only from API 26. Creating one again with the same id changes nothing but its
   * name and description, so calling this on every run is harmless.
   */
  @RequiresApi(Build.VERSION_CODES.O)
  public final void createNotificationChannel() {
    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "UpdaterWorker", NotificationManager.IMPORTANCE_DEFAULT);
    notificationChannel.setDescription("UpdaterWorker notifications");
    notificationChannel.setShowBadge(false);
    notificationManager.createNotificationChannel(notificationChannel);
  }

  @NonNull
  @Override
  public Result doWork() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      createNotificationChannel();
    // The worker is promoted to the foreground before the wait and the native stages, which can
    // run long.
    setForegroundAsync(createForegroundInfo());


    Data inputData = getInputData();
    String updaterPath = getNativeLibName(getApplicationContext());

    // The native library name is prepended below as the first token, so the native side sees it in
    // the position a program name would hold. Arguments the app never set stay empty, so the
    // checks below skip that stage.
    String baseUpdaterArgs = inputData.getString("BASE_UPDATER_ARGS");
    String addonsUpdaterArgs = inputData.getString("ADDONS_UPDATER_ARGS");
    String backgroundAddonsUpdaterArgs = inputData.getString("BACKGROUND_ADDONS_UPDATER_ARGS");
    String backgroundAddonSrcFolder = inputData.getString("BACKGROUND_ADDONS_SRC_FOLDER");
    String backgroundAddonDstFolder = inputData.getString("BACKGROUND_ADDONS_DST_FOLDER");

    // A null or empty value becomes "", and every "--noversion" is removed. For example, "-a
    // --noversion" becomes "<libName> -a ".
    baseUpdaterArgs = TextUtils.isEmpty(baseUpdaterArgs) ? "" : updaterPath + " " + baseUpdaterArgs.replaceAll("--noversion", "");
    addonsUpdaterArgs = TextUtils.isEmpty(addonsUpdaterArgs) ? "" : updaterPath + " " + addonsUpdaterArgs.replaceAll("--noversion", "");
    backgroundAddonsUpdaterArgs = TextUtils.isEmpty(backgroundAddonsUpdaterArgs) ? "" : updaterPath + " " + backgroundAddonsUpdaterArgs.replaceAll("--noversion", "");

    UpdaterLogger.writeLog(tag, "doWork()...");

    // After the lines above these values are never null, so each check comes down to "not empty".
    if(baseUpdaterArgs != null && !baseUpdaterArgs.equals("")) {
      UpdaterLogger.writeLog(tag, "baseUpdaterArgs: " + baseUpdaterArgs);
    }
    if(addonsUpdaterArgs != null && !addonsUpdaterArgs.equals("")) {
      UpdaterLogger.writeLog(tag, "addonsUpdaterArgs: " + addonsUpdaterArgs);
    }
    if(backgroundAddonsUpdaterArgs != null && !backgroundAddonsUpdaterArgs.equals("")) {
      UpdaterLogger.writeLog(tag, "backgroundAddonsUpdaterArgs: " + backgroundAddonsUpdaterArgs);
    }
    if (waitForAppRunning()) {
      // stop the job as the app is already running
      UpdaterLogger.writeLog(tag, "WTM is running. Skipping updater...");
      unregisterStopReceiver();
      // Retry sends the work back through the linear backoff set in restart(), rather than waiting
      // for the next period.
      return ListenableWorker.Result.retry();
    }
    int result;
    showProgressNotification("Starting...", 0);
    if(baseUpdaterArgs != null && !baseUpdaterArgs.equals("")) {
      UpdaterLogger.writeLog(tag, "=====[ BASE UPDATE ]=====");
      result = nativeStartUpdater(baseUpdaterArgs);
      UpdaterLogger.writeLog(tag, "nativeStartUpdater(baseUpdaterArgs) returned " + result);
      // A non-zero result ends the run. If the user pressed Cancel it counts as success, so
      // WorkManager neither retries nor marks the periodic work failed. onStopped() is not called
      // after a run ends, so the receiver is unregistered here.
      if(result != 0) {
        unregisterStopReceiver();
        return stopRequested ? ListenableWorker.Result.success() : ListenableWorker.Result.failure();
      }
    }
    // The same stop rule applies as for the base stage; this stage runs only if the base stage was
    // skipped or returned 0.
    if(addonsUpdaterArgs != null && !addonsUpdaterArgs.equals("")) {
      UpdaterLogger.writeLog(tag, "=====[ ADDONS UPDATE ]=====");
      result = nativeStartUpdater(addonsUpdaterArgs);
      UpdaterLogger.writeLog(tag, "nativeStartUpdater(addonsUpdaterArgs) returned " + result);
      if(result != 0) {
        unregisterStopReceiver();
        return stopRequested ? ListenableWorker.Result.success() : ListenableWorker.Result.failure();
      }
    }
    if(backgroundAddonsUpdaterArgs != null && !backgroundAddonsUpdaterArgs.equals("")) {
      UpdaterLogger.writeLog(tag, "=====[ BACKGROUND ADDONS UPDATE ]=====");
      result = nativeStartUpdater(backgroundAddonsUpdaterArgs);
      UpdaterLogger.writeLog(tag, "nativeStartUpdater(backgroundAddonsUpdaterArgs) returned " + result);
      if(result != 0) {
        unregisterStopReceiver();
        return stopRequested ? ListenableWorker.Result.success() : ListenableWorker.Result.failure();
      }

      // Files are moved only after the background stage returned 0, and only from these three
      // subfolders.
      moveFolderContents(new File(backgroundAddonSrcFolder, "content"), new File(backgroundAddonDstFolder, "content"));
      moveFolderContents(new File(backgroundAddonSrcFolder, "content.hq"), new File(backgroundAddonDstFolder, "content.hq"));
      moveFolderContents(new File(backgroundAddonSrcFolder, "sound"), new File(backgroundAddonDstFolder, "sound"));
    }
    unregisterStopReceiver();
    // Success lets the periodic work run again at its next interval.
    return ListenableWorker.Result.success();
  }

  @NonNull
  public ForegroundInfo createForegroundInfo() {
    Context context = getApplicationContext();
    Intent intent = new Intent(context, DagorUpdaterWorkerService.class);
    intent.setAction("com.evvofen.gameLibs.DagorUpdaterWorker.StopUpdater");

    NotificationCompat.Builder builder = getNotificationBuilder();
    // The builder is shared with showProgressNotification(), so this text stays until the next
    // progress update replaces it.
    builder.setContentTitle("Downloading resources").setContentText("Starting…");

    // The data-sync type declares the kind of foreground work to the system; the id matches the
    // one used for progress updates.
    return new ForegroundInfo(NOTIFICATION_ID, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
  }

  /**
   * Reads the library name from manifest meta-data. Any failure, including absent meta-data,
   * returns an empty string.
   */
  public String getNativeLibName(Context context) {
    try {
      return context.getPackageManager().getApplicationInfo(
              context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.evvofen.gameLibs.libName");
    } catch (Exception e) {
      e.printStackTrace();
    }

    return "";
  }

  public final NotificationCompat.Builder getNotificationBuilder() {
    // The builder is created once per worker and reused, so later updates change only the text and
    // progress of the same notification.
    if(notificationBuilder == null) {

      Context context = getApplicationContext();
      // Android 12 and later require a mutability flag. FLAG_UPDATE_CURRENT makes an existing
      // matching PendingIntent take the new intent's extras.
      int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

      notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
      notificationBuilder.setContentTitle("Downloading resources")
              .setContentText("Downloading in progress")
              .setSmallIcon(android.R.drawable.stat_sys_download)
              .setOngoing(true)
              .setPriority(NotificationCompat.PRIORITY_LOW)
              .setSilent(true)
              .setSound(null);

      // Create an Intent for the service that stops the updater
      Intent buttonIntent = new Intent(context, DagorUpdaterWorkerService.class);
      buttonIntent.setAction("com.evvofen.gameLibs.DagorUpdaterWorker.StopUpdater");

      // Create the PendingIntent
      PendingIntent btPendingIntent = PendingIntent.getService(context, 0, buttonIntent, pendingIntentFlags);

      notificationBuilder.addAction(android.R.drawable.ic_delete, "Cancel", btPendingIntent);
    }
    return notificationBuilder;
  }
  /**
   * Merges srcDir into dstDir, recursing into subfolders and moving files one at a time. For
   * example, src/content/a/b.bin goes to dst/content/a/b.bin. Source folders are left in place
   * once emptied.
   */
  public final void moveFolderContents(File srcDir, File dstDir) {
    if(!srcDir.exists() || !srcDir.isDirectory()) {
      UpdaterLogger.writeLog(tag, "Source folder doesn't exist: " + srcDir);
      return;
    }
    if(!dstDir.exists()) {
      if (!dstDir.mkdirs()) {
        UpdaterLogger.writeLog(tag, "Can't create destination folder: " + dstDir);
        return;
      }
    }
    File[] files = srcDir.listFiles();
    File[] dstFiles = dstDir.listFiles();
    // listFiles() returns null when the path is not a readable directory, for example when dstDir
    // exists as a plain file; in that case nothing is moved.
    if(files != null && dstFiles != null) {
      for(File f : files) {
        File dst = new File(dstDir, f.getName());
        if (f.isDirectory()) {
          moveFolderContents(f, dst);
        } else {
          try {
            UpdaterLogger.writeLog(tag, "Moving file: " + f.getAbsolutePath() + " --> " + dst.getAbsolutePath());
            // ATOMIC_MOVE throws an IOException when the move cannot be atomic, such as across
            // file systems. The file is then logged and left in place, and the loop continues.
            Files.move(f.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
          } catch (IOException e) {
            UpdaterLogger.writeLog(tag, "Can't move file: " + f.getAbsolutePath() + "; Reason: " + e);
          }
        }
      }
    }
  }
  public void showProgressNotification(String state, int progress) {
    UpdaterLogger.writeLog(tag, "showNotification: " + state + ": " + progress);
    try {
      // 100 bypasses the throttle: the bar is cleared, the notification is posted once more and
      // then removed.
      if (progress == 100) {
        NotificationCompat.Builder builder = getNotificationBuilder();
        builder.setProgress(0,0,false);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
        notificationManager.cancel(NOTIFICATION_ID);
      } else {
        // Other updates are limited to one per 250 ms. For calls at 0, 100 and 300 ms, only the
        // first and third are shown.
        if (lastNotificationTime > 0 && System.currentTimeMillis() - lastNotificationTime < 250) {
          return;
        } else {
          lastNotificationTime = System.currentTimeMillis();
        }

        NotificationCompat.Builder builder = getNotificationBuilder();
        builder.setContentText(state)
                .setProgress(100, progress, false);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
      }
    } catch (Exception e) {
      UpdaterLogger.writeLog(tag, "Error while showing notification: " + e.getMessage());
      e.printStackTrace();
    }
  }
  public final void stopNativeUpdater() {
    try {
      // Called both from the receiver and from onStopped(), while nativeStartUpdater() may still
      // be running in doWork().
      nativeStopUpdater();
    } catch (UnsatisfiedLinkError e) {
      UpdaterLogger.writeLog(tag, "Library not loaded. Can't call nativeStopUpdater()");
    }
  }
  /**
   * The receiver may already have been unregistered, by doWork() or by onStopped() when the work
   * is cancelled during a run, and a second unregister throws IllegalArgumentException.
   */
  public final void unregisterStopReceiver() {
    try {
      getApplicationContext().unregisterReceiver(stopReceiver);
    } catch (IllegalArgumentException e) {
      UpdaterLogger.writeLog(tag, "Receiver already unregistered: " + e.getMessage());
    }
  }
  /**
   * Called when the work is cancelled or its constraints stop holding. WorkManager ignores
   * whatever doWork() then returns, so stopRequested is not set here.
   */
  @Override
  public void onStopped() {
    super.onStopped();
    UpdaterLogger.writeLog(tag, "onStopped()...");
    stopNativeUpdater();
    unregisterStopReceiver();
  }
}
