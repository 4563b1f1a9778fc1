// Stand-in for the firebase-messaging plugin's background service: it queues the messages that come before the Dart side is ready and starts the background executor on its own engine and channel.
package io.flutter.plugins.firebase.messaging;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import unnamed.BackgroundEngine;
import unnamed.ContextHolder;
import unnamed.DartChannel;
import unnamed.PluginHandler;

public class FlutterFirebaseMessagingBackgroundService {
    public static final String CHANNEL = "plugins.flutter.io/firebase_messaging_background";
    public static final List<Intent> messagingQueue = Collections.synchronizedList(new LinkedList<>());
    public static PluginHandler flutterBackgroundExecutor;

    public static PluginHandler startBackgroundIsolate(Context context) {
        ContextHolder.context = context.getApplicationContext();
        PluginHandler executor = new PluginHandler();
        BackgroundEngine engine = new BackgroundEngine();
        DartChannel channel = new DartChannel(engine, CHANNEL);
        executor.extra = engine;
        executor.tertiary = channel;
        channel.setMethodCallHandler(executor);
        flutterBackgroundExecutor = executor;
        return executor;
    }

    public static void enqueueMessage(Intent intent) {
        if (((java.util.concurrent.atomic.AtomicBoolean) flutterBackgroundExecutor.primary).get()) {
            flutterBackgroundExecutor.handleBackgroundMessage(intent, null);
        } else {
            messagingQueue.add(intent);
        }
    }
}
