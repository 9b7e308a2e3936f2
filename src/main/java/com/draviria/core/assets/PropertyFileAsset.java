package com.draviria.core.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A properties file among the assets, read once and cached until the game finishes.
 */
public class PropertyFileAsset {

    private static final Map<String, Properties> cache = new HashMap<String, Properties>();

    /**
     * Reads the file through the asset resolver, so a downloaded copy wins over the bundled one.
     * A missing or unreadable file gives empty properties.
     */
    public static Properties get(String fileName) {
        synchronized (cache) {
            Properties properties = cache.get(fileName);
            if (properties == null) {
                properties = new Properties();
                FileHandle file = GameAssetManager.assetResolver != null ? GameAssetManager.assetResolver.resolve(fileName, false) : null;
                if (file != null) {
                    InputStream in = null;
                    try {
                        in = file.read();
                        properties.load(in);
                    } catch (IOException e) {
                        AssetLogger.error("Unable to read property file : " + fileName, e);
                    } catch (GdxRuntimeException e) {
                        AssetLogger.error("Unable to read property file : " + fileName, e);
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                // Nothing to do.
                            }
                        }
                    }
                }
                cache.put(fileName, properties);
            }
            return properties;
        }
    }

    public static void disposeOnFinish() {
        synchronized (cache) {
            cache.clear();
        }
    }
}
