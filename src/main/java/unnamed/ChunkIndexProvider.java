/*
 * Single-method contract that maps an index, a Node and an int array to an ImmutableList.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

public interface ChunkIndexProvider {
    ImmutableList getChunkIndexes(int index, Node node, int[] values);
}
