/*
 * Binder interface offering start, stop and a loadItems call that takes a query and a filter.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface RemoteDataService extends IInterface {
    void start();

    void stop();

    List loadItems(ItemQuery query, ItemFilter filter) throws RemoteException;
}
