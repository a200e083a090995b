package com.selvinex.helpers.filters;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;
import java.util.Random;

/**
 * Photo filters. Each one reads the source's pixels and returns a new ARGB_8888 bitmap of the same
 * size; the source is left as it is and alpha is kept.
 */
public class ImageFilters {

    /** Maps one pixel's red, green and blue (0..255) to a new 0xRRGGBB value. */
    private interface PixelMap {
        int map(int r, int g, int b);
    }

    public static Bitmap changeToGray(Bitmap src) {
        return map(src, (r, g, b) -> {
            double y = luma(r, g, b);
            return rgb(y, y, y);
        });
    }

    /** value -100..100; the factor ((100 + value) / 100)^2 stretches the channels around 128. */
    public static Bitmap createContrast(Bitmap src, double value) {
        double c = Math.pow((100 + value) / 100, 2);
        return map(src, (r, g, b) -> rgb((r - 128) * c + 128, (g - 128) * c + 128, (b - 128) * c + 128));
    }

    /** 3x3 gaussian blur. */
    public static Bitmap blurWithFilter(Bitmap src) {
        return blur(src, new int[]{1, 2, 1});
    }

    /** Old photo: sepia tone. */
    public static Bitmap changeToOld(Bitmap src) {
        return map(src, (r, g, b) -> rgb(0.393 * r + 0.769 * g + 0.189 * b,
                0.349 * r + 0.686 * g + 0.168 * b, 0.272 * r + 0.534 * g + 0.131 * b));
    }

    public static Bitmap doColorFilter(Bitmap src, double red, double green, double blue) {
        return map(src, (r, g, b) -> rgb(r * red, g * green, b * blue));
    }

    public static Bitmap doGamma(Bitmap src, double red, double green, double blue) {
        return map(src, (r, g, b) -> rgb(gamma(r, red), gamma(g, green), gamma(b, blue)));
    }

    /** Box blur over (2 * radius + 1) pixels each way. */
    public static Bitmap fastblur(Bitmap src, int radius) {
        int[] weights = new int[2 * radius + 1];
        Arrays.fill(weights, 1);
        return blur(src, weights);
    }

    /** Multiplies every pixel with the colour. */
    public static Bitmap applyShadingFilter(Bitmap src, int shadingColor) {
        return map(src, (r, g, b) -> rgb(r * Color.red(shadingColor) / 255.0,
                g * Color.green(shadingColor) / 255.0, b * Color.blue(shadingColor) / 255.0));
    }

    /** type 1, 2 or 3 raises red, green or blue by percent (0.5 = 50 %). */
    public static Bitmap boost(Bitmap src, int type, float percent) {
        double f = 1 + percent;
        return map(src, (r, g, b) -> rgb(type == 1 ? r * f : r, type == 2 ? g * f : g, type == 3 ? b * f : b));
    }

    /** Turns the hue by degree degrees (rotation about the grey axis). */
    public static Bitmap tintImage(Bitmap src, int degree) {
        double cos = Math.cos(Math.toRadians(degree)), sin = Math.sin(Math.toRadians(degree));
        double same = cos + (1 - cos) / 3;
        double next = (1 - cos) / 3 - Math.sqrt(1 / 3.0) * sin;
        double previous = (1 - cos) / 3 + Math.sqrt(1 / 3.0) * sin;
        return map(src, (r, g, b) -> rgb(same * r + next * g + previous * b,
                previous * r + same * g + next * b, next * r + previous * g + same * b));
    }

    /** Grey, then depth times the colour added to each channel. */
    public static Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
        return map(src, (r, g, b) -> {
            double y = luma(r, g, b);
            return rgb(y + depth * red, y + depth * green, y + depth * blue);
        });
    }

    /** White specks on bright pixels. */
    public static Bitmap applySnowEffect(Bitmap src) {
        Random random = new Random();
        return map(src, (r, g, b) -> luma(r, g, b) > 100 && random.nextInt(20) == 0 ? 0xFFFFFF : rgb(r, g, b));
    }

    /** Black specks, the more often the darker the pixel. */
    public static Bitmap applyBlackFilter(Bitmap src) {
        Random random = new Random();
        return map(src, (r, g, b) -> luma(r, g, b) < random.nextInt(128) ? 0 : rgb(r, g, b));
    }

    private static double luma(int r, int g, int b) {
        return 0.299 * r + 0.587 * g + 0.114 * b;
    }

    private static double gamma(int value, double gamma) {
        return 255 * Math.pow(value / 255.0, 1 / gamma);
    }

    private static int rgb(double r, double g, double b) {
        return clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(double value) {
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }

    private static Bitmap map(Bitmap src, PixelMap pixelMap) {
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            p[i] = c & 0xFF000000 | pixelMap.map(Color.red(c), Color.green(c), Color.blue(c));
        }
        return create(src, p);
    }

    /** Separable blur: weights run along each row, then along each column; edges repeat. */
    private static Bitmap blur(Bitmap src, int[] weights) {
        int w = src.getWidth(), h = src.getHeight();
        int[] rows = blurPass(pixels(src), h, w, w, 1, weights);
        return create(src, blurPass(rows, w, h, 1, w, weights));
    }

    /** Blurs lines of length n (steps of step) that start lineStep apart. */
    private static int[] blurPass(int[] in, int lines, int n, int lineStep, int step, int[] weights) {
        int[] out = new int[in.length];
        int radius = weights.length / 2, sum = 0;
        for (int weight : weights) {
            sum += weight;
        }
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < n; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = 0; k < weights.length; k++) {
                    int c = in[line * lineStep + Math.min(n - 1, Math.max(0, i + k - radius)) * step];
                    a += weights[k] * Color.alpha(c);
                    r += weights[k] * Color.red(c);
                    g += weights[k] * Color.green(c);
                    b += weights[k] * Color.blue(c);
                }
                out[line * lineStep + i * step] = Color.argb(a / sum, r / sum, g / sum, b / sum);
            }
        }
        return out;
    }

    private static int[] pixels(Bitmap src) {
        int[] p = new int[src.getWidth() * src.getHeight()];
        src.getPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return p;
    }

    private static Bitmap create(Bitmap src, int[] p) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        out.setPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return out;
    }
}
