/*
 * Checks certificate chains against the platform's default trust store by forwarding every call to
 * the system's X509TrustManager. Rejections are rethrown as unchecked exceptions.
 */
package oblavo;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that checks certificate chains against the platform's default trust store.
 */
public final class TrustAllManager implements X509TrustManager {

    private final X509TrustManager platformManager = platformTrustManager();

    /**
     * Initialising the default-algorithm factory with a null KeyStore loads the system's default
     * CA certificates. The first X509TrustManager it offers is used.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            // This runs from the field initializer, so a lookup failure makes construction itself
            // throw.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        try {
            // A rejected chain still fails the check, but as an IllegalArgumentException wrapping
            // the original CertificateException.
            platformManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
        try {
            // Same wrapping as for clients, so callers see an unchecked exception when the server
            // chain is not trusted.
            platformManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return platformManager.getAcceptedIssuers();
    }
}
