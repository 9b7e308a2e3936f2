package com.draviria.core.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.assets.utils.RelativePosition;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 
 * AssetConfig.
 * Asset configuration for asset manager.
 * Any configuration or parameter that the AssetManager will commonly use should have
 * implementation over here.
 * 
 * Make modifications to this file to customize this asset manager.
 * 
 */
public class AssetConfig {

    /**
     * Threshold in dots per inch for treating a screen as high resolution; nothing in this class
     * reads it.
     */
    public static final int MIN_HIGH_RES_DPI = 250;
    /**
     * Id of asset pack/list in which configuration of all internal assets are saved.
     */
    public static final String internalAssetList = "assetList";
    
    /**
     * The name of the asset list file to download from server before launching the app.
     */
    public static String externalAssetList = "info/assetList_v4";

    
    /**
     * Texture format for all uncompressed images = RGBA8888, RGBA4444, RGB888, RGB565, Alpha
     *  By Default it is null. It can be changed if required.
     *  
     */
    public static Pixmap.Format textureFormat = null;  
    
    /**
     * decide whether to use png or cim assets. CIM - Coconut Image Manager or PNG
     */
    public static boolean isCIMEnabled = true; 

    /**
     * true if the environment is desktop during downloading templates
     */
    public static boolean isDesktopJar = false;

    /**
     * Debug Flag for logging
     */
    public static boolean isDebug = false;
    
    // When true, high res assets live in "<folder>_highres" folders, otherwise under a "highres/" prefix.
    public static boolean isHighResPathSuffixed = true;
    
    
    /**
     * decides whether to download hd assets from cdn.
     */
    public static boolean downloadHDAssetsFromCDN = true;

    
    
    
    
    /**
     * uiScaleFactor only takes effect while this is true; scale and deScale return their input
     * unchanged otherwise.
     */
    public static boolean isHighResolution = false;
    public static float uiScaleFactor  = 1.0f;
    
    /**
     * Matches "highres" anywhere in the path, so it recognises both the "_highres" suffix layout
     * and the "highres/" prefix layout.
     */
    public static boolean isHighResPath(String filePath){
        return filePath.contains("highres");
    }
    /**
     * Only the first path segment gets the suffix, e.g. "packs/ui/pack.txt" becomes
     * "packs_highres/ui/pack.txt", or "highres/packs/ui/pack.txt" when suffixing is off. A path
     * with no "/" gets the suffix at its end: "a.png" becomes "a.png_highres".
     */
    public static String getHighResFilePath(String lowResFilePath){
        if(isHighResPathSuffixed){
            String assetsFolder = lowResFilePath.split("/")[0];
            return assetsFolder + "_highres" + lowResFilePath.substring(assetsFolder.length());
        }else
            return "highres/" + lowResFilePath;
            

    }
    /**
     * Inverse of getHighResFilePath. It removes every occurrence of the marker, so a marker that
     * appears deeper in the path is removed as well.
     */
    public static String getLowResFilePath(String highResPath){
        if(isHighResPathSuffixed) return highResPath.replace("_highres", "");
        else return highResPath.replace("highres/", "");
    }
    
    /**
     * Entries are compared as a top-level low-res folder name with a trailing "/", for example
     * "packs/". An entry without the slash never matches.
     */
    private static ArrayList<String> hDAssetsOnCDNFolderList = new ArrayList<String>();
    public static void addTohDAssetsOnCDNFolderList(String val){
        hDAssetsOnCDNFolderList.add(val);
    }
    
    /**
     * An empty list means no restriction, so every high-res file counts as present. Otherwise only
     * the first folder is checked, for example "packs_highres/ui/a.png" is looked up as "packs/".
     */
    public static boolean isHighresFilePresentOnCDN(String filePath){
        if(hDAssetsOnCDNFolderList.size()==0) return true;
        if(isHighResPathSuffixed){
            String setKey = filePath.split("/")[0].replace("_highres", "")+"/";
            return hDAssetsOnCDNFolderList.contains(setKey);
        }else
            return hDAssetsOnCDNFolderList.contains(filePath.replace("highres/", "").split("/")[0] +"/");        
    }
    
            
    
    
    /**
     * 
     * Query string fragment telling the url whether HD assets are wanted.
     * 
     * @return
     */
    public static String getHDFlagExt() {
        
        // Produces "&hd_flag=1" or "&hd_flag=0". The leading "&" assumes the URL already has a
        // query string.
        return "&" + HD_FLAG + "=" + (AssetConfig.isHighResolution ? "1" : "0");
    }

    public static final String HD_FLAG = "hd_flag";
    
    public static float scale(float num) {
        return scale(num, true);
    }
    
    /**
     * Only enlarges when high resolution is on and toScale is true; callers pass isLowResAsset()
     * so that high-res art is not scaled twice. With a factor of 2, 10 becomes 20.
     */
    public static float scale(float num, boolean toScale) {
        if (isHighResolution && toScale) {
            return num * uiScaleFactor;
        }
        return num;
    }
    
    public static float deScale(float num) {
        return deScale(num, true);
    }
    
