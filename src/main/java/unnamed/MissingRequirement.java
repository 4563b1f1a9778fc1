/*
 * Pairs a required item with the item that requires it. toString prints "<required> missing for
 * <requiredBy>", and a null field prints as "null".
 */
package unnamed;

public final class MissingRequirement {
    public final Object required;
    public final Object requiredBy;

    public MissingRequirement(Object required, Object requiredBy) {
        this.required = required;
        this.requiredBy = requiredBy;
    }

    @Override
    public String toString() {
        return required + " missing for " + requiredBy;
    }
}
