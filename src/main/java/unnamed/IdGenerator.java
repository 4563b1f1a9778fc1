/*
 * Exposes one process-wide SecureRandom that every caller of the field shares.
 */
package unnamed;

import java.security.SecureRandom;

public final class IdGenerator {
    public static final SecureRandom RANDOM = new SecureRandom();
}
