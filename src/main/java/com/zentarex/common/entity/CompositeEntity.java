/*
 * Builds an HTTP request body from an ordered list of parts, each a byte array or an input stream,
 * added through addBytes, addStream or addString. writeTo sends every part in list order to the
 * output and closes each stream once written, while getContent copies the same bytes into memory
 * without closing anything. getContentLength sums the declared part lengths and returns -1 while
 * any stream part has a negative (unknown) length; writeTo overwrites that negative length with
 * the byte count it actually read. Because stream parts are consumed by reading, the entity
 * reports itself as not repeatable.
 */
package com.zentarex.common.entity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.entity.AbstractHttpEntity;

public class CompositeEntity extends AbstractHttpEntity{

    public static final int TYPE_BYTES = 1;//直接字节数组
    public static final int TYPE_STREAM = 2;//流
    
    /**
     * The order of the add calls is the order in which the parts are written.
     */
    private List<Part> parts = new LinkedList<Part>();
    
    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();

        Part part;
        for (int i = 0; i < parts.size(); i++) {
            part = parts.get(i);
            if (part.type == TYPE_BYTES) {
                // A byte part with a positive length writes only that many leading bytes, so a
                // 10-byte array added with length 4 writes bytes 0 to 3; length 0 or less writes
                // the whole array, and a length above the array size makes the write throw
                // IndexOutOfBoundsException.
                byte[] partBytes = (byte[])part.data;
                content.write(partBytes, 0,
                        part.length > 0 ? part.length : partBytes.length);
            } else if (part.type == TYPE_STREAM) {
                InputStream partStream = (InputStream) part.data;
                byte[] buffer = new byte[2*1024];
                int bytesRead;
                // A negative length means the stream is read until it ends.
                if (part.length < 0) {
                    while ((bytesRead = partStream.read(buffer)) != -1) {
                        content.write(buffer, 0, bytesRead);
                    }
                } else {
                    // A fixed length is read in chunks of at most 2 KiB, so 5000 bytes arrive as
                    // 2048, 2048 and 904.
                    long remaining = part.length;

                    while (remaining > 0) {
                        bytesRead = partStream.read(buffer, 0, (int) Math.min(2*1024, remaining));
                        // A stream that ends early yields fewer bytes than declared, and no error
                        // is raised.
                        if (bytesRead == -1) {
                            break;
                        }
                        content.write(buffer, 0, bytesRead);
                        remaining -= bytesRead;
                    }
                }
            }
        }

        // The streams are read here but neither closed nor re-measured, so a later writeTo starts
        // them wherever this loop left them.
        return new ByteArrayInputStream(content.toByteArray());
    }

    @Override
    public long getContentLength() {
        int length = 0;

        Part part;
        for (int i = 0; i < parts.size(); i++) {
            part = parts.get(i);
            // A byte part of length 0 or less is written whole. A stream part of unknown
            // (negative) length makes the total unknown until writeTo has run.
            if (part.length <= 0 && part.type == TYPE_BYTES) {
                length += ((byte[]) part.data).length;
            } else if (part.length < 0) {
                // One stream part of unknown length makes the whole total unknown, whatever the
                // other parts hold.
                return -1;
            } else {
                // A stream part declared with length 0 adds nothing here and is also skipped
                // entirely by writeTo.
                length += part.length;
            }
        }

        return length;
    }

    @Override
    public boolean isRepeatable() {
        return false;//只发送一次
    }

    @Override
    public boolean isStreaming() {
        // The entity is not reported as streaming even though it may hold stream parts.
        return false;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }

        Part part;
        for (int i = 0; i < this.parts.size(); i++) {
            part = parts.get(i);
            if (part.type == TYPE_BYTES) {
                byte[] partBytes = (byte[])part.data;
                outstream.write(partBytes, 0,
                        part.length > 0 ? part.length : partBytes.length);
            } else if (part.type == TYPE_STREAM) {
                InputStream instream = (InputStream) part.data;
                // addStream never stores a null stream, so this check only matters if a part's
                // data is replaced some other way.
                if (instream != null) {
                    byte[] buffer = new byte[2*1024];
                    int bytesRead;

                    if (part.length < 0) {
                        part.length = 0;//get actual length for reuse
                        while ((bytesRead = instream.read(buffer)) != -1) {
                            outstream.write(buffer, 0, bytesRead);
                            // After this loop the part holds its real size, so getContentLength
                            // stops returning -1 for it.
                            part.length += bytesRead;
                        }
                    } else {
                        long remaining = part.length;

                        while (remaining > 0) {
                            bytesRead = instream.read(buffer, 0, (int) Math.min(2*1024, remaining));
                            if (bytesRead == -1) {
                                break;
                            }
                            outstream.write(buffer, 0, bytesRead);
                            remaining -= bytesRead;
                        }
                    }

                    // Each stream is closed as soon as its part has been written.
                    instream.close();
                }
            }
        }

        // The flush follows the final part, pushing out anything the output stream still buffers.
        outstream.flush();
    }

    /**
     * A null array is ignored without error; length keeps the meaning described in writeTo.
     */
    public void addBytes(byte[] bytes, int length) {
        if (bytes != null) {
            Part part = new Part(TYPE_BYTES);
            part.data = bytes;
            part.length = length;
            parts.add(part);
        }
    }

    public void addStream(InputStream instream, int length) {
        if (instream != null) {
            Part part = new Part(TYPE_STREAM);
            part.data = instream;
            part.length = length;
            parts.add(part);
        }
    }

    public void addString(String value){
    	if (value != null) {
            // getBytes uses the platform default charset, so the bytes sent for the same string
            // can differ between machines.
            byte[] bytes = value.getBytes();
            addBytes(bytes, bytes.length);
        }
    }
    
    
    
    /**
     * One entry of the body: data holds a byte[] or an InputStream according to type, and a
     * negative length marks a stream of unknown size.
     */
    public class Part{
        
        private Object data;
        private int type;
        private int length;
        
        public Part(int type){
            this.type = type;
        }
        
    }
    
}
