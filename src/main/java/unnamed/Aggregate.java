package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Two bundles under one name: a nested annotation's visitor (collector, the array visitor it belongs to, the
 * collector's results), whose finish adds the annotation to the array; and four provided values.
 */
public final class Aggregate implements ArgumentVisitor {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public Aggregate(AnnotationCollector collector, PluginHandler arrayVisitor, ArrayList results) {
        first = collector;
        second = arrayVisitor;
        third = results;
        fourth = null;
    }

    public Aggregate(Executor executor, TaskRunner runner, CachedValue cachedValue, TaskRunner extraRunner) {
        first = executor;
        second = runner;
        third = cachedValue;
        fourth = extraRunner;
    }

    @Override
    public void finish() {
        ((AnnotationCollector) first).finish();
        ((ArrayList) ((PluginHandler) second).primary).add(new AnnotationConstant(((List) third).get(0)));
    }
}
