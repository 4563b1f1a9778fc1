/*
 * Base class holding one final owner reference given at construction.
 */
package unnamed;

public class ValueBase {
    public final Owner owner;

    public ValueBase(Owner owner) {
        this.owner = owner;
    }
}
