/*
 * Builds the base tile layer of a location from a TMX map and a texture atlas stored next to it.
 * load resolves the map file, finds the atlas, and runs init. init loads one packed texture per
 * tile set, records per-set render data keyed by the set's first gid, then walks every layer cell
 * and turns each matching gid into a TmxTile at isometric and map coordinates. The map and atlas
 * path are held only while load runs; width, height, location and the map file handle stay for
 * later calls. getOrCreate wraps coordinates outside the map back onto existing tiles and clones
 * them, and addTile registers a tile and attaches its particle and spine effects.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.tiled.TileSet;
import com.badlogic.gdx.graphics.g2d.tiled.TiledLayer;
import com.badlogic.gdx.graphics.g2d.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.location.BaseLocation;
import com.draviria.animaltown.location.TiledLoader;
import com.draviria.animaltown.location.TmxTileSetInfo;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.particles.PooledParticleEffect;
import com.draviria.core.ui.basic.SpriteCacheManager;
import com.draviria.el.SharedConfig;

import java.util.Iterator;

public class TmxTileManager {

    /**
     * Per-tile-set defaults: no flipping, unit scale and tile size, land type, and no post-render
     * or path flag.
     */
    private static class TileSetInfo {
        private boolean flipX = false;
        private boolean flipY = false;
        private float scaleX = 1f;
        private float scaleY = 1f;
        private float tileSizeX = 1;
        private float tileSizeY = 1;
        private boolean isPostRender = false;
        private boolean isPath = false;
        TileActor.TileType tileType = TileActor.TileType.LAND;
        public String[] effectFiles;
        public String[] spineEffects;
    }

    /**
     * Kept after load so that the effect lookups in addEffectFiles and addSpineEffects can resolve
     * folders next to the map file.
     */
    public FileHandle mapLayoutHandle;
    private TiledMap map;
    private int mapWidth;
    private int mapHeight;


    public int getMapWidth() {
        return mapWidth;
    }

    public int getMapHeight() {
        return mapHeight;
    }

    private String packFilePath;
    private BaseLocation.Location location;
    public static int count = 1;

    /**
     * The map and pack path exist only during this call: clear runs first to drop anything left
     * over, and again at the end, so map is null afterwards. A null packName falls back to
     * "pack.atlas", looked up in the same folder as the TMX file and then made relative to asset
     * storage.
     */
    public void load(String tmxFileName, String packName, BaseLocation.Location location) {
        clear();
        mapLayoutHandle = GameAssetManager.assetResolver.resolve(tmxFileName, false);
        map = TiledLoader.createMap(mapLayoutHandle);
        mapHeight = map.height;
        mapWidth = map.width;
        this.location = location;
        String pack = packName == null ? "pack.atlas" : packName;
        packFilePath = mapLayoutHandle.parent().child(pack).path();
        packFilePath = AssetStorage.getRelativeAssetPath(packFilePath);
        init(packFilePath);
        clear();
    }

    private void clear() {
        map = null;
        packFilePath = null;
    }

    /**
     * Needs a non-null map, so it is only valid inside load. Its coordinate conversions use
     * mapWidth and mapHeight, which load sets before calling it.
     */
    private void init(String packName) {
        String excludedTiles = map.properties.get("excluded_tiles");

        updateMapIsoBounds();
        Vector2 mapOffset = getMapOffset(map);
        long start = System.currentTimeMillis();

        // queue every tile set asset first, then finish loading them in one go
        for (Iterator<TileSet> it = map.tileSets.iterator(); it.hasNext(); ) {
            // The texture name is the image file name with its folder and ".png" removed. If the
            // set name ends in -x, -y or -xy, the part of the set name before that suffix is used
            // instead. For example, image "tiles/grass.png" gives "grass", and a set named
            // "rock-x" gives "rock".
            TileSet tileSet = it.next();
            String tileName = tileSet.imageName;
            tileName = tileName.split(".png")[0];
            tileName = tileName.substring(tileName.lastIndexOf("/") + 1);
            if (tileSet.name.endsWith("-x")) {
                tileName = tileSet.name.split("-x")[0];
            } else if (tileSet.name.endsWith("-y")) {
                tileName = tileSet.name.split("-y")[0];
            } else if (tileSet.name.endsWith("-xy")) {
                tileName = tileSet.name.split("-xy")[0];
            }

            TextureAsset tiledAsset = PackedAsset.getTiledAsset(packName, tileName, 1, 1);
            tiledAsset.setFilters(AssetConfig.DEFAULT_OPTIMIZATED_FILTER, AssetConfig.DEFAULT_OPTIMIZATED_FILTER);
            boolean loaded = tiledAsset.isLoaded();
        }
        // Blocks until the asset manager has finished everything queued, so the load calls in the
        // next loop find their textures ready.
        TextureAsset.getAssetManager().finishLoading();

        // Keyed by each set's firstgid only, so a cell matches a set only when its gid equals that
        // set's first gid. Other gids, including 0 for an empty cell, find nothing and are skipped
        // below.
        IntMap<TmxTileSetInfo> textureDrawableMap = new IntMap<TmxTileSetInfo>();
        for (Iterator<TileSet> it = map.tileSets.iterator(); it.hasNext(); ) {
            TileSet tileSet = it.next();
            String tileName = tileSet.imageName;
            tileName = tileName.split(".png")[0];
            tileName = tileName.substring(tileName.lastIndexOf("/") + 1);
            if (tileSet.name.endsWith("-x")) {
                tileName = tileSet.name.split("-x")[0];
            } else if (tileSet.name.endsWith("-y")) {
                tileName = tileSet.name.split("-y")[0];
            } else if (tileSet.name.endsWith("-xy")) {
                tileName = tileSet.name.split("-xy")[0];
            }

            TmxTileSetInfo tileSetInfo = new TmxTileSetInfo();
            // A "bottom-" prefix marks the set for post-render. A "path-" prefix, or an isPath
            // property with any value, marks it as path.
            tileSetInfo.isPostRender = tileSet.name.startsWith("bottom-");
            tileSetInfo.isPath = tileSet.name.startsWith("path-");
            tileSetInfo.tileWidth = tileSet.tileWidth;
            tileSetInfo.tileHeight = tileSet.tileHeight;

            if (tileSet instanceof CustomTileSet) {
                CustomTileSet tSet = (CustomTileSet) tileSet;
                if (tSet.hasProperty("scaleX")) {
                    tileSetInfo.scaleX = tSet.getIntProperty("scaleX");
                }

                if (tSet.hasProperty("scaleY")) {
                    tileSetInfo.scaleY = tSet.getIntProperty("scaleY");
                }

                if (tSet.hasProperty("tileSizeX")) {
                    tileSetInfo.tileSizeX = tSet.getIntProperty("tileSizeX");
                }

                if (tSet.hasProperty("tileSizeY")) {
                    tileSetInfo.tileSizeY = tSet.getIntProperty("tileSizeY");
                }

                if (tSet.hasProperty("isPath")) {
                    tileSetInfo.isPath = true;
                }

                if(tSet.hasProperty("tileType")) {
                    tileSetInfo.tileType = getTileType(tSet.getProperty("tileType"));
                }

                if (tSet.hasProperty("spineEffects")) {
                    // The names are split on commas with no trimming, so "a.json, b.json" keeps
                    // the leading space on the second name.
                    tileSetInfo.spineEffects = tSet.getProperty("spineEffects").split(",");
                }

                // The offset is copied only when it has exactly two entries, x then y. Otherwise
                // tileOffset stays unset and tiles are placed without an extra shift.
                if (tSet.offset != null && tSet.offset.length == 2) {
                    tileSetInfo.tileOffset = new int[2];
                    tileSetInfo.tileOffset[0] = tSet.offset[0];
                    tileSetInfo.tileOffset[1] = tSet.offset[1];
                }
            }

            PackedAsset tiledAsset = PackedAsset.getTiledAsset(packName, tileName, 1, 1);
            tiledAsset.setFilters(AssetConfig.DEFAULT_OPTIMIZATED_FILTER, AssetConfig.DEFAULT_OPTIMIZATED_FILTER);
            tiledAsset.load();
            tiledAsset.setAsBlockingAsset();
            tileSetInfo.asset = tiledAsset;
            textureDrawableMap.put(tileSet.firstgid, tileSetInfo);
        }

        // The block size is clamped to the map size, so a map with zero width or height gives a
        // block of zero.
        int precacheX = 1;
        int precacheY = 1;
        if (map.width < precacheX) precacheX = map.width;
        if (map.height < precacheY) precacheY = map.height;

        // This is the integer ratio of the scaled map tile size to the base tile size. For
        // example, a scaled width of 128 over a base width of 64 gives 2, and any ratio above 2
        // forces a block size of 1.
        int TileMultiplierX = (int) AssetConfig.scale(map.tileWidth) / TiledAsset.getTileWidth();
        int TileMultiplierY = (int) AssetConfig.scale(map.tileHeight) / TiledAsset.getTileHeight();

        if (TileMultiplierX > 2) precacheX = 1;
        if (TileMultiplierY > 2) precacheY = 1;

        int startX = map.width;
        int startY = map.height;

        String[] split;
        String completeMapDimension = map.properties.get("completeMapDimension");
        if (completeMapDimension != null) {
            split = completeMapDimension.split(",");
            startX = Integer.parseInt(split[0]);
            startY = Integer.parseInt(split[1]);
        }

        int endX = 0;
        int endY = 0;

        int lengthX = map.height;
        int lengthY = map.width;

        startX = 0;
        startY = 0;

        Vector2 isoCords = new Vector2();
        Vector2 vector2 = new Vector2();
        for (int i = 0; i < map.layers.size(); i++) {

            TiledLayer layer = map.layers.get(i);

            Vector2 layerOffsetVector = getLayerOffset(layer);

            // With start and end at 0 and a block of 1, currentX runs 0, -1, … down to
            // -(height-1), and currentY runs 0 … -(width-1). The negated values index the layer
            // cells, so a map 3 rows high visits rows 0, 1 and 2.
            for (int currentX = startX; currentX > endX - lengthX - (precacheX - 1); currentX -= precacheX) {
                for (int currentY = startY; currentY > endY - lengthY - (precacheY - 1); currentY -= precacheY) {

                    for (int x = 0; x < precacheY; x++) {
                        int _currentY = currentY + x;
                        int baseX = endX - ((endX - currentX) * TileMultiplierX);

                        for (int z = 0; z < precacheX; z++) {
                            int _currentX = currentX + z;
                            int baseY = endY - ((endY - currentY) * TileMultiplierY);
                            int offsetX = (int) layerOffsetVector.x + (int) mapOffset.x;
                            int offsetY = (int) layerOffsetVector.y + (int) mapOffset.y;
                            int gid = map.layers.get(i).tiles[endX - _currentX][endY - _currentY];
                            TmxTileSetInfo tmxTileSetInfo = textureDrawableMap.get(gid);

                            if (tmxTileSetInfo != null) {
                                TextureAtlas.AtlasRegion tileDrawable = (TextureAtlas.AtlasRegion) tmxTileSetInfo.asset.getTextureRegion();
                                // Skips a tile whose atlas region is missing, without creating it.
                                if (tileDrawable == null) continue;
                                TileMultiplierX = (int) AssetConfig.scale(tmxTileSetInfo.tileWidth) / TiledAsset.getTileWidth();
                                TileMultiplierY = (int) AssetConfig.scale(tmxTileSetInfo.tileHeight) / TiledAsset.getTileHeight();


                                // The row index is passed as x and the column index as y, which is
                                // the order getIsoCoordsFromTmxCoords expects.
                                getIsoCoordsFromTmxCoords(endX - _currentX, endY - _currentY, isoCords);
                                int isoX = (int) isoCords.x;
                                int isoY = (int) isoCords.y;
                                // The map position is derived from the iso cell using the default
                                // map height from SharedConfig. The set's pixel offset is added
                                // after that.
                                TileActor.getMapCoordinatesFromIsoCoordinates(isoX, isoY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, vector2);

                                float x_ = vector2.x;
                                float y_ = vector2.y;

                                if (tmxTileSetInfo.tileOffset != null) {
                                    x_ += tmxTileSetInfo.tileOffset[0];
                                    y_ += tmxTileSetInfo.tileOffset[1];
                                }

                                // Per-cell flips are stored as layer properties keyed "row-col".
                                // The value "2" flips both axes, "0" flips X only and "1" flips Y
                                // only, and any other value leaves the tile unflipped.
                                String tileKey = endX - _currentX + "-" + (endY - _currentY);
                                String property = map.layers.get(i).properties.get(tileKey);

                                boolean flipX = false;
                                boolean flipY = false;
                                if (property != null) {
                                    if (property.equals("2")) {
                                        flipX = true; flipY = true;
                                    } else if(property.equals("0")) {
                                        flipX = true;
                                    } else if(property.equals("1")) {
                                        flipY = true;
                                    }
                                }

                                createTmxTile(gid, tmxTileSetInfo, isoX, isoY, x_, y_, flipX, flipY, i);
                            }

                        }
                    }
                }
            }
        }

    }

    /**
     * Reads map, so it only works while load is running. Each min or max pair is applied
     * separately: any exception while reading or parsing either value of a pair skips that pair
     * silently.
     */
    public void updateMapIsoBounds() {
        try {
            int min_path_iso_x = Integer.parseInt(map.properties.get("min_path_iso_x"));
            int min_path_iso_y = Integer.parseInt(map.properties.get("min_path_iso_y"));
            UserAssetRenderer.getInstance().updateMinMaxPosition(min_path_iso_x, min_path_iso_y);
        }catch (Exception e) {

        }
        try {
            int max_path_iso_x = Integer.parseInt(map.properties.get("max_path_iso_x"));
            int max_path_iso_y = Integer.parseInt(map.properties.get("max_path_iso_y"));
            UserAssetRenderer.getInstance().updateMinMaxPosition(max_path_iso_x, max_path_iso_y);
        }catch (Exception e) {

        }
    }

    /**
     * Returns (0,0) when either map_x_offset or map_y_offset is missing or not an integer, because
     * the set call is never reached.
     */
    private Vector2 getMapOffset(TiledMap map) {
        Vector2 vector2 = new Vector2();
        try {
            int map_x_offset = Integer.parseInt(map.properties.get("map_x_offset"));
            int map_y_offset = Integer.parseInt(map.properties.get("map_y_offset"));
            vector2.set(map_x_offset, map_y_offset);
        }catch (Exception e) {

        }
        return vector2;
    }

    /**
     * Matching ignores case and looks for the text anywhere in the value, and "coast" is checked
     * first. So "CoastWater" gives COAST, "deep_water" gives WATER, and anything else gives LAND.
     */
    TileActor.TileType getTileType(String tileType) {
        TileActor.TileType type = TileActor.TileType.LAND;
        if(tileType.toLowerCase().contains("coast"))
            type = TileActor.TileType.COAST;
        else if(tileType.toLowerCase().contains("water"))
            type = TileActor.TileType.WATER;

        return type;
    }

    /**
     * Works the same way as getMapOffset, but reads the layer's own properties. A partial or bad
     * pair falls back to (0,0).
     */
    public Vector2 getLayerOffset(TiledLayer layer) {
        Vector2 vector2 = new Vector2();
        try {
            int layer_x_offset = Integer.parseInt(layer.properties.get("layer_x_offset"));
            int layer_y_offset = Integer.parseInt(layer.properties.get("layer_y_offset"));
            vector2.set(layer_x_offset, layer_y_offset);
        }catch (Exception e) {

        }
        return vector2;
    }

    /**
     * Reverses both axes within the map and shifts by the TMX origin. On a 4×4 map, x=1 and y=2
     * give xi = 4-1-2 = 1 and yi = 4-1-1 = 2, each plus the origin offset.
     */
    public Vector2 getIsoCoordsFromTmxCoords(int x, int y, Vector2 coords) {
        int width = getMapWidth();
        int height = getMapHeight();
        int x_offset = (int) Config.TMX_ORIGIN_VECTOR.x;
        int y_offset = (int) Config.TMX_ORIGIN_VECTOR.y;
        int xi = height - 1 - y + x_offset;
        int yi = width - 1 - x + y_offset;
        coords.x = xi;
        coords.y = yi;
        return coords;
    }

    public static TmxTile createTmxTile(Integer gid, TmxTileSetInfo tileSetInfo, int isoX, int isoY, float x, float y, boolean flipX, boolean flipY, int layer) {
        return new TmxTile(gid, tileSetInfo, isoX, isoY, x, y, flipX, flipY, layer);
    }

    /**
     * Returns tiles already stored at xyArr if there are any. Otherwise it wraps the coordinate
     * onto the stored map, clones the tiles found there to xyArr, and returns those clones. It
     * returns null when the reduced height or the width is not positive, or when the wrapped cell
     * holds nothing.
     */
    public static Array<TmxTile> getOrCreate(TileActor.TileType tileType, Short[] xyArr) {
        Array<TmxTile> baseTiles = TmxTile.getTmxTiles(xyArr);
        Short[] baseXY = new Short[]{xyArr[0], xyArr[1]};
        if(baseTiles == null){
            // The usable height leaves out BORDER_START_ISOY plus 5 rows, so land tiles repeat
            // only within that band.
            int height = KiwiGame.gameStage.getTmxTileManager().getMapHeight() - (Config.BORDER_START_ISOY + 5);
            int width = KiwiGame.gameStage.getTmxTileManager().getMapWidth();
            if(height <= 0 || width <= 0)
                return null;

            int finX = (int) (xyArr[0] - Config.TMX_ORIGIN_VECTOR.x);
            int finY = xyArr[1];
            if (tileType.equals(TileActor.TileType.COAST) || tileType.equals(TileActor.TileType.WATER)) {
                // Adding width before the second modulo keeps the result non-negative, because
                // Java's % keeps the dividend's sign. With width 20, finX = -3 gives ((-3 % 20) +
                // 20) % 20 = 17, then the origin x is added back. Coast and water keep their y,
                // and land also wraps y by the reduced height.
                baseXY[0] = (short) (int) (((finX % width) + width) % width + Config.TMX_ORIGIN_VECTOR.x);
            } else {
                baseXY[0] = (short) (int) (((finX % width) + width) % width + Config.TMX_ORIGIN_VECTOR.x);
                baseXY[1] = (short) (((finY % height) + height) % height);
            }

            baseTiles = TmxTile.getTmxTiles(baseXY);
            if (baseTiles != null){
                Array<TmxTile> reqTiles = new Array<TmxTile>();
                for(TmxTile tmxTile:baseTiles){
                    TmxTile newTile = tmxTile.clone(xyArr);
                    if(newTile!=null) {
                        reqTiles.add(tmxTile.clone(xyArr));
                    }else {
                        // A failed clone aborts the whole lookup instead of returning a partial
                        // list.
                        throw new RuntimeException("Unable to clone a tile at (" + xyArr[0] + "," + xyArr[1] + ")");
                    }
                }
                baseTiles = reqTiles;
            }
        }
        return baseTiles;
    }
    public void clone(TileActor.TileType tileType, Short[] xyArr) {
    }

    /**
     * Each effect file is loaded from effects/particle next to the map. It is placed at the tile
     * position shifted by one base tile width and height, since (w*2)/2 equals w.
     */
    private void addEffectFiles(TmxTile tile) {
        if(tile.info.effectFiles != null) {
            for(String file: tile.info.effectFiles) {
                String effectsPath = mapLayoutHandle.parent().child("effects/particle").path();
                String effectFile = effectsPath + "/" + file;
                PooledParticleEffect particleEffect = PooledParticleEffect.get(effectFile, AssetStorage.getRelativeAssetPath(effectsPath));
                location.getAfterObjectGroup().addEffect(particleEffect, tile.getX() + (TiledAsset.getTileWidth() * 2)/2, tile.getY() + (TiledAsset.getTileHeight() * 2)/2);
                particleEffect.onComplete();
            }
        }
    }

    /**
     * Spine effects come from effects/spine next to the map and are marked blocking before their
     * image is built. They use the same one-tile shift as the particle effects.
     */
    private void addSpineEffects(TmxTile tile) {
        if(tile.info.spineEffects != null) {
            for(String file: tile.info.spineEffects) {
                String sSpineFile = AssetStorage.getRelativeAssetPath(mapLayoutHandle.parent().child("effects/spine").path());
                SkeletalAsset sAsset = SkeletalAsset.get(sSpineFile + "/" +file);
                sAsset.setAsBlockingAsset();
                TextureAssetImage sImage = new TextureAssetImage(sAsset, sAsset, false);
                sImage.setX(tile.getX() + (TiledAsset.getTileWidth() * 2)/2);
                sImage.setY(tile.getY() + (TiledAsset.getTileHeight() * 2)/2);

                location.getAfterObjectGroup().addActor(sImage);
            }
        }
    }

    /**
     * Needs load to have run first, because both effect helpers use mapLayoutHandle and location.
     * The tile is added to the sorted sprite cache list before its effects are attached.
     */
    public void addTile(SpriteCacheManager.SpriteCacheType basetiles, TmxTile tmxTile) {
        SpriteCacheManager.addToSortedAssetList(SpriteCacheManager.SpriteCacheType.BASETILES, tmxTile);

        //add optional effects
        addEffectFiles(tmxTile);
        addSpineEffects(tmxTile);
    }
}
