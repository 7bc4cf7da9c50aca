/*
 * Builds a multipart/form-data request body in memory. Each add method appends one complete part
 * to a shared byte buffer: the opening delimiter, headers, a blank line, the content and a CRLF.
 * writeTo then appends the closing delimiter and copies the whole buffer out. The boundary is
 * fixed when the object is created, so getContentType and every part agree on it. The setters only
 * store values; a caller such as PostRequest reads them back and passes them to the add methods. A
 * file that fails to read is remembered in mError and surfaces from writeTo rather than from the
 * add call.
 */
package com.solririo.pioneer.volley;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;

public class MultipartEntity implements HttpEntity {

    /**
     * Alphabet for the random boundary: 64 ASCII characters, so each boundary character encodes to
     * exactly one byte.
     */
    private static final char[] MULTIPART_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private final String NEW_LINE_STR = "\r\n";
    private final String CONTENT_TYPE = "Content-Type: ";
    private final String CONTENT_DISPOSITION = "Content-Disposition: ";
    private final String TYPE_JPG = "image/jpg";
    private final String TYPE_OCTET_STREAM = "application/octet-stream";
    /**
     * Ends with two CRLFs: one closes this header line and the second is the blank line that
     * separates the headers from the file bytes.
     */
    private final byte[] BINARY_ENCODING = ("Content-Transfer-Encoding: binary\r\n\r\n").getBytes();
    private String mBoundary = null;
    /**
     * Accumulates every part written so far, so the whole body lives in memory and grows with each
     * file added.
     */
    ByteArrayOutputStream mOutputStream = new ByteArrayOutputStream();
    private Map<String, String> mParams;
    private File mImageFile;
    private Map<String, String> mImagePaths;
    private JSONArray jsonArray;
    /**
     * Holds the IOException from the most recent failed file part; string parts never set it, and
     * nothing clears it.
     */
    private IOException mError;

    public MultipartEntity() {
        // Chosen once per instance; parts already written embed it, so it must not change
        // afterwards.
        mBoundary = generateBoundary();
    }

    /**
     * Draws 30 characters uniformly from the 64-character alphabet, giving a 30-byte boundary.
     */
    private final String generateBoundary() {
        final StringBuffer buf = new StringBuffer();
        final Random rand = new Random();
        for (int i = 0; i < 30; i++) {
            buf.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
        }
        return buf.toString();
    }

    private void writeFirstBoundary() throws IOException {
        mOutputStream.write(("--" + mBoundary + NEW_LINE_STR).getBytes());
    }

    /**
     * Same as the opening delimiter plus a trailing "--" before the CRLF; with a 30-character
     * boundary it is 2 + 30 + 2 + 2 = 36 bytes.
     */
    private void writeLastBoundary() throws IOException {
        mOutputStream.write(("--" + mBoundary + "--" + NEW_LINE_STR).getBytes());
    }

    /**
     * Only stored; the body is unaffected until a caller passes the map to addParamsPart.
     */
    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    /**
     * 设置待上传图片文件.
     *
     * @param imageFile
     *            the imageFile to set
     */
    public void setImageFile(File imageFile) {
        mImageFile = imageFile;
    }

    /**
     * 返回图片文件.
     *
     * @return the imageFile
     */
    public File getImageFile() {
        return mImageFile;
    }

    /**
     * 设置文件对象.
     *
     * @param imagePaths
     *            文件
     */
    public void setImagePaths(Map<String, String> imagePaths) {
        mImagePaths = imagePaths;
    }

    /**
     * 返回文件对象.
     *
     * @return the imagePaths
     */
    public Map<String, String> getImagePaths() {
        return mImagePaths;
    }

