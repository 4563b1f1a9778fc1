/*
 * Interface extending the encoders' Protobuf annotation type, adding nothing further.
 */
package unnamed;

import com.google.firebase.encoders.proto.Protobuf;

public interface Event extends Protobuf {
}
