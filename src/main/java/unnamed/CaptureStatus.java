/*
 * Three status constants, declared in this order, so their ordinals run from 0 to 2.
 */
package unnamed;

public enum CaptureStatus {
    FOR_SUBTYPING, FOR_INCORPORATION, FROM_EXPRESSION
}
