/*
 * Supplies a registry, a component, a capability and an enabled flag.
 */
package unnamed;

public interface DefaultInstanceProvider {
    DefaultRegistry getRegistry();
    Component createComponent();
    Capability getCapability();
    boolean isEnabled();
}
