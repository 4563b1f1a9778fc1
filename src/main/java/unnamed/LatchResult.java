package unnamed;

import java.util.concurrent.CountDownLatch;

/** A call's result that only counts its latch down, whatever the answer. */
public final class LatchResult implements CompletableCallback {
    private final CountDownLatch latch;

    public LatchResult(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void success(Object result) {
        latch.countDown();
    }

    @Override
    public void error(String code, String message, Object details) {
        latch.countDown();
    }

    @Override
    public void notImplemented() {
        latch.countDown();
    }
}
