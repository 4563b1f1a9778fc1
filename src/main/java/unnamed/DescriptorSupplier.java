/*
 * Builds one JSON element descriptor on each call, chosen by a fixed kind number. As a Function0
 * it fits DeferredDescriptor's supplier parameter, so the serializer is touched only when the
 * descriptor is first needed.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.json.JsonArraySerializer;
import kotlinx.serialization.json.JsonElementSerializer;
import kotlinx.serialization.json.JsonNullSerializer;
import kotlinx.serialization.json.JsonObjectSerializer;
import kotlinx.serialization.json.JsonPrimitiveSerializer;

// Supplies the descriptor of one kind of JSON element (25 primitive, 26 null, 27 literal, 28 object, 29 array).
public final class DescriptorSupplier implements Function0<SerialDescriptor> {
    public final int kind;

    public DescriptorSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public SerialDescriptor invoke() {
        switch (kind) {
            case 25:
                return JsonPrimitiveSerializer.INSTANCE.getDescriptor();
            case 26:
                return JsonNullSerializer.INSTANCE.getDescriptor();
            case 27:
                // The literal descriptor is reached as the third element of the JsonElement
                // descriptor, not through a serializer of its own.
                return JsonElementSerializer.INSTANCE.getDescriptor().getElementDescriptor(2);
            case 28:
                return JsonObjectSerializer.INSTANCE.getDescriptor();
            // Any kind other than 25 to 28, 29 included, gives the array descriptor.
            default:
                return JsonArraySerializer.INSTANCE.getDescriptor();
        }
    }
}
