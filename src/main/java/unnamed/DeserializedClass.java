/*
 * Pairs a ClassProto with a decoding context that bundles the name table and components. The
 * context is built once in the constructor, and its package-private constructor keeps its creation
 * within this package.
 */
package unnamed;

public final class DeserializedClass {
    public final ClassProto proto;
    public final Context decoderContext;

    public DeserializedClass(ClassProto proto, NameTable nameTable, Components components) {
        this.proto = proto;
        this.decoderContext = new Context(nameTable, components);
    }

    public static final class Context {
        public final NameTable nameTable;
        public final Components components;

        Context(NameTable nameTable, Components components) {
            this.nameTable = nameTable;
            this.components = components;
        }
    }
}
