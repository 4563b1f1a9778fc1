package unnamed;

public final class Retry {
    // up to three attempts, waiting 100 ms, then 200 ms, between them
    public static boolean withBackoff(RegisterTask task) throws InterruptedException {
        for (int attempt = 0; ; attempt++) {
            if (task.run()) {
                return true;
            }
            if (attempt == 2) {
                return false;
            }
            Thread.sleep(100L << attempt);
        }
    }
}
