// Host stand-in for libGDX's Gdx2DPixmap natives (libGDX natives under Robolectric), used only by the
// Robolectric runs, where libGDX 0.9.9 has no native library: images are decoded with javax.imageio into
// RGB888 or RGBA8888 pixels of their real size, new pixmaps get zeroed pixels, and pixels read back.
package com.draviria.host.shadows;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;

@Implements(value = Gdx2DPixmap.class, isInAndroidSdk = false)
public class ShadowGdx2DPixmap {

    /** nativeData (pointer, width, height, format) and pixels by the pointer that stands for them. */
    private static final Map<Long, long[]> shapes = new HashMap<Long, long[]>();
    private static final Map<Long, ByteBuffer> pixmaps = new HashMap<Long, ByteBuffer>();
    private static long lastPointer;
    private static String failureReason;

    /** A requested format of 0 keeps the image's own: RGBA8888 if it has alpha, else RGB888. */
    @Implementation
    protected static ByteBuffer load(long[] nativeData, byte[] buffer, int offset, int len, int requestedFormat) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(buffer, offset, len));
        } catch (IOException e) {
            failureReason = e.getMessage();
            return null;
        }
        if (image == null) {
            failureReason = "no image reader for these bytes";
            return null;
        }
        boolean alpha = requestedFormat == 0 ? image.getColorModel().hasAlpha()
                : requestedFormat != Gdx2DPixmap.GDX2D_FORMAT_RGB888;
        int width = image.getWidth();
        int height = image.getHeight();
        ByteBuffer pixels = newPixmap(nativeData, width, height,
                alpha ? Gdx2DPixmap.GDX2D_FORMAT_RGBA8888 : Gdx2DPixmap.GDX2D_FORMAT_RGB888);
        for (int argb : image.getRGB(0, 0, width, height, null, 0, width)) {
            pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb);
            if (alpha) {
                pixels.put((byte) (argb >>> 24));
            }
        }
        pixels.clear();
        return pixels;
    }

    @Implementation
    protected static synchronized ByteBuffer newPixmap(long[] nativeData, int width, int height, int format) {
        int bytesPerPixel = format == Gdx2DPixmap.GDX2D_FORMAT_RGB565
                || format == Gdx2DPixmap.GDX2D_FORMAT_RGBA4444 ? 2 : format;
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * bytesPerPixel);
        nativeData[0] = ++lastPointer;
        nativeData[1] = width;
        nativeData[2] = height;
        nativeData[3] = format;
        pixmaps.put(lastPointer, pixels);
        shapes.put(lastPointer, nativeData.clone());
        return pixels;
    }

    @Implementation
    protected static synchronized void free(long pixmap) {
        pixmaps.remove(pixmap);
        shapes.remove(pixmap);
    }

    /** The pixel as RGBA8888, for the RGB888 and RGBA8888 pixels that load() gives; 0 outside the image. */
    @Implementation
    protected static synchronized int getPixel(long pixmap, int x, int y) {
        long[] shape = shapes.get(pixmap);
        int width = (int) shape[1];
        if (x < 0 || y < 0 || x >= width || y >= shape[2]) {
            return 0;
        }
        boolean alpha = shape[3] == Gdx2DPixmap.GDX2D_FORMAT_RGBA8888;
        ByteBuffer pixels = pixmaps.get(pixmap);
        int i = (y * width + x) * (alpha ? 4 : 3);
        int rgb = (pixels.get(i) & 0xff) << 24 | (pixels.get(i + 1) & 0xff) << 16 | (pixels.get(i + 2) & 0xff) << 8;
        return rgb | (alpha ? pixels.get(i + 3) & 0xff : 0xff);
    }

    @Implementation
    protected static String getFailureReason() {
        return failureReason;
    }
}
