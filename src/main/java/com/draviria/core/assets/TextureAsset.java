/*
 * Wraps one texture file, or a rectangle cut from it, behind a region that loads lazily through a
 * shared static asset manager. Every asset built from the same file path shares one
 * TextureFileState from GameAssetManager.allTextureFileLoadState. That state holds the load state,
 * a dispose reference count and the list of assets cut from that file. Callers obtain assets
 * through the static get methods, which reuse an existing asset with the same image key, and then
 * poll isLoaded, which moves the state from INITIALIZED through ADDED to ACTIVE by queueing and
 * updating the asset manager. A periodic disposeUnusedTextures sweep demotes unreferenced ACTIVE
 * files to LOADED and unloads them on the next sweep unless isLoaded promotes them back first.
 * initialize must run before any load, since it creates the asset manager that loading and
 * unloading use.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.Log.Log;
import com.draviria.core.assets.jsonmaps.JSONMapLoader;
import com.draviria.core.particleeffects.ParticleEffectAssetLoader;
import com.draviria.crashreport.AndroidCustomLogger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TextureAsset {
    /**
     * Created by initialize through initializeAssetManager and replaced on each initialize; loads
     * and unloads in this class go through it, so it is null until then.
     */
    protected static GameAssetManager assetManager;
    protected String imageKey;//used so that a texture does not get used with different region

    public int originX = 0;
    public int originY = 0;
    protected int width = 0;
    protected int height = 0;
    /**
     * Set when high-resolution mode falls back to the plain path, or later by reset; scale and
     * deScale calls pass it so coordinates match the pixel density of the file actually loaded.
     */
    private Boolean lowResAsset = false;

    /**
     * Integer.MAX_VALUE marks a size not yet read from a loaded texture; getOriginalWidth and
     * getOriginalHeight report 0 in that case.
     */
    protected int originalWidth = Integer.MAX_VALUE;
    protected int originalHeight = Integer.MAX_VALUE;
    /**
     * Shared with every other asset from the same file path, so a state change made through one
     * asset is seen by all of them.
     */
    protected GameAssetManager.TextureFileState textureState = null;

    public TextureRegion region;
    /**
     * Starts true so the first successful load builds the region; unload, disposeOnFinish,
     * onResume and getExistingAsset set it again to force the region to be rebound to a freshly
     * loaded texture.
     */
    protected boolean resetRegion = true;
    public boolean checkTransparency = false;
    /**
     * Cleared by the constructor for file extensions listed in
     * AssetConfig.NON_TRANSPARENT_IMAGE_EXTS.
     */
    public boolean hasTransparency = true;
    private PolygonRegion polygonRegion = null;
    private boolean isPolygonRegion = false;
    private boolean isBlockingAsset = false;
    /**
     * Guarded by synchronizing on the set itself; initBlockingAssetsLoading polls each member and
     * clearBlockingAssets empties it.
     */
    private static Set<TextureAsset> blockingAssets = new HashSet<TextureAsset>();

    private ObjectMap<String, TextureMetaData> metaData;
    /**
     * Non-null only between startAccumulation and stopAccumulation; while set, each newly
     * constructed asset appends itself, but assets that get returns from the existing map are not
     * added again.
     */
    public static Array<TextureAsset> accumulationArray = null;
    /**
     * Scratch list reused by disposeUnusedTextures to hold a copy of the file keys, so the sweep
     * does not iterate the live map while it unloads.
     */
    private static Array<String> allTextureList = new Array<>();

    /**
     * Passed to the texture loader as TextureParameter.format; null leaves the format choice to
     * the loader.
     */
    protected Pixmap.Format textureFormat = null;
    protected Texture.TextureFilter minFilter = AssetConfig.DEFAULT_MIN_TEXTURE_FILTER;
    protected Texture.TextureFilter magFilter = AssetConfig.DEFAULT_MAG_TEXTURE_FILTER;
    protected boolean wasAccessedLastFrame = true;
    private int LOAD_ATTEMPT_TIME_INTERVAL = 2000;
    public boolean autoCalculateDimensions = false;


    /**
     * Resolves the actual file path, registers transparency data and the shared file state, and
     * adds this asset to that file's list; the state entry must exist before addToMap, which reads
     * it without a null check.
     */
    protected TextureAsset(final String fileName, final boolean checkTransparency) {

        String str = fileName;
        // In high-resolution mode the high-res path wins when it exists locally, or when the plain
        // file is absent locally and AssetConfig reports the high-res file on the CDN; otherwise
        // the plain path is kept and the asset is marked low-res.
        if (AssetConfig.isHighResolution) {
            String highResPath = AssetConfig.getHighResFilePath(fileName);
            boolean highResTextureExists = AssetConfig.isHighresFilePresentOnCDN(highResPath);
            if (GameAssetManager.assetResolver.exists(highResPath, false) || (!GameAssetManager.assetResolver.exists(fileName, false) && highResTextureExists)) {
                str = highResPath;
            } else {
                lowResAsset = true;
            }
        }
        if (accumulationArray != null) {
            accumulationArray.add(this);
        }
        this.fileName = str;
        AssetLogger.debug("New Texture Asset : ", str);


        // The first matching extension clears hasTransparency and ends the scan; unmatched files
        // keep the default of true.
        for (int i = 0; i < AssetConfig.NON_TRANSPARENT_IMAGE_EXTS.length; i++) {
            if (this.fileName.endsWith("." + AssetConfig.NON_TRANSPARENT_IMAGE_EXTS[i])) {
                hasTransparency = false;
                break;
            }
        }

        this.checkTransparency = checkTransparency;
        // Only an empty TransparencyData placeholder is created, and only if none exists yet, so
        // assets sharing a file keep one entry; its bounds feed the offset getters and
        // isTransparent.
        if (this.checkTransparency && !GameAssetManager.transparencyData.containsKey(this.fileName)) {
            GameAssetManager.transparencyData.put(this.fileName, new TransparencyData());
        }
        // A new file starts with a dispose reference count of 0 and state INITIALIZED, so the
        // first isLoaded call queues it.
        this.textureState = GameAssetManager.allTextureFileLoadState.get(this.fileName);
        if (textureState == null) {
            GameAssetManager.TextureFileState f = new GameAssetManager.TextureFileState((short) 0, GameAssetManager.TextureLoadState.INITIALIZED);
            GameAssetManager.allTextureFileLoadState.put(this.fileName, f);
            this.textureState = f;
        }

        addToMap();
    }

    /**
     * Returns whether an asset exists on the filesystem.
     *
     * @return true if the asset exists, false otherwise.
     */
    public boolean exists() {
        return exists(fileName);
    }

    /**
     * Returns whether an asset at the given file path exists on the filesystem without invoking the missing asset handler if
     * the lookup fails.
     *
     * @param fileName file path of the asset (for example "foo/bar.png").
     * @return <code>true</code> if the asset exists, <code>false</code> otherwise.
     */
    public static boolean exists(String fileName) {
        return exists(fileName, false);
    }

    /**
     * Returns whether an asset at the given file path exists on the filesystem.
     *
     * @param fileName                 file path of the asset (for example <code>foo/bar.png</code>).
     * @param notifyMissingAssetHandler if the asset does not exist, whether to invoke the missing asset handler
     * @return <code>true</code> if the asset exists, <code>false</code> otherwise.
     */
    public static boolean exists(String fileName, boolean notifyMissingAssetHandler) {
        // Tries the exact path first, then the low-res counterpart of a high-res path, or, in
        // high-resolution mode, the high-res counterpart of a plain path; at most two resolver
        // lookups happen.
        boolean exists = GameAssetManager.assetResolver.exists(fileName, notifyMissingAssetHandler);
        if (exists) {
            return true;
        } else if (AssetConfig.isHighResPath(fileName)) {
            String str = AssetConfig.getLowResFilePath(fileName);
            return GameAssetManager.assetResolver.exists(str, notifyMissingAssetHandler);
        } else if (AssetConfig.isHighResolution) {
            String str = AssetConfig.getHighResFilePath(fileName);
            return GameAssetManager.assetResolver.exists(str, notifyMissingAssetHandler);
        }
        return false;
    }

    /**
     * Starts collecting assets into <code>accArr</code>. After calling this
     * method, until calling stopAccumulation, all created assets will be added
     * to the array.
     *
     * @param accArr array the assets are collected into
     */
    public static void startAccumulation(Array<TextureAsset> accArr) {
        accumulationArray = accArr;
    }

    /**
     * Stops collecting assets. Created assets will no longer be added to the array.
     */
    public static void stopAccumulation() {
        accumulationArray = null;
    }

    /**
     * The resolved path, possibly the high-resolution variant of the name passed in; it is also
     * the key into allTextureFileLoadState and transparencyData.
     */
    protected String fileName;

    protected TextureAsset(String fileName, int originX, int originY, int width, int height, final boolean checkTransparency) {
        this(fileName, originX, originY, width, height, checkTransparency, true);
    }

    /**
     * Origin and size are given in unscaled units and stored through AssetConfig.scale;
     * setTextureRegions converts them back with AssetConfig.deScale before cutting the region. The
     * initialize flag is not read here.
     */
    protected TextureAsset(String fileName, int originX, int originY, int width, int height, final boolean checkTransparency, boolean initialize) {
        this(fileName, checkTransparency);
        this.originX = (int) AssetConfig.scale(originX);
        this.originY = (int) AssetConfig.scale(originY);
        this.width = (int) AssetConfig.scale(width);
        this.height = (int) AssetConfig.scale(height);

    }

    /**
     * Registers the download url for the image before looking up the asset.
     */
    public static TextureAsset get(final String imagePath, final boolean checkTransparent, final String dnldUrl) {

        // The URL is registered only when both values are non-null, and before the lookup, so a
        // download for a missing file can find it.
        if (imagePath != null && dnldUrl != null) {
            BaseMissingAssetHandler.updateFileNameDownloadUrlMap(imagePath, dnldUrl);
        }
        return get(imagePath, checkTransparent);
    }

    /**
     * Stores the float as the x of a Vector2 whose y is -1; getData(String, float) reads back only
     * x. The map is created lazily with capacity 2, and a repeated key replaces the earlier value.
     */
    public void setData(String s, float val) {
        if (metaData == null) {
            metaData = new ObjectMap<>(2);
        }
        TextureMetaData<Vector2> data = new TextureMetaData<>();
        data.value = new Vector2(val, -1);
        metaData.put(s, data);
    }

    public <T> void setData(String s, TextureMetaData<T> data) {
        if (metaData == null) {
            metaData = new ObjectMap<>(2);
        }
        metaData.put(s, data);
    }


    /**
     * Returns val unchanged when there is no metadata map or no entry for s. The entry is read as
     * a Vector2, so it expects entries written by setData(String, float).
     */
    public float getData(String s, float val) {
        if (metaData != null) {
            TextureMetaData<Vector2> data = (TextureMetaData<Vector2>) metaData.get(s);
            if (data != null) {
                val = data.value.x;
            }
        }
        return val;
    }

    /**
     * Unchecked cast to the caller's type; null when the map or the key is absent.
     */
    public <T> T getData(String s) {
        TextureMetaData data = metaData == null ? null : metaData.get(s);
        return data == null ? null : (T) data.value;
    }

    /**
     * Registers this asset in its file's shared list, creating an unordered snapshot list on first
     * use. Identity comparison keeps the same object from being listed twice, which matters
     * because add, load and isLoaded call this again after unload empties the list.
     */
    protected void addToMap() {
        GameAssetManager.TextureFileState s = GameAssetManager.allTextureFileLoadState.get(fileName);
        if (s.assetsFromTexture == null) {
            s.assetsFromTexture = new SnapshotArray<TextureAsset>(false, 1, TextureAsset.class);
        }
        if (!s.assetsFromTexture.contains(this, true)) {
            s.assetsFromTexture.add(this);
        }
    }

    /**
     * Only takes effect on the next getPolygonRegion call, and only while no polygon has been
     * built yet.
     */
    public void enablePolygonRegion() {
        isPolygonRegion = true;
    }

    /**
     * Stores the value as given, without the AssetConfig.scale applied by the constructor.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Built once, only when enabled and the region exists. A sibling ".prh" file supplies the
     * shape. Otherwise the shape is the region's four corners in region-relative pixels.
     */
    public PolygonRegion getPolygonRegion() {
        if (isPolygonRegion && polygonRegion == null && getTextureRegion() != null) {

            FileHandle file = Gdx.files.internal(AssetStorage.getRelativeAssetPath(fileName));
            FileHandle polygonFile = GameAssetManager.assetResolver.resolve(file.parent()
                    .child(file.nameWithoutExtension() + ".prh").path(), false);

            if (polygonFile != null) {
                polygonRegion = new com.badlogic.gdx.graphics.g2d.PolygonRegionLoader().load(getTextureRegion(), polygonFile);
            } else {
                float x1 = 0;
                float y1 = 0;
                // For a region 64 wide and 32 high this gives (0,32), (64,32), (64,0), (0,0); the
                // triangles 0-1-2 and 0-2-3 split that rectangle along one diagonal.
                float[] vertices = {x1, y1 + getTextureRegion().getRegionHeight(),
                        x1 + getTextureRegion().getRegionWidth(), y1 + getTextureRegion().getRegionHeight(),
                        x1 + getTextureRegion().getRegionWidth(), y1,
                        x1, y1
                };
                polygonRegion = new PolygonRegion(getTextureRegion(), vertices, new short[] {0, 1, 2, 0, 2, 3});
            }
        }
        return polygonRegion;
    }

    /**
     * Increments the count shared by the whole file; while it is above zero, disposeUnusedTextures
     * neither demotes nor unloads an ACTIVE or LOADED file.
     */
    public void setAsInDisposableAsset() {
        textureState.disposeRefCount++;
    }

    /**
     * Decrements the shared count but never below 0, and does nothing for a blocking asset, so the
     * pin added by setAsBlockingAsset stays.
     */
    public void setAsDisposableAsset() {
        if (!isBlockingAsset) {
            if (textureState.disposeRefCount > 0) {
                textureState.disposeRefCount--;
            }
        }
    }

    public boolean isDisposable() {
        return textureState.disposeRefCount == 0;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getImageKey() {
        return imageKey;
    }

    /**
     * Ages each file one step per call when its reference count is 0: ACTIVE becomes LOADED, and a
     * LOADED file is marked DISPOSED and unloaded. Because isLoaded promotes a still-resident
     * LOADED file back to ACTIVE, a texture used between two sweeps survives, while one untouched
     * for two sweeps is released.
     */
    public static void disposeUnusedTextures() {
        allTextureList.clear();
        try {
            // The keys are copied first; a concurrent change during the copy abandons this sweep
            // rather than working from a partial list.
            Set<String> tmpTextureList = GameAssetManager.allTextureFileLoadState.keySet();
            for (String f : tmpTextureList) {
                allTextureList.add(f);
            }
        } catch (ConcurrentModificationException ex) {
            AssetLogger.error("Unable to dispose unwanted assets, will retry in next cycle", ex);
            return;
        }


        for (String fileName : allTextureList) {
            boolean disposeTexture = false;
            GameAssetManager.TextureFileState f = GameAssetManager.allTextureFileLoadState.get(fileName);

            // A released file with no assets left is skipped, since there is nothing to unload or
            // reset.
            if (f.state == GameAssetManager.TextureLoadState.DISPOSED && (f.assetsFromTexture == null || f.assetsFromTexture.size == 0)) {
                continue;
            }
            if (f.disposeRefCount == 0) {
                if (f.state == GameAssetManager.TextureLoadState.ACTIVE) {
                    f.state = GameAssetManager.TextureLoadState.LOADED;
                } else if (f.state == GameAssetManager.TextureLoadState.LOADED) {
                    f.state = GameAssetManager.TextureLoadState.DISPOSED;
                    disposeTexture = true;
                } else if (f.state == GameAssetManager.TextureLoadState.DISPOSED) {
                    // A DISPOSED file that still lists assets is unloaded again, which also
                    // empties its asset list through unload.
                    disposeTexture = true;
                }
            } else {
                // With a nonzero count a file is kept, unless it is already marked DISPOSED.
                if (f.state == GameAssetManager.TextureLoadState.DISPOSED) {
                    AssetLogger.debug("Warning!!: State is disposed for filename: " + fileName + " assetList is non empty. ");
                    disposeTexture = true;
                }
            }
            if (disposeTexture) {
                unloadFile(fileName);
                SnapshotArray<TextureAsset> l = f.assetsFromTexture;
                if (l != null) {
                    // Unloading through the first asset is enough, because unload walks every
                    // asset of the shared state, flags each for a region reset and empties the
                    // list.
                    if (l.size > 0)
                        l.get(0).unload();
                }
            }
        }
    }

    /**
     * Sums pixmap buffer capacities of loaded assets, counting each loaded asset of a file
     * separately. Reading a pixmap may prepare the texture data. Consumed pixmaps are released
     * afterwards unless the texture data keeps them. The isLoaded() call may start loads.
     */
    public static long getNativeMemoryOccupied() {
        long objectsSize = 0;
        for (String key : GameAssetManager.allTextureFileLoadState.keySet()) {
            SnapshotArray<TextureAsset> l = GameAssetManager.allTextureFileLoadState.get(key).assetsFromTexture;
            if (l != null && l.size > 0) {
                // begin and end bracket the snapshot so additions or removals made during the loop
                // do not disturb the array being read.
                TextureAsset[] snapshotArrayAssets = l.begin();
                int size = l.size;
                for (int i = 0; i < size; i++) {
                    TextureAsset asset = snapshotArrayAssets[i];
                    if (asset.isLoaded()) {
                        Texture texture = asset.getTexture();
                        if (texture != null) {
                            TextureData tdata = texture.getTextureData();
                            if (tdata != null) {
                                if (!tdata.isPrepared()) {
                                    tdata.prepare();
                                }
                                Pixmap pixmap = tdata.consumePixmap();
                                if (pixmap != null) {
                                    ByteBuffer bf = pixmap.getPixels();
                                    if (bf != null) {
                                        objectsSize += bf.capacity();
                                    }
                                    // For CustomETC1TextureData only its own disposePixmap is
                                    // called; for other data a true result from disposePixmap
                                    // means the caller owns the consumed pixmap and must dispose
                                    // it.
                                    if (tdata instanceof CustomETC1TextureData) {
                                        tdata.disposePixmap();
                                    } else if (tdata.disposePixmap()) {
                                        pixmap.dispose();
                                    }
                                }
                            }
                        }
                    }
                }
                l.end();
            }
        }
        return objectsSize;
    }

    /**
     * Takes width and height without scaling, resets the origin to 0,0 and drops the region, so
     * the next isLoaded or load builds a new region from these values.
     */
    public void setRegion(int width, int height) {
        this.width = width;
        this.height = height;
        this.originX = 0;
        this.originY = 0;
        this.region = null;
    }

    public void unsetBlockingAsset() {
        synchronized (blockingAssets) {
            blockingAssets.remove(this);
        }
    }

    /**
     * Adds the asset to the set, pins the file with a reference count that setAsDisposableAsset
     * will not release, and starts loading on the UI thread; isLoaded(true) posts the call when
     * invoked from another thread.
     */
    public void setAsBlockingAsset() {
        synchronized (blockingAssets) {
            blockingAssets.add(this);
        }
        this.setAsInDisposableAsset();
        this.isBlockingAsset = true;
        this.isLoaded(true);
    }

    public boolean isBlockingAsset() {
        return this.isBlockingAsset;
    }


    public static void clearBlockingAssets() {
        synchronized (blockingAssets) {
            blockingAssets.clear();
        }
    }

    /**
     * Polls isLoaded on each blocking asset while holding the set's lock, so each call may queue
     * or advance a load. The returned value is the constant 100.
     */
    public static int initBlockingAssetsLoading() {
        synchronized (blockingAssets) {
            for (TextureAsset asset : blockingAssets) {
                asset.isLoaded();
            }
        }
        return 100;
    }

    /**
     * Logs the manager's reference count, or 0 if the file is not loaded, before unloading; a
     * GdxRuntimeException from the manager is logged and swallowed, so callers such as the dispose
     * sweep continue.
     */
    public static void unloadFile(final String fileName) {
        try {
            AssetLogger.debug("Unloading from Asset Manager : " + fileName + ", Ref Count : " + (assetManager.isLoaded(fileName) ? assetManager.getReferenceCount(fileName) : 0));
            assetManager.unload(fileName);
        } catch (GdxRuntimeException ex) {
            AssetLogger.error("Unloading from Asset Manager failed : " + fileName, ex);
        }
    }

    /**
     * Marks the shared file state DISPOSED, flags every asset of the file for a region reset,
     * unloads the file once per listed asset and empties the list; the final unloadFile also runs
     * when the list was already empty.
     */
    public void unload() {
        if (textureState != null) {
            textureState.state = GameAssetManager.TextureLoadState.DISPOSED;
            SnapshotArray<TextureAsset> assetsFromTexture = textureState.assetsFromTexture;
            if (assetsFromTexture != null) {
                TextureAsset[] asset = assetsFromTexture.begin();
                for (int i = 0; i < assetsFromTexture.size; i++) {
                    asset[i].resetRegion = true;
                    unloadFile(asset[i].fileName);
                }
                assetsFromTexture.end();
                assetsFromTexture.clear();
            }
        }
        unloadFile(this.fileName);
    }

    public void reload() {
        AssetLogger.debug("FURR", "reloading file " + fileName);
        // Queues the file again only when neither this asset nor the missing asset handler reports
        // a download in progress; otherwise nothing happens and the state is unchanged.
        if (!isDownloading() && !assetManager.getMissingAssetHandler().isBeingDownloaded(fileName)) {
            AssetLogger.debug("FURR", "reloading file success " + fileName);
            add();
        }
    }

    /**
     * Queues the texture, moves the shared state to ADDED and re-registers this asset, since
     * unload empties the list. In debug builds, a call from a thread whose name contains neither
     * GLThread nor LWJGL is logged and the process exits.
     */
    private void add() {
        if (AssetConfig.DEBUG) {
            Thread thread = Thread.currentThread();
            if (!thread.getName().contains("GLThread") && !thread.getName().contains("LWJGL")) {
                Exception e = new Exception("Game Asset Manager is called from non ui thread" + thread + this.fileName);
                e.printStackTrace();
                AndroidCustomLogger.getInstance().handleException(e);
                System.exit(0);
            }
        }
        addToAssetManager();
        textureState.state = GameAssetManager.TextureLoadState.ADDED;
        addToMap();
        AssetLogger.debug("Added to Asset Manager : ", this);

    }

    protected void addToAssetManager() {
        addToAssetManager(fileName);
    }

    /**
     * Use this method to set texture format
     */
    public void setTextureFormat(Pixmap.Format format) {
        textureFormat = format;
    }

    /**
     * Builds a fresh parameter on each call, so filter or format changes only apply to loads
     * queued after the change.
     */
    protected void addToAssetManager(String fileName) {
        TextureLoader.TextureParameter tm = new TextureLoader.TextureParameter();
        tm.minFilter = minFilter;
        tm.magFilter = magFilter;
        tm.format = textureFormat;
        assetManager.load(fileName, Texture.class, tm);

        AssetLogger.debug("Loading File  to Asset Manager : ", this);
    }

    /**
     * Returns the texture held by the asset manager for this file.
     */
    public Texture getTexture() {
        return assetManager.get(fileName, Texture.class);
    }

    /**
     * Reports failure only while the texture is not loaded; the isLoaded call may itself queue or
     * advance the load.
     */
    public boolean hasFailed() {
        return !isLoaded() && GameAssetManager.hasFailed(fileName);
    }

    public boolean isDownloading() {
        return GameAssetManager.isDownloading(fileName);
    }

    /**
     * Loads synchronously. finishLoading first drains anything already queued; if that already
     * brought this file in, only the region is rebuilt. Otherwise the file is queued through add,
     * loaded by a second finishLoading, and the region is built if it arrived. The shared state
     * stays ADDED here, and a later isLoaded sees the file loaded and moves it to ACTIVE.
     */
    public void load() {
        if (!isLoaded()) {
            try {
                assetManager.finishLoading();
            } catch (GdxRuntimeException ex) {
                AssetLogger.error("Error in finish loading", ex);
            }

            if (assetManager.isLoaded(fileName, this.getAssetType())) {
                reset();
            } else {
                add();
                try {
                    assetManager.finishLoading();
                } catch (GdxRuntimeException ex) {
                    AssetLogger.error("Error in finish loading", ex);
                }
                addToMap();
                if (assetManager.isLoaded(fileName, this.getAssetType())) {
                    reset();
                }
            }

        } else if (isTextureDataInvalid() || resetRegion) {
            reset();
        }
    }

    /**
     * A filter already set to AssetConfig.DEFAULT_OPTIMIZATED_FILTER is kept; otherwise null
     * selects the configured default. The values only take effect through the parameters built by
     * the next addToAssetManager call.
     */
    public void setFilters(Texture.TextureFilter minFilter, Texture.TextureFilter magFilter) {

        if (this.minFilter != AssetConfig.DEFAULT_OPTIMIZATED_FILTER) {
            this.minFilter = minFilter == null ? AssetConfig.DEFAULT_MIN_TEXTURE_FILTER : minFilter;
        }
        if (this.magFilter != AssetConfig.DEFAULT_OPTIMIZATED_FILTER) {
            this.magFilter = magFilter == null ? AssetConfig.DEFAULT_MAG_TEXTURE_FILTER : magFilter;
        }

    }

    public String toString() {
        return this.fileName + " : " + width + "x" + height;
    }

    /**
     * Off the UI thread with runInUIThread set, the check is posted to run later on the UI thread;
     * in every case the result is true and does not reflect the load state.
     */
    public boolean isLoaded(boolean runInUIThread) {
        if (runInUIThread && !isMainThread()) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    isLoaded();
                }
            });
        } else {
            isLoaded();
        }
        return true;
    }

    /**
     * The UI thread is recognised only by its name containing GLThread or LWJGL; in debug builds
     * any other thread is logged with a stack trace.
     */
    public boolean isMainThread() {
        boolean isMainThread = false;
        Thread thread = Thread.currentThread();
        if (!thread.getName().contains("GLThread") && !thread.getName().contains("LWJGL")) {
            if (AssetConfig.DEBUG) {
                Log.d("Asset loaded from Non Ui Thread", "Asset loaded from non ui thread");
                new Exception().printStackTrace();
            }
        } else {
            isMainThread = true;
        }
        return isMainThread;
    }

    /**
     * Read-only counterpart of isLoaded: it never queues, updates or rebuilds, and is true only
     * for an ACTIVE file whose region exists and needs no reset.
     */
    public boolean isLoadedAvoidLoad() {
        return textureState.state == GameAssetManager.TextureLoadState.ACTIVE && !isTextureDataInvalid() && !resetRegion;
    }

    /**
     * Advances the shared state machine and reports whether this asset's region is ready. ACTIVE
     * only rebuilds a missing or stale region. LOADED goes back to ACTIVE while the manager still
     * holds the file, or else falls to DISPOSED. DISPOSED restarts at INITIALIZED, INITIALIZED
     * queues the file and becomes ADDED, and ADDED pumps the manager once and becomes ACTIVE when
     * the file arrives.
     */
    public boolean isLoaded() {
        boolean isLoaded = true;
        if (textureState.state == GameAssetManager.TextureLoadState.ACTIVE) {
            if (this.region == null || resetRegion) {
                addToMap();
                reset();
            }
        } else {
            if (textureState.state == GameAssetManager.TextureLoadState.LOADED) {
                if (assetManager.isLoaded(fileName, this.getAssetType())) {
                    textureState.state = GameAssetManager.TextureLoadState.ACTIVE;
                    if (isTextureDataInvalid() || resetRegion) {
                        addToMap();
                        reset();
                    }
                    // Returning here avoids re-queueing a file the manager still holds.
                    return isLoaded;
                } else {
                    // The manager no longer holds the file, so the state falls through the
                    // DISPOSED and INITIALIZED steps below and the file is queued again in this
                    // same call.
                    textureState.state = GameAssetManager.TextureLoadState.DISPOSED;
                    resetRegion = true;
                }
            }
            if (textureState.state == GameAssetManager.TextureLoadState.DISPOSED) {
                textureState.state = GameAssetManager.TextureLoadState.INITIALIZED;
            }
            if (textureState.state == GameAssetManager.TextureLoadState.INITIALIZED) {
                add();
            }
            if (textureState.state == GameAssetManager.TextureLoadState.ADDED) {
                if (assetManager.getMissingAssetHandler() != null) {
                    // While the missing asset handler is still downloading the file, the manager
                    // is not pumped and the call reports false.
                    if (assetManager.getMissingAssetHandler().isBeingDownloaded(fileName)) {
                        return false;
                    }
                }
                try {
                    // Each update advances the manager's queue, so several isLoaded calls may be
                    // needed before the file counts as loaded.
                    assetManager.update();
                } catch (GdxRuntimeException ex) {
                    AssetLogger.error("Unable to update asset manager", ex);
                    AssetLogger.error("Failed to update asset manager : " + fileName);
                }

                if (assetManager.isLoaded(fileName, this.getAssetType())) {
                    textureState.state = GameAssetManager.TextureLoadState.ACTIVE;

                    reset();
                    return isLoaded;
                } else if (this instanceof PackedAsset) {
                    PackedAsset asset = (PackedAsset) this;
                    if (asset.areDependenciesDownloaded()) {
                        add();
                        assetManager.update();
                        return false;
                    }
                }

            }
            isLoaded = false;
        }
        return isLoaded;
    }

    protected Class getAssetType() {
        return Texture.class;
    }

    public GameAssetManager.TextureLoadState getState() {
        return textureState.state;
    }

    /**
     * In high-resolution mode a path without the high-res marker means the fallback file was
     * loaded, so coordinates are treated as low-res from here on. Clearing resetRegion after
     * setTextureRegions stops isLoaded and load from rebuilding again.
     */
    protected void reset() {
        AssetLogger.debug("Resetting Asset : ", fileName);
        if (AssetConfig.isHighResolution && !AssetConfig.isHighResPath(fileName)) {
            lowResAsset = true;
        }
        setTextureRegions();
        resetRegion = false;
    }

    protected boolean hasTransparencyData() {
        return GameAssetManager.transparencyData.get(fileName) != null;
    }

    /**
     * Needs the texture to be loaded, since it reads its size first. With autoCalculateDimensions
     * the bounds start as the whole texture and are trimmed to the transparency bounds when such
     * data exists. A missing region is created over the whole texture and an existing one is
     * pointed at the current texture. With positive width and height the region is then cut to the
     * stored rectangle converted back to texture pixels; otherwise the stored bounds become the
     * whole texture.
     */
    protected void setTextureRegions() {

        Texture texture = getTexture();
        originalWidth = (int) AssetConfig.scale(texture.getWidth(), isLowResAsset());
        originalHeight = (int) AssetConfig.scale(texture.getHeight(), isLowResAsset());

        if (autoCalculateDimensions) {
            setNonTransparentRegionParameters();
            if (hasTransparencyData()) {
                setTransparentRegionParams();
            }
        }

        if (isTextureDataInvalid()) {
            setTextureRegion(new TextureRegion(texture));
        } else {
            resetRegion();
        }

        if (height > 0 && width > 0) {
            if (autoCalculateDimensions && hasTransparencyData()) {
                setTransparentRegionParams();
            }
            region.setRegion((int) AssetConfig.deScale(this.originX, isLowResAsset()), (int) AssetConfig.deScale(this.originY, isLowResAsset()), (int) AssetConfig.deScale(this.width, isLowResAsset()), (int) AssetConfig.deScale(this.height, isLowResAsset()));
        } else {
            setNonTransparentRegionParameters();
        }

    }

    /**
     * With scaled bounds of left 5, right 95, top 10 and bottom 110, this gives originX 5, width
     * 90, originY 10 and height 100.
     */
    private void setTransparentRegionParams() {
        this.originX = getLeftOffset();
        this.width = getRightOffset() - this.originX;
        this.height = getBottomOffset() - getTopOffset();
        this.originY = getTopOffset();
    }

    private void setNonTransparentRegionParameters() {
        this.originX = 0;
        this.originY = 0;
        this.width = getOriginalWidth();
        this.height = getOriginalHeight();
    }

    /**
     * Keeps the region's coordinates and only swaps in the texture the manager holds now, so a
     * region built before an unload draws from the texture loaded afterwards.
     */
    public void resetRegion() {
        if (region != null)
            region.setTexture(getTexture());
    }

    protected void setTextureRegion(TextureRegion region) {
        this.region = region;
    }

    /**
     * Returns false when the file has no transparency data, and may trigger loading through
     * isLoaded. The point is mirrored across the region when flipped and measured upward from the
     * bottom non-transparent edge. For example, width 100, originX 10 and x 30 give pointX 80 when
     * flipped and 40 otherwise; a bottom offset of 120 and y 20 give pointY 100, both before
     * deScale.
     */
    public boolean isTransparent(int x, int y, boolean isFlippedX) {
        boolean transparent = false;
        if (GameAssetManager.transparencyData.containsKey(fileName) && isLoaded()) {

            int pointX;
            if (isFlippedX) {
                pointX = width + originX - x;
            } else {
                pointX = x + originX;
            }

            int pointY = getBottomOffset() - y;

            pointX = (int) AssetConfig.deScale(pointX, isLowResAsset());
            pointY = (int) AssetConfig.deScale(pointY, isLowResAsset());

            transparent = GameAssetManager.transparencyData.get(fileName).isTransparent(pointX, pointY, isFlippedX);
        }
        return transparent;
    }

    /**
     * Each offset getter scales the stored non-transparent bound to asset units; without
     * transparency data, top and left fall back to 0, and bottom and right to the original height
     * and width.
     */
    public int getTopOffset() {
        return GameAssetManager.transparencyData.containsKey(fileName) ? (int) AssetConfig.scale(GameAssetManager.transparencyData.get(fileName).topNonTransparentY, isLowResAsset()) : 0;
    }

    public int getBottomOffset() {
        return GameAssetManager.transparencyData.containsKey(fileName) ? (int) AssetConfig.scale(GameAssetManager.transparencyData.get(fileName).bottomNonTransparentY, isLowResAsset()) : getOriginalHeight();
    }

    public boolean isLowResAsset() {
        if (lowResAsset == null) {
            lowResAsset = !AssetConfig.isHighResPath(fileName);
        }
        return lowResAsset;
    }

    public int getRightOffset() {
        return GameAssetManager.transparencyData.containsKey(fileName) ? (int) AssetConfig.scale(GameAssetManager.transparencyData.get(fileName).rightNonTransparentX, isLowResAsset()) : getOriginalWidth();
    }

    public int getLeftOffset() {
        return GameAssetManager.transparencyData.containsKey(fileName) ? (int) AssetConfig.scale(GameAssetManager.transparencyData.get(fileName).leftNonTransparentX, isLowResAsset()) : 0;
    }

    public int getOriginalWidth() {
        return originalWidth != Integer.MAX_VALUE ? originalWidth : 0;
    }

    public int getOriginalHeight() {
        return originalHeight != Integer.MAX_VALUE ? originalHeight : 0;
    }

    /**
     * A positive width is returned straight away; otherwise the texture is loaded synchronously if
     * needed, so setTextureRegions can fill the width in. It stays 0 when the file never loads.
     */
    public int getWidth() {
        if (this.width > 0) {
            return this.width;
        }
        if (!isLoaded()) {
            load();
        }
        return this.width;
    }

    public int getHeight() {
        if (this.height > 0) {
            return this.height;
        }
        if (!isLoaded()) {
            load();
        }
        return this.height;
    }

    /**
     * libGDX's TextureRegion.flip toggles the current orientation, so calling it twice with the
     * same arguments restores the region; nothing happens without a region.
     */
    public void flip(boolean isFlippedX, boolean isFlippedY) {
        if (region != null) {
            getTextureRegion().flip(isFlippedX, isFlippedY);
        }
    }

    public TextureRegion getTextureRegion() {
        return this.region;
    }

    /**
     * Marks every file DISPOSED and every listed asset for a region reset without unloading
     * anything, so the next isLoaded on any asset restarts its file at INITIALIZED and queues it
     * again.
     */
    public static void disposeOnFinish() {
        for (Map.Entry<String, GameAssetManager.TextureFileState> entry : GameAssetManager.allTextureFileLoadState.entrySet()) {
            GameAssetManager.TextureFileState s = entry.getValue();
            s.state = GameAssetManager.TextureLoadState.DISPOSED;
            if (s.assetsFromTexture != null) {
                TextureAsset[] assets = s.assetsFromTexture.begin();
                for (int i = 0; i < s.assetsFromTexture.size; i++) {
                    assets[i].resetRegion = true;
                }
                s.assetsFromTexture.end();
            }
        }
    }

    private static void clearAssetMap() {
        disposeOnFinish();
    }

    public static void onResume() {

        // A file that was ACTIVE or LOADED but is no longer held by the manager returns to
        // INITIALIZED, so the next isLoaded queues it again; the asset type of the first listed
        // asset decides which type is checked. Every listed asset is flagged for a region reset
        // either way.
        for (String key : GameAssetManager.allTextureFileLoadState.keySet()) {
            GameAssetManager.TextureFileState s = GameAssetManager.allTextureFileLoadState.get(key);

            if (s.assetsFromTexture != null) {
                TextureAsset[] assets = s.assetsFromTexture.begin();
                if (s.assetsFromTexture.size > 0) {
                    if (assets[0] != null) {
                        Class assetType = assets[0].getAssetType();
                        if (s.state == GameAssetManager.TextureLoadState.ACTIVE || s.state == GameAssetManager.TextureLoadState.LOADED) {
                            if (!assetManager.isLoaded(key, assetType)) {
                                s.state = GameAssetManager.TextureLoadState.INITIALIZED;
                            }
                        }
                    }
                }

                for (int i = 0; i < s.assetsFromTexture.size; i++) {
                    assets[i].resetRegion = true;
                }
                s.assetsFromTexture.end();
            }
        }
    }

    public static void onPause() {

    }

    public static void onLocationSwitch() {

    }

    public static void onExit() {
        dispose();
        GameAssetManager.GameFileHandleResolver.dumpFileInfo();
    }

    /**
     * If the manager fails to dispose, each known file is unloaded and disposal is retried once.
     * The shared states are then marked DISPOSED, the blocking set is emptied, the resolver is
     * cleared and the other asset loaders are disposed; a failure in PackedAssetLoader.dispose is
     * logged, so ParticleEffectAssetLoader is still disposed.
     */
    public static void dispose() {

        if (assetManager != null) {
            try {
                assetManager.dispose();
            } catch (GdxRuntimeException ex) {
                AssetLogger.error("Unable to dispose Asset Manager, need to unload each asset", ex);
                for (String key : GameAssetManager.allTextureFileLoadState.keySet()) {
                    assetManager.unload(key);
                }
                try {
                    assetManager.dispose();
                } catch (GdxRuntimeException ex2) {
                    AssetLogger.error("Unable to clear Asset Manager second time", ex2);
                }
            }
        }
        clearAssetMap();
        clearBlockingAssets();
        GameAssetManager.assetResolver = null;
        JSONMapLoader.dispose();
        SkeletalAssetLoader.dispose();
        try {
            PackedAssetLoader.dispose();
        } catch (Throwable e) {
            AssetLogger.error("Error while disposing packed asset loader", e);
        }
        ParticleEffectAssetLoader.dispose();
    }

    /**
     * When AssetConfig.shouldDeleteTransparencyData is set, drops transparency data for files that
     * have no load state entry. Keys are collected in a separate list first, so the map is not
     * modified while its key set is iterated.
     */
    public static void afterSecondRender() {
        if (AssetConfig.shouldDeleteTransparencyData == true) {
            List<String> transparencyDataToDelete = new ArrayList<String>();
            for (String fileName : GameAssetManager.transparencyData.keySet()) {
                if (!GameAssetManager.allTextureFileLoadState.containsKey(fileName)) {
                    transparencyDataToDelete.add(fileName);
                }
            }
            for (String fileName : transparencyDataToDelete) {
                GameAssetManager.transparencyData.remove(fileName);
            }
            AssetLogger.debug("Number of Assets with Transparency data : ", GameAssetManager.transparencyData.size());
        }
    }

    /**
     * Registers the new manager with Texture and sets it as its own error listener.
     */
    private static void initializeAssetManager(IMissingAssetHandler missingAssetHandler) {
        assetManager = new GameAssetManager(missingAssetHandler);
        Texture.setAssetManager(assetManager);
        assetManager.setErrorListener(assetManager);
    }

    public static void initialize(IMissingAssetHandler missingAssetHandler, boolean isFirstTimePlay) {
        initialize(missingAssetHandler);
        onGameInitialized(isFirstTimePlay);
    }


    /**
     * Configures texture loading from the GL extension string: without GL_OES_texture_npot,
     * CustomETC1TextureData is told to load uncompressed textures. Any previous manager and loader
     * state is disposed before the new manager is created, so calling this again starts from a
     * fresh manager.
     */
    public static void initialize(IMissingAssetHandler missingAssetHandler) {
        boolean loadUncompressedTextures = (!Gdx.gl.glGetString(GL10.GL_EXTENSIONS).contains("GL_OES_texture_npot"));
        CustomETC1TextureData.setLoadUncompressedTextures(loadUncompressedTextures);
        Texture.setEnforcePotImages(AssetConfig.shouldEnforcePotImages);
        dispose();
        initializeAssetManager(missingAssetHandler);


    }

    /**
     * This can only clear AssetConfig.isCIMEnabled, never set it; a first-time play turns it off.
     */
    public static void onGameInitialized(boolean isFirstTimePlay) {
        AssetConfig.isCIMEnabled = AssetConfig.isCIMEnabled && !isFirstTimePlay;
    }

    /**
     * The key joins the path and the unscaled rectangle with underscores. For example, ui/btn.png
     * with 0, 0, 64, 32 gives ui/btn.png_0_0_64_32, so the same file cut differently yields
     * separate assets that share one file state.
     */
    public static TextureAsset get(String imagePath, int originX, int originY, int width, int height, boolean checkTransparent) {
        String imageKey = imagePath + "_" + originX + "_" + originY + "_" + width + "_" + height;
        TextureAsset asset = getExistingAsset(imagePath, imageKey, TextureAsset.class);

        if (asset == null) {
            asset = new TextureAsset(imagePath, originX, originY, width, height, checkTransparent);
            asset.imageKey = imageKey;
        }

        return asset;
    }

    /**
     * Moves every ADDED asset state of the file back to INITIALIZED, so the next isLoaded queues
     * the file again; unknown paths are ignored.
     */
    public static void setLoadedState(String imagePath) {
        GameAssetManager.TextureFileState s = GameAssetManager.allTextureFileLoadState.get(imagePath);
        if (s != null) {
            SnapshotArray<TextureAsset> assets = s.assetsFromTexture;
            if (assets != null) {
                TextureAsset[] allAssets = assets.begin();
                for (int i = 0; i < assets.size; i++) {
                    if (allAssets[i].textureState.state == GameAssetManager.TextureLoadState.ADDED) {
                        allAssets[i].textureState.state = GameAssetManager.TextureLoadState.INITIALIZED;
                    }
                }
                assets.end();
            }
        }
    }

    /**
     * Scans the file's asset list for a matching image key. A match in a DISPOSED file is reset to
     * INITIALIZED and flagged for a region rebuild even if its class differs from clazz. Only an
     * exact class match is returned, and if several match, the last one wins.
     */
    protected static <T> T getExistingAsset(String imagePath, String imageKey, Class<T> clazz) {
        T asset = null;
        GameAssetManager.TextureFileState s = GameAssetManager.allTextureFileLoadState.get(imagePath);
        if (s != null) {
            SnapshotArray<TextureAsset> assets = s.assetsFromTexture;
            if (assets != null) {
                TextureAsset[] allAssets = assets.begin();
                for (int i = 0; i < assets.size; i++) {
                    if (imageKey.equals(assets.get(i).imageKey)) {
                        TextureAsset sa = allAssets[i];
                        if (sa.textureState.state == GameAssetManager.TextureLoadState.DISPOSED) {
                            sa.textureState.state = GameAssetManager.TextureLoadState.INITIALIZED;
                            sa.resetRegion = true;
                        }
                        if (sa.getClass() == clazz) {
                            asset = (T) sa;
                        }
                    }
                }
                assets.end();
            }
        }
        return asset;
    }

    /**
     * The whole-file variant uses the bare path as its key, so it never matches a region asset of
     * the same file, whose key carries the rectangle suffix.
     */
    public static TextureAsset get(String imagePath, boolean checkTransparent) {
        String imageKey = imagePath;
        TextureAsset asset = getExistingAsset(imagePath, imageKey, TextureAsset.class);
        if (asset == null) {
            asset = new TextureAsset(imagePath, checkTransparent);
            asset.imageKey = imageKey;
        }

        return asset;
    }

    /**
     * Falls back to the secondary path when exists reports the primary missing, with high- and
     * low-res variants included; the secondary is not checked.
     */
    public static TextureAsset get(String primaryImagePath, String secondaryImagePath, int originX, int originY, int width, int height, boolean checkTransparent) {
        if (exists(primaryImagePath)) {
            return get(primaryImagePath, originX, originY, width, height, checkTransparent);
        } else {
            return get(secondaryImagePath, originX, originY, width, height, checkTransparent);
        }
    }

    public static TextureAsset get(String primaryImagePath, String secondaryImagePath, boolean checkTransparent) {
        if (exists(primaryImagePath)) {
            return get(primaryImagePath, checkTransparent);
        } else {
            return get(secondaryImagePath, checkTransparent);
        }
    }

    public static GameAssetManager getAssetManager() {
        return assetManager;
    }

    public BaseAssetDrawableType getDrawableType() {
        return BaseAssetDrawableType.TEXTURE_ASSET_DRAWABLE;
    }

    /**
     * Returns the shared state to INITIALIZED, so the next isLoaded call queues the file again.
     */
    public void onErrorLoading() {
        textureState.state = GameAssetManager.TextureLoadState.INITIALIZED;
    }

    /**
     * Here only a missing region counts as invalid; load, isLoaded and setTextureRegions use this
     * check to choose between creating and rebinding the region.
     */
    protected boolean isTextureDataInvalid() {
        return region == null;
    }

    /**
     * Value holder for the per-asset metadata map; setData(String, float) fills it with a Vector2.
     */
    public static class TextureMetaData<T> {
        private T value;
    }

    /**
     * Type for each Implementation of BaseAssetDrawable
     */
    public enum BaseAssetDrawableType {
        TEXTURE_ASSET_DRAWABLE, SPRITE_ASSET_DRAWABLE, SKELETAL_ASSET_DRAWABLE,
        PARTICLE_EFFECT_DRAWABLE, SPRITE_OFFSET_DRAWABLE, IMAGE_OFFSET_DRAWABLE,
        SPRITE_SINGLE_FRAME_DRAWABLE
    }

}
