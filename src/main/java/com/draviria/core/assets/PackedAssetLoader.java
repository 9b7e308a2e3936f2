package com.draviria.core.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader.TextureAtlasParameter;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Region;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.draviria.core.assets.GameAssetManager.FileStatus;
import com.draviria.core.assets.GameAssetManager.GameFileHandleResolver;
import com.draviria.core.particleeffects.ParticleEffectAssetLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * This class is used to load cim files.
 *
 */
public class PackedAssetLoader extends AsynchronousAssetLoader<TextureAtlas, TextureAtlasParameter> {

	/**
	 * Map <textureFileName, packedAssetNames[]> to keep track of texture files and the packed assets using them.
	 */
	protected static Map<String, Set<String>> packedAssetMap = new HashMap<String, Set<String>>();

	/**
	 * INITIATED and ERROR are separate Boolean objects that both hold false. Status is compared by
	 * identity, so they must never be replaced by Boolean.FALSE or by autoboxed false.
	 */
	private static final Boolean INITIATED = new Boolean(false);
	private static final Boolean ERROR = new Boolean(false);

	/**
	 * Sentinel texture placed on a page to flag it as still holding a kept frame. Only its
	 * identity is checked.
	 */
	private static final Texture MARK = new Texture(0, 0, Format.Alpha);

	/**
	 * Set by getDependencies and read by the next loadSync. Calls for one file must therefore not
	 * interleave with calls for another on this loader.
	 */
	TextureAtlasData data;

	private ObjectIntMap<String> maxIndexMap = new ObjectIntMap<String>();
	private Array<Region> tmpRegions = new Array<Region>();

	// this is the original list of regions from the atlas
	private Array<PackedRegion> originalRegions = new Array<PackedRegion>();
	private static final int MAX_DATA_COUNT = 2;

