package com.pelnovio.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileSaver {

	/**
	 * Writes the bytes to the app's folder on external storage and returns the file's path.
	 */
	public static String saveBitmap(Context context, byte[] data, String fileName) throws IOException {
		// The folder is named after the package, directly under the external storage root.
		File dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(dir, fileName);
		// An existing file of the same name is overwritten.
		FileOutputStream out = new FileOutputStream(file);
		// The stream is closed even if the write fails.
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
