/*
 * onUpdate builds one RemoteViews from the kitahan_widget preferences and applies it to every id
 * at once, so all placed pet widgets look the same. A tap starts MainActivity with route "pet".
 */
package com.kitahan.kitahan;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

/** Home-screen widget: the pet's name, kind and stats as the app last stored them; a tap opens the app on the pet. */
public class PetWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SharedPreferences prefs = context.getSharedPreferences("kitahan_widget", Context.MODE_PRIVATE);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.pet_widget);
        views.setTextViewText(R.id.pet_name, prefs.getString("", ""));
        views.setTextViewText(R.id.pet_kind, prefs.getString("", ""));
        // Each stat defaults to 0 when it is not stored, so storing only busog 3 and saya 5 gives
        // "busog 3 · saya 5 · linis 0 · tulog 0".
        views.setTextViewText(R.id.pet_stats, "busog " + prefs.getInt("busog", 0) + " · saya " + prefs.getInt("saya", 0)
                + " · linis " + prefs.getInt("linis", 0) + " · tulog " + prefs.getInt("tulog", 0));
        // Request code 1 keeps this PendingIntent apart from the photo widget's code 2. Intents
        // that differ only in extras would otherwise match, and FLAG_UPDATE_CURRENT would
        // overwrite the route.
        views.setOnClickPendingIntent(R.id.pet_root, PendingIntent.getActivity(context, 1,
                new Intent(context, MainActivity.class).putExtra("route", "pet"),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
