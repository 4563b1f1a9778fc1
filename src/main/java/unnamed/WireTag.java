/*
 * Extends the Firebase proto encoder's Protobuf type and adds nothing to it.
 */
package unnamed;

import com.google.firebase.encoders.proto.Protobuf;

public interface WireTag extends Protobuf {
}
