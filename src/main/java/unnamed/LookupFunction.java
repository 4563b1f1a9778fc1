package unnamed;

import java.util.Collections;

import kotlin.jvm.functions.Function1;

/** Kind 1 declares a class that was not found, from a ClassRequest; kind 0 a package, from its name. */
public final class LookupFunction implements Function1<Object, Object> {
    private final int kind;

    public LookupFunction(PluginHandler owner, int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object key) {
        if (kind == 1) {
            ClassRequest request = (ClassRequest) key;
            return new ClassDeclaration(request.classId(), request.typeParameters());
        }
        return new ClassDeclaration(new ClassIdentifier(key.toString()), Collections.emptyList());
    }
}
