/*
 * Stand-in for Android's media provider (the "media" authority), which Robolectric, the host here,
 * doesn't have. It indexes the pictures and videos on the external storage as the system's media
 * scanner would, and answers the app's MediaStore queries and deletions from that index, the scan of
 * one file (MediaStore.scanFile) with its address in the index, and the opening of such an address.
 */
package stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreStandIn extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers the provider for the running test or start. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"video", "images"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT UNIQUE,"
                    + " date_added INTEGER, duration INTEGER, mini_thumb_magic INTEGER)");
        }
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, image_id INTEGER, _data TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        String path = uri.getPath();
        return path.contains("/thumbnails") ? "thumbnails" : path.contains("/video/") ? "video" : "images";
    }

    /** Brings the index in line with the files, as the media scanner keeps it; a file keeps its id. */
    private void scan() {
        for (String table : new String[]{"video", "images"}) {
            try (Cursor rows = db.query(table, new String[]{"_data"}, null, null, null, null, null)) {
                while (rows.moveToNext()) {
                    if (!new File(rows.getString(0)).exists()) {
                        db.delete(table, "_data = ?", new String[]{rows.getString(0)});
                    }
                }
            }
        }
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        scan(Environment.getExternalStorageDirectory());
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                scan(file);
            } else if (name.endsWith(".mp4") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                ContentValues row = new ContentValues();
                row.put("_display_name", file.getName());
                row.put("_data", file.getAbsolutePath());
                row.put("date_added", file.lastModified() / 1000);
                row.put("duration", name.endsWith(".mp4") ? duration(file) : 0);
                String table = name.endsWith(".mp4") ? "video" : "images";
                if (db.update(table, row, "_data = ?", new String[]{file.getAbsolutePath()}) == 0) {
                    db.insert(table, null, row);
                }
            }
        }
    }

    /** A video's length in ms, from its movie header ("mvhd" box), as the scanner reads it; 0 when unknown. */
    private static long duration(File video) {
        try {
            byte[] data = java.nio.file.Files.readAllBytes(video.toPath());
            for (int i = 0; i + 32 < data.length; i++) {
                if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
                    java.nio.ByteBuffer box = java.nio.ByteBuffer.wrap(data, i + 4, data.length - i - 4);
                    boolean wide = box.get() == 1;
                    box.position(box.position() + 3 + (wide ? 16 : 8));
                    long timescale = box.getInt() & 0xFFFFFFFFL;
                    long length = wide ? box.getLong() : box.getInt() & 0xFFFFFFFFL;
                    return timescale == 0 ? 0 : length * 1000 / timescale;
                }
            }
        } catch (java.io.IOException | RuntimeException e) {
            // not a readable movie
        }
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan();
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        scan();
        int deleted = 0;
        try (Cursor rows = db.query(table(uri), new String[]{"_data"}, selection, selectionArgs, null, null, null)) {
            while (rows.moveToNext()) {
                deleted += new File(rows.getString(0)).delete() ? 1 : 0;
            }
        }
        return deleted;
    }

    /** MediaStore.scanFile: indexes the file and answers its content address (Intent.EXTRA_STREAM). */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        scan();
        boolean video = arg.toLowerCase().endsWith(".mp4");
        Bundle out = new Bundle();
        try (Cursor row = db.query(video ? "video" : "images", new String[]{"_id"}, "_data = ?", new String[]{arg}, null, null, null)) {
            if (row.moveToFirst()) {
                Uri volume = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(volume, row.getLong(0)));
            }
        }
        return out;
    }

    /** Opens the file behind a content address of the index, as a camera app writes its picture there. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = db.query(table(uri), new String[]{"_data"}, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, null)) {
            if (!row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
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
}
