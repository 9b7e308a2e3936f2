package com.draviria.core.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.groups.ObjectGroup;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.utility.Utility;

/**
 * An actor placed on the isometric map: it stands on a base primary tile, covers tilesX by
 * tilesY tiles (which it locks while placed), is drawn in the order of its tile position, and
 * is culled while outside the viewport. Images attached to it (effects) draw with it.
 */
public abstract class CorePlaceableActor extends TextureAssetImage implements ViewportCullableActor {

    protected CoreTileActor basePrimaryTile;
    private final Array<CoreTileActor> allBaseTiles = new Array<CoreTileActor>();
    protected int leftCornerIsoX, leftCornerIsoY, rightCornerIsoX, rightCornerIsoY;
    protected Vector2 center;
    protected Vector2 tileCenter;
    private ITileType tileType = TileGroup.TileType.DEFAULT;
    private boolean viewportVisible = true;
    private final Rectangle boundingRectangle = new Rectangle();
    private int currentZIndex = 0;
    private final Array<AnimationPartImage> attachedActors = new Array<AnimationPartImage>(false, 2);

    public CorePlaceableActor(String name, TextureAsset asset, TextureAsset fallbackAsset, boolean isFlipped, boolean immediateLoad) {
        super(asset, fallbackAsset, true, Scaling.stretch, DEFAULT_ALIGNMENT, name, immediateLoad);
        if (isFlipped) {
            flip();
        }
    }

    public CorePlaceableActor(String name, TextureAsset asset, TextureAsset fallbackAsset, boolean isFlipped) {
        this(name, asset, fallbackAsset, isFlipped, true);
    }

    /**
     * Takes the size of the image it now shows, before the actor is moved onto its tile.
     */
    @Override
    protected void afterLoadAsset() {
        setSize(getPrefWidth(), getPrefHeight());
        super.afterLoadAsset();
    }

    public int getTilesX() {
        return 1;
    }

    public int getTilesY() {
        return 1;
    }

    /**
     * Columns (and rows) from the base primary tile that stay walkable while the actor stands on
     * them.
     */
    public int getWalkTilesX() {
        return 0;
    }

    public int getWalkTilesY() {
        return 0;
    }

    public boolean isWalkable() {
        return false;
    }

    public boolean isPath() {
        return false;
    }

    public boolean isPlaceableOutSideBaseArea() {
        return false;
    }

    public boolean tileLockable() {
        return true;
    }

    public ITileType getTileType() {
        return tileType;
    }

    public void setTileType(ITileType tileType) {
        this.tileType = tileType;
    }

    /**
     * Offset from the base primary tile's position that centres the actor over its footprint.
     */
    public float getXOffset() {
        float tileWidth = TiledAsset.getTileWidth();
        return tileWidth / 2 + (getTilesX() - getTilesY()) * tileWidth / 4 - getWidth() / 2;
    }

    public float getYOffset() {
        return 0;
    }

    public CoreTileActor getBasePrimaryTile() {
        return basePrimaryTile;
    }

    public CoreTileActor setBasePrimaryTile(CoreTileActor tile) {
        basePrimaryTile = tile;
        if (tile != null) {
            setNewCornerIsoCoordinates();
        }
        return tile;
    }

    /**
     * Places the actor on the tile: locks the tiles it covers (when it locks tiles), makes the
     * tile its base primary tile and moves it there.
     */
    protected void placeAndSetBasePrimaryTile(CoreTileActor tile) {
        if (tile != null) {
            tile.place(this);
        }
    }

    public void placeOn(CoreTileActor tile) {
        placeAndSetBasePrimaryTile(tile);
    }

    /**
     * Shows the actor again after setHidden(true).
     */
    public void show() {
        setHidden(false);
    }

    public void modifyBasePrimaryTile(CoreTileActor tile) {
        setBasePrimaryTile(tile);
    }

    public Array<CoreTileActor> getAllBaseTiles() {
        return allBaseTiles;
    }

