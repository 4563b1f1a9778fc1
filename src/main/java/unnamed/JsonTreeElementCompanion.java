package unnamed;

public final class JsonTreeElementCompanion {
}
