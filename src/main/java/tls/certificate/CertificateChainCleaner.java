package tls.certificate;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public abstract class CertificateChainCleaner {
    public abstract List<Certificate> clean(List<Certificate> list, String str) throws SSLPeerUnverifiedException;

    /**
     * Builds the chain from the trust manager's accepted issuers.
     */
    public static CertificateChainCleaner create(X509TrustManager x509TrustManager) {
        return new ChainValidator(new TrustAnchorIndex(x509TrustManager.getAcceptedIssuers()));
    }
}
