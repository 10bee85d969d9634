/*
 * Downloads a file from a network URL into the external storage root, reporting the length,
 * percent progress, the saved path or an error code to an optional ValueListener. start runs run
 * on a new thread, and run calls download, so listener calls happen on that thread and UI callers
 * must hand them on to the main thread. cancel sets a volatile flag that the copy loop checks on
 * each buffer. A cancelled download's partial file is deleted.
 */
package com.pelnovio.update;

import android.os.Environment;
import android.webkit.URLUtil;

import com.pelnovio.util.ActivityNavigator;
import com.pelnovio.xhey.listener.ValueListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * mobile apk downloader
 * 
 */
public class ApkDownloader implements Runnable {

	static private final String LOG_TAG = "demoapp";

	/**
	 * 设置下载连接超时 30秒
	 */
	public static final int CONNECT_TIMEOUT_MS = 30000;

	/**
	 * 设置读取连接超时 60秒
	 */
	public static final int READ_TIMEOUT_MS = 60000;

	/**
	 * run reads this when the thread starts, not at construction.
	 */
	public String url;
	/**
	 * Absolute path of the target file. It stays empty until download opens the stream, and it is
	 * what onDone receives.
	 */
	private String localPath;
	private String fileName;

	/**
	 * Volatile, so a cancel from another thread is seen by the download thread on its next loop
	 * pass.
	 */
	public volatile boolean cancelled = false;

	private ValueListener listener;

	/**
	 * fileName is a bare name inside getDownloadDir, not a path; the empty-string assignments are
	 * replaced by the arguments straight away.
	 */
	public ApkDownloader(String url, String fileName) {
		localPath = "";
		this.fileName = "";
		this.url = "";
		cancelled = false;
		this.fileName = fileName;
		this.url = url;
	}

	public ApkDownloader(String url, String fileName, ValueListener listener) {
		this(url, fileName);
		this.listener = listener;
	}

	/**
	 * Returns at once; each call creates a new thread.
	 */
	public void start() {
		// Reset here, not in run, so a cancel right after start is kept.
		cancelled = false;
		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * Does nothing without a listener.
	 */
	void notifyError(int error) {
		if (listener != null)
			listener.onError(error);
	}

	private void download(String url) throws Exception {

		InputStream input = null;
		FileOutputStream output = null;
		File localFile = null;
		int lengthTotal = 0;
		int current = 0;

		// Anything that is not an http or https URL is rejected before any I/O.
		if (!URLUtil.isNetworkUrl(url)) {
			notifyError(ValueListener.ERROR_DOWNLOAD);
			return;
		}
		
		// Reports ERROR_SDCARD without opening a connection.
		if(!ActivityNavigator.isSdCardAvailable()) {
			notifyError(ValueListener.ERROR_SDCARD);
			return;
		}
		
		try {
			URL source = new URL(url);
			URLConnection conn = source.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			conn.setReadTimeout(READ_TIMEOUT_MS);
			conn.connect();
			// The value is -1 when the server sends no length; only 0 is rejected, and -1
			// continues with no progress or size check.
			lengthTotal = conn.getContentLength();
			if (lengthTotal == 0) {
				notifyError(ValueListener.ERROR_DOWNLOAD);
				return;
			}
			if (listener != null)
				listener.onLength(lengthTotal);
			input = conn.getInputStream();
			if (input != null) {
				// If the directory cannot be made, the FileOutputStream below throws and the catch
				// reports ERROR_DOWNLOAD.
				File path = getDownloadDir();
				if (!path.exists())
					path.mkdirs();
				localFile = new File(path, fileName);
				localPath = localFile.getAbsolutePath();

				// A file of the same name is removed first, so the new bytes replace it.
				if (localFile != null && localFile.exists())
					localFile.delete();
				output = new FileOutputStream(localFile);
				// With a 1 KB buffer, every chunk read sends its own progress callback.
				byte[] buffer = new byte[1024];
				int readed;
				while ((readed = input.read(buffer)) != -1) {
					// Checked before writing. The return still runs finally, which closes the
					// streams and deletes the partial file, and neither onDone nor onError is
					// sent.
					if (cancelled)
						return;
					output.write(buffer, 0, readed);
					current += readed;
					// an unknown length (-1) gives no progress
					if (listener != null && lengthTotal > 0) {
						// Math.round gives an int, so progress is always whole; e.g. 512 of 2048
						// bytes gives 0.25 * 100 = 25.0.
						float progress = Math
								.round(((float) current / (float) lengthTotal) * 100);
						listener.onProgress(progress);
					}
				}
				output.flush();
				// Compares the bytes on disk with the advertised length; the check is skipped when
				// the length is unknown.
				long localSize = localFile.length();
				if (lengthTotal > 0 && lengthTotal != localSize) // size mismatch
				{
					// No onDone here; finally closes the streams.
					notifyError(ValueListener.ERROR_DOWNLOAD);
				} else {
					// Closed before onDone so the file is complete on disk when the installer gets
					// the path; finally closes them again.
					if (output != null)
						output.close();
					if (input != null)
						input.close();
					if (cancelled)
						localFile.delete();
					if (listener != null)
						listener.onDone(localPath);
					return;
				}
			} else {
				// Caught below and reported as ERROR_DOWNLOAD.
				throw new RuntimeException("stream is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyError(ValueListener.ERROR_DOWNLOAD);
		} finally {
			if (output != null)
				output.close();
			if (input != null)
				input.close();
			if (cancelled && localFile != null)
				localFile.delete();
		}
	}

	/**
	 * Only sets the flag. A read that is blocked goes on until data arrives or the read timeout
	 * fires.
	 */
	public void cancel() {
		cancelled = true;
	}

	public void setListener(ValueListener listener) {
		this.listener = listener;
	}

	/**
	 * UpgradeHelper.findCachedApk looks in this same directory, so a cached APK is found where it
	 * was written.
	 */
	public static File getDownloadDir() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * Catches whatever download throws, including from closing in finally, and reports
	 * ERROR_DOWNLOAD.
	 */
	@Override
	public void run() {
		try {
			download(url);
		} catch (Exception e) {
			e.printStackTrace();
			notifyError(ValueListener.ERROR_DOWNLOAD);
		}
	}

}
