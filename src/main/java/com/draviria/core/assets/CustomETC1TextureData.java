package com.draviria.core.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.ETC1;
import com.badlogic.gdx.graphics.glutils.ETC1TextureData;

/**
 * ETC1 texture data that can hand out a decoded pixmap instead of compressed data. Devices
 * without NPOT texture support get uncompressed textures, so every ETC1 file is decoded there.
 */
public class CustomETC1TextureData extends ETC1TextureData {

    private static boolean loadUncompressedTextures = false;

    private final FileHandle file;
    private Pixmap pixmap;
    private int width, height;

    public CustomETC1TextureData(FileHandle file, boolean useMipMaps) {
        super(file, useMipMaps);
        this.file = file;
    }

    public static void setLoadUncompressedTextures(boolean loadUncompressed) {
        loadUncompressedTextures = loadUncompressed;
    }

    @Override
    public TextureDataType getType() {
        return loadUncompressedTextures ? TextureDataType.Pixmap : super.getType();
    }

    /**
     * Uncompressed, the file is decoded here and the base class loads no compressed data, which
     * only consumeCompressedData would release.
     */
    @Override
    public void prepare() {
        if (!loadUncompressedTextures) {
            super.prepare();
            return;
        }
        Pixmap decoded = consumePixmap();
        width = decoded.getWidth();
        height = decoded.getHeight();
    }

    @Override
    public int getWidth() {
        return loadUncompressedTextures ? width : super.getWidth();
    }

    @Override
    public int getHeight() {
        return loadUncompressedTextures ? height : super.getHeight();
    }

    /**
     * Decodes the file once; the pixmap is kept until disposePixmap().
     */
    @Override
    public Pixmap consumePixmap() {
        if (pixmap == null) {
            ETC1.ETC1Data data = new ETC1.ETC1Data(file);
            pixmap = ETC1.decodeImage(data, Pixmap.Format.RGB565);
            data.dispose();
        }
        return pixmap;
    }

    /**
     * Hands the decoded pixmap to the caller, so it returns true: the caller disposes it after upload.
     */
    @Override
    public boolean disposePixmap() {
        if (pixmap != null) {
            pixmap = null;
        }
        return true;
    }

    @Override
    public Pixmap.Format getFormat() {
        return Pixmap.Format.RGB565;
    }
}
