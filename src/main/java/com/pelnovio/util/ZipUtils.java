/*
 * Compresses and decompresses data with the Zip and GZIP streams, and reads the text of a zip
 * archive. extractZipBytes writes the bytes to a fixed cache file and passes it to
 * readZipFileText, which joins the contents of every entry and decodes them as UTF-8. In both
 * methods, errors are printed and "" is returned. zipString and zipBytes build a one-entry archive
 * in memory, while gzipBytes and gunzipBytes let IOException reach the caller.
 */
package com.pelnovio.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** GZip,Gunzip,Zip,Unzip工具类 */
public class ZipUtils {

	private static final int BUFFER_SIZE = 1024;

	/**
	 * 读取ZIP文件，并以字符串形式返回。
	 */
	public static String readZipFileText(File zipFile,Context context) {
		FileInputStream inputStream = null;
		ZipFile zFile = null;
		try {
			if (zipFile.isFile()) {
				inputStream = new FileInputStream(zipFile);
				zFile = new ZipFile(zipFile);
				// The ZipInputStream only walks the entry headers in order; each entry's bytes are
				// read from the ZipFile, so both open the same file.
				ZipInputStream zis = new ZipInputStream(inputStream);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[BUFFER_SIZE];
				ZipEntry entry = null;
				while ((entry = zis.getNextEntry()) != null) {
					InputStream in = zFile.getInputStream(entry);
					Log.d("GzipUtil", "extract entry name : " + entry.getName());

					int offset;
					while ((offset = in.read(buffer)) != -1) {
						// Every entry is appended to the same buffer with no separator, so several
						// text entries come back as one string.
						bos.write(buffer, 0, offset);
					}
					in.close();
				}
				zFile.close();
				// A path that is not a regular file skips this block and falls through to the ""
				// return.
				return bos.toString("utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// closing the ZipFile also closes an entry stream left open by a failure
			if(zFile != null){
				try {
					zFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	public static String extractZipBytes(byte[] zipBytes,Context context) {
		File tempDir = context.getCacheDir();

		// The name is the same on every call, so each call replaces the file left by the previous
		// one.
		File tempFile = new File(tempDir, "temp_extract");
		if (tempFile.exists()) {
			tempFile.delete();
		}
		FileOutputStream fout = null;
		try {
			tempFile.createNewFile();
			fout = new FileOutputStream(tempFile);
			fout.write(zipBytes);

			// FileOutputStream is unbuffered, so the write has already handed the bytes to the
			// file before it is reopened for reading.
			return readZipFileText(tempFile,context);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(fout != null){
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	/**
	 * 以字符串形式进行Zip压缩，并以字节数组形式返回。
	 */
	public static byte[] zipString(String str) {
		byte[] data = null;
		try {
			data = zipBytes(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * 以字节数组的形式进行Zip压缩，并返回一个字节数组。
	 */
	public static byte[] zipBytes(byte[] bytes) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ZipOutputStream handle = new ZipOutputStream(bos);
			// The single entry is always named "temp".
			ZipEntry tempEntry = new ZipEntry("temp");
			handle.putNextEntry(tempEntry);
			handle.write(bytes);
			// close finishes the entry and writes the archive directory; toByteArray only holds a
			// complete zip after this call.
			handle.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	/**
	 * 对传进来的字节数组进行gzip压缩
	 */
	public static byte[] gzipBytes(byte[] bytes) throws IOException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		GZIPOutputStream gout = new GZIPOutputStream(out);
		gout.write(bytes);
		gout.flush();
		// finish writes the GZIP trailer. Without it, the bytes would lack the checksum and length
		// that gunzip checks.
		gout.finish();
		gout.close();
		
		return out.toByteArray();

	}

	/**
	 * gunzip解压传进来的字节数组
	 */
	public static byte[] gunzipBytes(byte[] bytes) throws IOException {

		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		// The constructor reads the header, so input that is not GZIP throws an IOException here,
		// before any data is read.
		GZIPInputStream gin = new GZIPInputStream(in);
		byte[] buf = new byte[BUFFER_SIZE];
		int num;
		while ((num = gin.read(buf)) != -1) {
			out.write(buf, 0, num);
		}
		gin.close();
		return out.toByteArray();

	}

}
