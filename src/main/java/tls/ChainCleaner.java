/*
 * Abstract base for cleaning a certificate chain for a hostname; Companion.forTrustManager asks
 * the current Platform to build the concrete cleaner for a given trust manager.
 */
package tls;

import lang.DefaultMarker;
import lang.Checks;

import app.leakcheck.Platform;

import java.util.List;

import javax.net.ssl.X509TrustManager;

public abstract class ChainCleaner {
    public static final ChainCleaner.Factory Companion = new ChainCleaner.Factory(null);

    public abstract List cleanChain(List chain, String hostname);

    public static final class Factory {
        private Factory() {
        }

        public final ChainCleaner forTrustManager(X509TrustManager trustManager) {
            Checks.checkNotNullParameter(trustManager, "trustManager");
            return Platform.Companion.get().buildChainCleaner(trustManager);
        }

        /**
         * Ignores its argument and defers to the private constructor; Companion passes null.
         */
        public Factory(DefaultMarker defaultConstructorMarker) {
            this();
        }
    }
}
