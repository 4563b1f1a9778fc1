/*
 * Gives two microsecond readings: elapsed real time and current time.
 */
package unnamed;

public interface MicrosClock {
    long elapsedRealtimeMicros();
    long nowMicros();
}
