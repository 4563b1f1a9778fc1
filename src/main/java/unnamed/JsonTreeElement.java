/*
 * Abstract base for JSON tree values with one shared companion instance.
 */
package unnamed;

public abstract class JsonTreeElement {
    public static final JsonTreeElementCompanion Companion = new JsonTreeElementCompanion();
}
