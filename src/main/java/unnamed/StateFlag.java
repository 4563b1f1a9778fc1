/*
 * A record of one boolean, where isEnabled mirrors the enabled() accessor.
 */
package unnamed;

public record StateFlag(boolean enabled) {
    public boolean isEnabled() {
        return enabled;
    }
}
