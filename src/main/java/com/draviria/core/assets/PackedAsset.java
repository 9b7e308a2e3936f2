/*
 * Represents one named region of a texture atlas: the atlas file is queued in the asset manager,
 * and once it is loaded the region's bounds, offsets and original size are read from it. The
 * static get factories build the atlas path, usually "packs/<dir>/pack.txt", and a cache key from
 * that path, the region name, a fallback name and a size. Each returns the asset that
 * getExistingAsset finds for the key, or builds a new one and stamps it with the key. A static
 * map, shared under a lock, records which texture files each atlas needs, so
 * areDependenciesDownloaded can check that each is present.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.draviria.core.assets.utils.RelativePosition;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class holds and manages information of a region in a texture atlas
 * 
 *
 */
public class PackedAsset extends TiledAsset {

	protected String assetName;

	protected PackedAsset(String packName, String assetName) {
		// Zero tiles in both directions and no transparency data.
		this(packName, assetName, 0, 0, false);
	}

	/**
	 * 
	 * @param packName
	 *            the pack to which this asset belongs to
	 * @param assetName
	 *            the name of the region in the pack
	 * @param checkTransperency
	 *            whether transparency data should be calculated
	 */
	protected PackedAsset(String packName, String assetName, boolean checkTransperency) {
		this(packName, assetName, 0, 0, checkTransperency);
	}

	protected PackedAsset(String packName, String assetName, int tilesX, int tilesY, boolean checkTransperency) {
		super(packName, tilesX, tilesY, checkTransperency);
		// Name of the region inside the atlas; it may be null for the get(assetPackDir) factory.
		this.assetName = assetName;
	}
	
	/**
     * used this function to get the packed asset with total width and height of the asset
     * @param assetPackDir
     * @param assetName
     * @param assetWidth
     * @param assetHeight
     * @param checkTransparent
     * @return
     */
    public static PackedAsset get(String assetPackDir, String assetName, int assetWidth, int assetHeight,
            boolean checkTransparent) {

        // This overload uses assetPackDir as the file name as given, skips the cache lookup and
        // imageKey, and stores width and height unscaled, so each call builds a new instance.
        PackedAsset asset;
        if (checkTransparent) {
            asset = new PackedAsset(assetPackDir, assetName, 0, 0, true);
        } else {
            asset = new PackedAsset(assetPackDir, assetName);
        }
        asset.width = assetWidth;
        asset.height = assetHeight;
        return asset;
    }

	@Override
	protected void addToAssetManager() {
		// The whole atlas is queued under fileName; the region itself is picked later in
		// setTextureRegions.
		assetManager.load(fileName, TextureAtlas.class, getAssetManagerParameter());

		AssetLogger.debug("Loading File to Asset Manager : ", this);
	}

	protected PackedAssetLoader.PackedAssetParameter getAssetManagerParameter() {
		// Built fresh on each load from the asset's current filters, transparency flag and texture
		// format.
		PackedAssetLoader.PackedAssetParameter param = new PackedAssetLoader.PackedAssetParameter();
		param.minFilter = this.minFilter;
		param.magFilter = this.magFilter;
        param.shouldCalculateTransparencyData = checkTransparency;
		param.format = textureFormat;
		return param;
	}

	@Override
	protected Class getAssetType() {
		return TextureAtlas.class;
	}

	@Override
	public String toString() {
		return assetName + " > " + super.toString();
	}

	public TextureAtlas getTextureAtlas() {
		// The atlas must already be loaded under fileName.
		return assetManager.get(fileName, TextureAtlas.class);
	}

	/**
	 * Left empty because the filters reach the textures through the loader parameter; reset still
	 * calls it after super.reset.
	 */
	protected void setTextureFilters() {
		// The filters are set through the Texture Atlas parameters
	}

	@Override
	public Texture getTexture() {
		// Returns the first texture the atlas's set yields, or null when the set is null or empty.
		TextureAtlas textureAtlas = getTextureAtlas();
		Set<Texture> textures = textureAtlas.getTextures();
		if (textures != null && !textures.isEmpty()) {
			Iterator<Texture> iterator = textures.iterator();
			if (iterator.hasNext()) {
				return iterator.next();
			}
			return null;
		}

		return null;
	}
	
	
    public static void invalidateAllPackedAssets(){
      
    }
    

