/*
 * Wraps one annotation in a single-entry map keyed by a class, then turns such a map into a
 * FieldDescriptor with an empty name that carries every annotation among the map's values. Each
 * remaining map-building method forwards to propertiesFor, and build and register forward to
 * descriptorOf, so they behave identically. A typical chain is build(withFieldTag(type, tag)),
 * where the tag is a FieldTag standing in as the Protobuf property.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Map;

// Builds the encoders' field descriptors from one-property maps.
public class FieldDescriptors {
    /**
     * Returns an immutable single-entry map. Putting into it throws UnsupportedOperationException,
     * so callers needing several properties must supply their own map.
     */
    public static Map<Class<?>, Annotation> propertiesFor(Class<?> type, Annotation property) {
        return Collections.singletonMap(type, property);
    }

    public static FieldDescriptor descriptorOf(Map<Class<?>, Annotation> properties) {
        // The name is always empty, so descriptors built here differ only by the properties they
        // carry.
        FieldDescriptor.Builder builder = FieldDescriptor.builder("");
        // Keys are ignored and only the annotation values are added; with a singleton map this
        // loop runs once.
        for (Annotation property : properties.values()) {
            builder.withProperty(property);
        }
        return builder.build();
    }

    public static Map<Class<?>, Annotation> propertiesOf(Class<?> type, Annotation property) {
        return propertiesFor(type, property);
    }

    public static Map<Class<?>, Annotation> single(Class<?> type, Annotation property) {
        return propertiesFor(type, property);
    }

    public static Map<Class<?>, Annotation> withFieldTag(Class<?> type, Annotation property) {
        return propertiesFor(type, property);
    }

    public static Map<Class<?>, Annotation> withProtoTag(Class<?> type, Annotation property) {
        return propertiesFor(type, property);
    }

    public static Map<Class<?>, Annotation> withWireTag(Class<?> type, Annotation property) {
        return propertiesFor(type, property);
    }

    public static Map<Class<?>, Annotation> describe(Class<?> type, Annotation property) {
        return propertiesFor(type, property);
    }

    public static Map<Class<?>, Annotation> propertyMap(Class<?> type, Annotation property) {
        return propertiesFor(type, property);
    }

    public static FieldDescriptor build(Map<Class<?>, Annotation> properties) {
        return descriptorOf(properties);
    }

    public static FieldDescriptor register(Map<Class<?>, Annotation> properties) {
        return descriptorOf(properties);
    }
}
