/*
 * Answers every SerialDescriptor query by delegating to the descriptor that its supplier produces.
 * Kotlin's default synchronized lazy runs the supplier at most once, even under concurrent first
 * calls. If the supplier throws, the query that triggered it fails, and the next query runs the
 * supplier again.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialKind;

// A descriptor that asks its supplier only on first use, so descriptors may refer to each other.
public final class DeferredDescriptor implements SerialDescriptor {
    /**
     * Reading getValue is what triggers the supplier; the constructor only wraps it.
     */
    private final Lazy<SerialDescriptor> original;

    public DeferredDescriptor(Function0<SerialDescriptor> supplier) {
        this.original = LazyKt.lazy(supplier);
    }

    @Override
    public String getSerialName() {
        return original.getValue().getSerialName();
    }

    @Override
    public SerialKind getKind() {
        return original.getValue().getKind();
    }

    @Override
    public int getElementsCount() {
        return original.getValue().getElementsCount();
    }

    @Override
    public String getElementName(int index) {
        // Index checks and their exceptions come from the underlying descriptor.
        return original.getValue().getElementName(index);
    }

    @Override
    public int getElementIndex(String name) {
        return original.getValue().getElementIndex(name);
    }

    @Override
    public List<Annotation> getElementAnnotations(int index) {
        return original.getValue().getElementAnnotations(index);
    }

    @Override
    public SerialDescriptor getElementDescriptor(int index) {
        return original.getValue().getElementDescriptor(index);
    }

    @Override
    public boolean isElementOptional(int index) {
        return original.getValue().isElementOptional(index);
    }
}
