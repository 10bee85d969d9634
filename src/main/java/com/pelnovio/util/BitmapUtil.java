/*
 * Encodes a bitmap as JPEG at quality 90 into an in-memory buffer and returns those bytes.
 */
package com.pelnovio.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

	/**
	 * The bitmap as JPEG bytes.
	 */
	public static byte[] toBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
