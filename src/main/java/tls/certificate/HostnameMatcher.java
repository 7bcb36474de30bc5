/*
 * Checks whether a TLS peer's certificate covers the requested host, using only subject
 * alternative names. verify takes the first peer certificate and passes it to matchHostname, which
 * picks one of two checks. A host that parses as an IP address is compared case-insensitively with
 * IP entries (SAN type 7). Any other host is matched against DNS entries (type 2) with
 * matchesDomainPattern, which allows at most one leading wildcard label.
 */
package tls.certificate;

import okhttp3.internal.Util;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class HostnameMatcher implements HostnameVerifier {
    public static final HostnameMatcher INSTANCE = new HostnameMatcher();

    /**
     * IP address entries come before DNS names in the combined list.
     */
    public static List<String> getSubjectAltNames(X509Certificate certificate) {
        List<String> ipAddresses = getSubjectAltNamesOfType(certificate, 7);
        List<String> dnsNames = getSubjectAltNamesOfType(certificate, 2);
        List<String> result = new ArrayList<>(ipAddresses.size() + dnsNames.size());
        result.addAll(ipAddresses);
        result.addAll(dnsNames);
        return result;
    }

    /**
     * Returns the string values of SANs of the given type. A missing extension or a parse failure gives an
     * empty list, and entries without a type or value are skipped.
     */
    public static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<>();
        try {
            Collection<List<?>> subjectAlternativeNames = certificate.getSubjectAlternativeNames();
            if (subjectAlternativeNames == null) {
                return Collections.emptyList();
            }
            for (List<?> entry : subjectAlternativeNames) {
                if (entry != null && entry.size() >= 2) {
                    Integer entryType = (Integer) entry.get(0);
                    if (entryType != null) {
                        if (entryType.intValue() != type) {
                            continue;
                        }
                        String value = (String) entry.get(1);
                        if (value != null) {
                            result.add(value);
                        }
                    }
                }
            }
            return result;
        } catch (CertificateParsingException unused) {
            return Collections.emptyList();
        }
    }

    public boolean matchHostname(String host, X509Certificate certificate) {
        // Uses okhttp's Util.canParseAsIpAddress to decide whether the host is an IP literal or a
        // DNS name.
        return Util.canParseAsIpAddress(host) ? matchesIpAddress(host, certificate) : matchesDnsName(host, certificate);
    }

    public boolean matchesDomainPattern(String hostname, String pattern) {
        // Both names must be non-empty, must not start with a dot, and must not end with two dots;
        // otherwise nothing matches.
        if (hostname != null && hostname.length() != 0 && !hostname.startsWith(".") && !hostname.endsWith("..") && pattern != null && pattern.length() != 0 && !pattern.startsWith(".") && !pattern.endsWith("..")) {
            // A trailing dot is added to both names, so "example.com" and "example.com." compare
            // as equal.
            if (!hostname.endsWith(".")) {
                hostname = hostname + '.';
            }
            if (!pattern.endsWith(".")) {
                pattern = pattern + '.';
            }
            // Only the pattern is lower-cased here; matchesDnsName lower-cases the host before
            // calling.
            String lowerPattern = pattern.toLowerCase(Locale.US);
            if (!lowerPattern.contains("*")) {
                return hostname.equals(lowerPattern);
            }
            // The only wildcard accepted is a whole leading "*." label; patterns such as
            // "a*.example.com" or "*.*.com" fall through to false.
            if (lowerPattern.startsWith("*.") && lowerPattern.indexOf('*', 1) == -1) {
                // A host shorter than the pattern cannot fill the wildcard label, so
                // "example.com." does not match "*.example.com.".
                if (hostname.length() < lowerPattern.length()) {
                    return false;
                }
                // A pattern of just "*" or "*." would match every single-label name, so it is
                // rejected.
                if ("*.".equals(lowerPattern)) {
                    return false;
                }
                String suffix = lowerPattern.substring(1);
                if (!hostname.endsWith(suffix)) {
                    return false;
                }
                // The wildcard must cover exactly one label. With suffix ".example.com." (13
                // chars), host "a.example.com." (14) gives length 0 and matches. Host
                // "a.b.example.com." (16) gives length 2, and lastIndexOf('.', 2) finds the dot at
                // 1, so it is rejected.
                int length = (hostname.length() - suffix.length()) - 1;
                if (length > 0 && hostname.lastIndexOf('.', length) != -1) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    public final boolean matchesDnsName(String host, X509Certificate certificate) {
        String lowerHost = host.toLowerCase(Locale.US);
        Iterator<String> it = getSubjectAltNamesOfType(certificate, 2).iterator();
        while (it.hasNext()) {
            // Succeeds on the first DNS entry that matches; a certificate without DNS entries
            // never matches.
            if (matchesDomainPattern(lowerHost, it.next())) {
                return true;
            }
        }
        return false;
    }

    public final boolean matchesIpAddress(String ipAddress, X509Certificate certificate) {
        List<String> ipAddresses = getSubjectAltNamesOfType(certificate, 7);
        int size = ipAddresses.size();
        for (int i = 0; i < size; i++) {
            if (ipAddress.equalsIgnoreCase(ipAddresses.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            // Only the leaf certificate is checked; SSLPeerUnverifiedException is an SSLException,
            // so an unverified peer gives false.
            return matchHostname(host, (X509Certificate) session.getPeerCertificates()[0]);
        } catch (SSLException unused) {
            return false;
        }
    }
}
