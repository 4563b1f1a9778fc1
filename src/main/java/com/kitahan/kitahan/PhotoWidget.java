/*
 * Shows photos saved as numbered files under the app's widget directory, one per placed widget,
 * and picks each widget's photo by its position. The comma-separated photo_ids preference supplies
 * only the number of photos. A tap starts MainActivity with route "photos".
 */
package com.kitahan.kitahan;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import java.io.File;

/** Home-screen widget: each placed widget shows one of the stored photos in turn; a tap opens the app on the photos. */
public class PhotoWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        String ids = context.getSharedPreferences("kitahan_widget", Context.MODE_PRIVATE).getString("photo_ids", "");
        // The isEmpty check is needed because splitting an empty string still yields one element.
        int count = ids.isEmpty() ? 0 : ids.split(",").length;
        for (int i = 0; i < appWidgetIds.length; i++) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.photo_widget);
            Bitmap photo = count == 0 ? null
                    : BitmapFactory.decodeFile(new File(context.getFilesDir(), "widget/" + (i % count) + ".img").getPath());
            // A missing or undecodable file leaves the layout's own image in place.
            if (photo != null) {
                views.setImageViewBitmap(R.id.photo, photo);
            }
            views.setOnClickPendingIntent(R.id.photo, PendingIntent.getActivity(context, 2,
                    new Intent(context, MainActivity.class).putExtra("route", "photos"),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        }
    }
}
