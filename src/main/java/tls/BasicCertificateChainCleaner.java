/*
 * Finds which of a fixed set of CA certificates signed a given certificate. The constructor
 * indexes the CAs by subject name, and findSignerCert looks up candidates by the certificate's
 * issuer name and keeps the first whose public key verifies the signature. Equality and hashing
 * depend only on that index.
 */
package tls;

import lang.Checks;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class BasicCertificateChainCleaner implements CertificateChainCleaner {
    /**
     * Keyed by subject; several CAs may share a subject, so each key maps to an insertion-ordered
     * set, and an equal certificate given twice is stored once.
     */
    private final Map<X500Principal, Set<X509Certificate>> certsByIssuer = new LinkedHashMap<>();

    /**
     * @param caCerts CA certificates, indexed by subject, that are looked up as signers.
     */
    public BasicCertificateChainCleaner(X509Certificate... caCerts) {
        Checks.checkNotNullParameter(caCerts, "caCerts");
        for (X509Certificate caCert : caCerts) {
            X500Principal subjectX500Principal = caCert.getSubjectX500Principal();
            Checks.checkNotNullExpressionValue(subjectX500Principal, "caCert.subjectX500Principal");
            Set<X509Certificate> x509Certificates = certsByIssuer.get(subjectX500Principal);
            if (x509Certificates == null) {
                x509Certificates = new LinkedHashSet<>();
                certsByIssuer.put(subjectX500Principal, x509Certificates);
            }
            x509Certificates.add(caCert);
        }
    }

    @Override
    public X509Certificate findSignerCert(X509Certificate cert) {
        Checks.checkNotNullParameter(cert, "cert");

        X500Principal issuerX500Principal = cert.getIssuerX500Principal();
        // Only certificates whose subject equals this issuer are tried; an issuer with no match
        // returns null without any signature check.
        Set x509set = certsByIssuer.get(issuerX500Principal);
        if (x509set != null) {
            for(Iterator iterator = x509set.iterator();iterator.hasNext();) {
                X509Certificate x509certificate = (X509Certificate)iterator.next();
                try {
                    // verify throws when the signature does not check out under this key, so
                    // reaching the return means this CA signed cert; candidates are tried in
                    // constructor order.
                    cert.verify(x509certificate.getPublicKey());
                    return x509certificate;
                }
                catch(Exception e) {
                    // Not signed by this certificate; try the next one.
                }
            }
        }

        return null;
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof BasicCertificateChainCleaner) &&
                Checks.areEqual(((BasicCertificateChainCleaner) other).certsByIssuer, certsByIssuer);
    }

    @Override
    public int hashCode() {
        return certsByIssuer.hashCode();
    }
}
