/*
 * Indexes trusted CA certificates by subject name so that the issuer of a certificate can be found
 * by lookup. findIssuer narrows the candidates to those whose subject equals the certificate's
 * issuer. It then returns the first candidate whose public key verifies the certificate's
 * signature, or null.
 */
package tls.certificate;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class TrustAnchorIndex implements TrustAnchorSource {
    /**
     * A subject may map to several certificates; linked collections keep insertion order, which
     * fixes the order of tries in findIssuer.
     */
    public final Map<X500Principal, Set<X509Certificate>> certsBySubject = new LinkedHashMap<>();

    public TrustAnchorIndex(X509Certificate... caCerts) {
        for (X509Certificate caCert : caCerts) {
            X500Principal subject = caCert.getSubjectX500Principal();
            Set<X509Certificate> set = this.certsBySubject.get(subject);
            if (set == null) {
                set = new LinkedHashSet<>(1);
                this.certsBySubject.put(subject, set);
            }
            set.add(caCert);
        }
    }

    @Override
    public X509Certificate findIssuer(X509Certificate cert) {
        // The issuer principal must equal a stored subject exactly; otherwise no key check is
        // done.
        Set<X509Certificate> set = this.certsBySubject.get(cert.getIssuerX500Principal());
        if (set == null) {
            return null;
        }
        for (X509Certificate caCert : set) {
            PublicKey publicKey = caCert.getPublicKey();
            try {
                // Any verification error, not only a bad signature, rejects this candidate and
                // moves on to the next.
                cert.verify(publicKey);
                return caCert;
            } catch (Exception unused) {
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return (obj instanceof TrustAnchorIndex) && ((TrustAnchorIndex) obj).certsBySubject.equals(this.certsBySubject);
    }

    @Override
    public int hashCode() {
        return this.certsBySubject.hashCode();
    }
}
