/*
 * Blurs a picture cheaply by working at a quarter of its size. Each pixel of the shrunk copy
 * becomes the mean of the up to 9 by 9 pixels around it, and the result is scaled back to the
 * source size with filtering.
 */
package com.syvolin.car.mirror.animation;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A blurred copy of a picture: shrunk, box-blurred, and scaled back up.
 */
public class BlurBitmap {

    private static final float SCALE = 0.25f;
    private static final int RADIUS = 4;

    public static Bitmap blur(Context context, Bitmap source) {
        // Math.max keeps at least one pixel: for a 1 by 1 source, round(0.25) is 0, which becomes
        // 1.
        int width = Math.max(1, Math.round(source.getWidth() * SCALE));
        int height = Math.max(1, Math.round(source.getHeight() * SCALE));
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Neighbours outside the bitmap are skipped, so edge pixels average fewer samples:
                // a corner uses 5 by 5 = 25, an inner pixel 81.
                for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                    int yy = y + dy;
                    if (yy < 0 || yy >= height) {
                        continue;
                    }
                    for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                        int xx = x + dx;
                        if (xx < 0 || xx >= width) {
                            continue;
                        }
                        int c = pixels[yy * width + xx];
                        // The unsigned shift keeps alpha in 0..255; a signed shift would make
                        // opaque pixels negative.
                        a += c >>> 24;
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                        n++;
                    }
                }
                // n is never zero, because the centre pixel is always counted.
                out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        small = Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }
}
