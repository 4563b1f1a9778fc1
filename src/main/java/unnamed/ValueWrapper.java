/*
 * Attaches one fixed value to an owner, which is passed up to ValueBase.
 */
package unnamed;

public final class ValueWrapper extends ValueBase {

    public final Object value;

    public ValueWrapper(
            Owner owner,
          Object value
    ) {
        super(owner);
        this.value = value;
    }
}
