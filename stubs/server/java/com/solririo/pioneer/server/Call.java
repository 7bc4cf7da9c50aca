// Stand-in server: one POST to an endpoint, from a flat JSON body or a multipart/form-data body.
package com.solririo.pioneer.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Call {
	public final Map<String, String> params = new HashMap<>();
	public final Map<String, byte[]> files = new HashMap<>();

	Call(String contentType, byte[] body) throws Exception {
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			parts(contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), body);
		} else if (body.length > 0) {
			JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String k = keys.next();
				params.put(k, json.optString(k));
			}
		}
	}

	private void parts(String boundary, byte[] body) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int next = indexOf(body, delimiter, start);
			if (next < 0)
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
				String name = attribute(head, "name");
				if (name != null) {
					if (attribute(head, "filename") != null)
						files.put(name, content);
					else
						params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private static String attribute(String head, String attr) {
		int i = head.indexOf(" " + attr + "=\"");
		if (i < 0)
			i = head.indexOf(";" + attr + "=\"");
		if (i < 0)
			return null;
		int from = i + attr.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (data[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** The param, or "". */
	public String get(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	public int getInt(String key, int def) {
		try {
			return Integer.parseInt(get(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
