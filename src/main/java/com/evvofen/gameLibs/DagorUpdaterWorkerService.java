package com.evvofen.gameLibs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the Cancel action of the updater worker's notification; passes the action on to the
 * running worker's receiver.
 */
public class DagorUpdaterWorkerService extends Service
{
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    sendBroadcast(new Intent(intent.getAction()).setPackage(getPackageName()));
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
