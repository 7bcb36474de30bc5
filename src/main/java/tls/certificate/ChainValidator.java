package tls.certificate;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Rebuilds a path from the leaf to a trusted root. Presented certificates are used only when no
 * trust anchor issued the current tail.
 */
public final class ChainValidator extends CertificateChainCleaner {
    public final TrustAnchorSource anchorFinder;

    public ChainValidator(TrustAnchorSource trustAnchorSource) {
        this.anchorFinder = trustAnchorSource;
    }

    @Override // J3.CertificateChainCleaner
    public List<Certificate> clean(List<Certificate> list, String str) throws SSLPeerUnverifiedException {
        // The first certificate is taken as the leaf. An empty list makes removeFirst throw
        // NoSuchElementException.
        ArrayDeque arrayDeque = new ArrayDeque(list);
        ArrayList arrayList = new ArrayList();
        arrayList.add((Certificate) arrayDeque.removeFirst());
        boolean foundTrustedCertificate = false;
        int i = 0;
        while (true) {
            // At most 9 extension steps are allowed; anything longer is rejected as too long.
            if (i >= 9) {
                break;
            }
            X509Certificate x509Certificate = (X509Certificate) arrayList.get(arrayList.size() - 1);
            X509Certificate trustedCert = this.anchorFinder.findIssuer(x509Certificate);
            if (trustedCert != null) {
                // A leaf that is itself the anchor is not added twice.
                if (arrayList.size() > 1 || !x509Certificate.equals(trustedCert)) {
                    arrayList.add(trustedCert);
                }
                // A self-signed anchor ends the path.
                if (signedBy(trustedCert, trustedCert)) {
                    return arrayList;
                }
                foundTrustedCertificate = true;
            } else {
                Iterator it = arrayDeque.iterator();
                boolean foundSigner = false;
                while (it.hasNext()) {
                    X509Certificate x509Certificate2 = (X509Certificate) it.next();
                    if (signedBy(x509Certificate, x509Certificate2)) {
                        // Removing the used certificate keeps it from being matched again.
                        it.remove();
                        arrayList.add(x509Certificate2);
                        foundSigner = true;
                        break;
                    }
                }
                if (!foundSigner) {
                    // Once an anchor has been reached, a missing further signer still returns the
                    // path so far.
                    if (foundTrustedCertificate) {
                        return arrayList;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("Failed to find a trusted cert that signed ");
                    sb.append(x509Certificate);
                    throw new SSLPeerUnverifiedException(sb.toString());
                }
            }
            i++;
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("Certificate chain too long: ");
        sb2.append(arrayList);
        throw new SSLPeerUnverifiedException(sb2.toString());
    }

    /**
     * True only when the first certificate's issuer DN equals the second's subject DN and its
     * signature verifies with the second's public key.
     */
    public final boolean signedBy(X509Certificate x509Certificate, X509Certificate x509Certificate2) {
        if (x509Certificate.getIssuerDN().equals(x509Certificate2.getSubjectDN())) {
            try {
                x509Certificate.verify(x509Certificate2.getPublicKey());
                return true;
            } catch (GeneralSecurityException e) {
                return false;
            }
        }
        return false;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return (obj instanceof ChainValidator) && ((ChainValidator) obj).anchorFinder.equals(this.anchorFinder);
    }

    @Override // java.lang.Object
    public int hashCode() {
        return this.anchorFinder.hashCode();
    }
}
