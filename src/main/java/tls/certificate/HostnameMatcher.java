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

    public static List<String> getSubjectAltNames(X509Certificate x509Certificate) {
        // SAN type 7 is iPAddress and type 2 is dNSName; IP entries come first.
        List<String> subjectAltNamesOfType = getSubjectAltNamesOfType(x509Certificate, 7);
        List<String> subjectAltNamesOfType2 = getSubjectAltNamesOfType(x509Certificate, 2);
        ArrayList arrayList = new ArrayList(subjectAltNamesOfType.size() + subjectAltNamesOfType2.size());
        arrayList.addAll(subjectAltNamesOfType);
        arrayList.addAll(subjectAltNamesOfType2);
        return arrayList;
    }

    /**
     * Returns the string values of SANs of type i. A missing extension or a parse failure gives an
     * empty list, and entries without a type or value are skipped.
     */
    public static List<String> getSubjectAltNamesOfType(X509Certificate x509Certificate, int i) {
        ArrayList arrayList = new ArrayList();
        try {
            Collection<List<?>> subjectAlternativeNames = x509Certificate.getSubjectAlternativeNames();
            if (subjectAlternativeNames == null) {
                return Collections.emptyList();
            }
            for (List<?> list : subjectAlternativeNames) {
                if (list != null && list.size() >= 2) {
                    Integer num = (Integer) list.get(0);
                    if (num != null) {
                        if (num.intValue() != i) {
                            continue;
                        }
                        String str = (String) list.get(1);
                        if (str != null) {
                            arrayList.add(str);
                        }
                    }
                }
            }
            return arrayList;
        } catch (CertificateParsingException unused) {
            return Collections.emptyList();
        }
    }

    public boolean matchHostname(String str, X509Certificate x509Certificate) {
        // IP literals match only IP SANs, and other names only DNS SANs.
        return Util.canParseAsIpAddress(str) ? matchesIpAddress(str, x509Certificate) : matchesDnsName(str, x509Certificate);
    }

    public boolean matchesDomainPattern(String lowerCase, String lowerCase2) {
        // If either side is null, empty, starts with a dot or ends with "..", the result is false.
        if (lowerCase != null && lowerCase.length() != 0 && !lowerCase.startsWith(".") && !lowerCase.endsWith("..") && lowerCase2 != null && lowerCase2.length() != 0 && !lowerCase2.startsWith(".") && !lowerCase2.endsWith("..")) {
            // Appending a trailing dot makes "a.com" and "a.com." compare equal.
            if (!lowerCase.endsWith(".")) {
                lowerCase = lowerCase + '.';
            }
            if (!lowerCase2.endsWith(".")) {
                lowerCase2 = lowerCase2 + '.';
            }
            // Only the pattern is lowercased here; matchesDnsName lowercases the host before
            // calling.
            String lowerCase3 = lowerCase2.toLowerCase(Locale.US);
            if (!lowerCase3.contains("*")) {
                return lowerCase.equals(lowerCase3);
            }
            // A wildcard is accepted only as the whole leftmost label. "*.a.com." passes;
            // "f*.a.com." and "a.*.com." are rejected.
            if (lowerCase3.startsWith("*.") && lowerCase3.indexOf(42, 1) == -1) {
                if (lowerCase.length() < lowerCase3.length()) {
                    return false;
                }
                // A bare "*." is rejected instead of matching any single label.
                if ("*.".equals(lowerCase3)) {
                    return false;
                }
                String substring = lowerCase3.substring(1);
                if (!lowerCase.endsWith(substring)) {
                    return false;
                }
                // Ensures * covers exactly one label. For "b.x.a.com." against ".a.com.", 10 - 7 -
                // 1 = 2, and the dot at index 1 rejects the match.
                int length = (lowerCase.length() - substring.length()) - 1;
                if (length > 0 && lowerCase.lastIndexOf(46, length) != -1) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    public final boolean matchesDnsName(String str, X509Certificate x509Certificate) {
        String lowerCase = str.toLowerCase(Locale.US);
        Iterator<String> it = getSubjectAltNamesOfType(x509Certificate, 2).iterator();
        while (it.hasNext()) {
            if (matchesDomainPattern(lowerCase, it.next())) {
                return true;
            }
        }
        return false;
    }

    public final boolean matchesIpAddress(String str, X509Certificate x509Certificate) {
        List<String> subjectAltNamesOfType = getSubjectAltNamesOfType(x509Certificate, 7);
        int size = subjectAltNamesOfType.size();
        for (int i = 0; i < size; i++) {
            if (str.equalsIgnoreCase(subjectAltNamesOfType.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override // javax.net.ssl.HostnameVerifier
    public boolean verify(String str, SSLSession sSLSession) {
        try {
            // Only the first peer certificate is checked. An unverified peer gives false.
            return matchHostname(str, (X509Certificate) sSLSession.getPeerCertificates()[0]);
        } catch (SSLException unused) {
            return false;
        }
    }
}
