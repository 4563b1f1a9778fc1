/*
 * Declares no members of its own; instances inherit all their behaviour from ElementBase.
 */
package unnamed;

public class PlaceholderBase extends ElementBase {}
