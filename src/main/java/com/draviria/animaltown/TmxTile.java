/*
 * Holds one placed map tile (tile-set info, isometric cell, drawing position, flips and layer) and
 * serves it to the sprite cache through ISpriteCacheAsset. Every constructed tile registers itself
 * in a static list shared by the class. That list also tracks the smallest and largest isometric
 * coordinates seen and keeps a text log of them. Lookups by cell scan that list, and clone places
 * a copy at another cell by converting that cell to map coordinates.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.location.TmxTileSetInfo;
import com.draviria.core.assets.ISpriteCacheAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.basic.SpriteCacheManager;
import com.draviria.el.SharedConfig;

/**
 * 
 * TmxTile represents the specific tiled asset located at a specific coordinate. The TmxTile holds the
 * meta data for the asset and the actual coordinates of the asset.
 * 
 */
public class TmxTile implements ISpriteCacheAsset {
	public int gid;
	public TmxTileSetInfo info;
	public int isoX;
	public int isoY;
	public float xPos;
	public float yPos;
	public boolean flipX = false;
	public boolean flipY = false;
	public int layer;
	public static Array<TmxTile> tmxTiles;
	/**
	 * Starts at (0,0) and only decreases, so it tracks the minimum iso coordinates but never rises
	 * above 0.
	 */
	public static Vector2 boundary = new Vector2();
	/**
	 * Starts at (0,0) and only increases, so it never falls below 0.
	 */
	public static Vector2 maxBoundary = new Vector2();
	/**
	 * Grows by one "(isoX,isoY)" line per registered tile.
	 */
	public static String str = "\nTmxTile:";

	public TmxTile(Integer gid, TmxTileSetInfo info, final int isoX, final int isoY, final float xPos, final float yPos, final boolean flipX, final boolean flipY, final int layer) {
		this.gid = gid;
		this.info = info;
		this.flipX = flipX;
		this.flipY = flipY;
		this.isoX = isoX;
		this.isoY = isoY;
		this.xPos = xPos;
		this.yPos = yPos;
		this.layer = layer;
		// Registration happens in the constructor, so every new TmxTile, including clones, joins
		// the shared list.
		this.addTmxTile(this);
	}

	public static Array<TmxTile> getTmxTiles() {
		if (tmxTiles == null) {
			tmxTiles = new Array<TmxTile>();
		}
		return tmxTiles;
	}

	private void addTmxTile(final TmxTile tile) {
		// With identity set to true, contains compares references, not coordinates, so two tiles
		// on the same cell are both kept.
		if (!getTmxTiles().contains(tile, true)) {
			getTmxTiles().add(tile);
			str += "\n("+tile.isoX+","+tile.isoY+")";
			if(boundary.x > tile.isoX){
				boundary.x = tile.isoX;
			}
			if(boundary.y > tile.isoY){
				boundary.y = tile.isoY;
			}
			if(maxBoundary.x < tile.isoX){
				maxBoundary.x = tile.isoX;
			}
			if(maxBoundary.y < tile.isoY){
				maxBoundary.y = tile.isoY;
			}
		}
	}

	// methods that implement the ISpriteCacheAsset interface
	@Override
	public TextureRegion getTextureRegion() {
		return this.info.asset.getTextureRegion();
	}

	@Override
	public float getX() {
		return this.xPos;
	}

	@Override
	public float getY() {
		return this.yPos;
	}

	@Override
	public float getWidth() {
		// Unscaled region size; the sprite cache gets the scale separately from getScaleX and
		// getScaleY.
		return this.info.asset.getTextureRegion().getRegionWidth();
	}

	@Override
	public float getHeight() {
		return this.info.asset.getTextureRegion().getRegionHeight();
	}

	@Override
	public float getScaleX() {
		return this.info.scaleX;
	}

	@Override
	public float getScaleY() {
		return this.info.scaleY;
	}

	@Override
	public float getRotation() {
		return 0;
	}

	/**
	 * Linear scan over all registered tiles, with element 0 as isoX and element 1 as isoY. Returns
	 * null, not an empty array, when no tile sits on that cell.
	 */
	public static Array<TmxTile> getTmxTiles(Short[] baseTileCoord) {
		Array<TmxTile> tiles = null;
		for (TmxTile tile : getTmxTiles()) {
			if (tile.isoX == baseTileCoord[0] && tile.isoY == baseTileCoord[1]) {
				if (tiles == null) {
					tiles = new Array<TmxTile>();
				}
				tiles.add(tile);
			}
		}
		return tiles;
	}

	public void addToSpriteCache() {
		SpriteCacheManager.addToSortedAssetList(SpriteCacheManager.SpriteCacheType.BASETILES, this);
	}

	@Override
	public int getLayer() {
		return this.layer;
	}

	@Override
	public boolean getFlipX() {
		return this.flipX;
	}

	@Override
	public boolean getFlipY() {
		return this.flipY;
	}

	public TmxTile clone(Short[] isoCoord) {
		
		//change iso to map coord
		Vector2 mapCoords = new Vector2();
		TileActor.getMapCoordinatesFromIsoCoordinates(isoCoord[0], isoCoord[1], SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, mapCoords);
		//shift left by half a tile width
		mapCoords.x -= (TiledAsset.getTileWidth() / 2);
		// The copy keeps gid, info, flips and layer, and registers itself like any new tile.
		return new TmxTile(gid, info, isoCoord[0], isoCoord[1], mapCoords.x, mapCoords.y, flipX, flipY, layer);
	}
}
