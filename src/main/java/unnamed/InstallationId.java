/*
 * A record holding one installation id string, with record-generated equality.
 */
package unnamed;

public record InstallationId(String id) {
}
