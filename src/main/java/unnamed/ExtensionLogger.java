package unnamed;

import kotlin.NoWhenBranchMatchedException;

public final class ExtensionLogger {
    public static void fail() {
        throw new NoWhenBranchMatchedException();
    }

    public static void noBranchMatched() {
        throw new NoWhenBranchMatchedException();
    }
}
