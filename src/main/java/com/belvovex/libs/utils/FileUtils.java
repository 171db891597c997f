package com.belvovex.libs.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Copies what is left of a stream into another; the caller flushes and closes both
	 */
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int length;
		// read() returns -1 at the end of the stream. Until then the data is copied in 1 KiB
		// chunks.
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
	}
}
