/*
 * Replays the steps a FragmentLifecycleController has already passed through onto a
 * LifecycleCallback, in order. At state 1 or higher the callback first gets a sub-bundle, taken
 * from the controller's saved Bundle under key, or null. Each further threshold up to 5 adds one
 * more call, so a callback attached late still sees every step.
 */
package connection.callbacks;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

final class FragmentLifecycleStateRunnable implements Runnable {
    final LifecycleCallback callback;
    final FragmentLifecycleController owner;
    final String key;


    FragmentLifecycleStateRunnable(FragmentLifecycleController owner, LifecycleCallback callback, String key) {
        this.owner = owner;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final void run() {
        FragmentLifecycleController currentOwner;
        if (FragmentLifecycleController.getState(currentOwner = this.owner) > 0) {
            Bundle bundle = FragmentLifecycleController.getSavedBundle(currentOwner);
            String bundleKey;
            if (bundle != null) {
                bundleKey = this.key;
                bundle = bundle.getBundle(bundleKey);
            } else {
                bundle = null;
            }

            this.callback.f(bundle);
        }

        // Checks are cumulative and each one reads the state again: at state 3 the callback gets
        // f, j and h and nothing more, while at state 0 it gets no call at all.
        if (FragmentLifecycleController.getState(this.owner) >= 2) {
            this.callback.j();
        }

        if (FragmentLifecycleController.getState(this.owner) >= 3) {
            this.callback.h();
        }

        if (FragmentLifecycleController.getState(this.owner) >= 4) {
            this.callback.k();
        }

        if (FragmentLifecycleController.getState(this.owner) >= 5) {
            this.callback.g();
        }

    }
}
