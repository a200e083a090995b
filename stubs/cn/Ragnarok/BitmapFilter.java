/*
 * Stand-in for the cn.Ragnarok image filter library: changeStyle does the two styles the app
 * calls, old TV (7) and pencil sketch (17); any other style returns a copy.
 */
package cn.Ragnarok;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

public class BitmapFilter {
    public static Bitmap changeStyle(Bitmap bitmap, int style) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (style != 7 && style != 17) {
            return out;
        }
        int w = out.getWidth(), h = out.getHeight();
        int[] p = new int[w * h];
        out.getPixels(p, 0, w, 0, 0, w, h);
        int[] grey = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            grey[i] = (Color.red(p[i]) * 299 + Color.green(p[i]) * 587 + Color.blue(p[i]) * 114) / 1000;
        }
        Random random = new Random();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x, c = p[i];
                if (style == 7) {
                    // old TV: every other pair of lines darker, and noise
                    int shift = (y % 4 < 2 ? 0 : -60) + random.nextInt(41) - 20;
                    p[i] = Color.argb(Color.alpha(c), clamp(Color.red(c) + shift),
                            clamp(Color.green(c) + shift), clamp(Color.blue(c) + shift));
                } else {
                    // sketch: white paper, grey strokes where the brightness changes
                    int edge = Math.abs(grey[i] - grey[y * w + Math.min(x + 1, w - 1)])
                            + Math.abs(grey[i] - grey[Math.min(y + 1, h - 1) * w + x]);
                    int v = 255 - clamp(edge * 4);
                    p[i] = Color.argb(Color.alpha(c), v, v, v);
                }
            }
        }
        out.setPixels(p, 0, w, 0, 0, w, h);
        return out;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
