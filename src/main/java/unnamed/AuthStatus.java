/*
 * Enumerates three status values a caller can report: OK, BAD_CONFIG and AUTH_ERROR.
 */
package unnamed;

public enum AuthStatus {
    OK,
    BAD_CONFIG,
    AUTH_ERROR
}
