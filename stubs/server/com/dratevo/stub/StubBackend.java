// Stand-in for the app's backend, which can't be had here: a small working replacement that
// serves every path the app calls, over http (127.0.0.1:80) and https (127.0.0.1:443), from an
// in-memory store seeded from stubs/data/seed.txt.
package com.dratevo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in backend. Host names are ignored and requests are routed by path alone, so it
 * answers for every host the app names once those resolve to 127.0.0.1 (stubs/hosts). Requests
 * are handled one at a time on a daemon thread.
 */
public final class StubBackend {
	private static final Pattern IMAGE = Pattern.compile(
			"(?:([a-z]+)/images/(gallery|used)|app/android/images|admcp/img/notification(?:icon|image))/([^/]+)");

	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService worker;
	private static volatile Store store;
	private static volatile Path images;
	private static final String RUNNING = "com.dratevo.stub.running";
	/** The paths asked for over plain http since the last start, in order. */
	private static final List<String> plain = new CopyOnWriteArrayList<>();

	private StubBackend() {
	}

	/** Starts with the data file of system property stub.data, default stubs/data/seed.txt. */
	public static void start() throws IOException {
		start(Path.of(System.getProperty("stub.data", "stubs/data/seed.txt")));
	}

	/**
	 * Loads dataFile into a fresh store (dropping all that was stored before) and starts
	 * listening, unless it already does. Images are served from the folder "images" next to
	 * dataFile, or from stubs/data/images when there is none.
	 */
	public static synchronized void start(Path dataFile) throws IOException {
		store = Store.read(dataFile);
		plain.clear();
		Path dir = dataFile.toAbsolutePath().getParent().resolve("images");
		images = Files.isDirectory(dir) ? dir : Path.of("stubs/data/images");
		if (http != null) return;
		// Each Robolectric sandbox loads its own copy of this class; the copy that starts last
		// takes the ports over from the one running, found through this JVM-wide entry.
		Object running = System.getProperties().get(RUNNING);
		if (running instanceof Runnable) ((Runnable) running).run();
		InetAddress local = InetAddress.getByName("127.0.0.1");
		worker = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "stub-backend");
			t.setDaemon(true);
			return t;
		});
		try {
			http = HttpServer.create(new InetSocketAddress(local, 80), 0);
			https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		} catch (IOException | RuntimeException e) {
			stop();
			throw e;
		}
		for (HttpServer s : List.of(http, https)) {
			s.createContext("/", StubBackend::handle);
			s.setExecutor(worker);
			s.start();
		}
		System.getProperties().put(RUNNING, (Runnable) StubBackend::stop);
	}

	/** True while this copy of the class serves the ports. */
	public static synchronized boolean running() {
		return http != null;
	}

	public static synchronized void stop() {
		if (http != null) System.getProperties().remove(RUNNING);
		if (http != null) http.stop(0);
		if (https != null) https.stop(0);
		if (worker != null) worker.shutdownNow();
		http = null;
		https = null;
		worker = null;
	}

	/**
	 * A copy of the stored records of one kind, seeded and posted, in order; each a map of
	 * column to text. Kinds: user, brand, variant, used, dealer, centre, news, press, upcoming,
	 * welcome, inquiry (buyer inquiries), contact, emi, gcm.
	 */
	public static List<Map<String, String>> records(String kind) {
		return store.all(kind);
	}

	/** The paths asked for over plain http, not https, since the last start. */
	public static List<String> plainPaths() {
		return List.copyOf(plain);
	}

	/** Starts with the data file given as the only argument (or the default) and waits. */
	public static void main(String[] args) throws Exception {
		if (args.length > 0) start(Path.of(args[0])); else start();
		System.out.println("Stub backend listening on 127.0.0.1:80 and :443");
		Thread.currentThread().join();
	}

	/** The server side of https, from the keystore of system property stub.keystore. */
	private static SSLContext sslContext() throws IOException {
		char[] password = "changeit".toCharArray();
		Path file = Path.of(System.getProperty("stub.keystore", "target/stub-backend.jks"));
		try (InputStream in = Files.newInputStream(file)) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, password);
			// The JDK's own TLS, whatever other providers the host has installed.
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(ks, password);
			SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (GeneralSecurityException e) {
			throw new IOException("Cannot use keystore " + file, e);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			// The request target as sent: URI would read "//app/android/images/x" (which the app
			// asks for) as a host name. Runs of slashes count as one.
			String target = ex.getRequestURI().toString().replaceFirst("^[a-z]+://[^/]*", "");
			String path = decode(target.replaceFirst("[?#].*", "").replace("+", "%2B"), StandardCharsets.UTF_8)
					.replaceAll("/+", "/").replaceFirst("^/", "");
			if (!(ex instanceof HttpsExchange)) plain.add(path);
			Matcher img = IMAGE.matcher(path);
			if (img.matches()) {
				body = img.group(1) == null || Endpoints.SPECS.containsKey(img.group(1))
						? image(img.group(3), "used".equals(img.group(2))) : null;
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
			} else {
				Map<String, String> p = Store.record();
				int q = target.indexOf('?');
				parse(q < 0 ? null : target.substring(q + 1), StandardCharsets.UTF_8, p);
				parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1),
						charset(ex.getRequestHeaders().getFirst("Content-Type")), p);
				Object answer = new Endpoints(store).answer(path, p);
				body = answer == null ? null : Json.write(answer).getBytes(StandardCharsets.UTF_8);
			}
			if (body == null) {
				code = 404;
				type = "text/plain; charset=utf-8";
				body = ("No such path: " + path).getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			code = 500;
			type = "text/plain; charset=utf-8";
			body = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A photo posted with a sold listing (used images only), else a shipped file, else null. */
	private static byte[] image(String name, boolean used) throws IOException {
		byte[] posted = used ? store.photo(name) : null;
		if (posted != null) return posted;
		Path f = images.resolve(name);
		return name.startsWith(".") || !Files.isRegularFile(f) ? null : Files.readAllBytes(f);
	}

	/**
	 * Adds the name=value pairs of a query or form body to into, URL-decoded.
	 */
	private static void parse(String raw, Charset cs, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) return;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(key, cs), decode(value, cs));
		}
	}

	private static String decode(String s, Charset cs) {
		try {
			return URLDecoder.decode(s, cs);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** The charset of a form body (HttpClient's form entity says ISO-8859-1), else UTF-8. */
	private static Charset charset(String contentType) {
		Matcher m = Pattern.compile("charset=([\\w.:-]+)", Pattern.CASE_INSENSITIVE)
				.matcher(contentType == null ? "" : contentType);
		try {
			return m.find() ? Charset.forName(m.group(1)) : StandardCharsets.UTF_8;
		} catch (IllegalArgumentException e) {
			return StandardCharsets.UTF_8;
		}
	}
}
