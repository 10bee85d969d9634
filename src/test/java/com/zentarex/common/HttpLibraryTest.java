/*
 * Checks two library utilities without Android. Multipart and composite request bodies must
 * declare a content length equal to the bytes written, or -1 while a part's length is unknown.
 * LocalFile is checked on a file in a JUnit temporary folder for its read-only flag and its
 * rename.
 */
package com.zentarex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zentarex.common.entity.CompositeEntity;
import com.zentarex.common.http.impl.LocalFile;
import com.zentarex.common.http.impl.MultipartEntity;

/**
 * The library's request bodies declare the length they write, or an unknown one; a local file
 * keeps its read-only flag and follows its rename.
 */
public class HttpLibraryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aBodyDeclaresTheLengthItWritesOrNone() throws Exception {
		MultipartEntity multipart = new MultipartEntity();
		// The 5 bytes of name= plus the 5-byte stream make 10, both declared and written.
		multipart.addPart("name=".getBytes("UTF-8"), 0);
		multipart.addPart(new ByteArrayInputStream("photo".getBytes("UTF-8")), 5);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(10, multipart.getContentLength());
		multipart.writeTo(out);
		assertEquals(10, out.size());
		// One part of length -1 makes the whole length unknown.
		multipart.addPart(new ByteArrayInputStream("more".getBytes("UTF-8")), -1);
		assertEquals(-1, multipart.getContentLength());

		CompositeEntity composite = new CompositeEntity();
		composite.addString("name=");
		// The composite starts unknown, but once writeTo has written 10 bytes it reports 10.
		composite.addStream(new ByteArrayInputStream("photo".getBytes("UTF-8")), -1);
		assertEquals(-1, composite.getContentLength());
		out.reset();
		composite.writeTo(out);
		assertEquals(10, out.size());
		assertEquals(10, composite.getContentLength());
	}

	@Test
	public void aLocalFileKeepsItsFlagAndFollowsItsRename() throws Exception {
		File apk = folder.newFile("xhey.apk");
		FileOutputStream out = new FileOutputStream(apk);
		out.write(1);
		out.close();
		// The read-only flag given to the constructor is reported back.
		assertTrue(new LocalFile(apk.getPath(), true).isReadOnly());
		LocalFile file = new LocalFile(apk.getPath());
		// After the rename the name follows the new path, and the one written byte is still its
		// length.
		assertTrue(file.renameTo(new File(folder.getRoot(), "xhey-2.apk").getPath()));
		assertEquals("xhey-2.apk", file.getName());
		assertEquals(1, file.getLength());
	}
}
