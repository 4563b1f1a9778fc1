package unnamed;

// The int encoding of a protobuf field tag; its other names are the interfaces it implements.
public enum IntEncoding implements FieldIntEncoding, ProtoIntEncoding, WireIntEncoding, SecondaryIntEncoding, Strategy {
    DEFAULT
}
