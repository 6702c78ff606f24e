/*
 * Builds a DefaultHttpClient whose connection manager knows two schemes: plain http on port 80,
 * and https on 443 through TrustingSocketFactory. That factory makes its own TLS context whose
 * only trust manager is a DelegatingTrustManager over the platform's default X509 manager and a
 * SingleCertificateChecker. create is the only way in, since the constructor is private, and each
 * call builds a new client and a new TLS context.
 */
package com.app.tool.custom;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * The app's Apache HTTP client: sends the given user agent, and its https
 * scheme trusts a server's self-signed certificate besides the platform's
 * trusted ones.
 */
public final class CustomHttpClient extends DefaultHttpClient {

	private CustomHttpClient(SchemeRegistry registry, HttpParams params) {
		// BasicClientConnectionManager keeps a single connection, so one client serves one request
		// at a time.
		super(new BasicClientConnectionManager(registry), params);
	}

	public static CustomHttpClient create(String userAgent) throws GeneralSecurityException {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setUserAgent(params, userAgent);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", new TrustingSocketFactory(), 443));
		return new CustomHttpClient(registry, params);
	}

	/**
	 * Opens its sockets through a {@link DelegatingTrustManager} over the
	 * platform's default one, with a {@link SingleCertificateChecker}.
	 */
	private static final class TrustingSocketFactory extends SSLSocketFactory {

		private final javax.net.ssl.SSLSocketFactory sockets;

		TrustingSocketFactory() throws GeneralSecurityException {
			// The superclass needs a trust store argument, but its own SSL setup goes unused
			// because both createSocket overrides return sockets from the context built here.
			super((KeyStore) null);
			TrustManagerFactory platform = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null key store makes the factory load the platform's default trusted certificates.
			platform.init((KeyStore) null);
			SSLContext context = SSLContext.getInstance("TLS");
			// The first trust manager is cast to X509TrustManager, which the default algorithm
			// provides; no key managers and the default random source are passed.
			context.init(null, new TrustManager[] { new DelegatingTrustManager(
					(X509TrustManager) platform.getTrustManagers()[0], new SingleCertificateChecker()) }, null);
			sockets = context.getSocketFactory();
		}

		@Override
		public Socket createSocket() throws IOException {
			return sockets.createSocket();
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
			return sockets.createSocket(socket, host, port, autoClose);
		}
	}
}
