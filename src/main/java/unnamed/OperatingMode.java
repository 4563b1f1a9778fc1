/*
 * Holds one integer operating-mode id, fixed at construction.
 */
package unnamed;

public final class OperatingMode {
    public final int operatingModeId;

    public OperatingMode(int operatingModeId) {
        this.operatingModeId = operatingModeId;
    }
}
