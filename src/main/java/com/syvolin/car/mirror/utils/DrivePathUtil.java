/*
 * Turns a recorded drive into a bitmap overlay for the map. Speed samples with bad coordinates are
 * removed, the rest are projected to screen points, and then a smoothed path with start and end
 * flags is drawn. generateOverlayBitmap reads speedList by point index, so the points must come
 * from the same list in the same order. The whole track is stroked once in the default colour. It
 * is then redrawn in chunks of TIME_UNIT points, each coloured by the chunk's average speed.
 */
package com.syvolin.car.mirror.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.model.DriveSpeedInfo;

import java.util.ArrayList;

public class DrivePathUtil {

    public static final int MAP_LINE_DEFAULT_COLOR = 0xFF3CC584;
    /**
     * Chunks averaging above 40 keep the default colour.
     */
    public static final int MAP_LINE_COLOR_SPEED_80 = MAP_LINE_DEFAULT_COLOR;
    public static final int MAP_LINE_COLOR_SPEED_40 = 0xFFFFB943;
    public static final int MAP_LINE_COLOR_SPEED_20 = 0xFFDA244F;

    /* 静止 */
    public static final int MAP_FLAG_SPEEDSTOP = 1;
    /* 加速 */
    public static final int MAP_FLAG_SPEEDUP = 0;
    /* 分段 */
    public static final int MAP_FLAG_INTERVAL = 2;
    /* 偏移 */
    public static final int MAP_FLAG_OFFSET = 3;
    /* 告警 */
    public static final int MAP_FLAG_WARNING = 4;

    /**
     * Number of points per coloured chunk; generateOverlayBitmap raises anything below 5 to 5.
     */
    public static final int TIME_UNIT = 300;

    /**
     * Produces one screen point per sample, in input order. The projection reflects the current
     * map camera, so the points are only valid for that view.
     */
    public static ArrayList<Point> convertSpeedInfoToPoints(Projection projection, ArrayList<DriveSpeedInfo> infoList) {
        ArrayList<android.graphics.Point> points = new ArrayList<>();

        // 转换坐标点
        for (DriveSpeedInfo info : infoList) {
            LatLng latLng = GPSUtils.fromGpsToAmap(info.latitude, info.longitude);
            android.graphics.Point point = projection.toScreenLocation(latLng);
            points.add(point);
        }
        return points;
    }

    public static void moveToCenter(Point p, int centerX, int centerY, float zoomRate) {
    }

    /**
     * 删除经纬度非正的异常点
     */
    public static void filterInvalidPoint(ArrayList<DriveSpeedInfo> infoList) {
        // Walks backwards so that removing an element does not shift the indexes still to be
        // visited. Samples with a null type are kept whatever their coordinates.
        int size = infoList.size();
        for (int i = size - 1; i >= 0; i--) {
            DriveSpeedInfo info = infoList.get(i);
            if ((info.type != null) && (info.latitude <= 0 || info.longitude <= 0.0d)) {
                infoList.remove(i);
            }
        }
    }

    /**
     * 生成驾驶轨迹覆盖图层(默认背景透明)
     */
    public static Bitmap generateOverlayBitmap(Context context, ArrayList<Point> points, ArrayList<DriveSpeedInfo> speedList, int width, int height, int bgColor) {
        // A path needs at least two points; otherwise no bitmap is produced.
        if (context == null || points == null || points.size() < 2) {
            L.e("generateOverlayBitmap context = " + context + "," + (points == null ? "null" : points.size()));
            return null;
        }

        Bitmap bitmap = null;
        int w = width;
        int h = height;
        float padding = 48;
        // -1 means no override, so the full track uses MAP_LINE_DEFAULT_COLOR.
        int WHOLE_LINE = -1;

        int size = points.size();
        int timeUnit = Math.max(5, TIME_UNIT);
        int multiLineCount = 0;

        // An allocation failure, such as running out of memory for a large width times height, is
        // caught and turned into a null result.
        try {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
            // 创建失败时返回 null
        }

        if (bitmap == null) {
            return null;
        }

        // If any point lies outside a 48 px inset, every point is pulled halfway toward the
        // centre. With w = 1000 and h = 800, (1200, -100) becomes (850, 150). This mutates the
        // caller's Point objects, and one halving may still leave far points outside.
        Rect rect = new Rect((int) padding, (int) padding, (int) (w - padding), (int) (h - padding));
        boolean isRequireZoom = false;
        int i;
        for (i = 0; i < size; i++) {
            Point p = points.get(i);
            if (!rect.contains(p.x, p.y)) {
                isRequireZoom = true;
                break;
            }
        }

        // 缩小2倍×移动
        if (isRequireZoom) {
            int centerX = w / 2;
            int centerY = h / 2;
            for (i = 0; i < size; i++) {
                Point p = points.get(i);
                p.x = (p.x + centerX) / 2;
                p.y = (p.y + centerY) / 2;
            }
        }

        Canvas canvas = new Canvas(bitmap);

        // Passing -1 skips the fill and leaves the new bitmap as created.
        if (bgColor != -1) {
            canvas.drawColor(bgColor);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) ScreenUtil.dip2px(6));

