package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

// Preferences by key that can be edited; asMap gives a copy, so it can be walked while editing.
public class MutablePrefs {
    private final Map<PrefKey, Object> values = new LinkedHashMap<>();

    public Map<PrefKey, Object> asMap() {
        return new LinkedHashMap<>(values);
    }

    public void set(PrefKey key, Object value) {
        values.put(key, value);
    }

    public void remove(PrefKey key) {
        values.remove(key);
    }
}
