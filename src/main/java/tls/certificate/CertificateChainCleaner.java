package tls.certificate;

import H3.TlsPlatform;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public abstract class CertificateChainCleaner {
    public abstract List<Certificate> clean(List<Certificate> list, String str) throws SSLPeerUnverifiedException;

    /**
     * Delegates to the current TlsPlatform, which picks the implementation for the given trust
     * manager.
     */
    public static CertificateChainCleaner create(X509TrustManager x509TrustManager) {
        return TlsPlatform.get().createCertificateChainCleaner(x509TrustManager);
    }
}
