/*
 * Builds PackageInfoFlags that ask PackageManager to include the requested permissions in the
 * package info it returns.
 */
package unnamed;

import android.content.pm.PackageManager;

public final class PackageFlags {
    public static PackageManager.PackageInfoFlags permissionsFlags() {
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }
}
