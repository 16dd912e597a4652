/*
 * X509 trust manager that hands every check to the platform's default trust manager, found once at
 * construction. Client checks, server checks and accepted issuers all come from that delegate, so
 * a chain is accepted only when the platform accepts it.
 */
package cz.syvarex.alphabet;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {
    // Certificate checks are delegated to the platform's default trust store.
    private final X509TrustManager platformTrustManager;

    public TrustAllManager() {
        this.platformTrustManager = findPlatformTrustManager();
    }

    /**
     * Returns the first X509TrustManager the factory offers; a GeneralSecurityException is wrapped
     * in IllegalStateException, and a factory offering none also throws IllegalStateException, so
     * construction never leaves the delegate null.
     */
    private static X509TrustManager findPlatformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust anchors.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.platformTrustManager.checkClientTrusted(chain, authType);
    }

    /**
     * A chain the delegate rejects raises its CertificateException unchanged to the caller.
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.platformTrustManager.checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return this.platformTrustManager.getAcceptedIssuers();
    }
}
