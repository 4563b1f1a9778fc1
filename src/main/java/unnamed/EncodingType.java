package unnamed;

// A payload encoding, told apart by its name.
public record EncodingType(String name) {
}
