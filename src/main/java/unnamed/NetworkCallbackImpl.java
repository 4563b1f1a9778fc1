/*
 * Overrides no callback, so each network event gets ConnectivityManager.NetworkCallback's default
 * handling.
 */
package unnamed;

import android.net.ConnectivityManager;

public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
}
