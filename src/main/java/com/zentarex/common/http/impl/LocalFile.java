/*
 * Implements StoredFile over a java.io.File built from a path. A read-only flag fixed at
 * construction blocks writing, and a successful rename swaps the wrapped File, so later calls use
 * the new path.
 */
package com.zentarex.common.http.impl;

import com.zentarex.common.http.StoredFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A {@link StoredFile} backed by a file on the local file system.
 */
public class LocalFile implements StoredFile {
    private File file;
    private boolean readOnly = false;

	public LocalFile(String fullPath) {
        file = new File(fullPath);
	}

	public LocalFile(String fullPath, boolean readOnly) {
        this.readOnly = readOnly;
        file = new File(fullPath);
	}

    public String getName() {
        return file.getName();
    }

	/**
	 * Always false, even when the path names a directory.
	 */
	public boolean isDirectory() {
        return false;
	}

	public boolean isReadOnly() {
        return readOnly;
	}

	public boolean exists() {
        return file.exists();
	}

    /**
     * Does nothing; the streams returned here are left for the caller to flush and close.
     */
    public void sync() throws IOException {
    }

	public long getLength() throws IOException {
        // Reports 0 for a missing path or a directory, so 0 does not show that the file exists.
        return file.isFile() ? file.length() : 0;
	}

    public InputStream openInputStream() throws IOException {
        return new FileInputStream(file);
    }

    public OutputStream openOutputStream() throws IOException {
        // Throws before the FileOutputStream is created, so a read-only file is never truncated.
        if(readOnly) throw new IOException();
        return new FileOutputStream(file);
    }

	public boolean renameTo(String newName) {
        File newFile = new File(newName);
        boolean renamed = file.renameTo(newFile);
        // The old File is kept on failure, so the object still refers to the original path.
        if (renamed)
            file = newFile;
        return renamed;
	}
}
