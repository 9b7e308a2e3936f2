package com.draviria.core.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.assets.skeleton.SkeletonData;
import com.draviria.core.particleeffects.ParticleEffectAssetLoader;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game's asset manager: resolves files from the download folder first and the bundled assets
 * second, registers the project's loaders, and records failed loads so that assets can fall back
 * and retry.
 */
public class GameAssetManager extends AssetManager implements AssetErrorListener {

    /**
     * Load state of one texture file, shared by all assets cut from it.
     */
    public enum TextureLoadState {
        INITIALIZED, ADDED, LOADED, ACTIVE, DISPOSED
    }

    /**
     * Where a file was found: bundled, downloaded, being downloaded, or nowhere (or broken).
     */
    public enum FileStatus {
        INTERNAL, EXTERNAL, DOWNLOADING, UNKNOWN
    }

    public static class TextureFileState {
        public short disposeRefCount;
        public TextureLoadState state;
        public SnapshotArray<TextureAsset> assetsFromTexture;

        public TextureFileState(short disposeRefCount, TextureLoadState state) {
            this.disposeRefCount = disposeRefCount;
            this.state = state;
        }
    }

    public static GameFileHandleResolver assetResolver;
    public static Map<String, TextureFileState> allTextureFileLoadState = new HashMap<String, TextureFileState>();
    public static Map<String, TransparencyData> transparencyData = new HashMap<String, TransparencyData>();

    /** Files whose last load failed; guarded by synchronizing on the set. */
    private static final Set<String> failedFiles = new HashSet<String>();

    private final IMissingAssetHandler missingAssetHandler;

    public GameAssetManager(IMissingAssetHandler missingAssetHandler) {
        this(new GameFileHandleResolver(missingAssetHandler), missingAssetHandler);
    }

    private GameAssetManager(GameFileHandleResolver resolver, IMissingAssetHandler missingAssetHandler) {
        super(resolver);
        assetResolver = resolver;
        this.missingAssetHandler = missingAssetHandler;
        setLoader(Texture.class, new GameTextureLoader(resolver));
        setLoader(TextureAtlas.class, new PackedAssetLoader(resolver));
        setLoader(SkeletonData.class, new SkeletalAssetLoader(resolver));
        setLoader(ParticleEffect.class, new ParticleEffectAssetLoader(resolver));
    }

    public IMissingAssetHandler getMissingAssetHandler() {
        return missingAssetHandler;
    }

    /**
     * Queuing a file again clears its failed mark.
     */
    @Override
    public synchronized <T> void load(String fileName, Class<T> type, AssetLoaderParameters<T> parameter) {
        clearFailed(fileName);
        super.load(fileName, type, parameter);
    }

    /**
     * A failed file is marked failed and unknown, the packs using it are told, and its texture
     * assets go back to INITIALIZED so a later isLoaded() queues them again.
     */
    @Override
    public void error(AssetDescriptor asset, Throwable throwable) {
        String fileName = asset.fileName;
        AssetLogger.error("Unable to load asset : " + fileName, throwable);
        synchronized (failedFiles) {
            failedFiles.add(fileName);
        }
        if (GameFileHandleResolver.getFileStatus(fileName) != FileStatus.DOWNLOADING) {
            GameFileHandleResolver.updateFileInfoMap(fileName, FileStatus.UNKNOWN);
        }
        PackedAssetLoader.notifyFailedAsset(fileName);
        TextureFileState state = allTextureFileLoadState.get(fileName);
        if (state != null && state.assetsFromTexture != null) {
            TextureAsset[] assets = state.assetsFromTexture.begin();
            for (int i = 0; i < state.assetsFromTexture.size; i++) {
                assets[i].onErrorLoading();
            }
            state.assetsFromTexture.end();
        }
    }

    public static boolean hasFailed(String fileName) {
        synchronized (failedFiles) {
            return failedFiles.contains(fileName);
        }
    }

    public static void clearFailed(String fileName) {
        synchronized (failedFiles) {
            failedFiles.remove(fileName);
        }
    }

    public static boolean isDownloading(String fileName) {
        return GameFileHandleResolver.getFileStatus(fileName) == FileStatus.DOWNLOADING;
    }

