/*
 * Empty base class for capture configuration; it holds no state of its own.
 */
package unnamed;

public class CaptureConfig {
}
