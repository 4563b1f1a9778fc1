/*
 * Writes a camera metadata map into a StringBuilder as a title line followed by one indented line
 * per entry, sorted with IndexedComparator(3).
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public abstract class CameraMetadataDumper {
    public static void appendMetadata(StringBuilder builder, String title, Map metadata) {
        // An empty map produces the single line "title: (None)" and nothing else.
        if(metadata.isEmpty()) {
            builder.append(title.concat(": (None)\n"));
            return;
        }
        builder.append(title.concat("\n"));
        ArrayList entries = new ArrayList(metadata.size());
        for (Map.Entry entry : (Set<Map.Entry>) metadata.entrySet()) {
            Object key = entry.getKey();
            String name;
            // Camera2 keys are shown by their getName() value, and any other key through
            // String.valueOf.
            if (key instanceof CameraCharacteristics.Key) {
                name = ((CameraCharacteristics.Key) key).getName();
            } else if (key instanceof CaptureRequest.Key) {
                name = ((CaptureRequest.Key) key).getName();
            } else if (key instanceof CaptureResult.Key) {
                name = ((CaptureResult.Key) key).getName();
            } else {
                name = String.valueOf(key);
            }
            Object value = entry.getValue();
            // Object arrays are joined inside square brackets using DispatchFunction(7). Everything
            // else, including primitive arrays, goes through String.valueOf.
            String valueText = value instanceof Object[] ? ArraysKt.joinToString((Object[]) value, ", ", "[", "]", -1, "...", new DispatchFunction(7)) : String.valueOf(value);
            entries.add(new CallbackPair(name, valueText));
        }
        for (CallbackPair pair : (List<CallbackPair>) CollectionsKt.sortedWith(entries, new IndexedComparator(3))) {
            // Each line is two spaces, the name passed through padEnd with 50, a space, and then
            // the value text.
            builder.append("  " + StringsKt.padEnd((String) pair.first, 50, ' ') + " " + (String) pair.second + "\n");
        }
    }
}
