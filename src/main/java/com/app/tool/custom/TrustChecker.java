package com.app.tool.custom;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Class which checks if a device should trust a particular chain
 */
public interface TrustChecker {

	/**
	 * Examines if the given certificate chain should be trusted
	 * 
	 * @param chain
	 *            Certificate chain to test
	 * @return If true, this chain should be trusted
	 * @throws CertificateException
	 *             On certificate processing issues
	 */
	public boolean isTrusted(X509Certificate[] chain) throws CertificateException;

}
