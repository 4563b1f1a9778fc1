/*
 * Checks DeferredTask's modes, chosen by its int argument: mode 0 submits a callable to a runner
 * and completes a completer, mode 1 looks up a work spec and fills in its tags, and mode 2 invokes
 * a reflected method.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DeferredTaskTest {
    @Test
    public void handsCallableToRunnerAndCompletesCompleter() throws Exception {
        TaskRunner runner = new TaskRunner(Executors.newSingleThreadExecutor(), Executors.newSingleThreadScheduledExecutor());
        ResultCompleter completer = new ResultCompleter();
        // In mode 0, call returns the Future of the submission. Waiting on it for up to 5 s makes
        // sure the completer holds the value before it is read.
        Future<?> submitted = (Future<?>) new DeferredTask(runner, 0, (java.util.concurrent.Callable<String>) () -> "done", completer).call();
        submitted.get(5, TimeUnit.SECONDS);
        assertEquals("done", completer.get());
    }

    @Test
    public void fillsTagsAndReturnsWorkSpec() throws Exception {
        WorkDatabase database = new WorkDatabase();
        database.specs.put("id1", "spec of id1");
        database.tags.put("id1", List.of("sync", "daily"));
        ArrayList<Object> tags = new ArrayList<>();
        // Mode 1 returns the stored spec for the id and appends that id's tags to the list it was
        // given.
        assertEquals("spec of id1", new DeferredTask(new WorkContext(database), 1, tags, "id1").call());
        assertEquals(List.of("sync", "daily"), tags);
    }

    @Test
    public void callsMethodAndUnwrapsItsFailure() throws Exception {
        StringBuilder target = new StringBuilder("ab");
        // append returns the builder itself, so the result equals target.
        assertEquals(target, new DeferredTask(StringBuilder.class.getMethod("append", String.class), 2, target, new Object[] {"c"}).call());
        assertEquals("abc", target.toString());
        // charAt(9) on "abc" fails, and the exception reaches the caller as the method's own
        // exception type rather than a reflection wrapper.
        assertThrows(StringIndexOutOfBoundsException.class,
                () -> new DeferredTask(StringBuilder.class.getMethod("charAt", int.class), 2, target, new Object[] {9}).call());
    }
}
