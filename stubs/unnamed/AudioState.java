// Stand-in for the camera recorder's audio states.
package unnamed;

public enum AudioState {
    ACTIVE,
    DISABLED
}