	public PackedAssetLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureAtlasParameter parameter) {
		// The parameter must be a non-null PackedAssetParameter. Any other type fails the cast,
		// and null fails the status check.
		PackedAssetParameter newParams = (PackedAssetParameter) parameter;
		// A non-null status means the atlas data is read on an AsyncTextureAtlasLoader thread
		// instead of here.
		if (newParams.status != null) {
			// Wait on the parameter lock until the async loader has finished reading the texture data.
			synchronized (parameter) {
				if (newParams.status == INITIATED) {
					try {
						AssetLogger.debug("AsyncTextureAtlasLoader : Waiting on asset : " + fileName);
						newParams.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Both INITIATED and ERROR unbox to false, so an unfinished read and a failed read
			// both end here.
			if (!newParams.status) {
				// Propagate GdxRuntimeException to caller.
				throw new GdxRuntimeException("Unable to load asset : " + fileName);
			}
			data = newParams.textureAtlasData;
		} else {
			FileHandle atlasFile = resolve(fileName);
			FileHandle imgDir = atlasFile.parent();
			try {
				data = new TextureAtlasData(atlasFile, imgDir, false);
			} catch (Exception e) {
				// A pack file that cannot be parsed is marked UNKNOWN and deleted before the error
				// is rethrown.
				GameFileHandleResolver.updateFileInfoMap(atlasFile.path(), GameAssetManager.FileStatus.UNKNOWN);
				try {
					atlasFile.delete();
				} catch (GdxRuntimeException ex) {
					// Nothing to do.
				}
				throw new GdxRuntimeException("Error reading pack file: " + atlasFile.path(), e);
			}
			// An empty atlas is only flagged. Loading still continues with no regions.
			if (data == null || data.getRegions() == null || data.getRegions().size == 0) {
				// Mark the asset as invalid
				GameFileHandleResolver.updateFileInfoMap(atlasFile.path(), GameAssetManager.FileStatus.UNKNOWN);
			}
		}
		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
		PackedAssetParameter packedAssetParams = null;
		int frameCount = -1;
		if (parameter instanceof PackedAssetParameter) {
			packedAssetParams = (PackedAssetParameter) parameter;
			frameCount = packedAssetParams.frameCount;
		}
		// With frameCount > 0, each animation is thinned to about frameCount frames. Only pages
		// that keep a frame become texture dependencies.
		if (frameCount > 0) {
			maxIndexMap.clear();
			Array<Region> regions = data.getRegions();
			// for each region figure out what their maxIndex is.
			for (int i = 0; i < regions.size; i++) {
				Region region = regions.get(i);
				int index = region.index;
				// The default of -2 is below any index, including -1 for unindexed regions, so the
				// first region seen for a name always sets its max.
				if (index > maxIndexMap.get(region.name, -2)) {
					// if we have a bigger index then the current, it becomes the maxIndex
					// for that region.name
					maxIndexMap.put(region.name, index);
				}
			}
			tmpRegions.clear();
			// now all regions that will actually be used
			for (int i = 0; i < regions.size; i++) {
				Region region = regions.get(i);
				int index = region.index;
				int maxIndex = maxIndexMap.get(region.name, index);

				if (maxIndex == frameCount) {
					// the region has exactly frameCount frames, so keep every frame.
					tmpRegions.add(region);
					region.page.texture = MARK;
				} else if (index == 1 || index == maxIndex) {
					// An unindexed region (-1) equals its own max, so it is always kept.
					// if its the first or last, add it, we want these
					tmpRegions.add(region);
					region.page.texture = MARK;
				} else {
					// Sampling step. With maxIndex 10 and frameCount 4, diff = ceil(2.5) = 3. This
					// keeps indices 1, 4, 7 and 10.
					int diff = (int) Math.ceil(maxIndex * 1.0f / frameCount);
					if ((index - 1) % diff == 0) {
						tmpRegions.add(region);
						region.page.texture = MARK;
					}
				}
			}
			data.getRegions().clear();
			data.getRegions().addAll(tmpRegions);
		}
		// Without thinning every page is loaded. With thinning, only pages whose texture was set
		// to MARK above are loaded.
		for (Page page : data.getPages()) {
			// if there are frames left, then their textures will be set, so if
			// the texture is null or not MARK, dont bother with this
			// page
			if (frameCount > 0 && page.texture != MARK) continue;
			FileHandle handle = resolve(page.textureFile.path());
			TextureParameter params = new TextureParameter();
			params.format = packedAssetParams.format == null ? page.format : packedAssetParams.format;
			params.genMipMaps = page.useMipMaps;
			params.minFilter = page.minFilter;
			params.magFilter = page.magFilter;
			if (packedAssetParams != null) {
				params.minFilter = packedAssetParams.minFilter;
				params.magFilter = packedAssetParams.magFilter;
			}
			PackedAsset.addTextureName(fileName, handle.path());

			String pngFileName = handle.path();
			// Backslashes become forward slashes and .cim becomes .png, so the dependency names
			// the png file.
			pngFileName = pngFileName.replaceAll("\\\\", "/");
			pngFileName = pngFileName.replace(".cim", ".png");
			String relativeFileName = AssetStorage.getRelativeAssetPath(pngFileName);

			AssetDescriptor dependency = new AssetDescriptor<Texture>(relativeFileName, Texture.class, params);
			// This reverse map lets notifyFailedAsset find every pack that shares a failed png.
			if (!packedAssetMap.containsKey(relativeFileName)) {
				packedAssetMap.put(relativeFileName, new HashSet<String>(1));
			}
			// Add the packed asset names to this map so that it can be marked as
			// invalid if one of its png is marked as invalid.
			packedAssetMap.get(relativeFileName).add(fileName);
			// Existing transparency data is left in place. Only a missing entry gets the default.
			if (newParams.shouldCalculateTransparencyData && !GameAssetManager.transparencyData.containsKey(pngFileName)) {
				// Store a default no transparent map.
				GameAssetManager.transparencyData.put(pngFileName, new TransparencyData());
			}
			dependencies.add(dependency);
		}
		return dependencies;
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureAtlasParameter parameter) {
		// Do nothing.
	}

	static public class PackedAssetParameter extends TextureAtlasParameter {
		private TextureAtlasData textureAtlasData;
		
		/** The state of data loading. */
		public Boolean status = null;

		public Texture.TextureFilter minFilter = AssetConfig.DEFAULT_MIN_TEXTURE_FILTER;
		public Texture.TextureFilter magFilter = AssetConfig.DEFAULT_MAG_TEXTURE_FILTER;
		public Pixmap.Format format = null;

		public int frameCount = -1;
		public boolean shouldCalculateTransparencyData = false;
	}

	public static class AsyncTextureAtlasLoader implements Runnable {
		private static AsyncTextureAtlasLoaderPool pool = new AsyncTextureAtlasLoaderPool();

		/**
		 * Four daemon threads, so pending atlas reads never keep the process alive.
		 */
		private static ExecutorService asyncTextureLoaderService = Executors.newFixedThreadPool(4, new ThreadFactory() {

			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "AsyncTextureAlasLoader-Thread");
				thread.setDaemon(true);
				return thread;
			}
		});

		private String fileName;
		private PackedAssetParameter textureAtlasParameter;

		private static class AsyncTextureAtlasLoaderPool extends Pool<AsyncTextureAtlasLoader> {

			@Override
			protected AsyncTextureAtlasLoader newObject() {
				return new AsyncTextureAtlasLoader();
			}
		}

		public static void add(String fileName, PackedAssetParameter textureAtlasParameter) {
		}

		private void load() {
			AssetLogger.debug("AsyncTextureAtlasLoader : Starting loading asset : ", fileName);
			// The read runs only while status is still INITIATED. On success status becomes true,
			// and a GdxRuntimeException sets it to ERROR.
			if (textureAtlasParameter.status == INITIATED) {
				FileHandle atlasFile = GameAssetManager.assetResolver.resolve(fileName);
				FileHandle imgDir = atlasFile.parent();
				try {
					textureAtlasParameter.textureAtlasData = new TextureAtlasData(atlasFile, imgDir, false);
					textureAtlasParameter.status = true;
				} catch (GdxRuntimeException e) {
					textureAtlasParameter.status = ERROR;
				}
			}
			AssetLogger.debug("AsyncTextureAtlasLoader : Finished loading asset : ", fileName);
		}

		@Override
		public void run() {
			// Loading and notifying under the parameter lock means a waiter in getDependencies
			// sees the final status and data.
			synchronized (textureAtlasParameter) {
				load();
				AssetLogger.debug("AsyncTextureAtlasLoader : Notifying for asset : " + fileName);
				textureAtlasParameter.notifyAll();
			}
			// The loader returns to the pool only after the lock is released.
			pool.free(this);
		}
	}

	@Override
	public TextureAtlas loadSync(AssetManager manager, String fileName, FileHandle file, TextureAtlasParameter parameter) {
		for (Page page : data.getPages()) {
			// Pages left out of the dependencies hold no MARK and have no loaded texture.
			if (parameter instanceof PackedAssetParameter && ((PackedAssetParameter) parameter).frameCount > 0 && page.texture != MARK) continue;
			// Texture keys in the manager are the relative png paths used as the dependency names.
			String pngFileName = resolve(page.textureFile.path()).path().replaceAll("\\\\", "/").replace(".cim", ".png");
			Texture texture = manager.get(AssetStorage.getRelativeAssetPath(pngFileName), Texture.class);
			page.texture = texture;
		}
		for (int i = data.getPages().size - 1; i >= 0; i--) {
			if (data.getPages().get(i).texture == null) data.getPages().removeIndex(i);
		}

		if (parameter != null && parameter.loadedCallback == null) {
			// The callback for Assets in Packed Assets is got from AssetLoadListener
			parameter.loadedCallback = AssetLoadListener.getInstance();
		}

		originalRegions.clear();
		CachedTextureAtlas textureAtlas = new CachedTextureAtlas(data);

		boolean isLowRes = !AssetConfig.isHighResPath(fileName);

		Array<AtlasRegion> regions = textureAtlas.getRegions();
		for (int i = 0; i < regions.size; i++) {
			// Regions whose name contains " data" are dropped from the returned atlas.
			if (!regions.get(i).name.contains(" data")) {
				PackedRegion newRegion = new PackedRegion(regions.get(i), textureAtlas, isLowRes);
				originalRegions.add(newRegion);
			}
		}
		// The atlas regions are replaced by PackedRegion wrappers that point back to this atlas.
		textureAtlas.getRegions().clear();
		textureAtlas.getRegions().addAll(originalRegions);
		return textureAtlas;
	}

	public class PackedRegion extends AtlasRegion {
		public CachedTextureAtlas atlas;

		public PackedRegion(AtlasRegion atlasRegion, CachedTextureAtlas atlas, boolean isLowRes) {
			super(atlasRegion);
			this.atlas = atlas;
		}
	}

	public class CachedTextureAtlas extends TextureAtlas {
		public ObjectMap<String, Region> data;

		public CachedTextureAtlas(TextureAtlasData data) {
			super(data);
		}

		@Override
		public Array<AtlasRegion> findRegions(String name) {
			Array<AtlasRegion> matched = new Array<AtlasRegion>();
			for (int i = 0; i < getRegions().size; i++) {
				AtlasRegion region = getRegions().get(i);
				if (region.name.equals(name)) matched.add(region);
			}
			return matched;
		}
	}

	/**
	 * fileName is the relative png path used as the packedAssetMap key. Every pack using it is
	 * marked UNKNOWN, and the failure is passed on to skeletal and particle assets.
	 */
	public static void notifyFailedAsset(String fileName) {
		if (packedAssetMap.containsKey(fileName)) {
			Set<String> packFileNames = packedAssetMap.get(fileName);
			GameFileHandleResolver.updateFileInfoMap(packFileNames, FileStatus.UNKNOWN);
			for (String packFileName : packFileNames) {
				// Mark all the skeletal animations linked with this packFileName as invalid
				SkeletalAssetLoader.notifyFailedAsset(packFileName);
				// Mark all the Particle Effects (shared packfiles)
				ParticleEffectAssetLoader.notifyFailedAsset(packFileName);
			}

		}
	}

	/**
	 * Clears only the shared png-to-pack map.
	 */
	public static void dispose() {
		packedAssetMap.clear();
	}
}
