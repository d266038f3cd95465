/*
 * Stand-in for the app's server (the HTTP/JSON API under /dzywmobile/api/client, which cannot be
 * had here). A small working replacement on the JDK's HTTP server, on 127.0.0.1 at the port of the
 * system property server.address. It reads the JSON request bodies the app sends and answers in
 * the app's envelope {resultCode, resultMsg, ...}, computing every answer from the request and the
 * data file stubs/server/standin-data.json; changes are kept in memory until reset().
 */
package com.welvitor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

	public static final String API = "/dzywmobile/api/client";
	static final int OK = 1000;
	static final int FAILURE = 1001;
	static final int USERNAME_ERROR = 2003;
	static final int PASSWORD_ERROR = 2004;
	static final int PARAMETER_ERROR = 2007;

	/** The password key the app and its server share (BaseEBizDB.PASSWORD_SECRET). */
	private static final String PASSWORD_SECRET = "nottherealpasscode";

	interface Api {
		JSONObject answer(JSONObject request) throws Exception;
	}

	/** A page made from the data, given the query parameters. */
	interface Page {
		String render(Map<String, String> query) throws Exception;
	}

	private static StandInServer running;

	final File dataFile;
	JSONObject data;
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final Map<String, Page> pages = new HashMap<String, Page>();
	private int heartbeats;

	private StandInServer(int port, File dataFile) throws IOException {
		this.dataFile = dataFile;
		new Accounts(this).register(apis);
		new Common(this).register(apis);
		new Eoms(this).register(apis, pages);
		new Power(this).register(apis, pages);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts the server once per JVM, on the port of server.address, and reloads its data. */
	public static synchronized StandInServer start() throws Exception {
		if (running == null) {
			String address = System.getProperty("server.address");
			int port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
			running = new StandInServer(port, new File(System.getProperty("standin.data", "stubs/server/standin-data.json")));
		}
		running.reset();
		return running;
	}

	public synchronized void reset() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json;charset=UTF-8";
		int status = 200;
		try {
			Api api = path.startsWith(API) ? apis.get(path.substring(API.length())) : null;
			if (api != null) {
				String text = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
				JSONObject request = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
				synchronized (this) {
					body = api.answer(request).toString().getBytes(StandardCharsets.UTF_8);
				}
			} else if (pages.containsKey(path)) {
				synchronized (this) {
					body = pages.get(path).render(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
				}
				type = "text/html;charset=UTF-8";
			} else if (path.startsWith("/dzywmobile/") && page(path).isFile()) {
				body = Files.readAllBytes(page(path).toPath());
				type = path.endsWith(".json") ? "application/json;charset=UTF-8" : "text/html;charset=UTF-8";
			} else if (path.startsWith(API + "/downloads/frame/") && download(path) != null) {
				body = Files.readAllBytes(download(path).toPath());
				type = "application/octet-stream";
			} else if (path.equals("/MOBILE/")) {
				heartbeats++;
				body = "OK".getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			} else {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			}
		} catch (Exception e) {
			body = fail(PARAMETER_ERROR, String.valueOf(e.getMessage())).toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (status == 200 && range != null && range.matches("bytes=\\d+-\\d*")) {
			// a part of the file: bytes=start-[end]
			String[] bounds = range.substring(6).split("-", -1);
			int start = Integer.parseInt(bounds[0]);
			int end = bounds[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(bounds[1]), body.length - 1);
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
			body = Arrays.copyOfRange(body, start, end + 1);
			status = 206;
		}
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** How many heartbeats (GET /MOBILE/) this server has answered. */
	public int heartbeats() {
		return heartbeats;
	}

	/**
	 * The file for /downloads/frame/doc/{docId} (data "docs") or /downloads/frame/app/{appId}/{staffId}
	 * (data "frameApp"), in stubs/server/files; null when there is none.
	 */
	private synchronized File download(String path) throws JSONException {
		String[] parts = path.substring((API + "/downloads/frame/").length()).split("/");
		JSONObject item = null;
		if (parts[0].equals("doc") && parts.length == 2) {
			item = find("docs", "docId", parts[1]);
		} else if (parts[0].equals("app") && parts.length == 3
				&& data.getJSONObject("frameApp").optString("appId").equals(parts[1])) {
			item = data.getJSONObject("frameApp");
		}
		File file = item == null ? null : new File(new File(dataFile.getParentFile(), "files"), item.getString("file"));
		return file != null && file.isFile() ? file : null;
	}

	/** The page file for a path under /dzywmobile/, in stubs/server/pages. */
	private File page(String path) {
		return new File(new File(dataFile.getParentFile(), "pages"), path.substring("/dzywmobile/".length()).replace("..", ""));
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0;) {
			buffer.write(chunk, 0, n);
		}
		return buffer.toByteArray();
	}

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("resultCode", OK).put("resultMsg", "成功");
	}

	static JSONObject fail(int code, String message) {
		try {
			return new JSONObject().put("resultCode", code).put("resultMsg", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The first element of data[collection] whose field equals value (compared as text), or null. */
	JSONObject find(String collection, String field, Object value) throws JSONException {
		JSONArray all = data.getJSONArray(collection);
		for (int i = 0; i < all.length(); i++) {
			if (String.valueOf(value).equals(all.getJSONObject(i).optString(field))) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** Copies the named fields of source that are present. */
	static JSONObject pick(JSONObject source, String... fields) throws JSONException {
		JSONObject copy = new JSONObject();
		for (String field : fields) {
			if (source.has(field)) {
				copy.put(field, source.get(field));
			}
		}
		return copy;
	}

	/** The DES of the app's passwords (BaseEBizDB.encryptString), to compare what it sends. */
	static String encrypt(String clearText) throws Exception {
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(PASSWORD_SECRET.getBytes(StandardCharsets.UTF_8))));
		return Base64.getEncoder().encodeToString(cipher.doFinal(clearText.getBytes(StandardCharsets.UTF_8)));
	}

	static String decrypt(String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(PASSWORD_SECRET.getBytes(StandardCharsets.UTF_8))));
		return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
	}
}
