/*
 * Builds and manages the app's folder paths and does plain file work: deleting, copying,
 * appending, hashing, renaming and sorting names by extension. Paths come from two static strings
 * filled by initDirs, either from the Context passed to mkDirs or, on the first getter call, from
 * HardWare.getAppContext(). HardWare must therefore hold a context before a getter runs without
 * mkDirs. Every other folder path is built by appending to getRootEx(), whose value ends with "/".
 * The read and write helpers print a stack trace and return false or "" on failure, while copyFile
 * passes its exceptions to the caller.
 */
package com.solririo.pioneer.util;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 应用文件夹与文件操作。文件夹都在应用的外部文件目录（取不到时用内部文件目录）下，路径以 "/" 结尾。
 */
public class FileUtil {
	private static String rootEx;
	private static String tmpDir;

	/**
	 * 建应用用到的文件夹：外部根目录、外部临时目录、外部图片缓存目录、内部临时目录
	 */
	public static void mkDirs(Context context) {
		// Paths are taken from this context first, so the folders below are created where the
		// getters will later point.
		initDirs(context);
		new File(getRootEx()).mkdirs();
		new File(getExTmpDirPath()).mkdirs();
		new File(getCacheRootEx()).mkdirs();
		new File(getTmpDirPath()).mkdirs();
	}

	/**
	 * Prefers the app-specific external files directory and falls back to internal storage when
	 * that is null or the call throws; the temp path is the cache dir plus "/tmp/".
	 */
	private static synchronized void initDirs(Context context) {
		if (context == null) {
			return;
		}
		File ex = null;
		try {
			ex = context.getExternalFilesDir(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ex == null) {
			ex = context.getFilesDir();
		}
		rootEx = ex.getAbsolutePath() + "/";
		tmpDir = context.getCacheDir().getAbsolutePath() + "/tmp/";
	}

	private static void ensureDirs() {
		// rootEx is the only flag checked. If HardWare has no context yet, both fields stay null
		// and the getters return "", so derived paths such as getExTmpDirPath() become relative,
		// like "tmp/".
		if (rootEx == null) {
			initDirs(HardWare.getAppContext());
		}
	}

	public static String getRootEx() {
		ensureDirs();
		return rootEx == null ? "" : rootEx;
	}

	public static String getTmpDirPath() {
		ensureDirs();
		return tmpDir == null ? "" : tmpDir;
	}

	public static String getExTmpDirPath() {
		return getRootEx() + "tmp/";
	}

	public static String getExTmpImagePath() {
		return getExTmpDirPath() + "camera.jpg";
	}

	public static String getCacheRootEx() {
		return getRootEx() + "cache/";
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.delete();
	}

	/**
	 * 删除文件夹里的文件（含子文件夹里的），保留文件夹本身
	 */
	public static void deleteFilesInDir(String dir) {
		if (dir == null) {
			return;
		}
		// listFiles returns null when dir does not exist or is not a directory, which ends the
		// call quietly.
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// A subfolder is emptied first because File.delete removes only empty directories; the
			// delete below then removes the subfolder itself, so only dir survives.
			if (file.isDirectory()) {
				deleteFilesInDir(file.getAbsolutePath());
			}
			file.delete();
		}
	}

	/**
	 * 删除文件夹里修改时间早于 hours 小时前的文件
	 */
	public static void deleteOldFiles(String dir, int hours) {
		if (dir == null) {
			return;
		}
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		// hours is widened to long by the long literals; for example 24 gives 86,400,000 ms before
		// now. Older files are removed, but subfolders are kept.
		long limit = System.currentTimeMillis() - hours * 3600L * 1000L;
		for (File file : files) {
			if (file.isDirectory()) {
				deleteOldFiles(file.getAbsolutePath(), hours);
			} else if (file.lastModified() < limit) {
				file.delete();
			}
		}
	}

	public static void renameFile(String from, String to) {
		if (from == null || to == null) {
			return;
		}
		File dest = new File(to);
		// Any existing target is removed before renameTo. Neither result is checked, so the caller
		// cannot tell whether the move happened.
		if (dest.exists()) {
			dest.delete();
		}
		new File(from).renameTo(dest);
	}

