package com.app.tool.custom;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * A decorator for {@link X509TrustManager}. If a test for a provided
 * {@link TrustChecker} passes, the delegate manager is bypassed and no exception
 * is thrown.
 */
final class DelegatingTrustManager implements X509TrustManager {

	private final X509TrustManager delegate;
	private final TrustChecker checker;

	/**
	 * Constructs a new manager instance
	 * 
	 * @param delegate
	 *            Instance of {@link X509TrustManager} to delegate to
	 * @param checker
	 *            Instance of {@link TrustChecker} to use to check certificate
	 *            chains
	 */
	DelegatingTrustManager(X509TrustManager delegate, TrustChecker checker) {
		this.delegate = delegate;
		this.checker = checker;
	}

	/**
	 * Test for client certificates always delegate
	 */
	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		delegate.checkClientTrusted(chain, authType);
	}

	/**
	 * Tests for server certificates, based on the configured checker
	 */
	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// A chain the checker accepts skips the delegate entirely. Any other chain must pass the
		// delegate, whose CertificateException fails the handshake. If the checker itself throws,
		// the chain is rejected without consulting the delegate.
		if (!checker.isTrusted(chain)) {
			delegate.checkServerTrusted(chain, authType);
		}
	}

	/**
	 * Get delegate's accepted issuers
	 */
	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return delegate.getAcceptedIssuers();
	}
}
