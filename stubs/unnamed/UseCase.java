// Stand-in for a camera library's use case (preview, capture, ...).
package unnamed;

public class UseCase {
    public final String name;
    public final UseCaseType type;

    public UseCase(String name, UseCaseType type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String toString() {
        return name;
    }
}
