package unnamed;

// A camera feature; it may need a use case of one type in the session.
public final class Feature {
    public final String name;
    public final UseCaseType requiredUseCase;

    public Feature(String name, UseCaseType requiredUseCase) {
        this.name = name;
        this.requiredUseCase = requiredUseCase;
    }

    @Override
    public String toString() {
        return name;
    }
}
