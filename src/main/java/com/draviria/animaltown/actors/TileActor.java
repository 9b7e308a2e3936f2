/*
 * Makes up the isometric ground grid: each instance is one tile at an iso coordinate with a LAND,
 * COAST or WATER type and at most one placed actor. The static helpers look up, create and list
 * tiles through the game stage's baseTileGroup. Rows at or below Config.FINAL_BORDER_START_ISOY
 * are created as water and the rows above as land, and several placement checks depend on that
 * boundary. Taps on empty or path tiles send the nearest free helper or clear edit-mode context.
 * Drawing uses the shared GameTiledAsset.BASE_BORDER_TILE texture, which must be initialized
 * before a tile is rendered.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.GameTiledAsset;
import com.draviria.animaltown.db.Helper;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.assets.TiledAssetType;
import com.draviria.core.ui.basic.SpriteCacheManager;
import com.draviria.el.SharedConfig;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TileActor extends CoreTileActor {

    public TileActor(int isoX, int isoY, ITileType _type) {
        super((short)isoX, (short)isoY, _type);
        // The pixel position is computed once from the iso coordinates, and the tile is then
        // registered in the TILEACTORS sprite cache list.
        Vector2 mapCoordinates = getMapCoordinatesFromIsoCoordinates(isoX, isoY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
        x = mapCoordinates.x;
        y = mapCoordinates.y;
        SpriteCacheManager.addAssetToList(SpriteCacheManager.SpriteCacheType.TILEACTORS, this);
    }

    public void doHelperAction(HelperActor helper) {
        helper.walkToTile(this);
    }

    private boolean checkAndValidateIfCoastAsset(int tileY, ITileType _type){
        // Accepts a COAST actor on another tile type only when its last row, isoY + tileY - 1,
        // lands exactly on the border row. For example, with border row B and tileY 3, the base
        // tile must be at isoY B - 2.
        return (TileType.COAST.equals(_type)&&(isoY + tileY - 1) == Config.FINAL_BORDER_START_ISOY);
    }

    public static TiledAsset getTileAsset()
    {
        return TiledAsset.getCached(TiledAssetType.BASE, 1, 1);
    }


    public boolean isAvailable(CorePlaceableActor actorToCheck){
        // The cast requires the actor to be a PlaceableActor. Its tile footprint and tile type are
        // what the core check tests.
        return super.isAvailable(actorToCheck, actorToCheck.getTilesX(),actorToCheck.getTilesY(),((PlaceableActor)actorToCheck).getTileType());
    }

    @Override
    public boolean checkPreConditionforAvailability(int tilesX,int tilesY, ITileType tileType){
        // Uses exact equality of tile types, so WATER and COAST count as the same only through the
        // coast-edge rule, not through areSimilar.
        return (this.getTileType().equals(tileType)||checkAndValidateIfCoastAsset(tilesY,tileType));
    }


    public boolean hasPath(){
        return (placedActor!=null && placedActor.isPath());
    }
    @Override
    public void tap(float x, float y,int count)
    {
        super.tap(x, y, count);
        // Only empty tiles and path tiles react here, so taps on tiles that hold a building are
        // left to the building.
        if (placedActor == null || placedActor.isPath())
        {
            if (!KiwiGame.gameStage.editMode)
            {
                // Only LAND is walkable, so taps on water or coast never send a helper.
                if (((TileType)getTileType()).isWalkable){
                    Helper.actWithNearestFreeHelper(this);
                }
            }
            if (!KiwiGame.gameStage.purchaseMode && KiwiGame.gameStage.editMode)
            {
                KiwiGame.gameStage.removeContextActor();
            }
            // Runs for every empty or path tile tap, in any mode.
            BorderActor.disableLastSelectedExpansion();
        }
    }

    public static TileActor getRandomFreeTile(ITileType tileType, boolean includeRelativeActors)
    {
        // Relative-actor tiles are used only as a fallback when no free tile of the type exists
        // and the caller asked for them.
        CoreTileActor tileActor = KiwiGame.gameStage.baseTileGroup.getRandomFreeTile(tileType);
        if (includeRelativeActors && tileActor == null)   {
            tileActor = getRandomRelativeActorTile();
        }
        return (TileActor) tileActor;
    }

    public static TileActor getRandomFreeTile(TileType type)
    {

        // Coast actors are placed on water tiles, so a COAST request looks up free WATER tiles.
        if (TileType.COAST.equals(type))
        {
            return getRandomFreeTile(TileType.WATER, false);
        }
        else
            return  getRandomFreeTile(type, false);
    }

    public static TileActor getRandomRelativeActorTile() {
        List<RelativeActor> relativeActorList = RelativeActor.getRelativeActorList();
        // Picks a relative actor uniformly at random and returns its base tile, or null when there
        // are none.
        return relativeActorList.size() > 0 ? relativeActorList.get(random.nextInt(relativeActorList.size())).getBasePrimaryTile() : null;
    }
    public static TileActor getScreenCenterTileActor()
    {
        // The viewport centre is found by integer division, then converted from screen to stage
        // coordinates before the hit test.
        int x = Config.viewportWidth / 2;
        int y = Config.viewportHeight / 2;
        Vector2 out = new Vector2();
        out.set(x, y);
        KiwiGame.gameStage.screenToStageCoordinates(out);
        // Returns null when nothing in the base tile group is under the centre.
        return (TileActor) KiwiGame.gameStage.baseTileGroup.hit(out.x, out.y, true);
    }

    @Override
    public boolean hasSameCategoryPlaced(CoreTileActor tileActor)
    {
        // Returns false unless both tiles hold a placed actor. Otherwise it compares their user
        // assets, casting both actors to PlaceableActor.
        return (placedActor!=null && tileActor!=null && tileActor.placedActor!=null)?((PlaceableActor)placedActor).userAsset.hasSameAsset(((PlaceableActor)tileActor.placedActor).userAsset):false;
    }

    public static CoreTileActor findClosestFreeTileOnScreenCenter(int tilesX, int tilesY, TileType type)
    {
        CoreTileActor targetBaseTile = getScreenCenterTileActor();
        // With no tile under the screen centre, the default centre for this type and width is used
        // as the start point.
        if (targetBaseTile == null)  {
            int[] centerCoordinates = Config.getDefaultGameCenterCoords(type, tilesX);
            targetBaseTile = getTileActorAt(centerCoordinates[0], centerCoordinates[1]);
        } else {
            switch (type) {
                case WATER:
                case COAST:
                    // Water and coast footprints must stay in the water rows. A base whose isoY
                    // exceeds the border minus tilesY falls back to the default centre; for
                    // example, with border B and tilesY 2, the base must be at most B - 2.
                    if (targetBaseTile.isoY > (Config.FINAL_BORDER_START_ISOY - tilesY)) {
                        int[] centerCoordinates = Config.getDefaultGameCenterCoords(type, tilesX);
                        targetBaseTile = getTileActorAt(centerCoordinates[0], centerCoordinates[1]);
                    }
                    break;
                case LAND:
                    // A land footprint based at or below the border row would start in water, so
                    // it falls back as well.
                    if (targetBaseTile.isoY <= Config.FINAL_BORDER_START_ISOY) {
                        int[] centerCoordinates = Config.getDefaultGameCenterCoords(type, tilesX);
                        targetBaseTile = getTileActorAt(centerCoordinates[0], centerCoordinates[1]);
                    }
                    break;
            }
        }
        // If the default centre has no tile either, any random free tile of the type is used.
        if (targetBaseTile == null) targetBaseTile = getRandomFreeTile(type);
        // The closest-tile search runs only when free tiles of the type exist. Otherwise the start
        // tile is returned as it is.
        if (targetBaseTile != null && !getFreeTileList(type).isEmpty()) {
            targetBaseTile = findClosestFreeTileWithDimension(targetBaseTile, 0, tilesX, tilesY, type);
        }
        return targetBaseTile;
    }



    public boolean makePlaceForSecondBorderForest()
    {
        boolean check = false;
        // Matches any name that contains the second-border fog name, including names that
        // makePlaceForFirstLandFogBorder would also match.
        if(placedActor != null && placedActor.getName().contains(Config.SECOND_BORDER_FOG_NAME))
        {
            KiwiGame.gameStage.removeActor(placedActor);
            placedActor = null;
            check = true;
        }

        return check;
    }

    public void removePlaceActor() {
        if(placedActor != null) {
            KiwiGame.gameStage.removeActor(placedActor);
            placedActor = null;
        }
    }

    public boolean makePlaceForFirstLandFogBorder()
    {
        boolean check = false;
        // Narrower than makePlaceForSecondBorderForest: the name must contain the fog name
        // followed by "1".
        if(placedActor != null && placedActor.getName().contains(Config.SECOND_BORDER_FOG_NAME +"1"))
        {
            KiwiGame.gameStage.removeActor(placedActor);
            placedActor = null;
            check = true;
        }

        return check;
    }




    public static boolean isFreeForNewTiles(int baseIsoX, int baseIsoY, int sizeX, int sizeY)
    {
        // Returns false at the first existing tile in the sizeX by sizeY rectangle. A zero size on
        // either axis makes it true.
        for (int i =0; i<sizeX; i++)
        {
            for(int j =0 ; j<sizeY; j++)
            {
                if(null != getTileActorAt(baseIsoX+i, baseIsoY+j))
                {
                    return false;
                }
            }
        }
        return true;
    }

    public static TileActor createTileActors(int baseIsoX, int baseIsoY,  int sizeX, int sizeY, boolean checkFree) {
        TileActor tileActor;
        // Either every tile in the rectangle is created, or, when checkFree is set and any tile
        // already exists, none is created and null is returned.
        if ((!checkFree) || isFreeForNewTiles(baseIsoX, baseIsoY, sizeX, sizeY) ) {
            for (int i =0; i<sizeX; i++)
            {
                for(int j =0 ; j<sizeY; j++)
                {
                    // The return value is ignored; the call is made so that the tile is created,
                    // typed by its row.
                    getTileActorAt(baseIsoX+i, baseIsoY+j, true);
                }
            }
            // Returns the tile at the rectangle's base corner.
            tileActor = getTileActorAt(baseIsoX, baseIsoY);
        }
        else
        {
            tileActor = null;
        }

        return tileActor;
    }

    public boolean isPlacedActorSecondBorder() {
        return placedActor != null && (placedActor.getName().contains(Config.SECOND_BORDER_NAME) || placedActor.getName().contains(Config.SECOND_BORDER_FOG_NAME));
    }

    public boolean isPlacedActorBorderActor()
    {
        return placedActor!=null && (placedActor.getName().contains("thicket") || placedActor.getName().contains("first-border-"));
    }

    public boolean occupiedByHelper() {
        for (HelperActor helper : Helper.getAllHelpers()) {
            // Compares the pixel position of each helper's base tile with this tile's, so a helper
            // counts only when its base tile sits at the same spot.
            if( helper.getBasePrimaryTile() != null &&  helper.getBasePrimaryTile().getX() == getX() && helper.getBasePrimaryTile().getY() == getY())
                return true;
        }
        return false;
    }

    public boolean handleTouchDrag(){
        return false;
    }

    /*
     ********************************* Helper Statics ********************************
      */

    public static Vector2 getMapCoordinatesFromIsoCoordinates(int isoX, int isoY, int mapSize, Vector2 coords)
    {
        // Same as the sized variant with an iso size of 1, which adds no offset.
        return getMapCoordinatesFromIsoCoordinatesIsoSize(isoX, isoY, mapSize, 1, coords);
    }

    public static Vector2 getMapCoordinatesFromIsoCoordinatesIsoSize(int isoX, int isoY, int mapSize, int isoSize, Vector2 coords)

    {
        Vector2 mapCoordsFromIsoCoords = getMapCoordsFromIsoCoords(isoX, isoY, coords);
        int tileWidth = TiledAsset.getTileWidth();
        // Shifts wider actors left by half a tile for each extra tile. With tileWidth 64 and
        // isoSize 3, x moves by -(32 * 2) = -64. tileWidth / 2 is truncated before the multiply.
        mapCoordsFromIsoCoords.x += -(tileWidth / 2 * (isoSize - 1)); // offset-x for more than 1,1 tile actors
        return mapCoordsFromIsoCoords;
    }





    // returns status 0-off-ground, 1-occupied, 2-available
    public int isAvailableDebug(PlaceableActor actor, int tilesX, int tilesY)
    {
        CoreTileActor nextActorOnX = this;
        // Walks the footprint column by column along the X axis, and within each column row by row
        // along the Y axis, from this tile.
        for (int x = 0; x < tilesX; x++) {
            // A missing neighbour means the footprint runs off the grid.
            if (nextActorOnX == null) {
                return 0;
            }
            CoreTileActor nextActorOnY = nextActorOnX;
            for (int y = 0; y < tilesY; y++) {
                if (nextActorOnY == null) {
                    return 0;
                }
                if (nextActorOnY.placedActor == null) {
                    nextActorOnY = nextActorOnY.getNextTileActorOnYAxis();
                } else if (actor!=null && nextActorOnY.placedActor == actor) {
                    nextActorOnY = nextActorOnY.getNextTileActorOnYAxis();
                } else {//tile occupied by different placed Actor
                    return 1;
                }
            }
            nextActorOnX = nextActorOnX.getNextTileActorOnXAxis();
        }
        return 2;
    }

    public static TileActor getTileActorAt(int isoX, int isoY)
    {
        return (TileActor) CoreTileActor.getTileActorAt(isoX, isoY);
    }
    /*
     ********************************* Helper Statics ********************************
      */

    public static TileActor getTileActorAt(int isoX, int isoY, ITileType tileType, boolean shouldCreate)
    {
        return  (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY, shouldCreate, tileType);
    }

    public static TileActor getTileActorAt(int isoX, int isoY, boolean shouldCreate)
    {
        ITileType tileType = null;
        if (shouldCreate) {
            // New tiles take their type from their row: at or below the border they are WATER,
            // above it they are LAND. Lookups that do not create a tile pass a null type.
            tileType = (isoY <= Config.FINAL_BORDER_START_ISOY) ? TileType.WATER : TileType.LAND;
        }
        return  (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY, shouldCreate, tileType);
    }



    public static LinkedList<CoreTileActor> getAllFreeTilesExcludingHelpers(TileType tileType) {
        // The cast requires baseTileGroup to return a LinkedList. The shuffled list is then
        // changed in place by removing every helper's base tile.
        LinkedList<CoreTileActor> freeTileActorList = (LinkedList<CoreTileActor>) getRandomFreeTileList(tileType);
        List<TileActor> helpersBasedTiles = Helper.getAllHelperBaseTiles();
        for (TileActor tile : helpersBasedTiles) {
            if(freeTileActorList.contains(tile)) {
                freeTileActorList.remove(tile);
            }
        }
        return freeTileActorList;
    }

    public static List<CoreTileActor> getFreeTileList(ITileType tileType)
    {
        // COAST is mapped to WATER here, as in getRandomFreeTile, because coast actors sit on
        // water tiles.
        return tileType.equals(TileType.COAST) ? KiwiGame.gameStage.baseTileGroup.getFreeTileList(TileType.WATER) : KiwiGame.gameStage.baseTileGroup.getFreeTileList(tileType);
    }

    public static int getFreeTileSize(ITileType tileType){
        return KiwiGame.gameStage.baseTileGroup.getFreeTileSize(tileType);
    }


    public static List<CoreTileActor> getRandomFreeTileList(ITileType tileType)
    {
        List<CoreTileActor> list = getFreeTileList(tileType);
        // Shuffles the returned list itself instead of a copy made here.
        Collections.shuffle(list);
        return list;
    }

    /**************************Core Asset *******************/
    public static boolean isTileActorTextureLoaded()
    {
        // Initializes the shared tile assets lazily, so calling this before drawing makes sure
        // BASE_BORDER_TILE exists for the render getters below.
        if (GameTiledAsset.BASE_BORDER_TILE == null)
        {
            GameTiledAsset.initialize();
        }
        return GameTiledAsset.BASE_BORDER_TILE.isLoaded();
    }

    @Override
    public TextureRegion getTextureRegion() { return GameTiledAsset.BASE_BORDER_TILE.getTextureRegion(); }

    @Override
    public float getWidth() {
        return GameTiledAsset.BASE_BORDER_TILE.getWidth();
    }

    @Override
    public float getHeight() {
        return GameTiledAsset.BASE_BORDER_TILE.getHeight();
    }

    @Override
    public float getScaleX() {
        return 1;
    }

    @Override
    public float getScaleY() {
        return 1;
    }

    @Override
    public float getRotation() {
        return 0;
    }

    @Override
    public int getLayer() {
        // Layer -1 and the fixed scale, rotation and flip values keep every tile drawn the same
        // way.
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

    public enum TileType implements ITileType

    {
        LAND (true, false),
        COAST (false, true),
        WATER (false, true);

        boolean isWalkable = false; //only for land type
        boolean isSailable = false; //for water type
        TileType(boolean _isWalkable,  boolean _isSailable) {
            isWalkable = _isWalkable;
            isSailable = _isSailable;
        }

        @Override
        public boolean areSimilar(ITileType _tType)
        {
            // WATER and COAST are treated as similar to each other both ways. LAND matches only
            // itself.
            return (this.equals(_tType) || (this.equals(WATER) && _tType.equals(COAST)) || (this.equals(COAST) && _tType.equals(WATER)));
        }
    }
}
