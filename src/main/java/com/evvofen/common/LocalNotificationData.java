/*
 * Plain record for one pending notification, plus loading and saving the whole queue as a JSON
 * array under one key in a private shared-preferences file named after the package. Gson maps the
 * public fields to and from JSON by field name.
 */
package com.evvofen.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

public class LocalNotificationData {

    /**
     * Wall-clock milliseconds since the epoch, used directly as the RTC alarm time.
     */
    public long triggerTime;
    public String iconName;
    public String title;
    public String text;
    public String extra;
    public int id;
    public String channelId;

    public LocalNotificationData() {}

    public static ArrayList<LocalNotificationData> loadNotifications(Context context) {
        ArrayList<LocalNotificationData> result = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A missing key reads as an empty array, and null elements are skipped when the entries
        // are mapped below.
        String json = prefs.getString("DagorNotificationData", "[]");
        JsonArray notifications = JsonParser.parseString(json).getAsJsonArray();
        Gson serializer = new Gson();
        for (int i = 0; i < notifications.size(); ++i) {
            LocalNotificationData data = serializer.fromJson(notifications.get(i), LocalNotificationData.class);
            if (data != null)
                result.add(data);
        }
        return result;
    }

    public static void saveNotifications(ArrayList<LocalNotificationData> notifications, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson serializer = new Gson();
        String json = notifications == null ? "[]" : serializer.toJson(notifications);
        editor.putString("DagorNotificationData", json);
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        editor.apply();
    }

}
