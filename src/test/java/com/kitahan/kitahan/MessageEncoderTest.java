/*
 * Checks that MessageEncoder round-trips nested maps and lists holding strings, null, booleans,
 * ints, longs, doubles and byte arrays, that decoding null gives null, and that encoding an
 * arbitrary object throws IllegalArgumentException.
 */
package com.kitahan.kitahan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.MessageEncoder;

public class MessageEncoderTest {
    private final MessageEncoder codec = new MessageEncoder();

    @Test
    public void everyStandardValueTravelsIntactAndOthersAreRefused() {
        Map<Object, Object> map = new LinkedHashMap<>();
        // 1L << 40 is beyond int range, and list equality treats a Long and an Integer as
        // different, so this checks that the long and the int 7 each keep their type.
        map.put("ä", Arrays.asList(null, true, false, 7, 1L << 40, 2.5));
        map.put(3, new LinkedHashMap<>());
        List<?> back = (List<?>) codec.decode(codec.encode(Arrays.asList(map, new byte[] {1, 2})));
        assertEquals(map, back.get(0));
        assertArrayEquals(new byte[] {1, 2}, (byte[]) back.get(1));
        assertEquals(null, codec.decode(null));
        assertThrows(IllegalArgumentException.class, () -> codec.encode(new Object()));
    }
}
