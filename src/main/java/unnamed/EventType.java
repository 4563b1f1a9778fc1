/*
 * Two event kinds: installation id initialisation and registering a new id.
 */
package unnamed;

public enum EventType {
    INSTALLATION_ID_INIT,
    INSTALLATION_ID_REGISTER_NEW_ID
}
