/*
 * Stand-in for the emoticon SDK's backend, under "/teltevik/": the reachability check at the root
 * and the icon images (a one-colour PNG placeholder for each id, its colour taken from the id).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class SdkApi {
	static final String ROOT = "/teltevik/";
	private static final int ICON_SIZE = 64;

	SdkApi(StandInServer server) {
		server.route(ROOT, this::handle);
	}

	private StandInServer.Response handle(StandInServer.Request r) throws IOException {
		String path = r.path.substring(ROOT.length());
		if (path.isEmpty()) {
			return StandInServer.Response.text("ok");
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
