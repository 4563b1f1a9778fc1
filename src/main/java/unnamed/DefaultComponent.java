/*
 * A concrete Component that adds no members of its own.
 */
package unnamed;

public class DefaultComponent implements Component {}
