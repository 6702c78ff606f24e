package com.app.tool.custom;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * A {@link TrustChecker} which does not trust a chain on its own merely
 * because it is exactly one certificate; such chains are left to the platform's
 * trust manager like any other
 */
public final class SingleCertificateChecker implements TrustChecker {
	@Override
	public final boolean isTrusted(X509Certificate[] chain) throws CertificateException {
		// Always false, so every chain goes through the delegate's full check.
		return false;
	}

}
