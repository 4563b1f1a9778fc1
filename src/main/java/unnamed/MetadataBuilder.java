package unnamed;

/** Four untyped slots; each user fixes what they hold. */
public class MetadataBuilder {
    public Object primary;
    public Object secondary;
    public Object tertiary;
    public Object extra;
}
