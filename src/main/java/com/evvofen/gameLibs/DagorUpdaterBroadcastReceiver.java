/*
 * Listens for an in-app ping action and answers each one with a pong action broadcast; register
 * creates the receiver, attaches it to the given context with a ping-only filter, and returns it
 * to the caller.
 */
package com.evvofen.gameLibs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class DagorUpdaterBroadcastReceiver extends BroadcastReceiver {

    public static DagorUpdaterBroadcastReceiver register(Context context) {
        DagorUpdaterBroadcastReceiver receiver = new DagorUpdaterBroadcastReceiver();
        IntentFilter filter = new IntentFilter("com.evvofen.gameLibs.CanStartUpdate.Ping");
        // With RECEIVER_NOT_EXPORTED, broadcasts from other apps are not delivered to this
        // receiver.
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        return receiver;
    }

    // Answers each update ping with a pong broadcast
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("DagorUpdaterBroadcastReceiver", "onReceive(" + context.getClass().getSimpleName() + ", " + action + ")");
        if (action.equals("com.evvofen.gameLibs.CanStartUpdate.Ping")) {
            Intent pongIntent = new Intent();
            pongIntent.setAction("com.evvofen.gameLibs.CanStartUpdate.Pong");
            // The pong intent names no package or component, so it reaches any receiver registered
            // for the Pong action.
            context.sendBroadcast(pongIntent);
        }
    }
}
