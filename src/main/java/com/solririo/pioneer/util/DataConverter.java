/*
 * Holds stateless helpers: lenient number parsing with fallbacks, MD5 hex digests, URL encoding
 * and decoding, file-name extraction and cleanup, byte-size labels, width-limited truncation and
 * whitespace removal. Each public method that takes text or bytes returns a fallback value for
 * null input instead of throwing.
 */
package com.solririo.pioneer.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 数值解析、编码与文件名等转换
 */
public class DataConverter {

	public static int parseInt(String str) {
		return parseInt(str, 0);
	}

	public static int parseInt(String str, int def) {
		if (str == null) {
			return def;
		}
		try {
			// Whitespace is trimmed first, so " 42 " gives 42. "4.2", empty text or a value
			// outside the int range lands in the catch and returns def.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static double parseDouble(String str) {
		if (str == null) {
			return 0;
		}
		try {
			// Trimmed like parseInt; bad text gives 0, the same result as a real zero.
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float parseFloat(String str) {
		if (str == null) {
			return 0;
		}
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 小写十六进制 MD5
	 */
	public static String getMD5(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A 16-byte digest becomes 32 lowercase hex characters; the catch returns "" if no MD5
			// provider is available.
			return toHex(md.digest(bytes));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	static String toHex(byte[] digest) {
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff turns a negative byte into 0..255, so -1 prints as "ff" and not as
			// a sign-extended value.
			sb.append(String.format(Locale.ENGLISH, "%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String urlEncode(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			// On failure the input is returned unchanged, not encoded.
			return str;
		}
	}

	public static String urlDecode(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLDecoder.decode(str, "UTF-8");
		} catch (Exception e) {
			return str;
		}
	}

	/**
	 * url 最后一个 "/" 之后的部分，没有时为 null
	 */
	public static String ExtractFileName(String url) {
		if (url == null) {
			return null;
		}
		int index = url.lastIndexOf('/');
		// A trailing "/" also gives null: "a/b/" has no name, while "a/b/c.png" gives "c.png".
		if (index < 0 || index == url.length() - 1) {
			return null;
		}
		return url.substring(index + 1);
	}

	/**
	 * url 到最后一个 "/"（含）为止的部分
	 */
	public static String ExtractFileRoot(String url) {
		if (url == null) {
			return "";
		}
		int index = url.lastIndexOf('/');
		if (index < 0) {
			return "";
		}
		// Keeps the slash, so "a/b/c.png" gives "a/b/". Text without any "/" gives "" rather than
		// the input.
		return url.substring(0, index + 1);
	}

	/**
	 * 换掉文件名里不能用的字符
	 */
	public static String FilterFileChar(String str) {
		if (str == null) {
			return "";
		}
		// Each of \ / : * ? " < > | & = becomes "_", so "a:b?c" turns into "a_b_c".
		return str.replaceAll("[\\\\/:*?\"<>|&=]", "_");
	}

	/**
	 * 字节数转成 "B"/"K"/"M"/"G" 显示
	 */
	public static String RenameByteSize(long bytes) {
		// Thresholds are 1024-based and larger values keep one decimal, so 1536 gives "1.5K".
		// Negative counts fall into this first branch.
		if (bytes < 1024) {
			return bytes + "B";
		} else if (bytes < 1024 * 1024) {
			return String.format(Locale.ENGLISH, "%.1fK", bytes / 1024.0);
		} else if (bytes < 1024L * 1024 * 1024) {
			return String.format(Locale.ENGLISH, "%.1fM", bytes / (1024.0 * 1024));
		}
		return String.format(Locale.ENGLISH, "%.1fG", bytes / (1024.0 * 1024 * 1024));
	}

	/**
	 * 超过 maxByteLen（汉字按 2 计）时截断并加 "..."
	 */
	public static String TrimLongerString(String str, int maxByteLen) {
		if (str == null) {
			return "";
		}
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			// Characters above 0xff count as 2. With maxByteLen 5, two letters followed by two CJK
			// characters count 1, 2, 4, 6; the limit is passed at index 3, so the result is the
			// first three characters plus "...". The "..." itself is not counted against the
			// limit.
			len += str.charAt(i) > 0xff ? 2 : 1;
			if (len > maxByteLen) {
				return str.substring(0, i) + "...";
			}
		}
		return str;
	}

	/**
	 * 去掉所有空白字符
	 */
	public static String ReplaceSpace(String str) {
		if (str == null) {
			return "";
		}
		// \s matches spaces, tabs and line breaks alike.
		return str.replaceAll("\\s", "");
	}
}
