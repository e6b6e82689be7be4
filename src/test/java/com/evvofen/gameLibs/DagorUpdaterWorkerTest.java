/*
 * Checks the background updater end to end under Robolectric. Static setters store each stage's
 * arguments, restart enqueues periodic work tagged dagor_update_worker, and one run of that work
 * calls nativeStartUpdater once per stage and moves the background stage's files into the game
 * folder. setUp installs a fresh test WorkManager with a single-thread executor as
 * WorkManagerImpl's delegate, and tearDown removes it. NativeEngine.calls is cleared first, so
 * updaterRuns sees only this test's calls. A second test builds workers by hand and runs doWork on
 * three threads at once, and a third checks the ping/pong broadcast.
 */
package com.evvofen.gameLibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.utils.WorkForegroundUpdater;
import androidx.work.impl.utils.WorkProgressUpdater;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import nativeengine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class DagorUpdaterWorkerTest {
    private Application context;
    private File root;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Every folder the tests create lives under the app's external files directory.
        root = context.getExternalFilesDir(null);
        NativeEngine.calls.clear();
        // The host's part: the manifest's startup provider, which Robolectric does not run, starts WorkManager.
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createTestWorkManager(context, new Configuration.Builder().build(),
                new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor())));
    }

    @After
    public void tearDown() {
        // Clears the delegate set in setUp, so the next test's setUp installs its own manager
        // instead of meeting this one.
        WorkManagerImpl.setDelegate(null);
    }

    /**
     * Creates the directory and any missing parents. The mkdirs result is ignored, so a folder
     * that already exists is returned as it is.
     */
    private File folder(String path) {
        File result = new File(root, path);
        result.mkdirs();
        return result;
    }

    /**
     * Keeps only the nativeStartUpdater entries, in call order, so the assertions count and
     * compare update runs while ignoring other recorded calls such as nativeStopUpdater.
     */
    private List<String> updaterRuns() {
        List<String> runs = new ArrayList<>();
        for (String call : NativeEngine.calls)
            if (call.startsWith("DagorUpdaterWorker.nativeStartUpdater"))
                runs.add(call);
        return runs;
    }

    @Test
    public void restartEnqueuesPeriodicWorkThatUpdatesAndMovesAddons() throws Exception {
        File base = folder("base"), addons = folder("addons"), src = folder("bg"), dst = folder("game");
        // These files stand in bg under content/tanks and sound; the run must recreate those same
        // relative paths under game and remove them from bg.
        assertTrue(new File(folder("bg/content/tanks"), "t1.vromfs").createNewFile());
        assertTrue(new File(folder("bg/sound"), "s.bank").createNewFile());
        // The base stage's arguments begin with --noversion, yet the expected call for that stage
        // below reads "aces" followed by two spaces and the folder.
        DagorUpdaterWorker.setBaseUpdaterArgs("--noversion " + base);
        DagorUpdaterWorker.setAddonsUpdaterArgs(addons.getPath());
        // The background stage gets the bg folder twice and the game folder last, but only bg
        // appears in its expected nativeStartUpdater call.
        DagorUpdaterWorker.setBackgroundAddonsUpdaterArgs(src.getPath(), src.getPath(), dst.getPath());
        // The 15 passed here is checked below as the repeat interval in minutes:
        // TimeUnit.MINUTES.toMillis(15) gives 900000 ms.
        DagorUpdaterWorker.restart(context, 15);
        DagorUpdaterWorker.setAppIsRunning(false);

        // Exactly one work item carries the tag, and it waits in ENQUEUED until it is started by
        // hand below.
        List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosByTag("dagor_update_worker").get();
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        assertEquals(TimeUnit.MINUTES.toMillis(15), infos.get(0).getPeriodicityInfo().getRepeatIntervalMillis());
        // The system runs the work only through services that the app's manifest declares.
        PackageManager packages = context.getPackageManager();
        // Takes the first pending job, which assumes the enqueued work is the only job the
        // scheduler holds.
        JobInfo job = context.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, packages.getServiceInfo(job.getService(), 0).permission);

        // The run as WorkManager makes it once its constraints are met.
        WorkManagerImpl manager = WorkManagerImpl.getInstance(context);
        // The processor's execution listener counts the latch down when the work finishes, whether
        // it succeeds or fails.
        CountDownLatch done = new CountDownLatch(1);
        manager.getProcessor().addExecutionListener((id, reschedule) -> done.countDown());
        // Starts generation 0 of the enqueued work's id right away, without waiting for its
        // constraints.
        manager.getProcessor().startWork(new StartStopToken(new WorkGenerationalId(infos.get(0).getId().toString(), 0)));
        // Waits in 100 ms steps and idles the main looper between them, so tasks the run posts to
        // the main thread can execute while the latch is pending.
        while (!done.await(100, TimeUnit.MILLISECONDS))
            ShadowLooper.idleMainLooper();

        // The stages run in a fixed order (base, then addons, then background), and each call is
        // prefixed with the library name aces.
        assertEquals(List.of("DagorUpdaterWorker.nativeStartUpdater(aces  " + base + ")",
                "DagorUpdaterWorker.nativeStartUpdater(aces " + addons + ")",
                "DagorUpdaterWorker.nativeStartUpdater(aces " + src + ")"), updaterRuns());
        // The files count as moved only if both are present under game and the tanks file is gone
        // from bg.
        assertTrue(new File(dst, "content/tanks/t1.vromfs").exists());
        assertTrue(new File(dst, "sound/s.bank").exists());
        assertFalse(new File(src, "content/tanks/t1.vromfs").exists());

        // The run starts a foreground service, and that service's manifest entry must declare the
        // dataSync type.
        ComponentName foreground = shadowOf(context).getNextStartedService().getComponent();
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, packages.getServiceInfo(foreground, 0).getForegroundServiceType());
    }

    /**
     * Builds a worker outside WorkManager's scheduling, so tests call doWork themselves. It uses a
     * random id, no tags, run attempt 0 and generation 0, with executors, database and processor
     * taken from the test manager.
     */
    private DagorUpdaterWorker worker(Data input) {
        WorkManagerImpl manager = WorkManagerImpl.getInstance(context);
        return new DagorUpdaterWorker(context, new WorkerParameters(UUID.randomUUID(), input, List.of(),
                new WorkerParameters.RuntimeExtras(), 0, 0, manager.getConfiguration().getExecutor(), manager.getWorkTaskExecutor(),
                manager.getConfiguration().getWorkerFactory(), new WorkProgressUpdater(manager.getWorkDatabase(), manager.getWorkTaskExecutor()),
                new WorkForegroundUpdater(manager.getWorkDatabase(), manager.getProcessor(), manager.getWorkTaskExecutor())));
    }

    @Test
    public void failedUpdateEndsTheRunCancelStopsItAndUnsetStagesAreSkipped() throws Exception {
        // Base and bg are created as folders, but the addons path is never created, so that stage
        // points at a folder that does not exist.
        Data input = new Data.Builder()
                .putString("BASE_UPDATER_ARGS", folder("base").getPath())
                .putString("ADDONS_UPDATER_ARGS", new File(root, "missing").getPath())
                .putString("BACKGROUND_ADDONS_UPDATER_ARGS", folder("bg").getPath())
                .build();
        DagorUpdaterWorker.setAppIsRunning(false);

        DagorUpdaterWorker cancelled = worker(input);
        // Fires the first action of the worker's notification, which starts a service; that
        // service is then built from the started intent and given one start command.
        cancelled.getNotificationBuilder().build().actions[0].actionIntent.send();
        Robolectric.buildService(DagorUpdaterWorkerService.class, shadowOf(context).getNextStartedService()).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // The service's start command has to reach the engine as nativeStopUpdater before the
        // three workers run.
        assertTrue(NativeEngine.calls.contains("DagorUpdaterWorker.nativeStopUpdater()"));
        DagorUpdaterWorker failing = worker(input);
        // The app set only the addons' arguments.
        DagorUpdaterWorker addonsOnly = worker(new Data.Builder().putString("ADDONS_UPDATER_ARGS", folder("addons").getPath()).build());

        // Three threads let the cancelled, failing and addons-only workers run doWork at the same
        // time.
        ExecutorService threads = Executors.newFixedThreadPool(3);
        Future<ListenableWorker.Result> cancelledResult = threads.submit(cancelled::doWork);
        Future<ListenableWorker.Result> failingResult = threads.submit(failing::doWork);
        Future<ListenableWorker.Result> addonsOnlyResult = threads.submit(addonsOnly::doWork);
        // Only the worker whose run was not cancelled reports failure; the cancelled one still
        // ends with success.
        assertEquals(ListenableWorker.Result.failure(), failingResult.get());
        assertEquals(ListenableWorker.Result.success(), cancelledResult.get());
        assertEquals(ListenableWorker.Result.success(), addonsOnlyResult.get());
        threads.shutdown();
        // Five start calls are expected in all, and none may name bg. That is one addons call from
        // the addons-only worker plus four from the other two, neither of which reaches the
        // background stage.
        assertEquals(5, updaterRuns().size());
        assertTrue(updaterRuns().contains("DagorUpdaterWorker.nativeStartUpdater(aces " + folder("addons") + ")"));
        assertFalse(updaterRuns().toString().contains("bg"));
    }

    @Test
    public void pingGetsItsPong() {
        // Collects the action of every broadcast that reaches the receiver below.
        List<String> pongs = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                pongs.add(intent.getAction());
            }
        }, new IntentFilter("com.evvofen.gameLibs.CanStartUpdate.Pong"), Context.RECEIVER_NOT_EXPORTED);
        // register returns the receiver it registered for the Ping action; the test unregisters it
        // at the end.
        DagorUpdaterBroadcastReceiver receiver = DagorUpdaterBroadcastReceiver.register(context);
        // The Ping is limited to this package, and idling the main looper delivers it and the Pong
        // it triggers. Exactly one Pong is expected.
        context.sendBroadcast(new Intent("com.evvofen.gameLibs.CanStartUpdate.Ping").setPackage(context.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("com.evvofen.gameLibs.CanStartUpdate.Pong"), pongs);
        context.unregisterReceiver(receiver);
    }
}