    /**
     * Unlocks the tiles the actor stood on and forgets them.
     */
    public void clearBaseTiles() {
        for (CoreTileActor tile : allBaseTiles) {
            if (tile.placedActor == this) {
                tile.unlock();
            }
        }
        allBaseTiles.clear();
    }

    /**
     * The left corner is the far end of the footprint along isoY, the right corner along isoX.
     */
    public void setNewCornerIsoCoordinates() {
        leftCornerIsoX = basePrimaryTile.isoX;
        leftCornerIsoY = basePrimaryTile.isoY + getTilesY() - 1;
        rightCornerIsoX = basePrimaryTile.isoX + getTilesX() - 1;
        rightCornerIsoY = basePrimaryTile.isoY;
    }

    /**
     * The first tile of the part of the footprint that is not walkable.
     */
    public CoreTileActor getNonWalkableBasePrimaryTile() {
        if (basePrimaryTile == null) {
            return null;
        }
        return CoreTileActor.getTileActorAt(basePrimaryTile.isoX + getWalkTilesX(), basePrimaryTile.isoY + getWalkTilesY());
    }

    public void checkWalkableTiles() {
        for (CoreTileActor tile : allBaseTiles) {
            tile.checkWalkable();
        }
    }

    public boolean hasDirtyTile() {
        TileGroup tileGroup = Utility.getMainGame().getFluidStage().baseTileGroup;
        for (CoreTileActor tile : allBaseTiles) {
            if (tileGroup.getDirtyTileMap().containsKey(tile)) {
                return true;
            }
        }
        return basePrimaryTile != null && tileGroup.getDirtyTileMap().containsKey(basePrimaryTile);
    }

    /**
     * Nearer tiles (a larger corner sum) draw later: corners (3,4) and (5,4) give -900.
     */
    public int getTileBasedZIndex() {
        if (basePrimaryTile == null) {
            return 0;
        }
        return -Math.max(leftCornerIsoX + leftCornerIsoY, rightCornerIsoX + rightCornerIsoY) * 100;
    }

    public int getCurrentZIndex() {
        return currentZIndex;
    }

    /**
     * Moves the actor to the place its tile position gives it among the children of its
     * ObjectGroup.
     */
    public void resetZIndex() {
        int newZ = getTileBasedZIndex();
        if (getParent() instanceof ObjectGroup && getParent().getChildren().size > 1) {
            ((ObjectGroup) getParent()).setZIndex(this, newZ, currentZIndex);
        }
        currentZIndex = newZ;
    }

    public Vector2 getCenter() {
        if (center == null) {
            center = new Vector2();
        }
        return center.set(getX() + getWidth() / 2, getY() + getHeight() / 2);
    }

    public void tap(float x, float y, int count) {
    }

    @Override
    public void onTap(InputEvent event, float x, float y, int tapCount) {
        super.onTap(event, x, y, tapCount);
        tap(x, y, tapCount);
    }

    public void beforePlace() {
    }

    /**
     * A point in the actor's own coordinates, to screen coordinates.
     */
    public Vector2 stageToScreenCoordinates(Vector2 coords) {
        return getStage().stageToScreenCoordinates(localToStageCoordinates(coords));
    }

    public void attachActorToDraw(AnimationPartImage image) {
        if (!attachedActors.contains(image, true)) {
            attachedActors.add(image);
        }
    }

    /**
     * Attached images draw behind the actor, or in front of it when drawInFront; finished ones
     * are dropped.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        AnimationPartImage.drawAttached(attachedActors, batch, parentAlpha, false);
        super.draw(batch, parentAlpha);
        AnimationPartImage.drawAttached(attachedActors, batch, parentAlpha, true);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        for (int i = 0; i < attachedActors.size; i++) {
            attachedActors.get(i).act(delta);
        }
    }

    @Override
    public Rectangle getBoundingRectangle() {
        return boundingRectangle.set(getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public boolean isViewportVisible() {
        return viewportVisible;
    }

    @Override
    public void setViewportVisible(boolean visible) {
        this.viewportVisible = visible;
    }
}
