/*
 * Builds a request body from an ordered list of byte-array and stream parts. Each part is written
 * in insertion order by writeTo, or buffered into memory by getContent. Stream parts are consumed
 * and closed by writeTo, so the entity can be sent once.
 */
package com.zentarex.common.http.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.entity.AbstractHttpEntity;

public class MultipartEntity extends AbstractHttpEntity {

	/**
	 * Flags for how a Part's content is read: as a byte array or as an InputStream.
	 */
	public static final int TYPE_BYTES = 0x0001;
	public static final int TYPE_STREAM = 0x0002;

	/**
	 * Parts are written in the order they were added.
	 */
	private List<Part> parts = new LinkedList<Part>();

	public MultipartEntity() {
		super();
	}

	public boolean isRepeatable() {
		return false;
	}

	public boolean isStreaming() {
		return false;
	}

	/**
	 * For a byte part, a length of 0 or less counts the whole array. A stream part of unknown
	 * (negative) length makes the total unknown (-1); after writeTo, it holds the number of bytes
	 * actually written.
	 */
	public long getContentLength() {
		int length = 0;
		for(int i = 0; i < parts.size(); i++) {
			Part part = parts.get(i);
			// A byte part added with length 0 and a 10-byte array counts 10; a stream part with
			// length 0 counts 0.
			if(part.length <= 0 && part.type == TYPE_BYTES) {
				length += ((byte[])part.content).length;
			} else if(part.length < 0) {
				return -1;
			} else {
				length += part.length; 
			}
		}
		return length;
	}

	public InputStream getContent() throws IOException, IllegalStateException {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		for (int i = 0; i < parts.size(); i++) {
			Part p = parts.get(i);
			if (p.type == TYPE_BYTES) {
				// A positive length writes only the first length bytes of the array.
				content.write(((byte[]) p.content), 0, (p.length > 0) ? (p.length) : ((byte[])p.content).length);
			} else if (p.type == TYPE_STREAM) {
				InputStream source = (InputStream)p.content;
				byte[] bytes = new byte[2048];
				// Unknown length: the stream is copied until it ends.
				if(p.length < 0) {
					int read;
					while ((read = source.read(bytes)) != -1) {
						content.write(bytes, 0, read);
					}
				} else {
					// Known length: copies at most length bytes, in chunks of up to 2048, and
					// stops early if the stream ends. For 5000 bytes it reads 2048, 2048, then
					// 904. Here the length is not updated and the stream stays open.
					long remaining = p.length;
					while(remaining > 0) {
						int read = source.read(bytes, 0, (int)Math.min(2048, remaining));
						if(read == -1) break;
						content.write(bytes, 0, read);
						remaining -= read;
					}
				}
			}
		}
		return new ByteArrayInputStream(content.toByteArray());
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		if (out == null) {
			throw new IllegalArgumentException(
					"Output stream may not be null");
		}
		for (int i = 0; i < parts.size(); i++) {
			Part p = parts.get(i);
			if (p.type == TYPE_BYTES) {
				out.write(((byte[]) p.content), 0, (p.length > 0) ? (p.length) : ((byte[])p.content).length);
			} else if (p.type == TYPE_STREAM) {
				InputStream source = (InputStream)p.content;
				if (source != null) {
					byte[] bytes = new byte[2048];
					if(p.length < 0) {
						// an unknown length is counted while the stream is written
						int read;
						// The bytes written are counted into the length, so getContentLength gives
						// a real total after writeTo.
						p.length = 0;
						while ((read = source.read(bytes)) != -1) {
							out.write(bytes, 0, read);
							p.length += read;
						}
					} else {
						long remaining = p.length;
						while(remaining > 0) {
							int read = source.read(bytes, 0, (int)Math.min(2048, remaining));
							if(read == -1) break;
							out.write(bytes, 0, read);
							remaining -= read;
						}
					}
					// The source is closed after each part, so a second writeTo finds it
					// exhausted.
					source.close();
				}
			}
		}
		out.flush();
	}
	
	/**
	 * A length of 0 or less means the whole array; a null array is ignored.
	 */
	public void addPart(byte[] contents, int length) {
		if(contents != null) {
			Part part = new Part(TYPE_BYTES);
			part.content = contents;
			part.length = length;
			parts.add(part);
		}
	}
	
	/**
	 * A negative length means read to the end of the stream; a null stream is ignored.
	 */
	public void addPart(InputStream is, int length) {
		if(is != null) {
			Part part = new Part(TYPE_STREAM);
			part.content = is;
			part.length = length;
			parts.add(part);
		}
	}


	public void addPart(String contents) {
		if(contents != null) {
			// Encodes with the platform default charset, and the byte count becomes the part
			// length.
			byte[] bytes = contents.getBytes();
			addPart(bytes, bytes.length);
		}
	}

    /**
     * Holds one part; the outer class reads and updates these private fields directly.
     */
    public class Part {
        private int type;
        private Object content;
        private int length;
        public Part(int type) {
            this.type = type;
        }
    }
}
