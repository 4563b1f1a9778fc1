/*
 * Keeps the raw, untyped list of classes passed at construction.
 */
package unnamed;

import java.util.List;

public final class PackageProto {
    public final List classes;

    public PackageProto(List classes) {
        this.classes = classes;
    }
}