    /**
     * Stored and returned only; no add method writes this array into the body.
     */
    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    /**
     * A null map writes nothing; each entry becomes one text part in the map's iteration order,
     * and entries with null values are skipped by addStringPart.
     */
    public void addParamsPart(Map<String, String> params) {
        if (null == params) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            addStringPart(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Writes the delimiter, a Content-Disposition header naming the field, a blank line, the
     * value's bytes in the platform default charset, then a CRLF. An empty string still produces a
     * part with no content; a null value produces nothing.
     */
    public void addStringPart(final String paramName, final String value) {
        if (null == value) {
            return;
        }
        try {
            writeFirstBoundary();
            mOutputStream.write(
                    (CONTENT_DISPOSITION + "form-data; name=\"" + paramName + "\"" + NEW_LINE_STR + NEW_LINE_STR)
                            .getBytes());
            mOutputStream.write(value.getBytes());
            mOutputStream.write(NEW_LINE_STR.getBytes());
        } catch (IOException e) {
            // Unlike file parts, a failure here is only printed, so writeTo will not report it.
            e.printStackTrace();
        }
    }

    /**
     * 添加图片类型报文: --boundary\r\n + Content-Disposition: form-data;
     * name="key"; filename="文件名" + Content-Type: image/jpg + 图片数据\r\n.
     *
     * @param key
     *            : 参数名
     * @param file
     *            : 原文件
     */
    public void addImagePart(final String key, final File file) {
        if (file == null) {
            return;
        }
        InputStream inputStream = null;
        try {
            // Opening the file before writing the delimiter means a missing file throws before
            // anything reaches the buffer, leaving no half-written part.
            inputStream = new FileInputStream(file);
            writeFirstBoundary();
            mOutputStream.write(getContentDispositionBytes(key, file.getName()));

            // The type is always image/jpg whatever the file holds; the doubled CRLF ends the
            // header line and adds the blank line before the image bytes.
            mOutputStream.write((CONTENT_TYPE + TYPE_JPG + NEW_LINE_STR + NEW_LINE_STR).getBytes());
            byte[] tmp = new byte[4096];
            int length = 0;
            // Copies in 4096-byte chunks, writing only the count read each time; read returns -1
            // at end of file.
            while ((length = inputStream.read(tmp)) != -1) {
                mOutputStream.write(tmp, 0, length);
            }
            mOutputStream.write(NEW_LINE_STR.getBytes());
            mOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Recorded so writeTo throws later; a failure mid-copy leaves a partial part in the
            // buffer, which writeTo never sends because it throws first.
            mError = e;
        } finally {
            // Runs on success and failure alike; closeSilently tolerates the null stream left when
            // opening the file failed.
            closeSilently(inputStream);
        }
    }

    /**
     * Each value is a file path and each key is the field name; a null map adds nothing.
     */
    public void addImageParts(Map<String, String> imagePaths) {
        if (null != imagePaths) {
            for (Map.Entry<String, String> entry : imagePaths.entrySet()) {
                addImagePart(entry.getKey(), new File(entry.getValue()));
            }
        }
    }

    /**
     * Same layout as addImagePart, but typed application/octet-stream and with a
     * Content-Transfer-Encoding: binary header.
     */
    public void addFilePart(final String key, final File file) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            writeFirstBoundary();
            mOutputStream.write(getContentDispositionBytes(key, file.getName()));
            // Only one CRLF here because BINARY_ENCODING supplies the next header's line ending
            // and the blank line.
            mOutputStream.write((CONTENT_TYPE + TYPE_OCTET_STREAM + NEW_LINE_STR).getBytes());
            mOutputStream.write(BINARY_ENCODING);
            byte[] tmp = new byte[4096];
            int length = 0;
            while ((length = inputStream.read(tmp)) != -1) {
                mOutputStream.write(tmp, 0, length);
            }
            mOutputStream.write(NEW_LINE_STR.getBytes());
            mOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            mError = e;
        } finally {
            closeSilently(inputStream);

        }
    }

	/**
     * Quietly closes a closeable.
     */
    private void closeSilently(Closeable closeable) {
        try {
            if (null != closeable) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one header line without the blank line that follows it. For example, key avatar and
     * file a.jpg give Content-Disposition: form-data; name="avatar"; filename="a.jpg" and a CRLF.
     * A null or empty file name drops the filename attribute.
     */
    private byte[] getContentDispositionBytes(String paramName, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(CONTENT_DISPOSITION + "form-data; name=\"" + paramName + "\"");
        if (!TextUtils.isEmpty(fileName)) {
            stringBuilder.append("; filename=\"" + fileName + "\"");
        }
        stringBuilder.append(NEW_LINE_STR);

        return stringBuilder.toString().getBytes();
    }

	/**
	 * With 100 buffered bytes and a 30-character boundary this reports 100 + 36 = 136, which
	 * matches what writeTo sends on its first call.
	 */
	@Override
    public long getContentLength() {
        // Measures the buffer and adds the closing delimiter that writeTo appends before sending.
        return mOutputStream.size() + ("--" + mBoundary + "--" + NEW_LINE_STR).getBytes().length;
    }

    @Override
    public Header getContentType() {
        // The header carries the same boundary written into every part, so callers must take the
        // content type from this instance.
        return new BasicHeader("Content-Type", "multipart/form-data; boundary="
                + mBoundary);
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    /**
     * False because writeTo changes the buffer each time it runs, so the entity does not produce
     * the same bytes twice.
     */
    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // This appends the closing delimiter to the shared buffer before copying it, so every call
        // adds another closing line. getContent and getContentLength include it only after this
        // has run. A file part that could not be read fails the write instead of being left out.
        if (mError != null) {
            throw mError;
        }
        writeLastBoundary();
        outstream.write(mOutputStream.toByteArray());
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public void consumeContent() throws IOException,
            UnsupportedOperationException {
        // isStreaming always returns false, so this never throws, and an in-memory buffer has
        // nothing to release.
        if (isStreaming()) {
            throw new UnsupportedOperationException(
                    "Streaming entity does not implement #consumeContent()");
        }
    }

    @Override
    public InputStream getContent() {
        // Each call copies the buffer into a new stream, so reading from it leaves the buffer and
        // later writes unchanged.
        return new ByteArrayInputStream(mOutputStream.toByteArray());
    }
}
