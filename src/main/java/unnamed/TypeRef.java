package unnamed;

/** A type as a declaration refers to it. */
public class TypeRef {
}
