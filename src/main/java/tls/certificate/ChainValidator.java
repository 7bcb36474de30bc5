/*
 * Builds a verified certificate chain that starts at the peer's first certificate. The chain is
 * extended one step at a time, either with a trusted issuer found by the anchor source or with a
 * signer taken from the remaining certificates the peer sent. It stops at a self-signed trusted
 * certificate. It also stops when no signer follows an earlier trusted certificate. A chain with
 * no trusted certificate, or one still open after nine steps, raises SSLPeerUnverifiedException.
 */
package tls.certificate;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class ChainValidator extends CertificateChainCleaner {
    public final TrustAnchorSource anchorFinder;

    public ChainValidator(TrustAnchorSource trustAnchorSource) {
        this.anchorFinder = trustAnchorSource;
    }

    @Override
    public List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
        // The deque is built from the input chain, so removing signers from it leaves the caller's
        // list unchanged; an empty chain makes removeFirst throw NoSuchElementException.
        ArrayDeque<Certificate> queue = new ArrayDeque<>(chain);
        List<Certificate> result = new ArrayList<>();
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;
        int i = 0;
        while (true) {
            // Caps the walk at nine steps, so a cycle or an overlong chain ends in the exception
            // below instead of looping.
            if (i >= 9) {
                break;
            }
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
            X509Certificate trustedCert = this.anchorFinder.findIssuer(toVerify);
            if (trustedCert != null) {
                // A peer leaf that is itself a trust anchor is not added twice; for any later
                // certificate, the trusted issuer is always appended.
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }
                // A self-signed trusted certificate is a root, so the chain is complete; otherwise
                // the next step looks for that certificate's own issuer.
                if (signedBy(trustedCert, trustedCert)) {
                    return result;
                }
                foundTrustedCertificate = true;
            } else {
                Iterator<Certificate> it = queue.iterator();
                boolean foundSigner = false;
                while (it.hasNext()) {
                    X509Certificate signingCert = (X509Certificate) it.next();
                    // Example: for [leaf, intermediate] with only the root trusted, step one finds
                    // no anchor for the leaf and takes the intermediate from the queue; step two
                    // finds the root as anchor and returns [leaf, intermediate, root].
                    if (signedBy(toVerify, signingCert)) {
                        it.remove();
                        result.add(signingCert);
                        foundSigner = true;
                        break;
                    }
                }
                if (!foundSigner) {
                    // A chain that already reached a trusted, non-root certificate is accepted as
                    // it stands.
                    if (foundTrustedCertificate) {
                        return result;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("Failed to find a trusted cert that signed ");
                    sb.append(toVerify);
                    throw new SSLPeerUnverifiedException(sb.toString());
                }
            }
            i++;
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("Certificate chain too long: ");
        sb2.append(result);
        throw new SSLPeerUnverifiedException(sb2.toString());
    }

    /**
     * The issuer name must match the signer's subject before the signature is checked; any
     * signature or key error counts as not signed.
     */
    public final boolean signedBy(X509Certificate toVerify, X509Certificate signingCert) {
        if (toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) {
            try {
                toVerify.verify(signingCert.getPublicKey());
                return true;
            } catch (GeneralSecurityException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Two validators are equal when their anchor sources are equal, which keeps equals
        // consistent with hashCode.
        return (obj instanceof ChainValidator) && ((ChainValidator) obj).anchorFinder.equals(this.anchorFinder);
    }

    @Override
    public int hashCode() {
        return this.anchorFinder.hashCode();
    }
}
