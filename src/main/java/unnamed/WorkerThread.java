/*
 * Thread whose run, once started, invokes the given action's invoke method.
 */
package unnamed;

public final class WorkerThread extends Thread {
    public WorkerThread(Action action) {
        super(action::invoke);
    }
}
