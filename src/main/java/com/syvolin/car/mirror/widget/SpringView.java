/*
 * Draws an indicator from two mutable points, head and foot, whose coordinates and radii callers
 * change through the returned Point objects. onDraw joins the points with a band whose two edges
 * both curve toward the midpoint, then draws a circle at each end, all in one paint colour. The
 * point setters do not redraw, so callers must invalidate after moving them.
 */
package com.syvolin.car.mirror.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Two circles, head and foot, joined by a waisted band: the tab indicator that stretches as it
 * moves.
 */
public class SpringView extends View {

    /**
     * A plain holder with no checks; a negative radius goes straight into the path and circles.
     */
    public static class Point {
        private float x;
        private float y;
        private float radius;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getRadius() {
            return radius;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }
    }

    private final Point headPoint = new Point();
    private final Point footPoint = new Point();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public SpringView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
    }

    /**
     * Returns the live object, so changes show on the next draw.
     */
    public Point getHeadPoint() {
        return headPoint;
    }

    public Point getFootPoint() {
        return footPoint;
    }

    /**
     * Fades the indicator in where its points stand.
     */
    public void animCreate() {
        // Starting from 0 makes the fade run from fully transparent even if the view was already
        // showing.
        setAlpha(0);
        animate().alpha(1).setDuration(300).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The midpoint is the control point for both edges, which pulls them together: head at 0,0
        // with radius 10 and foot at 100,0 with radius 6 leave a half-width of about 4 at the
        // middle.
        float midX = (headPoint.x + footPoint.x) / 2;
        float midY = (headPoint.y + footPoint.y) / 2;
        path.reset();
        // Edges run from the top and bottom of each circle, so the band's width is measured
        // vertically.
        path.moveTo(headPoint.x, headPoint.y - headPoint.radius);
        path.quadTo(midX, midY, footPoint.x, footPoint.y - footPoint.radius);
        path.lineTo(footPoint.x, footPoint.y + footPoint.radius);
        path.quadTo(midX, midY, headPoint.x, headPoint.y + headPoint.radius);
        path.close();
        canvas.drawPath(path, paint);
        // The circles are drawn after the band to round off its ends.
        canvas.drawCircle(headPoint.x, headPoint.y, headPoint.radius, paint);
        canvas.drawCircle(footPoint.x, footPoint.y, footPoint.radius, paint);
    }
}
