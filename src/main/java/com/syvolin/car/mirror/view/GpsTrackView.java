/*
 * Draws a GPS track as a red polyline through the positions handed to setPositions, which stores
 * the list and asks for a redraw. onDraw scales each position by the view's current width and
 * height, so coordinates act as fractions of the view: an x of 0.5 lands at the horizontal middle.
 * Fewer than two positions draw nothing.
 */
package com.syvolin.car.mirror.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syvolin.car.mirror.tnp.model.Position;
import com.syvolin.car.mirror.utils.L;

import java.util.ArrayList;
import java.util.List;

public class GpsTrackView extends View {

  private List<Position> positions = new ArrayList<>();

  Paint paint = new Paint();

  public GpsTrackView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public GpsTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Keeps the given list itself, so later changes to that list appear on the next redraw.
   */
  public void setPositions(List<Position> positions) {
    this.positions = positions;
    invalidate();
  }

  private void init() {
    paint.setColor(Color.RED);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int w = getWidth() / 2;
    int h = getHeight() / 2;

    if (positions.size() >= 2) {
      float sumx = 0;
      float sumy = 0;
      for (int i = 0; i < positions.size(); i++) {
        Position p = positions.get(i);
        sumx += p.x;
        sumy += p.y;
      }
      float avgX = sumx / positions.size();
      float avgY = sumy / positions.size();
      L.d("avgX=" + avgX + ",avgY=" + avgY);

      // Each segment takes four values: start x, start y, end x, end y
      float pts[] = new float[(positions.size() - 1) * 4];

      // Each inner point fills two slots: the end of the segment before it and the start of the
      // one after it. With 3 positions the array holds 8 floats, and position 1 writes indices 2,
      // 3 and 4, 5.
      for (int i = 0; i < positions.size(); i++) {
        Position p = positions.get(i);
        if (i < positions.size() - 1) {
          pts[i * 4] = p.x * getWidth();
          pts[i * 4 + 1] = p.y * getHeight();
        }
        if (i > 0) {

          pts[(i - 1) * 4 + 2] = p.x * getWidth();
          pts[(i - 1) * 4 + 3] = p.y * getHeight();
        }
      }
      canvas.drawLines(pts, paint);
    }
  }
}
