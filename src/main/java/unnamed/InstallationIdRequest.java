/*
 * A record carrying one id string, compared by value like any record.
 */
package unnamed;

public record InstallationIdRequest(String id) {
}