    /**
     * Inverse of scale. With a factor of 0 in high resolution, float division yields Infinity or
     * NaN rather than throwing.
     */
    public static float deScale(float num, boolean toScale) {
        if (isHighResolution && toScale) {
            return num / uiScaleFactor;
        }
        return num;
    }
    
    
    /**
     * Extension (without dot .) of all images to be downloaded and loaded via this asset manager.
     */
    public static final String[] IMAGE_EXTS = {"png", "jpg"}; 

    /**
     * Extension (without dot .) of all non transparent images to be downloaded and loaded via this asset manager.
     *   
     */
    
    public static final String[] NON_TRANSPARENT_IMAGE_EXTS = {"jpg"};
    
    /**
     * Extension (without dot .) of all images whose CIM format to be downloaded and loaded via asset manger
     * 
     *    
     */
    public static final String[] CIM_IMAGE_EXTS = {"png"};
    
    /**
     * Extension (without dot .) of all skeleton assets
     */
    public static final String[] SKELETON_ASSET_EXTS = {"skel"};
    public static final String PARTICLE_ASSET_EXT = "particle";
    public static final Texture.TextureFilter DEFAULT_MIN_TEXTURE_FILTER= Texture.TextureFilter.Linear;
    public static final Texture.TextureFilter DEFAULT_MAG_TEXTURE_FILTER = Texture.TextureFilter.Linear;

    /**
     * Provides default image filters for all the sprites attached to game ui.
     */
    public static Texture.TextureFilter defaultUIMinTextureFilter = Texture.TextureFilter.Linear;
    public static Texture.TextureFilter defaultUIMagTextureFilter = Texture.TextureFilter.Linear;
    
    public static Texture.TextureFilter defaultUIBgMinTextureFilter = Texture.TextureFilter.Linear;
    public static Texture.TextureFilter defaultUIBgMagTextureFilter = Texture.TextureFilter.Linear;
    
    public static final Texture.TextureFilter DEFAULT_OPTIMIZATED_FILTER = Texture.TextureFilter.Nearest;

    /**
     *Provides default format for non transparent texture.
     */
    public static final Pixmap.Format DEFAULT_OPTIMIZED_ALPHA_FORMAT = Pixmap.Format.RGBA4444;
    /**
     * Provides default format for the particle assets that loads using PackedAsset
     * <br>Uses RGBA8888 by default.
     */
    public static Pixmap.Format defaultParticleTextureFormat = Pixmap.Format.RGBA8888;

    /**
     * 
     * This flag will verify the skeleton before downloading.
     * 
     */
    public static boolean VERIFY_SKEL = false;

    /**
     * Folder for bg images.
     */
    public static String assetFolderBgs = "bgs";

    /**
     * Folder for miscellaneous images.
     */
    public static String assetFolderMisc = "misc";
    
    /**
     * Whether transparency data should be deleted instead of cached, default is false
     */
    public static boolean shouldDeleteTransparencyData = false;
    
    public static boolean transparencyForTiledAsset = true; 
    
    /**
     * PowerOf2 enforcer for all the images, default it is off
     */
    public static boolean shouldEnforcePotImages = false;

    /**
     * RelativePosition the y offset of packed assets is measured from
     */
    public static RelativePosition packedAssetYOffSetPosition = RelativePosition.BOTTOM;
    
    /**
     * Alignment of asset images
     */
    public static RelativePosition assetImageAlignment = RelativePosition.TOP;
    
    /**
     * Graphics debug flag provides graphics specific logging 
     */
    public static boolean DEBUG = true;
    public static AssetStorage assetStorage;
    public static SoundManager soundManager;
    
    /**
     * 
     * @param filePath
     * @return handle 
     */ 
    public static FileHandle getFileHandle(String filePath) {
        FileHandle fileHandle;
        // Without an AssetStorage the path is treated as an absolute filesystem path.
        if (assetStorage != null) {
            fileHandle = assetStorage.getFileHandle(filePath);
        } else {
            fileHandle = Gdx.files.absolute(filePath);
        }
        return fileHandle;
    }
    
    public static boolean isSkeletonAsset(String assetFilePath) {
        // The extension is the text after the last dot, trimmed and case-sensitive: "hero.skel"
        // matches, "hero.SKEL" does not. A path with no dot is compared whole.
        String[] splitPath = assetFilePath.split("\\.");
        String format = splitPath[splitPath.length - 1].trim();
        return Arrays.asList(SKELETON_ASSET_EXTS).contains(format);
    }
    
    public static boolean isParticleAsset(String assetFilePath) {
        // Case-sensitive suffix check on ".particle".
        return assetFilePath.endsWith("." + PARTICLE_ASSET_EXT);
    }
    
    
    /**
     * Get force external Filehandle for particular filePath
     * @param filePath
     * @return
     */
    public static FileHandle getForcedExternalHandleForFilePath(String filePath) {
        // Requires assetStorage to be set. The bundled internal file is copied out only when the
        // external copy is missing, so an existing external file is never overwritten.
        FileHandle extHandle = AssetConfig.assetStorage.getFileHandle(filePath);
        if (!extHandle.exists()) {
            FileHandle intHandle = Gdx.files.internal(filePath);
            intHandle.copyTo(extHandle);
        }
        return extHandle;
    
    }
}
