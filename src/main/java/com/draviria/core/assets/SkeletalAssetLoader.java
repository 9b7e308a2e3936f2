package com.draviria.core.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.core.assets.jsonmaps.JSONMapLoader;
import com.draviria.core.assets.skeleton.SkeletonData;
import com.draviria.core.assets.skeleton.SkeletonJson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Libgdx based asset loader for loading skeletal assets into memory based on {@link SkeletonData}.
 *
 */
public class SkeletalAssetLoader extends AsynchronousAssetLoader<SkeletonData, SkeletalAsset.SkeletalAssetParameter> {
	
	/** Maps each TextureAtlas path to the skeletal files that depend on it. */
	public static Map<String, Set<String>> skeletalAssetMap = new HashMap<String, Set<String>>();

	/**
	 * Represents the asset data loaded into memory.
	 */
	protected SkeletonData skeletonData;

	/**
	 * Creates the loader using the given {@link FileHandleResolver}.
	 * @param resolver
	 */
	public SkeletalAssetLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	/**
	 * Nothing is read in the asynchronous step. Parsing and the atlas lookup all happen in
	 * loadSync.
	 */
	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file,
			SkeletalAsset.SkeletalAssetParameter parameter) {
		// No op.
	}

	@Override
	public SkeletonData loadSync(AssetManager manager, String fileName, FileHandle file,
			SkeletalAsset.SkeletalAssetParameter parameter) {
		GameAssetManager.GameFileHandleResolver fh = GameAssetManager.assetResolver;

		String atlasFileName = getPackName(fileName);

		// The atlas is listed in getDependencies, so the manager has loaded it before this runs.
		TextureAtlas atlas = manager.get(atlasFileName, TextureAtlas.class);

		SkeletonJson skeletonJson = new SkeletonJson(atlas);
		if (!AssetConfig.isHighResolution) {
			// Low-resolution assets are half size, so skeleton coordinates are halved to match.
			// For example, a 200-unit bone becomes 100.
			skeletonJson.setScale(0.5f);
		}
		skeletonData = null;

		FileHandle handle = fh.resolve(fileName);
		try {
			skeletonData = skeletonJson.readSkeletonData(handle);
		}catch(Exception e) {
			// Delete the json file, in case of parsing issue.
			try {
				// A file that fails to parse is removed and marked UNKNOWN so it is not reused. A
				// failed delete is ignored so that the parse error is still the one thrown.
				handle.delete();
			}catch(GdxRuntimeException re){
				// Ignore in case we encounter some issue in deleting the file.
			}
			GameAssetManager.GameFileHandleResolver.updateFileInfoMap(fileName, GameAssetManager.FileStatus.UNKNOWN);

			throw new GdxRuntimeException(
					"Could not read from skeleton file: " + e.getMessage());
		}

		return skeletonData;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
			SkeletalAsset.SkeletalAssetParameter parameter) {
		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();

		String relativeFileName = getPackName(fileName);

		PackedAssetLoader.PackedAssetParameter packedAssetParam = new PackedAssetLoader.PackedAssetParameter();
		// parameter must be non-null. The atlas textures take its filters and format.
		packedAssetParam.minFilter = parameter.minFilter;
		packedAssetParam.magFilter = parameter.magFilter;
		packedAssetParam.format = parameter.format;

		AssetDescriptor dependency = new AssetDescriptor(relativeFileName, TextureAtlas.class, packedAssetParam);

		// Check if key is present. Otherwise create a new one.
		if(!skeletalAssetMap.containsKey(relativeFileName)) {
			skeletalAssetMap.put(relativeFileName, new HashSet<String>(1));
		}
		skeletalAssetMap.get(relativeFileName).add(fileName);
		dependencies.add(dependency);

		return dependencies;
	}

	/**
	 * Get the atlas file path for the given skeletal file path.
	 * @param fileName
	 * @return Path to the atlas pack file.
	 */
	public static String getPackName(String fileName) {
		String packFilePath =  SkeletalAsset.getAtlasFile(fileName);
		// In case we do not have any associated atlas info for this mapped file, search for it.
		if(null == packFilePath) {
			GameAssetManager.GameFileHandleResolver fh = GameAssetManager.assetResolver;

			// Remove the file extension.
			fileName = fileName.replaceAll("\\\\", "/");
			// Derives the atlas from the file's own path, e.g. "anim\hero.json" gives
			// "anim/hero.atlas". The path needs a '/' and a '.' after it, or substring throws.
			String parentFileName = fileName.substring(0, fileName.lastIndexOf("/"));
			String fileNameWithoutExtension = fileName.substring(fileName.lastIndexOf("/") + 1,
					fileName.lastIndexOf("."));

			packFilePath = AssetStorage.getRelativeAssetPath(parentFileName + "/" + fileNameWithoutExtension + ".atlas");
		}

		return packFilePath;
	}

	/**
	 * Notifies all the map dependencies that this asset has failed.
	 * @param fileName
	 */
	public static void notifyFailedAsset(String fileName) {
		// fileName here is an atlas path. Every skeleton file registered under it is marked
		// UNKNOWN and reported to JSONMapLoader.
		if(skeletalAssetMap.containsKey(fileName)) {
			GameAssetManager.GameFileHandleResolver.updateFileInfoMap(skeletalAssetMap.get(fileName), GameAssetManager.FileStatus.UNKNOWN);
			for(String skeletonAnimationName : skeletalAssetMap.get(fileName)) {
				JSONMapLoader.notifyFailedAsset(skeletonAnimationName);
			}
		}
	}

	/**
	 * Clears all the static reference information related to this asset loader.
	 */
	public static void dispose() {
		skeletalAssetMap.clear();
	}
}
