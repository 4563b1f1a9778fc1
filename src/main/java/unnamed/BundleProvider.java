/*
 * Supplies an Android Bundle on request through its single getter.
 */
package unnamed;

import android.os.Bundle;

public interface BundleProvider {
    Bundle getBundle();
}
