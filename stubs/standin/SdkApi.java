/*
 * Stand-in for the emoticon SDK's backend, under "/teltevik/": the reachability check at the root,
 * the icon images (a one-colour PNG placeholder for each id, its colour taken from the id), the
 * versioned configuration and keywords files (ETag = version; 304 when the client has it), the
 * analytics collector (POST analytics/..., PUT s3/... and azure/...) and the crash notifier
 * (POST airbreak), which keep what they receive.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class SdkApi {
	static final String ROOT = "/teltevik/";
	private static final int ICON_SIZE = 64;

	/** The published files ("configuration", "keywords") by name. */
	private final Map<String, String> files = new ConcurrentHashMap<String, String>();
	/** The analytics batches and the Airbrake notices received, oldest first. */
	public final List<String> analytics = new CopyOnWriteArrayList<String>();
	public final List<String> notices = new CopyOnWriteArrayList<String>();
	/** How many of the next analytics uploads fail with 500. */
	public volatile int failUploads;

	SdkApi(StandInServer server) {
		server.route(ROOT, this::handle);
		publish("configuration", "{\"version\": \"1.0\", \"versionName\": \"Stand-in\"}");
		try {
			publish("keywords", new String(Files.readAllBytes(Paths.get("src/main/res/raw/teltevik_keywords")), StandardCharsets.UTF_8));
		} catch (IOException e) {
			publish("keywords", "{\"version\": \"0.1\"}");
		}
	}

	/** Makes json (which holds its "version") the file served under name. */
	public void publish(String name, String json) {
		files.put(name, json);
	}

	private static String etag(String json) {
		Matcher m = Pattern.compile("\"version\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return "\"" + (m.find() ? m.group(1) : "") + "\"";
	}

	private static String body(StandInServer.Request r) throws IOException {
		byte[] body = r.body;
		if ("gzip".equals(r.header("Content-Encoding")) || r.path.endsWith(".zip")) {
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			body = out.toByteArray();
		}
		return new String(body, StandardCharsets.UTF_8);
	}

	private StandInServer.Response handle(StandInServer.Request r) throws IOException {
		String path = r.path.substring(ROOT.length());
		if (path.isEmpty()) {
			return StandInServer.Response.text("ok");
		}
		String json = files.get(path);
		if (json != null) {
			if (etag(json).equals(r.header("If-None-Match"))) {
				return StandInServer.Response.status(304);
			}
			StandInServer.Response response = StandInServer.Response.text(json);
			response.type = "application/json; charset=utf-8";
			response.headers.put("ETag", etag(json));
			return response;
		}
		if (path.equals("airbreak") && r.method.equals("POST")) {
			notices.add(body(r));
			return StandInServer.Response.status(200);
		}
		if (path.startsWith("analytics/") && r.method.equals("POST") || (path.startsWith("s3/") || path.startsWith("azure/")) && r.method.equals("PUT")) {
			if (failUploads > 0) {
				failUploads--;
				return StandInServer.Response.status(500);
			}
			analytics.add(body(r));
			return StandInServer.Response.status(201);
		}
		if (path.startsWith("icons/") && path.endsWith(".png")) {
			try {
				int id = Integer.parseInt(path.substring("icons/".length(), path.length() - 4));
				return StandInServer.Response.bytes("image/png", png(ICON_SIZE, ICON_SIZE, 0x404040 | (id * 0x9E3779) & 0xBFBFBF));
			} catch (NumberFormatException e) {
				return StandInServer.Response.status(404);
			}
		}
		return StandInServer.Response.status(404);
	}

	/** A w x h PNG of one RGB colour. */
	static byte[] png(int w, int h, int rgb) throws IOException {
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished()) {
			compressed.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream ihdr = new DataOutputStream(header);
		ihdr.writeInt(w);
		ihdr.writeInt(h);
		ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", compressed.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
