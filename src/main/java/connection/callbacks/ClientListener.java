/*
 * Reports a connection failure as a ListDialog, or a ResultHolder delivered with a set of
 * callbacks.
 */
package connection.callbacks;

import java.util.Set;

import common.ResultHolder;
import results.ListDialog;

public interface ClientListener {
    void onConnectionFailed(ListDialog result);

    void onResultReceived(ResultHolder holder, Set callbacks);
}
