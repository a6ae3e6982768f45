// A small stand-in for the APK expansion zip library's APEZProvider, written from the app's callers.
// A URI content://<authority>/<path> opens <path> from the app's main expansion zip at
// <external storage>/Android/obb/<package>/main.<versionCode>.<package>.obb; the entry is copied
// to the cache directory and handed out read-only.
package com.android.vending.expansion.zipfile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class APEZProvider extends ContentProvider {

	public abstract String getAuthority();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = entryPath(uri);
		Context context = getContext();
		try {
			String pkg = context.getPackageName();
			int versionCode = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
			File zip = new File(Environment.getExternalStorageDirectory(),
					"Android/obb/" + pkg + "/main." + versionCode + "." + pkg + ".obb");
			InputStream in = new ZipResourceFile(zip.getPath()).getInputStream(path);
			if (in == null) {
				throw new FileNotFoundException(path);
			}
			File out = new File(context.getCacheDir(), "apez-" + path.replace('/', '_'));
			try {
				OutputStream os = new FileOutputStream(out);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						os.write(buf, 0, n);
					}
				} finally {
					os.close();
				}
			} finally {
				in.close();
			}
			return ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (PackageManager.NameNotFoundException e) {
			throw new FileNotFoundException(e.toString());
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
	}

	@Override
	public String getType(Uri uri) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(entryPath(uri));
		return ext.isEmpty() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	private static String entryPath(Uri uri) {
		String path = uri.getPath();
		return path.startsWith("/") ? path.substring(1) : path;
	}
}
