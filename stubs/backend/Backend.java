/*
 * Stand-in for the app's servers on this machine (127.0.0.1, port 80): the data
 * server (/data.php), registration (/tvn/reg.php and its token endpoint), the
 * config server (/notify.txt), channel logos and live streams. It serves them
 * from the data files in its folder: channels.txt, notify.txt and logo.png.
 */
package backend;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Backend {

	/** The secrets that the app decrypts its stream urls with. */
	private static final String SECRET_KEY = "SECRET_KEY_PLACEHOLDER", SECRET_IV = "SECRET_IV_PLACEHOLDER";
	private static final String TOKEN_URL = "http://data.tvapp.example/tvn/token.php";

	private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private static volatile File folder;
	private static ServerSocket server;

	public static void main(String[] args) throws IOException {
		serve(new File(args.length > 0 ? args[0] : "stubs/backend"));
	}

	/** Serves the data files of the folder; starts the server on the first call. */
	public static synchronized void serve(File dataFolder) throws IOException {
		folder = dataFolder;
		if (server == null) {
			server = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
			new Thread(() -> {
				while (true) {
					try {
						Socket socket = server.accept();
						new Thread(() -> handle(socket)).start();
					} catch (IOException e) {
						return;
					}
				}
			}).start();
		}
	}

	/** Answers one GET on the connection, then closes it. */
	private static void handle(Socket socket) {
		try (socket; OutputStream out = socket.getOutputStream()) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			URI uri = URI.create(in.readLine().split(" ")[1]);
			Map<String, String> headers = new HashMap<String, String>();
			for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
				headers.put(line.substring(0, line.indexOf(':')).toLowerCase(), line.substring(line.indexOf(':') + 1).trim());
			}
			String path = uri.getPath();
			try {
				if (path.equals("/data.php")) {
					answer(out, 200, "", channelData());
				} else if (path.equals("/tvn/reg.php")) {
					answer(out, 200, "", TOKEN_URL);
				} else if (path.equals("/tvn/token.php")) {
					String did = headers.get("x-did");
					if (did == null || did.isEmpty()) {
						answer(out, 400, "", "X-DID missing");
						return;
					}
					String token = UUID.randomUUID().toString().replace("-", "");
					tokens.put(did, token);
					answer(out, 200, "X-TOKEN: " + token + "\r\n", "");
				} else if (path.equals("/notify.txt")) {
					answer(out, 200, "", read("notify.txt"));
				} else if (path.startsWith("/logo/")) {
					answer(out, 200, "Content-Type: image/png\r\n", Files.readAllBytes(new File(folder, "logo.png").toPath()));
				} else {
					// Any other path is answered as a live stream, but the body is only the line
					// #EXTM3U with no media entries, so a player gets nothing to play; the status
					// carries the result: 404 for a url not in channels.txt, 503 for one marked
					// broken, 403 for stream type 0 without the token issued to its did, else 200.
					answer(out, streamStatus("http://" + headers.get("host") + path, query(uri.getRawQuery())), "", "#EXTM3U\n");
				}
			} catch (Exception e) {
				answer(out, 500, "", String.valueOf(e));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** A known stream answers 200 unless it is broken; type 0 asks for the token issued to its did. */
	private static int streamStatus(String url, Map<String, String> params) throws IOException {
		for (String[] channel : channels()) {
			for (String entry : channel[5].split(" \\| ")) {
				String[] parts = entry.split(" ");
				if (!parts[1].equals(url))
					continue;
				if (parts.length > 2 && parts[2].equals("broken"))
					return 503;
				if (parts[0].equals("0") && (params.get("token") == null
						|| !params.get("token").equals(tokens.get(String.valueOf(params.get("did"))))))
					return 403;
				return 200;
			}
		}
		return 404;
	}

	/** The channel list as the app reads it: areas, their channels, and each server's url encrypted. */
	private static String channelData() throws IOException, GeneralSecurityException {
		Map<String, StringBuilder> areas = new LinkedHashMap<String, StringBuilder>();
		Map<String, String> areaNames = new LinkedHashMap<String, String>();
		for (String[] c : channels()) {
			StringBuilder streams = new StringBuilder();
			for (String entry : c[5].split(" \\| ")) {
				String[] parts = entry.split(" ");
				streams.append(streams.length() == 0 ? "" : ",").append("{\"url\":").append(quote(encrypt(parts[1])))
						.append(",\"stream_type\":").append(quote(parts[0])).append('}');
			}
			StringBuilder list = areas.computeIfAbsent(c[0], k -> new StringBuilder());
			areaNames.put(c[0], c[1]);
			list.append(list.length() == 0 ? "" : ",").append("{\"ChanelID\":").append(quote(c[2]))
					.append(",\"ChannelName\":").append(quote(c[3])).append(",\"ChannelDes\":").append(quote(c[4]))
					.append(",\"ChannelLogo\":").append(quote("http://data.example/logo/" + c[2] + ".png"))
					.append(",\"ChannelStreams\":[").append(streams).append("]}");
		}
		StringBuilder data = new StringBuilder();
		for (Map.Entry<String, StringBuilder> area : areas.entrySet()) {
			data.append(data.length() == 0 ? "" : ",").append("{\"AreaID\":").append(Long.parseLong(area.getKey()))
					.append(",\"AreaName\":").append(quote(areaNames.get(area.getKey())))
					.append(",\"ListChannel\":[").append(area.getValue()).append("]}");
		}
		return "{\"my_data\":{\"data\":[" + data + "]}}";
	}

	/** AES/CBC of the url padded with zero bytes, key and IV the MD5 digests of the secrets, as Base64. */
	private static String encrypt(String url) throws GeneralSecurityException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE,
				new SecretKeySpec(md5.digest(SECRET_KEY.getBytes(StandardCharsets.UTF_8)), "AES"),
				new IvParameterSpec(md5.digest(SECRET_IV.getBytes(StandardCharsets.UTF_8))));
		byte[] plain = url.getBytes(StandardCharsets.UTF_8);
		return Base64.getEncoder().encodeToString(cipher.doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16)));
	}

	/** The rows of channels.txt: area id, area name, channel id, name, description, servers. */
	private static List<String[]> channels() throws IOException {
		return read("channels.txt").lines().filter(line -> !line.isBlank() && !line.startsWith("#"))
				.map(line -> line.split("\t")).toList();
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return params;
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void answer(OutputStream out, int status, String header, String body) throws IOException {
		answer(out, status, header, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void answer(OutputStream out, int status, String header, byte[] body) throws IOException {
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n" + header + "Content-Length: "
				+ body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(body);
	}
}
