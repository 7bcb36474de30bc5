package tls.certificate;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * Trust anchors indexed by subject name, so findIssuer tries only certificates whose subject
 * equals the issuer name.
 */
public final class TrustAnchorIndex implements TrustAnchorSource {
    public final Map<X500Principal, Set<X509Certificate>> certsBySubject = new LinkedHashMap();

    public TrustAnchorIndex(X509Certificate... x509CertificateArr) {
        for (X509Certificate x509Certificate : x509CertificateArr) {
            X500Principal subjectX500Principal = x509Certificate.getSubjectX500Principal();
            Set<X509Certificate> set = this.certsBySubject.get(subjectX500Principal);
            if (set == null) {
                set = new LinkedHashSet<>(1);
                this.certsBySubject.put(subjectX500Principal, set);
            }
            // The set drops duplicate certificates and keeps insertion order.
            set.add(x509Certificate);
        }
    }

    @Override // J3.TrustAnchorSource
    public X509Certificate findIssuer(X509Certificate x509Certificate) {
        Set<X509Certificate> set = this.certsBySubject.get(x509Certificate.getIssuerX500Principal());
        if (set == null) {
            return null;
        }
        for (X509Certificate x509Certificate2 : set) {
            PublicKey publicKey = x509Certificate2.getPublicKey();
            try {
                x509Certificate.verify(publicKey);
                return x509Certificate2;
            } catch (Exception unused) {
            }
        }
        return null;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return (obj instanceof TrustAnchorIndex) && ((TrustAnchorIndex) obj).certsBySubject.equals(this.certsBySubject);
    }

    @Override // java.lang.Object
    public int hashCode() {
        return this.certsBySubject.hashCode();
    }
}