    /**
     * Saves the computed transparency data into a local file, so the next start need not read
     * the images again.
     */
    public static void writeTransparencyDataToFile(String fileName) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(Gdx.files.local(fileName).write(false));
        try {
            out.writeObject(new HashMap<String, TransparencyData>(transparencyData));
        } finally {
            out.close();
        }
    }

    /**
     * Adds the saved transparency data to the current map; a missing file adds nothing.
     */
    @SuppressWarnings("unchecked")
    public static void readTransparencyDataToFile(String fileName) throws IOException {
        FileHandle file = Gdx.files.local(fileName);
        if (!file.exists()) {
            return;
        }
        ObjectInputStream in = new ObjectInputStream(file.read());
        try {
            transparencyData.putAll((Map<String, TransparencyData>) in.readObject());
        } catch (ClassNotFoundException e) {
            throw new IOException("Invalid transparency data file : " + fileName);
        } finally {
            in.close();
        }
    }

    /**
     * Texture loader that reads ETC1 files through CustomETC1TextureData and computes the
     * transparency data of files that asked for it.
     */
    private static class GameTextureLoader extends TextureLoader {

        GameTextureLoader(FileHandleResolver resolver) {
            super(resolver);
        }

        @Override
        public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
            if (fileName.endsWith(".etc1") && (parameter == null || parameter.textureData == null)) {
                TextureParameter etc1Parameter = new TextureParameter();
                if (parameter != null) {
                    etc1Parameter.minFilter = parameter.minFilter;
                    etc1Parameter.magFilter = parameter.magFilter;
                    etc1Parameter.genMipMaps = parameter.genMipMaps;
                }
                etc1Parameter.textureData = new CustomETC1TextureData(file, etc1Parameter.genMipMaps);
                parameter = etc1Parameter;
            } else {
                TransparencyData data = transparencyData.get(fileName);
                if (data != null && !data.isCalculated()) {
                    Pixmap pixmap = new Pixmap(file);
                    data.calculate(pixmap);
                    pixmap.dispose();
                }
            }
            super.loadAsync(manager, fileName, file, parameter);
        }
    }

    /**
     * Resolves a relative asset path to the downloaded copy if there is one, else to the bundled
     * file. The status of every file looked up is remembered.
     */
    public static class GameFileHandleResolver implements FileHandleResolver {

        private static final Map<String, FileStatus> fileInfoMap = new ConcurrentHashMap<String, FileStatus>();

        private final IMissingAssetHandler missingAssetHandler;

        public GameFileHandleResolver(IMissingAssetHandler missingAssetHandler) {
            this.missingAssetHandler = missingAssetHandler;
        }

        /**
         * Never null: a missing file resolves to its bundled path, so loading it fails and the
         * error is reported through the manager.
         */
        @Override
        public FileHandle resolve(String fileName) {
            FileHandle handle = resolve(fileName, true);
            return handle != null ? handle : Gdx.files.internal(fileName);
        }

        /**
         * Null when the file is neither downloaded nor bundled. Then the missing asset handler
         * is asked to fetch it if notifyMissingAssetHandler is set.
         */
        public FileHandle resolve(String fileName, boolean notifyMissingAssetHandler) {
            String relativePath = AssetStorage.getRelativeAssetPath(fileName);
            if (AssetConfig.assetStorage != null) {
                FileHandle external = AssetConfig.assetStorage.getFileHandle(relativePath);
                if (external.exists()) {
                    updateFileInfoMap(relativePath, FileStatus.EXTERNAL);
                    return external;
                }
            }
            FileHandle internal = Gdx.files.internal(relativePath);
            if (internal.exists()) {
                updateFileInfoMap(relativePath, FileStatus.INTERNAL);
                return internal;
            }
            if (missingAssetHandler != null && missingAssetHandler.isBeingDownloaded(relativePath)) {
                updateFileInfoMap(relativePath, FileStatus.DOWNLOADING);
            } else {
                updateFileInfoMap(relativePath, FileStatus.UNKNOWN);
                if (notifyMissingAssetHandler && missingAssetHandler != null) {
                    missingAssetHandler.onMissingAsset(relativePath);
                }
            }
            return null;
        }

        public boolean exists(String fileName, boolean notifyMissingAssetHandler) {
            return resolve(fileName, notifyMissingAssetHandler) != null;
        }

        public static FileStatus getFileStatus(String fileName) {
            FileStatus status = fileInfoMap.get(AssetStorage.getRelativeAssetPath(fileName));
            return status != null ? status : FileStatus.UNKNOWN;
        }

        public static void updateFileInfoMap(String fileName, FileStatus status) {
            fileInfoMap.put(AssetStorage.getRelativeAssetPath(fileName), status);
        }

        public static void updateFileInfoMap(Collection<String> fileNames, FileStatus status) {
            for (String fileName : fileNames) {
                updateFileInfoMap(fileName, status);
            }
        }

        /**
         * Logs how many looked-up files ended in each status.
         */
        public static void dumpFileInfo() {
            Map<FileStatus, Integer> counts = new HashMap<FileStatus, Integer>();
            for (FileStatus status : fileInfoMap.values()) {
                Integer count = counts.get(status);
                counts.put(status, count == null ? 1 : count + 1);
            }
            AssetLogger.info("File info : " + counts);
        }
    }

    /**
     * A file that the manager does not hold, such as one that the end of an earlier game disposed,
     * has nothing to unload.
     */
    @Override
    public synchronized void unload(String fileName) {
        try {
            // A queued file leaves the queue, a loading one is cancelled, a loaded one is released.
            super.unload(fileName);
        } catch (GdxRuntimeException e) {
            if (isLoaded(fileName)) {
                throw e;
            }
        }
    }
}