        Path path = new Path();
        int c = 1;
        // Points that move less than 5 px on both axes from the last kept point are skipped, so
        // jitter adds no curve segments.
        final double THRESHOLD_DELTA = 5d;
        //第一个点特殊处理
        float pre_x = points.get(0).x;
        float pre_y = points.get(0).y;
        path.moveTo(pre_x, pre_y);
        for (i = c; i < size - 1; i++) {
            float cur_x = points.get(i).x;
            float cur_y = points.get(i).y;
            float dx = Math.abs(cur_x - pre_x);
            float dy = Math.abs(cur_y - pre_y);
            if (dx >= THRESHOLD_DELTA || dy >= THRESHOLD_DELTA) {
                // Each segment curves from the midpoint of the previous pair to the midpoint of
                // this pair, with the previous kept point as control. For example, pre (0,0) and
                // cur (10,4) give quadTo(0,0,5,2).
                float x = (cur_x + pre_x) / 2f;
                float y = (cur_y + pre_y) / 2f;
                path.quadTo(pre_x, pre_y, x, y);
                pre_x = cur_x;
                pre_y = cur_y;
            }
        }
        // The last point is always joined, whatever its distance, so the line reaches the end
        // flag.
        float x = points.get(size - 1).x;
        float y = points.get(size - 1).y;
        path.quadTo(pre_x, pre_y, x, y);
        paint.setColor(WHOLE_LINE != -1 ? WHOLE_LINE : MAP_LINE_DEFAULT_COLOR);
        canvas.drawPath(path, paint);

        // 分段画线
        multiLineCount = size / timeUnit;
        // With three or fewer speed samples only the single-colour track is drawn.
        if (speedList != null && speedList.size() > 2) {
            for (i = 0; i <= multiLineCount; i++) {
                path.reset();
                int from = i * timeUnit;
                int to = from + (multiLineCount > i ? timeUnit : (size % timeUnit));
                if ((to - from) < timeUnit / 10) {
                    break;
                }

                // Speeds are read at the same indexes as points, so speedList must be at least as
                // long as points.
                float speedSum = speedList.get(from).speed;
                pre_x = points.get(from).x;
                pre_y = points.get(from).y;
                path.moveTo(pre_x, pre_y);

                int j;
                // Each chunk starts a new path at its own first point, so chunks are not joined;
                // the gap between them shows the base line drawn underneath.
                for (j = from + 1; j < to; j++) {
                    speedSum += speedList.get(j).speed;
                    float curx = points.get(j).x;
                    float cury = points.get(j).y;
                    float delta_x = Math.abs(curx - pre_x);
                    float delta_y = Math.abs(cury - pre_y);
                    if (delta_x >= THRESHOLD_DELTA || delta_y >= THRESHOLD_DELTA) {
                        float cx = (curx + pre_x) / 2f;
                        float cy = (cury + pre_y) / 2f;
                        path.quadTo(pre_x, pre_y, cx, cy);
                        pre_x = curx;
                        pre_y = cury;
                    }
                }
                float speedAvg = speedSum / (to - from);
                // Averages of 20 or less and those in (20, 40] get the two warning colours; higher
                // averages use the default.
                if (speedAvg <= 20) {
                    paint.setColor(MAP_LINE_COLOR_SPEED_20);
                } else if (speedAvg > 20 && speedAvg <= 40) {
                    paint.setColor(MAP_LINE_COLOR_SPEED_40);
                } else {
                    paint.setColor(MAP_LINE_COLOR_SPEED_80);
                }
                canvas.drawPath(path, paint);
            }
        }

        // 绘制起点
        Bitmap flagBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_flag_start);
        int flagWidth = flagBitmap.getWidth();
        int flagHeight = flagBitmap.getHeight();
        int startX = Math.max(0, points.get(0).x - flagWidth / 2);
        int startY = Math.max(0, points.get(0).y - flagHeight);
        canvas.drawBitmap(flagBitmap, startX, startY, paint);
        // Recycling right after drawing is possible because drawBitmap has already written the
        // pixels into the overlay.
        flagBitmap.recycle();

        // 绘制终点
        flagBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_flag_end);
        // The end flag is placed using the width and height measured from the start flag.
        int endX = Math.max(0, points.get(size - 1).x - flagWidth / 2);
        int endY = Math.max(0, points.get(size - 1).y - flagHeight);
        canvas.drawBitmap(flagBitmap, endX, endY, paint);
        flagBitmap.recycle();
        return bitmap;
    }
}
