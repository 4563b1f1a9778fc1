/*
 * Boots MainActivity under Robolectric, turns the JSON arguments into plain Java maps, lists and
 * scalars, and passes them with the channel and method names to DartSide.call. Without any
 * properties it calls method info on channel kitahan/device with a null argument.
 */
package com.kitahan.kitahan;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Starts the app and sends one method call, given by -Dchannel, -Dmethod and -Darguments (JSON), printing the answer. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String arguments = System.getProperty("arguments", "null");
        // Wrapping the text in brackets lets any JSON value, even a bare number or null, parse as
        // a one-element array; the default text null becomes JSONObject.NULL, which toPlain turns
        // into Java null.
        Object decoded = toPlain(new JSONArray("[" + arguments + "]").get(0));
        System.out.println(DartSide.call(activity, System.getProperty("channel", "kitahan/device"),
                System.getProperty("method", "info"), decoded));
    }

    /**
     * Recursively swaps a JSONObject for a LinkedHashMap filled in the order keys() yields, a
     * JSONArray for an ArrayList, and the JSONObject.NULL marker for null, leaving strings,
     * numbers and booleans as parsed.
     */
    private static Object toPlain(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toPlain(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toPlain(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
