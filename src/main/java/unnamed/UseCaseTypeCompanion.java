/*
 * Reads the type field of the given use case and returns it.
 */
package unnamed;

public final class UseCaseTypeCompanion {
    public static UseCaseType of(UseCase useCase) {
        return useCase.type;
    }
}
