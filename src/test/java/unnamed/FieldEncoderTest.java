/*
 * Robolectric tests of three groups. The first checks that each encoder singleton refuses
 * arguments that are null or of the wrong type. The second checks that EncoderFactory builds an
 * encoder only for encoding types in its supported set and logs a message otherwise. The third
 * checks that two message classes answer each invokeMethod operation code in a way that agrees
 * with the default instance registered for their class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FieldEncoderTest {
    /**
     * The shared rule: a null value with a null context throws NullPointerException. A context
     * that is not a Context, or a String value with no context, throws ClassCastException.
     */
    private static void assertRejects(Encoder encoder) {
        assertThrows(NullPointerException.class, () -> encoder.encode(null, null));
        assertThrows(ClassCastException.class, () -> encoder.encode(null, "not a context"));
        assertThrows(ClassCastException.class, () -> encoder.encode("value", null));
    }

    @Test
    public void encodersLoadAndRejectValues() {
        assertRejects(EncoderRegistry.INSTANCE);
        assertRejects(FieldTagMessageEncoder.INSTANCE);
        assertRejects(ProtoTagMessageEncoder.INSTANCE);
        assertRejects(WireTagMessageEncoder.INSTANCE);
        assertRejects(ThreeFieldEncoder.INSTANCE);
        assertRejects(TwoFieldEncoder.INSTANCE);
        assertRejects(EncoderRegistrar.INSTANCE);
        assertRejects(SingleFieldEncoder.INSTANCE);
        assertRejects(FirstFieldEncoder.INSTANCE);
    }

    @Test
    public void factoryCreatesOnlySupportedEncodings() {
        BufferPool pool = new BufferPool();
        EncoderOptions options = new EncoderOptions();
        EncoderConfig config = new EncoderConfig();
        // The factory is given a supported set that holds only "proto".
        EncoderFactory factory = new EncoderFactory(Set.of(new EncodingType("proto")), pool, options);
        // Passes only if EncoderInstance compares by value, since the factory builds a new
        // instance.
        assertEquals(new EncoderInstance(pool, "events", new EncodingType("proto"), config, options),
                factory.create("events", new EncodingType("proto"), config));
        // Clearing the log makes entry 0 the message from the next call.
        ShadowLog.clear();
        assertNull(factory.create("events", new EncodingType("json"), config));
        assertTrue(ShadowLog.getLogsForTag("LogHelper").get(0).msg.startsWith("EncodingType[name=json] is not supported"));
    }

    @Test
    public void messagesAnswerEachOperation() throws Exception {
        // Both message classes are checked against the same expected answers.
        for (LiteMessage message : List.of(new SettingsMessage(), new WidgetStateMessage())) {
            // Each class's default instance is looked up by class in the DEFAULTS map.
            LiteMessage defaultInstance = LiteMessage.DEFAULTS.get(message.getClass());
            assertSame(defaultInstance, message.invokeMethod(6, null));
            assertEquals((byte) 1, message.invokeMethod(1, null));
            assertNull(message.invokeMethod(2, null));
            SchemaInfo info = (SchemaInfo) message.invokeMethod(3, null);
            assertSame(defaultInstance, info.defaultInstance());
            // The schema returned for code 3 lists two objects and refers to the same default
            // instance.
            assertEquals(2, info.objects().length);
            assertSame(message.getClass(), message.invokeMethod(4, null).getClass());
            // Code 5 answers a builder whose instance has the message's own class.
            assertSame(message.getClass(), ((LiteMessage.Builder) message.invokeMethod(5, null)).instance.getClass());
            assertNull(message.invokeMethod(7, null));
            // Reads the second declared field reflectively, and expects an empty list on a new
            // message.
            Field repeated = message.getClass().getDeclaredFields()[1];
            repeated.setAccessible(true);
            assertTrue(((List<?>) repeated.get(message)).isEmpty());
        }
    }
}
