// A small stand-in for the APK expansion zip library's ZipResourceFile, written from the app's callers.
// It reads entries of one zip file; each stream closes the zip when it is closed.
package com.android.vending.expansion.zipfile;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

	private final String mZipFileName;

	public ZipResourceFile(String zipFileName) throws IOException {
		mZipFileName = zipFileName;
	}

	/** Opens the entry at assetPath; null when the zip has no such entry. */
	public InputStream getInputStream(String assetPath) throws IOException {
		final ZipFile zip = new ZipFile(mZipFileName);
		ZipEntry entry = zip.getEntry(assetPath);
		if (entry == null) {
			zip.close();
			return null;
		}
		return new FilterInputStream(zip.getInputStream(entry)) {
			@Override
			public void close() throws IOException {
				super.close();
				zip.close();
			}
		};
	}
}
