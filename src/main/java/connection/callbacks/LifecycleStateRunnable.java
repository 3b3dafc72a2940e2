/*
 * Brings a LifecycleCallback up to the state its LifecycleController has reached by making its
 * calls in order. From state 1 the callback first receives its own sub-bundle of the saved Bundle,
 * chosen by key. Each threshold up to 5 adds one more call, so state 4 yields f, j, h and k.
 */
package connection.callbacks;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

final class LifecycleStateRunnable implements Runnable {

    final LifecycleCallback callback;

    final String key;

    final LifecycleController owner;

    LifecycleStateRunnable(LifecycleController owner, LifecycleCallback callback, String key) {
        this.owner = owner;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final void run() {
        LifecycleController currentOwner;
        // With no saved Bundle the callback gets null; with one, it gets the nested Bundle under
        // key, which is also null when that key is absent.
        if (LifecycleController.getState(currentOwner = this.owner) > 0) {
            Bundle bundle = LifecycleController.getSavedBundle(currentOwner);
            String bundleKey;
            if (bundle != null) {
                bundleKey = this.key;
                bundle = bundle.getBundle(bundleKey);
            } else {
                bundle = null;
            }

            this.callback.f(bundle);
        }

        if (LifecycleController.getState(this.owner) >= 2) {
            this.callback.j();
        }

        if (LifecycleController.getState(this.owner) >= 3) {
            this.callback.h();
        }

        if (LifecycleController.getState(this.owner) >= 4) {
            this.callback.k();
        }

        if (LifecycleController.getState(this.owner) >= 5) {
            this.callback.g();
        }

    }
}
