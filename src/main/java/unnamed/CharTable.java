package unnamed;

import java.util.HashMap;
import java.util.Map;

/** A trie node over codepoints; the node where an entry's codepoints end holds the entry. */
public final class CharTable {
    public final Map<Integer, CharTable> children;
    public CodepointEntry entry;

    public CharTable(int capacity) {
        children = new HashMap<>(capacity);
    }

    public void put(CodepointEntry entry, int start, int end) {
        CharTable child = children.computeIfAbsent(entry.codepointAt(start), codepoint -> new CharTable(1));
        if (end > start) {
            child.put(entry, start + 1, end);
        } else {
            child.entry = entry;
        }
    }
}
