/*
 * Checks whether the app's own package lists a given permission among its requested permissions.
 * It reads PackageInfo.requestedPermissions and compares names exactly, and it does not check
 * whether the permission was granted.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public abstract class PermissionChecker {

    public static boolean hasPermission(Context context, String permissionName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            // API 33 and above use the flags-object overload through PackageFlags, while older
            // versions pass GET_PERMISSIONS so that requestedPermissions is filled in.
            String[] requestedPermissions = (Build.VERSION.SDK_INT >= 33 ? packageManager.getPackageInfo(packageName, PackageFlags.permissionsFlags()) : packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)).requestedPermissions;
            // The array is null when the package requests nothing, which gives false.
            if (requestedPermissions != null) {
                for (String permission : requestedPermissions) {
                    if (permission.equals(permissionName)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
