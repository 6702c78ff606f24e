/*
 * Runs under Robolectric, so preferences, views and ConnectivityManager work on the JVM through
 * its shadows. Each test drives one helper of the package directly: fetchText against the served
 * backend folder or a local HTTPS server, the trust classes with platform certificates, and the
 * adapters with plain objects.
 */
package com.app.tool.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.wellanex.tvvina.R;
import com.wellanex.vn.tool.MyAp;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** NetworkUtils, TextChangeWatcher, ServerAdapter, the trust classes, Decoder and the search filter. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * The Robolectric application context that all tests share.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void fetchTextGivesTheBodyOrEmptyAndNetworkAvailabilityFollowsTheDevice() throws Exception {
		backend.Backend.serve(new File("stubs/backend"));
		// The body that reg.php serves is itself a url, and fetchText returns it unchanged.
		assertEquals("http://data.tvapp.example/tvn/token.php", NetworkUtils.fetchText("http://data.tvapp.example/tvn/reg.php"));
		// Port 1 on localhost refuses the connection, and fetchText turns that failure into an
		// empty string rather than throwing.
		assertEquals("", NetworkUtils.fetchText("http://localhost:1/"));
		assertTrue(NetworkUtils.isNetworkAvailable(context));
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both the active network info and the network list are cleared, so whichever one
		// isNetworkAvailable consults reports nothing.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		shadowOf(connectivity).clearAllNetworks();
		assertEquals(false, NetworkUtils.isNetworkAvailable(context));
	}

	@Test
	public void textChangeWatcherPassesTheWholeText() {
		final StringBuilder seen = new StringBuilder();
		EditText edit = new EditText(context);
		// The watcher receives the whole text on each change, not the inserted part: setText gives
		// "ab" and append gives "abc", each followed by a bar.
		edit.addTextChangedListener(new TextChangeWatcher(edit, text -> seen.append(text).append('|')));
		edit.setText("ab");
		edit.append("c");
		assertEquals("ab|abc|", seen.toString());
	}

	@Test
	public void serverAdapterLabelsEachServerFromOne() throws Exception {
		// Three servers go in, the last with no stream_type; the checks read the second server and
		// the views of the second and third.
		ServerAdapter adapter = new ServerAdapter(new JSONArray("[{\"url\":\"a\",\"stream_type\":\"0\"},{\"url\":\"b\",\"stream_type\":\"1\"},{\"url\":\"c\"}]"), context);
		StreamItem second = (StreamItem) adapter.getItem(1);
		// The label is "Server " plus the position plus one, so index 1 becomes Server 2, and
		// stream_type "1" is kept as a string.
		assertEquals("b Server 2 1", second.getStreamUrl() + " " + second.getName() + " " + second.getStreamType());
		assertEquals("Server 2", ((TextView) adapter.getView(1, null, null).findViewById(R.id.tv_tag)).getText());
		// The third server's label still comes out although its JSON lacks stream_type.
		assertEquals("Server 3", ((TextView) adapter.getView(2, null, null).findViewById(R.id.tv_tag)).getText());
	}

	@Test
	public void httpClientTrustsAServersSelfSignedCertificate() throws Exception {
		File keys = new File(Files.createTempDirectory("tls").toFile(), "server.p12");
		// Uses keytool from the running JDK to create a fresh RSA key and a self-signed
		// certificate for CN=localhost in a temporary PKCS12 store; waitFor makes sure the file
		// exists before it is loaded.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keys.getPath(),
				"-storetype", "PKCS12", "-storepass", "secret", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost",
				"-validity", "2").inheritIO().start().waitFor();
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream(keys), "secret".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(store, "secret".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		// Only key managers are set, since the server side needs nothing but its own certificate.
		tls.init(keyManagers.getKeyManagers(), null, null);
		// Port 0 lets the system pick a free port, which is read back below through getAddress.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", exchange -> {
			// The declared length of 6 matches the six bytes of "secure".
			exchange.sendResponseHeaders(200, 6);
			exchange.getResponseBody().write("secure".getBytes());
			exchange.close();
		});
		server.start();
		try {
			// Passes only if the client accepts a single self-signed certificate that the platform
			// does not trust.
			assertEquals("secure", NetworkUtils.fetchText("https://localhost:" + server.getAddress().getPort() + "/"));
		} finally {
			// Stops the server even when the request or the assertion fails, so its thread does
			// not outlive the test.
			server.stop(0);
		}
	}

	@Test
	public void trustManagerTakesASingleCertificateAndLeavesLongerChainsToTheDelegate() throws Exception {
		TrustManagerFactory platform = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		platform.init((KeyStore) null);
		// Any root the platform accepts serves as a real certificate; only the chain length
		// matters to what is checked here.
		X509Certificate certificate = ((X509TrustManager) platform.getTrustManagers()[0]).getAcceptedIssuers()[0];
		final ArrayList<Integer> delegated = new ArrayList<Integer>();
		// The delegate records each chain length it sees and always rejects, so every call that
		// reaches it shows up in delegated.
		DelegatingTrustManager trust = new DelegatingTrustManager(new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				delegated.add(chain.length);
				throw new CertificateException("untrusted");
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		}, new SingleCertificateChecker());
		// A chain of one is accepted without touching the delegate, because delegated is still
		// empty when the next call is made.
		trust.checkServerTrusted(new X509Certificate[] { certificate }, "RSA");
		try {
			trust.checkServerTrusted(new X509Certificate[] { certificate, certificate }, "RSA");
			fail();
		} catch (CertificateException expected) {
			// Only the two-certificate chain reached the delegate, and its rejection came through
			// to the caller.
			assertEquals("[2]", delegated.toString());
		}
	}

	@Test
	public void decoderRecoversTheStreamUrlThatTheServerEncrypted() throws Exception {
		backend.Backend.serve(new File("stubs/backend"));
		// Takes the first stream url of the first channel of the first area from the JSON that
		// data.php serves.
		JSONObject channel = new JSONObject(NetworkUtils.fetchText("http://data.example/data.php")).getJSONObject("my_data")
				.getJSONArray("data").getJSONObject(0).getJSONArray("ListChannel").getJSONObject(0);
		// Runs before the Decoder is built, because its constructor reads MyAp's secrets.
		MyAp.initConstants();
		String url = channel.getJSONArray("ChannelStreams").getJSONObject(0).getString("url");
		// trim strips the zero bytes that pad the decrypted url to whole AES blocks.
		assertEquals("http://stream.example/live/vtv1.m3u8", new String(new Decoder().decode(url)).trim());
	}

	@Test
	public void searchSuggestsNamesHoldingTheTextCaseAsideAndKeepsThemWhenCleared() {
		ArrayList<ChannelInfo> channels = new ArrayList<ChannelInfo>();
		for (String name : new String[] { "VTV1", "HTV7", "vtv6" })
			channels.add(new ChannelInfo("1", name, "", "", "[]", "", "1", "1", "A"));
		ChannelSearchAdapter search = new ChannelSearchAdapter(context, channels);
		// "tV" matches all three names once both sides are lower-cased.
		search.getFilter().filter("tV");
		assertEquals(3, search.getCount());
		search.getFilter().filter("Vtv");
		assertEquals("VTV1 vtv6", ((ChannelInfo) search.getItem(0)).getName() + " " + ((ChannelInfo) search.getItem(1)).getName());
		assertEquals("vtv6", ((TextView) search.getView(1, null, null)).getText());
		// A null constraint publishes nothing, so the two "Vtv" matches remain.
		search.getFilter().filter(null);
		assertEquals(2, search.getCount());
		// "x" matches no name and publishes an empty list, which, unlike null, does replace the
		// suggestions.
		search.getFilter().filter("x");
		assertEquals(0, search.getCount());
	}
}
