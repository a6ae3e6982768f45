package com.weldalia.babicare.android;

import android.net.Uri;

import com.android.vending.expansion.zipfile.APEZProvider;

import java.io.File;

/**
 * Serves files from the expansion zip through content URIs under AUTHORITY.
 */
public class ZipContentProvider extends APEZProvider {
    /** The authority string for this provider */
    public static final String AUTHORITY = "com.weldalia.babicare.android.provider.ZipFileContentProvider";

    /** Builds the content URI for a file inside the expansion zip.
     *
     * @param pathIntoApk The path to the compressed file to be published by this
     * content provider.
     * @return the content URI for the resource.
     */
    public static Uri buildUri(String pathIntoApk) {
        return Uri.parse("content://" + AUTHORITY + File.separator + pathIntoApk);
    }

    /*
     * @see com.android.vending.expansion.zipfile.APEZProvider#getAuthority()
     */
    @Override
    public String getAuthority() {
        return AUTHORITY;
    }

}
