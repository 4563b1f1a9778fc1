/*
 * Extends Firebase's Protobuf annotation interface and declares nothing further.
 */
package unnamed;

import com.google.firebase.encoders.proto.Protobuf;

public interface ProtoTag extends Protobuf {
}