    public float getOffsetY(boolean flipped) {
        // region is expected to be an AtlasRegion, as setTextureRegions installs one from the
        // atlas; before that it is null and the offset is 0.
        TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion) this.region;
        if(region == null) return 0;
        // For any position other than BOTTOM, the trimmed margin is measured from the top:
        // originalHeight 100, packedHeight 60 and offsetY 10 give 100-60-10 = 30.
        if (!RelativePosition.BOTTOM.equals(AssetConfig.packedAssetYOffSetPosition)) {
            // Each scale call here multiplies by uiScaleFactor only in high-resolution mode and
            // only when isLowResAsset() is true.
            return AssetConfig.scale(region.originalHeight - region.packedHeight - region.offsetY, isLowResAsset());
        }
        return AssetConfig.scale(region.offsetY, isLowResAsset());
    }

    public float getOffsetX(boolean flipped) {
        TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion) this.region;
        if(region == null) return 0;
        // Mirroring moves the right-hand trim margin to the left: originalWidth 100, offsetX 10
        // and packedWidth 60 give 30.
        if (flipped) {
            return AssetConfig.scale(region.originalWidth - region.offsetX - region.packedWidth, isLowResAsset());
        }
        return AssetConfig.scale(region.offsetX, isLowResAsset());
    }

	@Override
	protected void setTextureRegions() {

		TextureAtlas ta = getTextureAtlas();
        TextureAtlas.AtlasRegion tmpRegion = ta.findRegion(assetName);
        if (tmpRegion == null) {
            // When the named region is missing, the region named by defaultAssetName is tried.
            tmpRegion = ta.findRegion(defaultAssetName);
        }
        // An existing region object is updated in place, so code holding that reference sees the
        // new bounds; otherwise the lookup result, which may be null, is installed.
        if (region != null && tmpRegion != null) {
            region.setRegion(tmpRegion);
        } else {
            setTextureRegion(tmpRegion);
        }
		if (region != null) {
            // These are pixel bounds within the atlas page, scaled like the offsets.
            originX = (int) AssetConfig.scale(region.getRegionX(), isLowResAsset());
            originY = (int) AssetConfig.scale(region.getRegionY(), isLowResAsset());
            width = (int) AssetConfig.scale(region.getRegionWidth(), isLowResAsset());
            height = (int) AssetConfig.scale(region.getRegionHeight(), isLowResAsset());
		} else if (assetName != null) {
		    AssetLogger.error("Region null for : " + fileName + " , " + assetName + "\n");
		} else {
		    AssetLogger.error("Region null for : " + fileName+ "\n");
		}
	}

	@Override
	public boolean isTransparent(int xOnTexture, int yOnTexture, boolean flipx) {
		boolean isTransparent = false;
		// Transparency data is keyed by the page image's relative path with ".cim" turned into
		// ".png", so CIM and PNG pages share one entry.
		String fileName = ((FileTextureData) region.getTexture().getTextureData()).getFileHandle().path();
		fileName = AssetStorage.getRelativeAssetPath(fileName).replaceAll("\\.cim$", ".png");
		// With no data for the page, or before loading, the point counts as opaque.
		if (GameAssetManager.transparencyData.containsKey(fileName) && isLoaded()) {
			originX = (int) AssetConfig.scale(region.getRegionX(), isLowResAsset());
			originY = (int) AssetConfig.scale(region.getRegionY(), isLowResAsset());
			width = (int) AssetConfig.scale(region.getRegionWidth(), isLowResAsset());
			height = (int) AssetConfig.scale(region.getRegionHeight(), isLowResAsset());
			// Local coordinates become page coordinates, with y counted up from the region's
			// bottom. For originX 20, width 50 and xOnTexture 10, x is 30, or 60 when flipped. For
			// originY 40, height 30 and yOnTexture 5, y is 65.
			int x = flipx ? (width + originX) - xOnTexture : xOnTexture + originX;
			int y = (height + originY) - yOnTexture;
			// Descaling returns to the atlas pixel units the transparency data uses.
			x = (int) AssetConfig.deScale(x, isLowResAsset());
			y = (int) AssetConfig.deScale(y, isLowResAsset());
			
			isTransparent = GameAssetManager.transparencyData.get(fileName).isTransparent(x, y, flipx);
		}
		return isTransparent;
	}

    @Override
    public int getOriginalWidth() {
        // Untrimmed size of the region as packed, scaled; it stays 0 until a region is set.
        return (region != null) ? (int) AssetConfig.scale(((TextureAtlas.AtlasRegion) region).originalWidth, isLowResAsset()) : 0;
    }

    @Override
    public int getOriginalHeight() {
        return (region != null) ? (int) AssetConfig.scale(((TextureAtlas.AtlasRegion) region).originalHeight, isLowResAsset()) : 0;
    }

	@Override
	protected void reset() {
		super.reset();
		setTextureFilters();
	}

	public String getAssetName(){
		return assetName;
	}
	@Override
	public String getFileName() {
		// Set by the three-argument getAbsolute and reported in place of the atlas file name.
		return actualimagePathName == null ? super.getFileName() : actualimagePathName;
	}
	public static PackedAsset get(String assetPackDir) {	
		
		// The key is the path alone, so at most one region-less asset exists per atlas.
		String key = assetPackDir;
		
		PackedAsset asset = getExistingAsset(assetPackDir, key, PackedAsset.class);
		if (asset == null) {
			asset = new PackedAsset(assetPackDir, null);
			asset.imageKey = key;
		}
		return asset;
	}

	/**
	 * 
	 * @param packDir
	 * @param assetName
	 * @return if assets exists already returns else creates a new and returns
	 */
	public static PackedAsset get(String packDir, String assetName) {
       String filename = "packs/" + packDir + "/pack.txt";
        // The path and region name are joined without a separator.
        String key = filename + assetName;
        
        PackedAsset asset = getExistingAsset(filename, key, PackedAsset.class);
        if (asset == null) {
            asset = new PackedAsset(filename, assetName);
            asset.imageKey = key;
        }
        return asset;
    }
   
	public static PackedAsset getAbsolute(String packDir, String assetName) {
        // Same as get(packDir, assetName), but packDir is already the full atlas path.
        String filename = packDir;
        String key = filename + assetName;
       
        PackedAsset asset = getExistingAsset(filename, key, PackedAsset.class);
        if (asset == null) {
            asset = new PackedAsset(filename, assetName);
            asset.imageKey = key;
        }
        return asset;
    }
    
	public static PackedAsset getAbsolute(String fileName, String assetName, String actualImagePathNameVal) {

	    PackedAsset asset = getAbsolute(fileName, assetName);
        // Assigned even when a cached asset is returned, so the latest call's path wins.
        asset.actualimagePathName = actualImagePathNameVal;
        return asset;
    }

	public static PackedAsset getTiledAsset(String assetPackDir, String assetName, int tilesX, int tilesY) {

		// The key includes the tile grid, so one region cut into different grids gives separate
		// assets; the transparency flag comes from AssetConfig.transparencyForTiledAsset.
		String key = assetPackDir + assetName + "_" + tilesX + "x" + tilesY;
		
		PackedAsset asset = getExistingAsset(assetPackDir, key, PackedAsset.class);
		if (asset == null) {
			asset = new PackedAsset(assetPackDir, assetName, tilesX, tilesY, AssetConfig.transparencyForTiledAsset);
			asset.imageKey = key;
		}
		return asset;
	} 
	

	
	/** 
	 * 
	 * @param assetPackDir
	 * @param assetName
	 * @return if assets exists already returns else creates a new and returns
	 */
	public static PackedAsset get(String assetPackDir, String assetName, int assetWidth, int assetHeight) {
	    String filename = "packs/" + assetPackDir + "/pack.txt";
        String key = filename + assetName + "_" + assetWidth + "x" + assetHeight;
        
        PackedAsset asset = getExistingAsset(filename, key, PackedAsset.class);
        if (asset == null) {
            asset = new PackedAsset(filename, assetName);
            // The size is scaled once, at creation, while the key uses the unscaled values; with
            // high resolution and uiScaleFactor 2, a width of 100 is stored as 200.
            asset.width = (int) AssetConfig.scale(assetWidth);
            asset.height = (int) AssetConfig.scale(assetHeight);
            asset.imageKey = key;
        }
        return asset;
    }
	public static PackedAsset get(String assetPackDir, String assetName, boolean checkTransperency, int assetWidth,
            int assetHeight) {
    
        
        String filename = "packs/" + assetPackDir + "/pack.txt";
        String key = filename + assetName + "_" + assetWidth + "x" + assetHeight;
        
        PackedAsset asset = getExistingAsset(filename, key, PackedAsset.class);
        if (asset == null) {
            // Same key as the four-argument overload, so whichever call creates the asset first
            // fixes its transparency setting.
            asset = new PackedAsset(filename, assetName, checkTransperency);
            asset.width = (int) AssetConfig.scale(assetWidth);
            asset.height = (int) AssetConfig.scale(assetHeight);
            asset.imageKey = key;
        }
        return asset;
    
    }

	/**
	 * 'defaultAssetName' is the region used when no region named 'assetName' is found in the pack.
	 * :DO NOT REMOVE THIS METHOD:
	 * 
	 * @param assetPackDir
	 * @param assetName
	 * @return if assets exists already returns else creates a new and returns
	 */
	public static PackedAsset get(String assetPackDir, String assetName, String defaultAssetName) {
        String filename = "packs/" + assetPackDir + "/pack.txt";
        // The fallback name is part of the key, so one region with different fallbacks gives
        // separate assets.
        String key = filename + assetName + defaultAssetName;
        
        PackedAsset asset = getExistingAsset(filename, key, PackedAsset.class);
        if (asset == null) {
            asset = new PackedAsset(filename, assetName);
            // Only set on creation; setTextureRegions reads it when the named region is missing.
            asset.defaultAssetName = defaultAssetName;
            asset.imageKey = key;
        }
        return asset;
    }

	public static PackedAsset get(String assetPackDir, String assetName, String defaultAssetName, int assetWidth,
			        int assetHeight) {
    	
    
    	String filename = "packs/" + assetPackDir + "/pack.txt" ;
    	String key = filename + assetName + defaultAssetName + "_" + assetWidth + "x" + assetHeight;
    	
    	PackedAsset asset = getExistingAsset(filename, key, PackedAsset.class);
    	if (asset == null) {
    		asset = new PackedAsset(filename, assetName);
    		asset.defaultAssetName = defaultAssetName;
    		asset.width = (int) AssetConfig.scale(assetWidth);
    		asset.height = (int) AssetConfig.scale(assetHeight);
    		asset.imageKey = key;
    	}
    	return asset;
    }
    
	  public boolean areDependenciesDownloaded() {
	        // Uses the same lock as addTextureName, so the set cannot change during iteration.
	        synchronized (packTextureFileMap) {
	            String packFile = AssetStorage.getRelativeAssetPath(this.fileName);
	            Set<String> pathFilesSet = packTextureFileMap.get(packFile);
	            // No texture has been recorded for this atlas, so nothing counts as downloaded
	            // yet.
	            if (pathFilesSet == null) {
	                return false;
	            }
	            
	            for (String s : pathFilesSet) {
	                // Each texture must have status INTERNAL or EXTERNAL; the first other status
	                // gives false.
	                GameAssetManager.FileStatus status = GameAssetManager.GameFileHandleResolver.getFileStatus(s);
	                if (status == GameAssetManager.FileStatus.INTERNAL || status == GameAssetManager.FileStatus.EXTERNAL) {
	                    continue;
	                } else {
	                    return false;
	                }
	            }
	            return true;
	        }
	    }

    
    /**
     * Maps an atlas's relative path to the relative paths of its texture files; it is shared by
     * all instances and guarded by synchronizing on the map itself.
     */
    static HashMap<String, Set<String>> packTextureFileMap = new HashMap<String, Set<String>>();
    
    public static void addTextureName(String fileName, String fileName2) {
        // The first argument is the atlas file and the second a texture it uses; both are reduced
        // to relative paths before locking, and adding a duplicate has no effect.
        String packFileName = AssetStorage.getRelativeAssetPath(fileName);
        String pngFileName = AssetStorage.getRelativeAssetPath(fileName2);
        synchronized (packTextureFileMap) {

            Set<String> pathFilesSet = packTextureFileMap.get(packFileName);
            if (pathFilesSet == null) {
                pathFilesSet = new HashSet<String>();
                packTextureFileMap.put(packFileName, pathFilesSet);
            }
            pathFilesSet.add(pngFileName);
        }
    }

    /**
     * Fallback region name, used only when assetName is not found.
     */
    private String defaultAssetName;

    /**
     * Path reported by getFileName instead of the atlas file name when non-null.
     */
    private String actualimagePathName;

}
