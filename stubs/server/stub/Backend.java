package stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the app's server. www.sample-app.example (pages /app/api/<page>.php) and
 * www.sample-site.example (pictures /app/{member,diy,idea,topic}_assets/<name>) both point at
 * 127.0.0.1 through stubs/hosts; this class answers both on port 80, and on port 443 over TLS (the
 * app's https pages), in-process, with the in-memory data of {@link Store}.
 */
public class Backend {
	static final Charset UTF8 = Charset.forName("UTF-8");
	static final Charset LATIN1 = Charset.forName("ISO-8859-1");
	private static final Pattern ASSET = Pattern.compile("/app/((member|diy|idea|topic)_assets)/([^/]+)");
	private static final int[] COLORS = { 0xF4B183, 0xA9D18E, 0x9DC3E6, 0xFFD966, 0xC9A0DC, 0xF8CBAD, 0xB4C7E7 };

	private static boolean started;
	private static final Store store = new Store();
	private static final Map<String, byte[]> placeholders = new HashMap<String, byte[]>();

	/** One request: its text parameters (query and body) and the file parts of a multipart body. */
	static class Req {
		final Map<String, String> p = new HashMap<String, String>();
		final List<byte[]> files = new ArrayList<byte[]>();
		final List<String> fileNames = new ArrayList<String>();

		/** The value, or null when it is missing or the literal "null" the app sends for null. */
		String g(String k) {
			String v = p.get(k);
			return v == null || v.equals("null") ? null : v;
		}

		String s(String k) {
			String v = g(k);
			return v == null ? "" : v;
		}

		int page() {
			try {
				return Math.max(1, Integer.parseInt(s("page").trim()));
			} catch (NumberFormatException e) {
				return 1;
			}
		}
	}

	/**
	 * Starts the server on ports 80 and 443 of the address stubs/hosts gives the app's host (127.0.0.1), once per JVM. When a port is already bound (e.g. by this
	 * class loaded by another class loader) it just returns; that server keeps the data.
	 */
	public static synchronized void start() {
		if (started)
			return;
		started = true;
		final IOException[] failure = new IOException[1];
		// created from a daemon thread so that the server's dispatcher thread is a daemon too
		Thread t = new Thread(new Runnable() {
			public void run() {
				HttpHandler handler = new HttpHandler() {
					public void handle(HttpExchange ex) throws IOException {
						serve(ex);
					}
				};
				try {
					HttpServer server = HttpServer.create(
							new InetSocketAddress(InetAddress.getByName("www.sample-app.example"), 80), 0);
					server.createContext("/", handler);
					server.start();
				} catch (BindException e) {
					// port 80 is served already
				} catch (IOException e) {
					failure[0] = e;
				}
				try {
					// the API over TLS, with the self-signed key the build makes and the JVM trusts
					HttpsServer tls = HttpsServer.create(
							new InetSocketAddress(InetAddress.getByName("www.sample-app.example"), 443), 0);
					tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
					tls.createContext("/", handler);
					tls.start();
				} catch (BindException e) {
					// port 443 is served already
				} catch (IOException e) {
					failure[0] = e;
				} catch (GeneralSecurityException e) {
					failure[0] = new IOException(e);
				}
			}
		});
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure[0] != null)
			throw new IllegalStateException("stub server did not start", failure[0]);
	}

	/** The key pair in the key store named by javax.net.ssl.trustStore (target/stub-tls.p12, see pom.xml). */
	private static SSLContext tlsContext() throws IOException, GeneralSecurityException {
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
		try {
			ks.load(in, pass);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		// Conscrypt, as Robolectric (like Android) puts it first: the JDK's own TLS fails to start once it is there
		SSLContext c = SSLContext.getInstance("TLS", Conscrypt.newProvider());
		c.init(kmf.getKeyManagers(), null, null);
		return c;
	}

	/** Runs the server alone until the process is stopped. */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stub server on 127.0.0.1:80 and :443");
		Thread.sleep(Long.MAX_VALUE);
	}

	/**
	 * What recommend_action.php stored, oldest first, each {member_id, content}. Kept in system
	 * properties, so it reads the same whichever class loader started the server.
	 */
	public static List<String[]> feedback() {
		List<String[]> l = new ArrayList<String[]>();
		int n = Integer.getInteger("stub.feedback.count", 0);
		for (int i = 1; i <= n; i++) {
			l.add(new String[] { System.getProperty("stub.feedback." + i + ".member"),
					System.getProperty("stub.feedback." + i + ".content") });
		}
		return l;
	}

	static void storeFeedback(String member, String content) {
		int n = Integer.getInteger("stub.feedback.count", 0) + 1;
		System.setProperty("stub.feedback." + n + ".member", member == null ? "" : member);
		System.setProperty("stub.feedback." + n + ".content", content);
		System.setProperty("stub.feedback.count", "" + n);
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Matcher asset = ASSET.matcher(path);
			// the system property stub.down (comma separated pages or picture folders, e.g. topic_assets)
			// fails those with 503, as an outage would
			String target = asset.matches() ? asset.group(1) : path.replaceAll(".*/|\\.php$", "");
			if (Arrays.asList(System.getProperty("stub.down", "").split(",")).contains(target)) {
				send(ex, 503, "text/plain", "down".getBytes(UTF8));
				return;
			}
			// the pages are served over TLS only; plain http keeps the pictures
			if (path.startsWith("/app/api/") && !(ex instanceof HttpsExchange)) {
				send(ex, 403, "text/plain", "https only".getBytes(UTF8));
				return;
			}
			if (path.startsWith("/app/api/") && path.endsWith(".php")) {
				String page = path.substring("/app/api/".length(), path.length() - ".php".length());
				Req r = new Req();
				query(r, ex.getRequestURI().getRawQuery());
				if ("POST".equals(ex.getRequestMethod()))
					body(r, ex);
				System.out.println("stub server: " + ex.getRequestMethod() + " " + page + " " + r.p.keySet());
				Object reply = store.page(page, r);
				if (reply == null) {
					send(ex, 404, "text/plain", "no such page".getBytes(UTF8));
					return;
				}
				String text = Json.write(reply);
				if (page.equals("category_sublist"))
					text = "category_sublist\r\n" + text;
				send(ex, 200, "application/json; charset=utf-8", text.getBytes(UTF8));
			} else if (asset.matches()) {
				String name = decode(asset.group(3));
				byte[] b = store.upload(asset.group(1) + "/" + name);
				if (b != null)
					send(ex, 200, b.length > 3 && b[1] == 'P' && b[2] == 'N' ? "image/png" : "image/jpeg", b);
				else
					send(ex, 200, "image/png", placeholder(asset.group(2), name));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(UTF8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	/** A solid-colour PNG; level<n>.png badges are small, member photos avatar-sized, topics screen-wide. */
	private static synchronized byte[] placeholder(String kind, String name) throws IOException {
		String key = kind + "/" + name;
		byte[] b = placeholders.get(key);
		if (b != null)
			return b;
		boolean badge = name.startsWith("level"), avatar = kind.equals("member"), topic = kind.equals("topic");
		int w = badge ? 48 : avatar ? 60 : topic ? 320 : 200, h = badge ? 16 : avatar ? 60 : 150;
		int[] px = new int[w * h];
		Arrays.fill(px, COLORS[(name.hashCode() & 0x7fffffff) % COLORS.length]);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, w, h, px, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		b = out.toByteArray();
		placeholders.put(key, b);
		return b;
	}

	/** Parses "k=v&&k=v&&" (the app's GET form) or "k=v&k=v". */
	private static void query(Req r, String q) {
		if (q == null)
			return;
		for (String kv : q.split("&")) {
			if (kv.length() == 0)
				continue;
			int i = kv.indexOf('=');
			if (i < 0)
				r.p.put(decode(kv), "");
			else
				r.p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
		}
	}

	/** Percent-decoding into UTF-8; raw bytes (chars below 256) pass as they are. */
	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) && hex(s.charAt(i + 2))) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c < 256) {
				b.write(c);
			} else {
				byte[] u = String.valueOf(c).getBytes(UTF8);
				b.write(u, 0, u.length);
			}
		}
		return new String(b.toByteArray(), UTF8);
	}

	private static boolean hex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	/** A multipart/form-data body (text parts UTF-8, file parts kept as bytes) or a url-encoded one. */
	private static void body(Req r, HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0;)
			buf.write(chunk, 0, n);
		byte[] body = buf.toByteArray();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (type == null || !type.toLowerCase().startsWith("multipart/") || !bm.find()) {
			query(r, new String(body, LATIN1).replace('+', ' '));
			return;
		}
		byte[] delim = ("\r\n--" + bm.group(1)).getBytes(LATIN1);
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		byte[] blank = "\r\n\r\n".getBytes(LATIN1);
		Pattern namePat = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
		Pattern filePat = Pattern.compile("(?i)filename=\"([^\"]*)\"");
		int pos = indexOf(data, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			int next = indexOf(data, delim, start);
			if (next < 0 || (data[start] == '-' && data[start + 1] == '-'))
				break;
			int head = indexOf(data, blank, start);
			if (head >= 0 && head < next) {
				String headers = new String(data, start, head - start, UTF8);
				byte[] content = Arrays.copyOfRange(data, head + 4, next);
				Matcher nm = namePat.matcher(headers);
				Matcher fm = filePat.matcher(headers);
				if (fm.find()) {
					r.files.add(content);
					r.fileNames.add(fm.group(1));
				} else if (nm.find()) {
					r.p.put(nm.group(1), new String(content, UTF8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j])
					continue outer;
			}
			return i;
		}
		return -1;
	}
}
