/*
 * Lists four orientations. getEntries wraps a fresh values() array in a fixed-size list on each
 * call.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

// The device's orientation.
public enum Orientation {
    PORTRAIT_UP, PORTRAIT_DOWN, LANDSCAPE_LEFT, LANDSCAPE_RIGHT;

    public static List<Orientation> getEntries() {
        return Arrays.asList(values());
    }
}
