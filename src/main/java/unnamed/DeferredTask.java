/*
 * Holds up to three untyped arguments with a kind code, then casts and uses them when called. Kind
 * 0 submits a Task that wraps a callable and a completer to a runner's executor and returns what
 * submit returns. Kind 1 fills a caller-supplied list with blocking query results for an id before
 * a second lookup. Any other kind calls a method on a target with an argument array, throwing
 * the cause of an InvocationTargetException.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import com.google.common.base.Throwables;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class DeferredTask implements Callable {
   public final int kind;
   public final Object first;
   public final Object second;
   public final Object third;

   /**
    * The argument order is first, kind, second, third. It differs from the field order, so check
    * call sites when adding a kind.
    */
   public DeferredTask(Object first, int kind, Object second, Object third) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   @Override
   public final Object call() throws Exception {
      switch(kind) {
      case 0: {
         TaskRunner runner = (TaskRunner)first;
         Callable callable = (Callable)second;
         ResultCompleter completer = (ResultCompleter)third;
         return runner.executor.submit(new Task(19, callable, completer));
      }
      case 1: {
         WorkContext context = (WorkContext)first;
         ArrayList list = (ArrayList)second;
         String id = (String)third;
         WorkDatabase database = context.database;
         WorkDao dao = database.workTagDao();
         // The caller's list is filled before the return-value lookup runs, so it is complete by
         // the time call returns.
         list.addAll((List)DatabaseUtil.performBlocking(dao.database, true, false, new Query(id, 26)));
         return database.workSpecDao().getWorkSpec(id);
      }
      default:
         try {
            return ((Method)first).invoke(second, (Object[])third);
         } catch (InvocationTargetException e) {
            Throwables.throwIfUnchecked(e.getCause());
            throw (Exception)e.getCause();
         }
      }
   }
}
