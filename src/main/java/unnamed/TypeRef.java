/*
 * Empty class used as a type reference; it has no members.
 */
package unnamed;

public class TypeRef {}
