/*
 * Test helper acting as the Dart side: it invokes a method on a named channel of the activity's
 * engine, then idles the Robolectric main looper until a callback stores the reply or ten seconds
 * pass.
 */
package com.kitahan.kitahan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import unnamed.CompletableCallback;
import unnamed.DartChannel;

/** Plays the Dart side: calls a method on one of MainActivity's channels and keeps the answer as [kind, value...]. */
public final class DartSide implements CompletableCallback {
    /**
     * Stays null until a callback runs, so after a timeout call returns null.
     */
    List<Object> answer;

    public static List<Object> call(MainActivity activity, String channel, String method, Object arguments) {
        DartSide result = new DartSide();
        new DartChannel(activity.getFlutterEngine().dart, channel).invokeMethod(method, arguments, result);
        long end = System.currentTimeMillis() + 10000;
        do {
            // Runs the pending main-looper tasks so that posted work, including any reply, can
            // finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        } while (result.answer == null && System.currentTimeMillis() < end);
        return result.answer;
    }

    @Override
    public void success(Object value) {
        answer = Arrays.asList("success", value);
    }

    @Override
    public void error(String code, String message, Object details) {
        answer = Arrays.asList("error", code, message, details);
    }

    @Override
    public void notImplemented() {
        answer = Arrays.asList("notImplemented");
    }
}
