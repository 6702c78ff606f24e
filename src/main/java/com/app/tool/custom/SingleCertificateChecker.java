package com.app.tool.custom;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * A {@link TrustChecker} which trusts a chain of exactly one certificate, a
 * server's self-signed one; longer chains are left to the platform's trust
 * manager
 */
public final class SingleCertificateChecker implements TrustChecker {
	@Override
	public final boolean isTrusted(X509Certificate[] chain) throws CertificateException {
		return chain.length == 1;
	}

}
