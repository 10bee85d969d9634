/*
 * Declares the operations of an HTTP request whose method, content type, boundary, headers and
 * parameters are set before connect, and whose response code, headers and body are then read byte
 * by byte, as strings or through streams. Progress goes to a single ProgressListener.
 */
package com.zentarex.common.http;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * An HTTP request with headers, parameters, body streams and
 * progress reporting.
 */
public interface MultipartRequest {

    /**
     * Content-type values for a multipart body with a boundary, or for URL-encoded form
     * parameters.
     */
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    public static final String FORM_URLENCODED = "application/x-www-form-urlencoded";
    /**
     * Header name and value for sending the body in chunks of unknown total length.
     */
    public static final String TRANSFER_ENCODING = "Transfer-Encoding";
    public static final String CHUNKED = "chunked";

    void setContentType(String type);
    void setHeader(String name, String value);
    void setMethod(String method);
    void setBoundary(String boundary);
    void addHeader(String type, String value);
    void setParameters(final Map<String, Object> params);
	void connect() throws IOException;
    String getHeader(String key) throws IOException;
    int getResponseCode();
    int readByte() throws IOException;
    String readString(int length) throws IOException;
    String readHeaderLine(int byteLength) throws IOException;
    void writeBytes(byte[] bytes);
    DataInputStream getDataInputStream() throws IOException;
    InputStream getInputStream() throws IOException;
    DataOutputStream getDataOutputStream() throws IOException;
    OutputStream getOutputStream() throws IOException;
    void setProgressListener(ProgressListener listener);
    long getContentLength() throws IOException;

    /**
     * Receives progress as an int; the bridge in this package passes a percentage from 0 to 100.
     */
    public interface ProgressListener {
        public void onProgress(int progress);
    }
}
