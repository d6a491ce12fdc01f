/*
 * Resolves a Uri to a file path. A file Uri gives its own path. For a document Uri the provider's
 * authority picks the branch: external storage builds the path from the volume and relative path;
 * downloads either strip a raw: prefix or look up the data column by id; media looks up the row in
 * the video, audio or image table. Any other content Uri queries its own data column. Anything
 * else, or a failed lookup, yields null.
 */
package com.syvolin.car.mirror.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a Uri: a file Uri, a media or document Uri, or a content Uri whose
 * provider knows the file.
 */
public class GetPathFromUriForKitkatHelper {

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String[] parts = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // An id like primary:DCIM/a.jpg maps to the external storage root plus DCIM/a.jpg;
                // any other volume id goes under /storage/<volume>/.
                if ("primary".equalsIgnoreCase(parts[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + parts[1];
                }
                return "/storage/" + parts[0] + "/" + parts[1];
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                String id = DocumentsContract.getDocumentId(uri);
                if (id.startsWith("raw:")) {
                    return id.substring(4);
                }
                // The numeric row id is the last colon-separated part of the document id;
                // Long.parseLong runs here, outside dataColumn's catch.
                return dataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.parseLong(parts[parts.length - 1])), null, null);
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri table = "video".equals(parts[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(parts[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return dataColumn(context, table, "_id=?", new String[]{parts[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return dataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        // Asks only for the DATA column and returns the first row; a null cursor, an empty result
        // or any exception gives null, and try-with-resources closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
