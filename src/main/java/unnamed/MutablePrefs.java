package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

// Preferences by key that can be edited; asMap gives a copy, so it can be walked while editing.
public class MutablePrefs {
    private final Map<PreferenceKey, Object> values = new LinkedHashMap<>();

    public Map<PreferenceKey, Object> asMap() {
        return new LinkedHashMap<>(values);
    }

    public void set(PreferenceKey key, Object value) {
        values.put(key, value);
    }

    public void remove(PreferenceKey key) {
        values.remove(key);
    }
}
