package unnamed;

// Stand-in for the camera recorder's audio states.
public enum AudioState {
    ACTIVE,
    DISABLED
}
