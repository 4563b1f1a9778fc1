/*
 * Unit tests that pin the observable behavior of small helper classes: a lazily built type, a
 * bidirectional list iterator, list views over regex groups and map entries, a JSON tree reader,
 * and several value, comparison and null-check helpers. Each test builds its objects directly,
 * checks results against JDK or Gson equivalents, and asserts which exceptions bad input raises.
 * The tests share no state, so they can run in any order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import org.junit.Test;

import java.io.StringReader;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilityClassesTest {
    @Test
    public void lazyTypeHolderBuildsItsTypeOnce() {
        TypeRef ref = new TypeRef();
        // Calling getType twice must return the identical instance, so the holder builds the type
        // on the first call and caches it, keeping the given ref and attributes.
        LazyTypeHolder holder = new LazyTypeHolder(new Settings(), ref, Map.of("nullable", true));
        Type type = holder.getType();
        assertSame(type, holder.getType());
        assertSame(ref, type.ref);
        assertEquals(Map.of("nullable", true), type.attributes);
    }

    @Test
    public void listElementIteratorWalksBothWays() {
        // The iterator starts at index 1, so the first next gives "b". After two nexts the cursor
        // equals the size (3), so previousIndex is 2. Walking back, previous works down to index 0
        // and then throws. Because remove and set both throw, the iterator is read-only.
        ListElementIterator it = new ListElementIterator(new ElementList("a", "b", "c"), 1);
        assertEquals("b", it.next());
        assertEquals("c", it.next());
        assertFalse(it.hasNext());
        assertThrows(NoSuchElementException.class, it::next);
        assertEquals(2, it.previousIndex());
        assertEquals("c", it.previous());
        assertEquals("b", it.previous());
        assertEquals("a", it.previous());
        assertThrows(NoSuchElementException.class, it::previous);
        assertThrows(UnsupportedOperationException.class, it::remove);
        assertThrows(UnsupportedOperationException.class, () -> it.set("x"));
        // A start index of 2 on a one-element list is rejected. A start equal to the size (1) is
        // accepted and only yields an iterator with nothing ahead.
        assertThrows(IndexOutOfBoundsException.class, () -> new ListElementIterator(new ElementList("a"), 2));
        assertFalse(new ListElementIterator(new ElementList("a"), 1).hasNext());
    }

    @Test
    public void namedGroupListHoldsEveryGroup() {
        // Optional group 2, (x)?, does not take part in matching "12--ab". Matcher.group returns
        // null for it, but the list holds "" there, so no element is ever null.
        Matcher matcher = Pattern.compile("(\\d+)-(x)?-(\\w+)").matcher("12--ab");
        assertTrue(matcher.matches());
        NamedGroupList groups = new NamedGroupList(new RegexMatch(matcher));
        // Group 0, the whole match, comes first, followed by groups 1 to 3 in order.
        assertEquals(List.of("12--ab", "12", "", "ab"), groups);
        assertTrue(groups.contains("ab"));
        assertEquals(2, groups.lastIndexOf(""));
        // The Integer 12 is not equal to the String "12", so the lookup gives -1.
        assertEquals(-1, groups.indexOf(12));
        assertFalse(groups.contains(null));
    }

    @Test
    public void mapEntryListsPairKeysWithValues() {
        MapEntryList entries = new MapEntryList(new CompactImmutableMap("a", 1, "b", 2));
        // The entries compare equal to plain immutable entries in insertion order (a, then b), and
        // only indexes below the map size (2) are valid.
        assertEquals(List.of(new SimpleImmutableEntry<>("a", 1), new SimpleImmutableEntry<>("b", 2)), entries);
        assertThrows(IndexOutOfBoundsException.class, () -> entries.get(2));
        CompactMapEntryList compactEntries = new CompactMapEntryList(new CompactMap("k", "v"));
        assertEquals(List.of(new SimpleImmutableEntry<>("k", "v")), compactEntries);
        // The compact entry list rejects add, so it cannot be modified through this view.
        assertThrows(UnsupportedOperationException.class, () -> compactEntries.add(null));
    }

    @Test
    public void jsonTreeParserBuildsTrees() {
        assertEquals(JsonParser.parseString("{\"a\":[1,true,null]}"), JsonTreeParser.parse(new JsonReader(new StringReader("{\"a\": [1, true, null]}"))));
        // Empty input yields the JsonNull singleton rather than an exception. Truncated or
        // unbalanced input raises JsonSyntaxException.
        assertSame(JsonNull.INSTANCE, JsonTreeParser.parse(new JsonReader(new StringReader(""))));
        assertThrows(JsonSyntaxException.class, () -> JsonTreeParser.parse(new JsonReader(new StringReader("[1,"))));
        assertThrows(JsonSyntaxException.class, () -> JsonTreeParser.parse(new JsonReader(new StringReader("}"))));
    }

    @Test
    public void smallValueClasses() {
        assertEquals(new BoundedPair(1, 2), new BoundedPair(1, 2));
        // Equality depends on order, so (2, 1) differs from (1, 2).
        assertNotEquals(new BoundedPair(2, 1), new BoundedPair(1, 2));
        // 65538 is 1 * 65536 + 2: the first value sits in the upper 16 bits and the second in the
        // lower.
        assertEquals(65538, new BoundedPair(1, 2).hashCode());
        // A first value of 32767 and a negative second value are both rejected at construction.
        assertThrows(IllegalArgumentException.class, () -> new BoundedPair(32767, 0));
        assertThrows(IllegalArgumentException.class, () -> new BoundedPair(0, -1));

        // Only the first 2 elements are checked, so the null at index 2 passes.
        NullChecks.checkNoNullElements(2, new Object[] {"a", "b", null});
        // With a count of 5 and nulls at indexes 3 and 4, only the first null found is reported.
        assertEquals("at index 3", assertThrows(NullPointerException.class,
                () -> NullChecks.checkNoNullElements(5, new Object[] {"a", "b", "c", null, null})).getMessage());

        assertEquals(0, NullsFirstComparisons.compareNullsFirst(null, null));
        assertTrue(NullsFirstComparisons.compareNullsFirst(null, "a") < 0);
        assertTrue(NullsFirstComparisons.compareNullsFirst("a", null) > 0);
        assertTrue(NullsFirstComparisons.compareNullsFirst("a", "b") < 0);

        // (byte) 0xFF is -1 as a signed byte, yet it ranks above 1, so bytes compare unsigned. A
        // proper prefix such as [1] sorts before [1, 0].
        assertTrue(UnsignedBytesComparator.INSTANCE.compare(new byte[] {(byte) 0xFF}, new byte[] {1}) > 0);
        assertTrue(UnsignedBytesComparator.INSTANCE.compare(new byte[] {1}, new byte[] {1, 0}) < 0);

        EntryValue value = new EntryValue();
        FixedEntry entry = new FixedEntry("k", value);
        assertSame(value, entry.getValue());
        assertThrows(UnsupportedOperationException.class, () -> entry.setValue(null));

        Owner owner = new Owner();
        ValueWrapper wrapper = new ValueWrapper(owner, "v");
        assertSame(owner, wrapper.owner);
        assertEquals("v", wrapper.value);
        assertTrue(new PlaceholderBase() instanceof ElementBase);
    }

    @Test
    public void constructorFunctionCreatesThroughTheConstructor() throws Exception {
        // CONSTRUCTOR turns a reflective Constructor into an invoker whose newInstance passes its
        // arguments to that constructor. Here that is StringBuilder(String), so "made" comes back
        // as the contents. A null constructor raises NullPointerException.
        ConstructorInvoker invoker = (ConstructorInvoker) ConstructorFunction.CONSTRUCTOR.invoke(StringBuilder.class.getConstructor(String.class));
        assertEquals("made", invoker.newInstance("made").toString());
        assertThrows(NullPointerException.class, () -> ConstructorFunction.CONSTRUCTOR.invoke(null));
    }
}
