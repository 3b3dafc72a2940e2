/*
 * Forwards client connection events to a ClientConnectionHelper that must be set through setHelper
 * before the client connects. Each callback fails the Preconditions check while no helper is
 * attached. A failure is passed on together with the Api and autoManage flag given at
 * construction.
 */
package connection.callbacks;

import android.os.Bundle;

import api.Api;
import api.ApiClient;
import common.Preconditions;
import results.ListDialog;

public final class ClientConnectionCallbacks implements ApiClient.ConnectionCallbacks, ApiClient.OnConnectionFailedListener {
    private final boolean autoManage;
    public final Api api;
    private ClientConnectionHelper helper;

    public ClientConnectionCallbacks(Api api, boolean autoManage) {
        this.api = api;
        this.autoManage = autoManage;

    }

    private final ClientConnectionHelper requireHelper() {
        Preconditions.checkNotNull(helper, "Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
        return helper;
    }

    public final void setHelper(ClientConnectionHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        requireHelper().onConnectionSuspended(cause);
    }

    @Override
    public final void onConnectionFailed(ListDialog result) {
        // Only failures carry the Api and autoManage flag; suspension and connection events reach
        // the helper unchanged.
        requireHelper().handleConnectionFailure(result, api, autoManage);
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        requireHelper().onConnected(connectionHint);
    }
}
