/*
 * Implements the Protobuf annotation interface by hand, so a tag number and an int encoding can be
 * passed wherever an annotation instance is expected, such as a field descriptor's properties.
 */
package unnamed;

import com.google.firebase.encoders.proto.Protobuf;

import java.lang.annotation.Annotation;

// A protobuf field tag as the annotation value a field descriptor carries.
public class FieldTag implements Protobuf {
    private final int tag;
    private final EventPriority encoding;

    public FieldTag(int tag, EventPriority encoding) {
        this.tag = tag;
        this.encoding = encoding;
    }

    @Override
    public int tag() {
        return tag;
    }

    @Override
    public Protobuf.IntEncoding intEncoding() {
        // Maps by name: encoding's toString must equal a Protobuf.IntEncoding constant name, or
        // valueOf throws IllegalArgumentException.
        return Protobuf.IntEncoding.valueOf(encoding.toString());
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        // Returning Protobuf.class lets this object pass as a Protobuf annotation in lookups by
        // type.
        return Protobuf.class;
    }
}
