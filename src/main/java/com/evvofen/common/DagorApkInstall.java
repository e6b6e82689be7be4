/*
 * Downloads an APK with the platform DownloadManager into a "wtm" folder under the public
 * Downloads directory, lets callers track or cancel it by id, reads the archive's version name and
 * opens it in the system installer. getInstance creates one shared instance on its first call with
 * a non-null context. The constructor registers a receiver for download-complete broadcasts, and
 * each broadcast passes its download id to native code through dispatchDownloadComplete.
 * enqueueDownload and getDownloadFile must build the same path, so that getApkFileVersion and
 * tryToInstall find the downloaded file.
 */
package com.evvofen.common;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

public class DagorApkInstall
{
    public static volatile DagorApkInstall instance;
    
    /**
     * Creates the instance under the class lock the first time a non-null context arrives. Until
     * then, a call with a null context returns null.
     */
    public static DagorApkInstall getInstance(Context context)
    {
        synchronized(DagorApkInstall.class)
        {
            if (instance == null && context != null)
                instance = new DagorApkInstall(context);
            return instance;
        }
    }
    
    public Context context;
    public DownloadManager downloadManager;
    public DagorApkInstall(Context ctx)
    {
        this.context = ctx;
        downloadManager = (DownloadManager)ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        // From API level 34 (UPSIDE_DOWN_CAKE), a receiver registered at runtime needs an explicit
        // export flag, so the three-argument overload is used there. Older levels only have the
        // two-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        else
            context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
    
    /**
     * The receiver calls this static method to reach the native callback. The id is -1 when the
     * broadcast carried no id extra.
     */
    public static void dispatchDownloadComplete(DagorApkInstall install, long downloadId)
    {
        install.nativeOnCompleteApkDownload(downloadId);
    }
    
    /**
     * Queues a download to Downloads/wtm/<fileName> and returns the id the DownloadManager
     * assigns. cancelDownload, queryDownloadStatus and the completion callback all use that id.
     * The notification stays visible during the download and after it completes, and the two flags
     * decide whether metered or roaming networks may be used.
     */
    public long enqueueDownload(String url, String fileName, String description, boolean isAllowedOverMetered, boolean isAllowedOverRoaming)
    {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "wtm/"+fileName)
            .setTitle(fileName)
            .setDescription(description)
            .setRequiresCharging(false)
            .setAllowedOverMetered(isAllowedOverMetered)
            .setAllowedOverRoaming(isAllowedOverRoaming);
        
        return downloadManager.enqueue(request);
    }
    
    /**
     * Returns how many downloads the manager removed for this id, so 0 means nothing matched.
     */
    public int cancelDownload(long downloadId)
    {
        return downloadManager.remove(downloadId);
    }
    
    /**
     * Returns a DownloadManager STATUS_ value for the id, or -1 when no row matches, for example
     * after cancelDownload has removed it. The try-with-resources block closes the cursor on both
     * return paths.
     */
    public int queryDownloadStatus(long downloadId)
    {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        try (Cursor cur = downloadManager.query(query)) {
            if (cur.moveToFirst())
                return cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS));
            return -1;
        }
    }
    
    /**
     * Parses the file at the path from getDownloadFile and returns its versionName. Returns null
     * when the file cannot be read as a package archive.
     */
    public String getApkFileVersion(String fileName)
    {
        String version = null;
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(getDownloadFile(fileName).getAbsolutePath(), 0);
        if (packageInfo != null)
            version = packageInfo.versionName;
        return version;
    }
    
    /**
     * The file is exposed through the FileProvider whose authority is the package name plus
     * ".provider". The read-permission flag lets the installer open that content URI, and NEW_TASK
     * allows starting it from a non-activity context.
     */
    public void tryToInstall(String fileName)
    {
        File apkFile = getDownloadFile(fileName);
        Uri fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
    
    private native void nativeOnCompleteApkDownload(long downloadId);
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // If the extra is missing this yields -1, which is forwarded unchanged.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            dispatchDownloadComplete(DagorApkInstall.this, downloadId);
        }
    };
    
    /**
     * Must match the Downloads/wtm/<fileName> destination used in enqueueDownload. If only one of
     * them changes, version checks and installs look in the wrong place.
     */
    public final File getDownloadFile(String fileName)
    {
        File dirDownloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File dirWTM = new File(dirDownloads, "wtm");
        return new File(dirWTM, fileName);
    }
}
