/*
 * Abstracts a named file that reports its state and length, can be renamed, and opens streams for
 * reading or, unless read-only, writing.
 */
package com.zentarex.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file that can be checked, renamed, read and written.
 */
public interface StoredFile {
    public String getName();
	public boolean isDirectory();
	public boolean isReadOnly();
	public boolean exists();
    public void sync() throws IOException;
   	public long getLength() throws IOException;
	/**
	 * Returns whether the rename succeeded.
	 */
	public boolean renameTo(String newName);
    public InputStream openInputStream() throws IOException;
    public OutputStream openOutputStream() throws IOException;
}
