/*
 * Stand-in for the organisation's server (SERVER/android.ashx), which can't be had here. It answers
 * the requests the app's RemoteClient makes: the server test, activation (protocol 1 and 2) and
 * FastPASS (fpcart, fpapp), computing every answer from the request and the accounts in its data
 * file. JDK only; state is kept in memory for as long as it runs.
 *
 * Start: java stubs/server/OrganisationServer.java PORT ACCOUNTS_FILE [PROTOCOL]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class OrganisationServer {

	/** One account of the data file, with what the server has learnt of it since it started. */
	static class Account {
		final Map<String, String> fields = new HashMap<>();
		boolean codeUsed;
		boolean activated;
		byte[] password;
		byte[] sessionKey;

		String get(String field) {
			String value = fields.get(field);
			return value == null ? "" : value;
		}

		boolean fastPass() {
			return get("fpenable").equals("1");
		}
	}

	static {
		// A request still unread after a second is dropped: a TLS hello sent to this plain HTTP
		// port then fails at once, as at a server with no https, instead of waiting out its timeout.
		System.setProperty("sun.net.httpserver.maxReqTime", "1");
	}

	private static final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accounts = new HashMap<>();
	private final Path folder;
	private final int protocol;
	private final HttpServer http;

	public OrganisationServer(int port, Path accountsFile, int protocol) throws IOException {
		this.folder = accountsFile.toAbsolutePath().getParent();
		this.protocol = protocol;
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(accountsFile, StandardCharsets.UTF_8)) {
			properties.load(reader);
		}
		for (String key : properties.stringPropertyNames()) {
			int dot = key.indexOf('.');
			accounts.computeIfAbsent(key.substring(0, dot).toUpperCase(), serial -> new Account())
					.fields.put(key.substring(dot + 1), properties.getProperty(key));
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/android.ashx", this::handle);
		http.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int protocol = args.length > 2 ? Integer.parseInt(args[2]) : 2;
		OrganisationServer server = new OrganisationServer(Integer.parseInt(args[0]), Paths.get(args[1]), protocol);
		System.out.println(server.baseUrl());
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
		try (InputStream body = exchange.getRequestBody()) {
			form.putAll(parse(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
		}
		String mode = form.getOrDefault("mode", "");
		String reply;
		try {
			if (mode.equals("test")) {
				reply = protocol == 1 ? "ok" : "ok|" + protocol;
			} else if (mode.equals("fpcart")) {
				reply = fpcart(form);
			} else if (mode.equals("fpapp")) {
				reply = fpapp(form);
			} else {
				reply = activate(form);
			}
		} catch (GeneralSecurityException | RuntimeException e) {
			reply = null;
		}
		byte[] bytes = (reply == null ? "refused" : reply).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(reply == null ? 403 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Protocol 2 posts sn and a; protocol 1 sends s and a in the query. Null refuses. */
	private synchronized String activate(Map<String, String> form) throws IOException {
		String serial = form.getOrDefault(form.containsKey("sn") ? "sn" : "s", "").toUpperCase();
		Account account = accounts.get(serial);
		if (account == null || account.codeUsed || !account.get("code").equals(form.get("a"))) {
			return null;
		}
		account.codeUsed = true;
		account.activated = true;
		account.password = null;
		account.sessionKey = null;
		StringBuilder xml = new StringBuilder("<activation>");
		tag(xml, "version", Integer.toString(protocol));
		tag(xml, "serialNumber", serial);
		tag(xml, "secret", hex(bytes(32)));
		for (String field : new String[] {"options", "name", "tileName", "unique", "help"})
			tag(xml, field, account.get(field));
		if (protocol == 1) {
			tag(xml, "modePassName", account.get("modeOTPName"));
		} else {
			for (String field : new String[] {"modeOTPName", "modeCRName", "modeOTP", "modeCR", "fpenable"})
				tag(xml, field, account.get(field));
			if (account.fastPass()) {
				tag(xml, "fpurl", baseUrl());
				for (String field : new String[] {"fptitle", "fptkey", "fppkey", "fpam", "fpdm", "fpcb"})
					tag(xml, field, account.get(field));
			}
		}
		tag(xml, "tile", Base64.getEncoder().encodeToString(Files.readAllBytes(folder.resolve("tile.png"))));
		tag(xml, "logo", Base64.getEncoder().encodeToString(Files.readAllBytes(folder.resolve("logo.png"))));
		return xml.append("</activation>").toString();
	}

	/**
	 * tk: IV + AES-CBC(transport key) of app code 1, a 32-byte password, a UTC timestamp, the
	 * serial number's 8 bytes and the client's 8-byte session key. The cart sends back, under the
	 * password, the client's session key and a new one for the approval.
	 */
	private synchronized String fpcart(Map<String, String> form) throws GeneralSecurityException {
		String serial = form.getOrDefault("sn", "").toUpperCase();
		Account account = accounts.get(serial);
		String refused = "<fpcart><cart>0</cart><fpurl>" + baseUrl() + "</fpurl></fpcart>";
		if (account == null || !account.activated || !account.fastPass()) {
			return refused;
		}
		byte[] plain = decrypt(form.get("tk"), unhex(account.get("fptkey")));
		if (plain.length != 56) {
			return refused;
		}
		LocalDateTime sent = LocalDateTime.of(((plain[33] & 0xff) << 8) | (plain[34] & 0xff), plain[35], plain[36],
				plain[37], plain[38], plain[39]);
		boolean fresh = Duration.between(sent, LocalDateTime.now(ZoneOffset.UTC)).abs().toMinutes() < 10;
		if (plain[0] != 1 || !fresh
				|| !Arrays.equals(Arrays.copyOfRange(plain, 40, 48), unhex(serial))) {
			return refused;
		}
		account.password = Arrays.copyOfRange(plain, 1, 33);
		account.sessionKey = bytes(8);
		byte[] keys = new byte[16];
		System.arraycopy(plain, 48, keys, 0, 8);
		System.arraycopy(account.sessionKey, 0, keys, 8, 8);
		return "<fpcart><cart>" + encrypt(keys, account.password) + "</cart><fpurl>" + baseUrl() + "</fpurl></fpcart>";
	}

	/**
	 * tk: IV + AES-CBC(the cart's password) of 1, 0, then XOR(PIN key) of 0, 0, the PIN's
	 * characters, 0xfe and the session key. Approved when both are the ones expected.
	 */
	private synchronized String fpapp(Map<String, String> form) throws GeneralSecurityException {
		Account account = accounts.get(form.getOrDefault("sn", "").toUpperCase());
		if (account == null || account.password == null) {
			return null;
		}
		byte[] plain = decrypt(form.get("tk"), account.password);
		byte[] pinKey = unhex(account.get("fppkey"));
		byte[] packet = new byte[plain.length - 2];
		for (int i = 0; i < packet.length; i++)
			packet[i] = (byte) (plain[i + 2] ^ pinKey[i % pinKey.length]);
		int mark = packet.length - 9;
		boolean approved = plain[0] == 1 && mark >= 2 && packet[mark] == (byte) 0xfe && account.sessionKey != null
				&& Arrays.equals(Arrays.copyOfRange(packet, mark + 1, packet.length), account.sessionKey)
				&& new String(packet, 2, mark - 2, StandardCharsets.ISO_8859_1).equals(account.get("fppin"));
		account.sessionKey = null;
		return "<fpapp><approve>" + (approved ? 1 : 0) + "</approve></fpapp>";
	}

	private static byte[] decrypt(String token, byte[] key) throws GeneralSecurityException {
		byte[] data = Base64.getDecoder().decode(token);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
		return cipher.doFinal(data, 16, data.length - 16);
	}

	private static String encrypt(byte[] plain, byte[] key) throws GeneralSecurityException {
		byte[] iv = bytes(16);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		byte[] sealed = cipher.doFinal(plain);
		byte[] data = Arrays.copyOf(iv, 16 + sealed.length);
		System.arraycopy(sealed, 0, data, 16, sealed.length);
		return Base64.getEncoder().encodeToString(data);
	}

	private static void tag(StringBuilder xml, String name, String value) {
		String text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		xml.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
	}

	private static Map<String, String> parse(String encoded) {
		Map<String, String> values = new HashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				values.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static byte[] bytes(int count) {
		byte[] data = new byte[count];
		random.nextBytes(data);
		return data;
	}

	private static String hex(byte[] data) {
		StringBuilder text = new StringBuilder();
		for (byte b : data)
			text.append(String.format("%02X", b));
		return text.toString();
	}

	private static byte[] unhex(String text) {
		byte[] data = new byte[text.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
		return data;
	}
}
