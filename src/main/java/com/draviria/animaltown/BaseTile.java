/*
 * Holds one ground or shore tile drawn through a sprite cache. Each new tile registers itself with
 * SpriteCacheManager under BASETILES and is appended to the static baseTiles list. Texture regions
 * live in a static array shared by all tiles and indexed by imageKey; initializeAssets must run
 * before getTextureRegion, or the array is null.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.ISpriteCacheAsset;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.ui.basic.SpriteCacheManager;

import java.util.ArrayList;
import java.util.List;

public class BaseTile implements ISpriteCacheAsset{	
	
	private int imageKey;
	private float x, y;
	private static PackedAsset[] baseTileTextureAssets;
	private static PackedAsset[] seaTileTextureAssets;
	private static TextureRegion[] spriteRegions;
	/**
	 * Grows with every constructed tile; nothing here removes entries.
	 */
	public static List<BaseTile> baseTiles = new ArrayList<BaseTile>();
	
	public BaseTile(int key, float _x, float _y){
		this.imageKey = key;
		this.x = _x;
		this.y = _y;
		// In the default location, before base tiles are marked initialized, keys from
		// BASETILES_COUNT up to that count plus the border image count are drawn 7 scaled units
		// lower. With 20 base tiles and 5 border images, keys 20 to 24 shift.
		if (!KiwiGame.baseTilesInitialized && GameLocation.DEFAULT.equals(Config.CURRENT_LOCATION) && key >= Config.BASETILES_COUNT && key < Config.BASETILES_COUNT + Config.getBEACH_BORDER_IMAGE_COUNT()) {
			this.y  = _y - AssetConfig.scale(7f);
		}
		SpriteCacheManager.addAssetToList(SpriteCacheManager.SpriteCacheType.BASETILES, this);
		baseTiles.add(this);
	}
	
	public static void initializeAssets() {
		baseTileTextureAssets = new PackedAsset[Config.BASETILES_COUNT];
		seaTileTextureAssets = new PackedAsset[Config.getBEACH_BORDER_IMAGE_COUNT()+1];
		// Base images come first, then the sea images, so an imageKey of BASETILES_COUNT or above
		// selects a sea region.
		spriteRegions = new TextureRegion[baseTileTextureAssets.length+seaTileTextureAssets.length];
	}
	
	static boolean areBaseTilesTextureLoaded() {
		return true;
	}

	@Override
	public TextureRegion getTextureRegion() {
		return spriteRegions[this.imageKey];		
	}

	@Override
	public float getScaleX() {
		return Config.SCALE+Config.BASETILE_ADJUST_X;
	}

	@Override
	public float getScaleY() {
		return Config.SCALE+Config.BASETILE_ADJUST_Y;
	}

	@Override
	public float getRotation() {
		return 0;
	}

	@Override
	public float getX() {
		return this.x;
	}

	@Override
	public float getY() {
		return this.y;
	}

	@Override
	public float getWidth() {
		return AssetConfig.scale(Config.BASETILE_IMAGE_WIDTH);
	}

	@Override
	public float getHeight() {
		return AssetConfig.scale(Config.BASETILE_IMAGE_HEIGHT);
	}

	@Override
	public int getLayer() {
		return -1;
	}

	@Override
	public boolean getFlipX() {
		return false;
	}

	@Override
	public boolean getFlipY() {
		return false;
	}
}
