/*
 * A multipart entity that reports upload progress by wrapping the output of every writeTo in a
 * CountingOutputStream. That stream forwards each write to the real output and then passes the
 * running byte total to the listener. getContent renders the body through the same writeTo, so
 * building the content in memory fires progress callbacks as well.
 */
package com.zentarex.common.entity;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

@SuppressWarnings("deprecation")
public class ProgressEntity extends MultipartEntity {

    private final ProgressListener listener;

    public ProgressEntity(HttpMultipartMode multipart, ProgressListener listener) {
        super(multipart);
        this.listener = listener;
    }

    public ProgressEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }
    
    public ProgressEntity(HttpMultipartMode multipart, String boundary, Charset charset, ProgressListener listener) {
        super(multipart, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream output) throws IOException {
        // A new counter is made on each call, so the totals restart from zero every time; the
        // listener must be non-null once any byte is written.
        super.writeTo(new CountingOutputStream(output, listener));
    }
    
    @SuppressWarnings("boxing")
    @Override
    public InputStream getContent() throws IOException, UnsupportedOperationException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        // Writing through the counting stream means the listener sees progress here even though
        // nothing leaves the process.
        writeTo(baos);
        
        return new ByteArrayInputStream(baos.toByteArray());
    }
    
    public class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out,
                final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * Overriding the array form passes each block to the wrapped stream in one call instead of
         * FilterOutputStream's default of one write per byte.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            // The count grows only after the wrapped write returns, so a failing write is never
            // reported as progress.
            this.transferred += len;
            this.listener.onProgress(this.transferred);
        }

        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.onProgress(this.transferred);
        }
        
    }
    
    /**
     * Invoke， 返回已上传的size
     */
    public static interface ProgressListener{
        
        /**
         * size is the cumulative number of bytes written so far, not the amount added by the
         * latest write.
         */
        public void onProgress(long size);
        
    }

}
