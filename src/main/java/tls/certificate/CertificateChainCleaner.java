/*
 * Defines the contract for turning a peer's certificate chain into a verified chain. The create
 * method wires a ChainValidator to a TrustAnchorIndex built from the trust manager's issuers.
 */
package tls.certificate;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public abstract class CertificateChainCleaner {
    public abstract List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException;

    /**
     * Builds the chain from the trust manager's accepted issuers.
     */
    public static CertificateChainCleaner create(X509TrustManager trustManager) {
        return new ChainValidator(new TrustAnchorIndex(trustManager.getAcceptedIssuers()));
    }
}
