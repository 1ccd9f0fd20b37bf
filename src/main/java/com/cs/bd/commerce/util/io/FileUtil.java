package com.cs.bd.commerce.util.io;

import com.cs.bd.commerce.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers; paths are absolute. Failures are logged and reported by the return value.
 */
public class FileUtil {

	private static final String TAG = "FileUtil";

	/**
	 * Writes the bytes to path, replacing the file and creating its parent folders.
	 */
	public static boolean saveByteToSDFile(byte[] data, String path) {
		// A null array gives false without touching the file. Otherwise the wrapping stream is
		// copied and then closed by the copy.
		return data != null && saveInputStreamToSDFile(new ByteArrayInputStream(data), path);
	}

	/**
	 * Copies the stream to path (replacing the file, creating parent folders) and closes it.
	 */
	public static boolean saveInputStreamToSDFile(InputStream in, String path) {
		if (in == null || path == null) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		// A failed mkdirs is not checked here. It surfaces as the FileOutputStream exception
		// below, which is logged and returned as false.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			// Opening truncates an existing file, so a copy that fails midway leaves only the
			// bytes written so far.
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (Exception e) {
			LogUtils.w(TAG, "save to " + path, e);
			return false;
		} finally {
			// Both streams are closed on every path, including the caller's input stream.
			close(out);
			close(in);
		}
	}

	/**
	 * @return the file's text (UTF-8), or null when it is missing or unreadable.
	 */
	public static String readFileToString(String path) {
		if (!isFileExist(path)) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			// The whole file is buffered in memory before it is decoded.
			return out.toString("UTF-8");
		} catch (Exception e) {
			LogUtils.w(TAG, "read " + path, e);
			return null;
		} finally {
			close(in);
		}
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Deletes the file, or the folder with everything in it.
	 */
	public static boolean delFile(String path) {
		return path != null && delete(new File(path));
	}

	private static boolean delete(File file) {
		// listFiles is null for a plain file or an unlistable folder, which ends the recursion.
		// Children go first because File.delete fails on a non-empty folder.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Only the top entry's result is returned. If a child could not be deleted, its folder
		// stays and this is false.
		return file.delete();
	}

	/**
	 * Close errors are swallowed, so they never change the result of the copy or read.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				// nothing to do
			}
		}
	}
}
