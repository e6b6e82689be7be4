/*
 * Robolectric tests of DagorApkInstall: queueing an APK download with DownloadManager, reporting
 * completion to the engine when the ACTION_DOWNLOAD_COMPLETE broadcast arrives, starting the
 * install through a content URI, cancelling, and closing the status cursor. setUp resets the
 * singleton so that getInstance builds one bound to this test's activity.
 */
package com.evvofen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import nativeengine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class DagorApkInstallTest {
    private DagorCommonActivity activity;

    @Before
    public void setUp() {
        DagorApkInstall.instance = null;
        // As on a device, the public Download folder lies in the external storage's root.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        activity = Robolectric.buildActivity(DagorCommonActivity.class).setup().get();
        NativeEngine.calls.clear();
    }

    @Test
    public void downloadCompletesAndInstallsThroughFileProvider() {
        DagorApkInstall install = DagorApkInstall.getInstance(activity);
        long id = install.enqueueDownload("https://example.com/wtm.apk", "wtm.apk", "Update", false, false);
        // Robolectric's DownloadManager shadow keeps each queued request by id, so the test can
        // read back its source URI and destination.
        DownloadManager.Request request = shadowOf(install.downloadManager).getRequest(id);
        assertEquals(Uri.parse("https://example.com/wtm.apk"), shadowOf(request).getUri());
        // The destination shows the file lands in a wtm folder under Download.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/wtm/wtm.apk"));

        // Setting the shadow's status is what lets queryDownloadStatus see success. Idling the
        // main looper delivers the broadcast, so the engine gets the same id.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, install.queryDownloadStatus(id));
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("DagorApkInstall.nativeOnCompleteApkDownload(" + id + ")"), NativeEngine.calls);

        // The install intent uses a content URI under the app's provider authority and grants read
        // permission on it, so the package installer can open the file.
        install.tryToInstall("wtm.apk");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("content://com.ixmeto.wtm.provider/downloads/wtm.apk"), started.getData());
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // cancelDownload returns the number of downloads removed, 1 here; querying the removed id
        // then gives -1.
        assertEquals(1, install.cancelDownload(id));
        assertEquals(-1, install.queryDownloadStatus(id));
    }

    @Test
    public void statusQueryClosesItsCursor() {
        DagorApkInstall install = DagorApkInstall.getInstance(activity);
        MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_STATUS});
        cursor.addRow(new Object[] {DownloadManager.STATUS_RUNNING});
        // Replaces the downloadManager field with a subclass that returns a prepared cursor, so
        // the test can check that the cursor is closed after the status is read. The id 7 is
        // ignored by this query.
        install.downloadManager = new DownloadManager(activity) {
            @Override
            public Cursor query(Query query) {
                return cursor;
            }
        };
        assertEquals(DownloadManager.STATUS_RUNNING, install.queryDownloadStatus(7));
        assertTrue(cursor.isClosed());
    }
}