	/**
	 * The destination comes first. The source is opened before anything is created, so a missing
	 * source throws without creating dest's parent folders.
	 */
	public static void copyFile(String dest, String src) throws Exception {
		InputStream in = new FileInputStream(src);
		try {
			new File(dest).getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(dest);
			try {
				copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		// Stops once read returns no bytes; the callers own and close both streams.
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
	}

	public static long getFileSize(String path) {
		if (path == null) {
			return 0;
		}
		File file = new File(path);
		return file.isFile() ? file.length() : 0;
	}

	/**
	 * 文件内容的小写十六进制 MD5，读不到时为 ""
	 */
	public static String getMD5(String path) {
		// Any failure, including a missing file or a null path, yields "" rather than an
		// exception.
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) > 0) {
					md.update(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			return DataConverter.toHex(md.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 把 srcFile 的内容接到 destFile 末尾
	 */
	public static boolean appendBlock(String destFile, String srcFile) {
		try {
			InputStream in = new FileInputStream(srcFile);
			try {
				// Append mode keeps destFile's existing bytes and creates the file if it is
				// absent. A failure midway can leave part of srcFile appended while false is
				// returned.
				OutputStream out = new FileOutputStream(destFile, true);
				try {
					copy(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void changeMod(String mode, String path) {
		try {
			// exec only starts chmod; this returns without waiting for it or reading its exit
			// status.
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String getExtension(String fileName) {
		if (fileName == null) {
			return "";
		}
		int index = fileName.lastIndexOf('.');
		// A dot before the last '/' belongs to a folder name, so "a.b/c" has no extension.
		// Lowercasing makes "Photo.JPG" match "jpg".
		if (index < 0 || index < fileName.lastIndexOf('/')) {
			return "";
		}
		return fileName.substring(index + 1).toLowerCase(Locale.ENGLISH);
	}

	private static boolean hasExtension(String fileName, String... exts) {
		String ext = getExtension(fileName);
		for (String e : exts) {
			if (e.equals(ext)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isImage(String fileName) {
		return hasExtension(fileName, "jpg", "jpeg", "png", "gif", "bmp", "webp");
	}

	public static boolean isDocument(String fileName) {
		return hasExtension(fileName, "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf");
	}

	public static boolean isTxt(String fileName) {
		return hasExtension(fileName, "txt");
	}

	public static boolean isZip(String fileName) {
		return hasExtension(fileName, "zip", "rar", "7z", "gz");
	}

	/**
	 * 路径最后一个 "/" 之后的文件名
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static String getFileNameNoEx(String path) {
		String name = getFileName(path);
		int index = name.lastIndexOf('.');
		// index > 0 keeps names that only start with a dot, so ".nomedia" stays whole while
		// "a.tar.gz" becomes "a.tar".
		return index > 0 ? name.substring(0, index) : name;
	}

	/**
	 * 由 url 得到的文件名：url 的 MD5，加上原有的扩展名
	 */
	public static String makeFilenameForUrl(String url) {
		String name = DataConverter.getMD5(url == null ? new byte[0] : url.getBytes());
		String ext = getExtension(getFileName(url));
		// Extensions longer than five characters are dropped. For example, a url ending in
		// "a.png?x=1" gives "png?x=1" (seven characters), so the name is just the hash.
		return ext.length() > 0 && ext.length() <= 5 ? name + "." + ext : name;
	}

	/**
	 * 在 WebView 里按 w×h 显示一张图片的 html
	 */
	public static String makeHtmlForImageShowAsWebdoc(String title, String imgPath, int w, int h) {
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head><meta name=\"viewport\" content=\"width=device-width\"/>");
		if (title != null) {
			sb.append("<title>").append(title).append("</title>");
		}
		sb.append("</head><body style=\"margin:0;padding:0\">");
		if (imgPath != null) {
			sb.append("<img src=\"").append(imgPath).append("\" width=\"").append(w).append("\" height=\"").append(h)
					.append("\"/>");
		}
		sb.append("</body></html>");
		return sb.toString();
	}

	/**
	 * 只取图片文件
	 */
	public static class ForceImageFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			// Directories are rejected even when their name ends in an image extension.
			return file.isFile() && isImage(file.getName());
		}
	}
}
