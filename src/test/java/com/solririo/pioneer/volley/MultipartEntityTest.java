/*
 * Builds an upload request from a MultipartEntity and checks its body byte for byte. The part from
 * the request's own map comes first, then the text param, then the image file, which has a jpg
 * header and then its raw bytes. Each part starts with a boundary line, and one closing delimiter
 * ends the body.
 */
package com.solririo.pioneer.volley;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The multipart/form-data body an upload sends: one delimiter before each part, one closing delimiter. */
@RunWith(RobolectricTestRunner.class)
public class MultipartEntityTest {
	@Test
	public void bodyHasOneDelimiterPerPartAndOneClosing() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		MultipartEntity entity = new MultipartEntity();
		// A non-ASCII value checks that text parts are written as UTF-8.
		entity.setParams(Collections.singletonMap("content", "鲈鱼"));
		entity.setImagePaths(Collections.singletonMap("k1", file.getPath()));
		// The map given here (v=3.0.1) becomes the first form part, ahead of the entity's params,
		// as the expected body shows.
		PostRequest request = new PostRequest("http://127.0.0.1/moment/upload?", null, null,
				Collections.singletonMap("v", "3.0.1"), entity);
		String type = request.getBodyContentType();
		// The test does not choose the boundary, so it reads it back from the content type. Adding
		// 9 skips the length of "boundary=".
		String b = type.substring(type.indexOf("boundary=") + 9);
		assertEquals("multipart/form-data; boundary=" + b, type);
		ByteArrayOutputStream want = new ByteArrayOutputStream();
		// Each part's headers end with a blank line (\r\n\r\n), and each text value ends with
		// \r\n.
		want.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"v\"\r\n\r\n3.0.1\r\n"
				+ "--" + b + "\r\nContent-Disposition: form-data; name=\"content\"\r\n\r\n鲈鱼\r\n"
				+ "--" + b + "\r\nContent-Disposition: form-data; name=\"k1\"; filename=\"p.jpg\"\r\nContent-Type: image/jpg\r\n\r\n")
				.getBytes(StandardCharsets.UTF_8));
		want.write(new byte[] { 1, 2, 3 });
		// The file bytes get their own \r\n before the closing delimiter, whose trailing -- ends
		// the body.
		want.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		assertArrayEquals(want.toByteArray(), request.getBody());
	}
}
