/*
 * Reads video and image rows from the Android MediaStore whose stored file path starts with a
 * given prefix and turns each row into a FileInfo. It also offers exact-path lookups, first and
 * last frame extraction, and deletion of index rows. The list methods fill FileInfo fields
 * straight from cursor columns, and all of them finish by sorting through sortVideos so the newest
 * createTime comes first. createTime holds DATE_ADDED, which is in seconds, so every day
 * calculation multiplies it by 1000 first. Each frame grab opens its own MediaMetadataRetriever
 * and hands it to releaseRetriever in a finally block.
 */
package com.syvolin.car.mirror.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.syvolin.car.mirror.model.FileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

public class MediaInfoUtil {
    private static final String TAG = "MediaInfoUtil";

    /**
     * Returns at most three of the newest videos plus at most three of the newest images under
     * path, merged into one list and sorted newest first. Two videos and three images give a list
     * of five. If the video cursor is null, the image query is skipped and an empty list is
     * returned.
     */
    public static List<FileInfo> getAllMediaInfo(Context ctx, String path) {
        List<FileInfo> mediaInfoList = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED
        };
        // The LIKE argument path + "%" is a prefix match, so a folder path also matches files in
        // its subfolders. Appending "limit 3" to the sort order puts a LIMIT clause into the
        // provider's query.
        Cursor cursor = ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Video.Media.DATA + " like ?"
                , new String[]{path + "%"}, MediaStore.Video.Media.DATE_ADDED + " desc limit 3");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                FileInfo info = new FileInfo();
                // dayTime and createDayOfYear are not set for videos in this method, unlike in
                // getAllVideoMediaInfo.
                info.duration = (cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                info.fileName = (cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
                info.filePath = (cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                info.createTime = (cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
                info.type = ("video");
                mediaInfoList.add(info);
            }
            cursor.close();


            String[] picProjection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_ADDED
            };
            Cursor picCursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    picProjection, MediaStore.Images.Media.DATA + "  like ?"
                    , new String[]{path + "%"}, MediaStore.Images.Media.DATE_ADDED + " desc limit 3");

            while (picCursor.moveToNext()) {
                FileInfo info = new FileInfo();
                info.fileName = (picCursor.getString(picCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                info.filePath = (picCursor.getString(picCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                info.type = ("image");
                info.createTime = (picCursor.getLong(picCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
                info.id = (picCursor.getInt(picCursor.getColumnIndex(MediaStore.Images.Media._ID)));

                // Turns DATE_ADDED seconds into milliseconds, then sets hour, minute and second to
                // zero. A picture added at 15:42:10 local time gets a dayTime of 00:00:00 on the
                // same day. Milliseconds are already zero because the source value is whole
                // seconds.
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.setTimeInMillis(info.createTime * 1000);
                calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
                calendar.set(GregorianCalendar.MINUTE, 0);
                calendar.set(GregorianCalendar.SECOND, 0);
                info.dayTime = calendar.getTimeInMillis();
                // Uses the default time zone and ranges from 1 to 366. The value does not include
                // the year.
                info.createDayOfYear = calendar.get(GregorianCalendar.DAY_OF_YEAR);

                mediaInfoList.add(info);
            }

            picCursor.close();

            // Sorts videos and images together, so the two kinds are interleaved by time.
            sortVideos(mediaInfoList);
        }
        return mediaInfoList;
    }

    /**
     * Sorts in place, newest first, and moves null entries to the end. With lhs.createTime 100 and
     * rhs.createTime 250 the comparator returns 150, so rhs is placed before lhs.
     */
    private static void sortVideos(List<FileInfo> mediaInfos) {
        Collections.sort(mediaInfos, new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo lhs, FileInfo rhs) {
                if (lhs == null) return 1;
                if (rhs == null) return -1;
                return (int) (rhs.createTime - lhs.createTime);
            }
        });
    }

    /**
     * Matches the exact DATA path and reads only the first row. It returns null when no row
     * matches. Only fileName, filePath and createTime are filled; duration and type are not set.
     */
    public static FileInfo getVideoMediaInfo(Context ctx, String videoPath) {
        String[] projection = new String[]{
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED
        };

        Cursor cursor = ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Video.Media.DATA + " = ?"
                , new String[]{String.valueOf(videoPath)}, null);

        FileInfo mediaInfo = null;
        if (cursor.moveToFirst()) {
            mediaInfo = new FileInfo();
            mediaInfo.fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
            mediaInfo.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            mediaInfo.createTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
        }
        cursor.close();
        return mediaInfo;
    }

    /**
     * METADATA_KEY_DURATION is in milliseconds, while getFrameAtTime expects microseconds, hence
     * the multiplication by 1000. A 60000 ms clip is sampled at 60,000,000 µs. A bad path or a
     * missing duration (parseLong on null throws) ends in the catch block, and the method returns
     * null.
     */
    public static Bitmap getLastFrameVideo(Context ctx, String videoPath) {
        Bitmap lastFrame = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long max = Long.parseLong(duration);
            L.d("getLastFrameVideo duration : " + max);
            lastFrame = retriever.getFrameAtTime(max * 1000);
        } catch (Exception e) {
            // 读取失败时返回 null
        } finally {
            releaseRetriever(retriever);
        }
        return lastFrame;
    }

    /**
     * Takes the frame at time 0. On any exception the stack trace is printed and null is returned.
     */
    public static Bitmap getFirstFrameVideo(Context ctx, String videoPath) {
        Bitmap lastFrame = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            lastFrame = retriever.getFrameAtTime(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            releaseRetriever(retriever);
        }
        return lastFrame;
    }

    /**
     * retriever is null when the constructor threw. Exceptions from release are swallowed so that
     * cleanup in a finally block cannot replace the method's result.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        if (retriever == null) return;
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes the video index rows whose DATA equals the path exactly. Returns true if at least
     * one row was deleted.
     */
    public static boolean deleteVideoMediaInfo(Context ctx, String videoPath) {
        return ctx.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + " = ?", new String[]{String.valueOf(videoPath)}) > 0;
    }

    public static boolean deletePicMediaInfo(Context ctx, String picPath) {
        return ctx.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + " = ?", new String[]{String.valueOf(picPath)}) > 0;
    }

    /**
     * Exact-path image lookup that returns the first matching row or null. Unlike the video
     * lookup, it also sets id from _ID.
     */
    public static FileInfo getImageMediaInfo(Context ctx, String picPath) {
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.MINI_THUMB_MAGIC,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED
        };

        Cursor cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Media.DATA + " = ?"
                , new String[]{String.valueOf(picPath)}, null);

        FileInfo mediaInfo = null;
        if (cursor.moveToFirst()) {
            mediaInfo = new FileInfo();
            mediaInfo.fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
            mediaInfo.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            mediaInfo.createTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
            mediaInfo.id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        }
        cursor.close();
        return mediaInfo;
    }

    /**
     * Queries the thumbnails table by IMAGE_ID and returns a string column from the first matching
     * row. Returns null when there is none.
     */
    private static String getPictureThumbnail(Context context, String imageId) {
        String[] projection = new String[]{
                MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.THUMB_DATA};
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Images.Thumbnails.IMAGE_ID + " = ?",
                new String[]{imageId},
                null);
        String bitmapPath = null;
        if (cursor.moveToFirst()) {
            bitmapPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
        }
        cursor.close();
        return bitmapPath;
    }

    /**
     * Unlike getAllMediaInfo, this has no row limit. Every image under the prefix is returned,
     * each with its dayTime and createDayOfYear, sorted newest first.
     */
    public static List<FileInfo> getAllImgMediaInfo(Context ctx, String path) {
        List<FileInfo> mediaInfoList = new ArrayList<>();

        String[] picProjection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED
        };
        Cursor picCursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                picProjection, MediaStore.Images.Media.DATA + "  like ?"
                , new String[]{path + "%"}, null);

        while (picCursor.moveToNext()) {
            FileInfo info = new FileInfo();
            info.fileName = (picCursor.getString(picCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
            info.filePath = (picCursor.getString(picCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
            info.type = ("image");
            info.createTime = (picCursor.getLong(picCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
            info.id = (picCursor.getInt(picCursor.getColumnIndex(MediaStore.Images.Media._ID)));

            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(info.createTime * 1000);
            calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
            calendar.set(GregorianCalendar.MINUTE, 0);
            calendar.set(GregorianCalendar.SECOND, 0);
            info.dayTime = calendar.getTimeInMillis();
            info.createDayOfYear = calendar.get(GregorianCalendar.DAY_OF_YEAR);

            mediaInfoList.add(info);
        }

        picCursor.close();

        sortVideos(mediaInfoList);

        return mediaInfoList;
    }

    /**
     * Returns every video under the prefix, with no row limit, each with its dayTime and
     * createDayOfYear. If the cursor is null, the list is returned empty and unsorted.
     */
    public static List<FileInfo> getAllVideoMediaInfo(Context ctx, String path) {
        List<FileInfo> mediaInfoList = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED
        };
        Cursor cursor = ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Video.Media.DATA + " like ?"
                , new String[]{path + "%"}, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                FileInfo info = new FileInfo();
                info.duration = (cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                info.fileName = (cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
                info.filePath = (cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                info.createTime = (cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
                info.type = ("video");

                GregorianCalendar calendar = new GregorianCalendar();
                calendar.setTimeInMillis(info.createTime * 1000);
                calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
                calendar.set(GregorianCalendar.MINUTE, 0);
                calendar.set(GregorianCalendar.SECOND, 0);
                info.dayTime = calendar.getTimeInMillis();
                info.createDayOfYear = calendar.get(GregorianCalendar.DAY_OF_YEAR);

                mediaInfoList.add(info);
            }
            cursor.close();
            sortVideos(mediaInfoList);
        }
        return mediaInfoList;
    }
}
