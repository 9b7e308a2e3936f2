package com.draviria.core.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * Where downloaded assets live on the device: <storage root>/<data folder>/<package>/assets/.
 * Paths inside that folder are the same relative paths the game uses for its bundled assets.
 */
public class AssetStorage {
    public final String packagePath;
    /** Ends with a slash, so relative paths can be appended. */
    public final String assetsRootPath;
    public final boolean isExternal;

    public AssetStorage(String packageName, String storageRoot, String dataFolder, boolean isExternal) {
        this.packagePath = storageRoot + "/" + dataFolder + "/" + packageName;
        this.assetsRootPath = packagePath + "/assets/";
        this.isExternal = isExternal;
    }

    public String getAbsoluteAssetPath(String relativePath) {
        return assetsRootPath + relativePath;
    }

    public FileHandle getFileHandle(String relativePath) {
        return Gdx.files.absolute(getAbsoluteAssetPath(getRelativeAssetPath(relativePath)));
    }

    /**
     * Turns a path under the asset root back into the relative asset path, with forward slashes.
     * Other paths only get their slashes normalised, e.g. "/sd/.../assets/packs/ui/pack.txt"
     * gives "packs/ui/pack.txt".
     */
    public static String getRelativeAssetPath(String path) {
        String relativePath = path.replace('\\', '/');
        AssetStorage storage = AssetConfig.assetStorage;
        if (storage != null && relativePath.startsWith(storage.assetsRootPath)) {
            relativePath = relativePath.substring(storage.assetsRootPath.length());
        }
        return relativePath;
    }

    /**
     * The bundled path of fileName when the game ships that file, otherwise the path of the given
     * default handle.
     */
    public static String getRelativeAssetPath(FileHandle defaultHandle, String fileName) {
        if (fileName != null && Gdx.files.internal(getRelativeAssetPath(fileName)).exists()) {
            return getRelativeAssetPath(fileName);
        }
        return getRelativeAssetPath(defaultHandle.path());
    }

    @Override
    public String toString() {
        return "AssetStorage[" + assetsRootPath + (isExternal ? ", external" : ", internal") + "]";
    }
}
