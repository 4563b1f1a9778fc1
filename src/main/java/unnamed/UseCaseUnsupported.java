/*
 * Holds one use case in a final public field, set once.
 */
package unnamed;

public final class UseCaseUnsupported {
    public final UseCase useCase;

    public UseCaseUnsupported(UseCase useCase) {
        this.useCase = useCase;
    }
}
