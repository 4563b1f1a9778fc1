/*
 * Wires the Flutter engine to native code. configureFlutterEngine opens one channel for each name
 * in CHANNELS and one for the media channel. It then creates the downloader, attaches it to the
 * engine and passes it the launch intent. Intents that arrive later reach the downloader through
 * onNewIntent, which relies on configureFlutterEngine having run first.
 */
package com.kitahan.kitahan;

import android.content.Intent;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import unnamed.DartChannel;
import unnamed.PluginHandler;
import unnamed.TaskWorker;
import unnamed.WidgetCallHandler;

/** The app's Flutter activity: answers the Dart side's widget, device, vibrate and media channels; registers the download plugin. */
public class MainActivity extends FlutterActivity {
    public static final String[] CHANNELS = {"kitahan/widget", "kitahan/device", "kitahan/vibrate"};
    public static final String MEDIA_CHANNEL = "kitahan/media";
    public static int initMarker;
    private TaskWorker downloader;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        for (int i = 0; i < CHANNELS.length; i++) {
            // Each handler gets the index of its name in CHANNELS: 0 for widget, 1 for device, 2
            // for vibrate.
            new DartChannel(flutterEngine, CHANNELS[i]).setMethodCallHandler(new WidgetCallHandler(this, i));
        }
        DartChannel media = new DartChannel(flutterEngine, MEDIA_CHANNEL);
        media.setMethodCallHandler(new PluginHandler(this, media));
        downloader = new TaskWorker(getApplicationContext());
        downloader.activity = this;
        downloader.onAttachedToEngine(flutterEngine);
        downloader.onNotificationTap(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        downloader.onNotificationTap(intent);
    }
}
