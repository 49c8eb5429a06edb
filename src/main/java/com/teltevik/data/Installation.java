/*
 * The first call in a process reads the file, creating it first with a new random UUID when it is
 * absent, and caches the text in sId. Later calls return the cached value.
 */
package com.teltevik.data;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * A random id made on the first call and kept in a private file, so it lasts as long as the app is
 * installed.
 */
public class Installation {
	private static final String INSTALLATION = "TELTEVIK_INSTALLATION";
	private static String sId;

	/**
	 * Synchronized so two threads of this process cannot both create the file or read it while it
	 * is half written.
	 */
	public synchronized static String id(Context context) {
		if (sId == null) {
			File file = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!file.exists()) {
					FileOutputStream out = new FileOutputStream(file);
					out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
					out.close();
				}
				FileInputStream in = new FileInputStream(file);
				byte[] bytes = new byte[(int) file.length()];
				in.read(bytes);
				in.close();
				sId = new String(bytes, "UTF-8");
			} catch (IOException e) {
				// A file that cannot be written or read fails the caller with an unchecked
				// exception, and sId stays null, so the next call tries again.
				throw new RuntimeException(e);
			}
		}
		return sId;
	}
}
