/*
 * Sets up a file log in the app's first external media directory, or in a directory named by a
 * "last_debug" file, then sends each message to logcat and appends it to that file with a
 * timestamp. initLogFile must run first, and if it returns early, writeLog only logs to logcat.
 */
package com.evvofen.gameLibs;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdaterLogger
{
  /**
   * Stays null until initLogFile reaches its end; writeLog reads it.
   */
  public static File logFile = null;

  public static void initLogFile(Context context)
  {
    if (!isStorageMounted())
    {
      Log.d("DagorUpdaterWorkerLogger", "External storage is not writable");
      return;
    }

    File[] mediaDirs = context.getExternalMediaDirs();
    if(mediaDirs == null || mediaDirs.length == 0)
    {
      Log.d("DagorUpdaterWorkerLogger", "External media dirs are null or empty");
      return;
    }
    
    File extMediaDir = mediaDirs[0];
    Log.d("DagorUpdaterWorkerLogger", "External media dir: " + extMediaDir.getAbsolutePath());
    
    File dir = new File(extMediaDir, "logs");
    
    // The first line of last_debug is taken as a file path whose parent directory replaces "logs",
    // so "/x/y/run.txt" moves the log to "/x/y"; read errors keep "logs".
    File lastDebugFile = new File(dir, "last_debug");
    if(lastDebugFile.exists())
    {
      try (BufferedReader reader = new BufferedReader(new FileReader(lastDebugFile)))
      {
        String filePath = reader.readLine();
        if(filePath != null)
        {
          dir = new File(new File(filePath).getParent());
        }
        
      }
      catch (IOException ignored)
      {
      }
    }

    Log.d("DagorUpdaterWorkerLogger", "Dir: " + dir.getAbsolutePath());
    logFile = new File(dir, "dagor_worker_log.txt");
  }

  /* Checks if external storage is available for read and write */
  public static boolean isStorageMounted()
  {
    String state = Environment.getExternalStorageState();
    return (Environment.MEDIA_MOUNTED.equals(state));
  }

  public static void writeLog(String tag, String message)
  {
    Log.d(tag, message);
    if(logFile != null)
    {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
      String currentDateAndTime = sdf.format(new Date());

      // Append mode adds one line per call and closes the file right after; write errors are
      // dropped.
      try (Writer writer = new FileWriter(logFile, true))
      {
        writer.append(currentDateAndTime + " - " + message).append("\n");
      }
      catch (IOException ignored)
      {
      }
    }
  }

}
