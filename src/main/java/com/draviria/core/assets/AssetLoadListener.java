package com.draviria.core.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

/**
 * Loaded callback given to packs that come without their own: it records the file as good and
 * logs it.
 */
public class AssetLoadListener implements AssetLoaderParameters.LoadedCallback {

    private static AssetLoadListener instance;

    private AssetLoadListener() {
    }

    public static AssetLoadListener getInstance() {
        if (instance == null) {
            instance = new AssetLoadListener();
        }
        return instance;
    }

    @Override
    public void finishedLoading(AssetManager assetManager, String fileName, @SuppressWarnings("rawtypes") Class type) {
        GameAssetManager.clearFailed(fileName);
        AssetLogger.debug("Loaded : ", fileName);
    }
}
