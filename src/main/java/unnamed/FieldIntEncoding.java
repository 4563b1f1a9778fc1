/*
 * Interface extending EventPriority, so it inherits only the DEFAULT constant.
 */
package unnamed;

public interface FieldIntEncoding extends EventPriority {
}
