package com.draviria.core.assets;

import com.badlogic.gdx.graphics.Pixmap;

import java.io.Serializable;

/**
 * Alpha mask and non-transparent bounds of one texture file, in texture pixels with y counted
 * from the top. Until calculate() runs, no point is transparent.
 */
public class TransparencyData implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Pixels with an alpha at or below this count as transparent. */
    private static final int ALPHA_THRESHOLD = 0;

    public int leftNonTransparentX;
    public int rightNonTransparentX;
    public int topNonTransparentY;
    public int bottomNonTransparentY;

    private int width;
    private int height;
    /** One bit per pixel, row by row; null while nothing is known. */
    private long[] mask;

    public boolean isCalculated() {
        return mask != null;
    }

    /**
     * Reads the alpha of every pixel. The bounds are exclusive on the right and bottom, e.g. a
     * 100x60 image whose only opaque pixels span x 10..89 gives left 10 and right 90. An image
     * with no opaque pixel at all is treated as fully opaque rather than trimmed to nothing.
     */
    public void calculate(Pixmap pixmap) {
        width = pixmap.getWidth();
        height = pixmap.getHeight();
        long[] bits = new long[(width * height + 63) / 64];
        int left = width, right = 0, top = height, bottom = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((pixmap.getPixel(x, y) & 0xff) > ALPHA_THRESHOLD) {
                    int i = y * width + x;
                    bits[i >> 6] |= 1L << (i & 63);
                    left = Math.min(left, x);
                    right = Math.max(right, x + 1);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y + 1);
                }
            }
        }
        if (right == 0) {
            for (int i = 0; i < bits.length; i++) {
                bits[i] = -1L;
            }
            left = 0;
            top = 0;
            right = width;
            bottom = height;
        }
        leftNonTransparentX = left;
        rightNonTransparentX = right;
        topNonTransparentY = top;
        bottomNonTransparentY = bottom;
        mask = bits;
    }

    /**
     * x and y are texture pixels, already mirrored by the caller for a flipped image, so isFlippedX
     * does not change the lookup. Points outside the texture are transparent.
     */
    public boolean isTransparent(int x, int y, boolean isFlippedX) {
        if (mask == null) {
            return false;
        }
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return true;
        }
        int i = y * width + x;
        return (mask[i >> 6] & (1L << (i & 63))) == 0;
    }
}
