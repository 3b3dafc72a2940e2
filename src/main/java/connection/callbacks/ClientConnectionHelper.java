/*
 * Receives client connection events, and receives failures along with their Api and autoManage
 * flag.
 */
package connection.callbacks;

import api.Api;
import api.ApiClient;
import results.ListDialog;

public interface ClientConnectionHelper extends ApiClient.ConnectionCallbacks {

    void handleConnectionFailure(ListDialog result, Api api, boolean autoManage);
}
