/*
 * A scene2d actor for map assets that the player can drag across the isometric base tile grid in
 * edit or purchase mode. While it is dragged, a free or obstructed footprint overlay under it
 * shows whether the asset fits. It also handles the edit context menu buttons: flip, sell, store,
 * confirm and cancel. Touch down records the grab point, each drag event finds the base tile under
 * the asset's base and moves the actor, and touch up commits a valid new tile. The footprint
 * overlays are static groups shared by every instance, one pair per footprint size, created lazily
 * and dropped by disposeOnFinish. focus must enable canDrag before drags move the actor, and
 * unfocus settles it back onto its committed tile.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.GameTiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryItemPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.SellItemPopup;
import com.draviria.animaltown.ui.sale.AssetAxeSalePopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Arrays;
import java.util.List;

/**
 * Placement is split in two: dragPrimaryTile follows the finger, while the inherited base primary
 * tile changes only when placeAndSetBasePrimaryTile runs.
 */
public class DraggableActor extends UpgradeableActor implements Cloneable {
    /**
     * Each half of the focus pulse lasts this many seconds. The actor grows by
     * TO_FOCUS_ACTION_SCALE and then shrinks back by the same amount, so the whole pulse takes 0.2
     * seconds.
     */
    private static final float TO_FOCUS_ACTION_DURATION = 0.1f;
    private static final float IN_FOCUS_ACTION_DURATION = 0.9f;
    private static final float TO_FOCUS_ACTION_SCALE = 0.1f;

    /**
     * Overlay groups are indexed as [tilesX - 1][tilesY - 1]. A 2x3 footprint uses [1][2].
     */
    private static Group[][] freeBaseTileLayouts;
    private static Group[][] obstructedBaseTileLayouts;
    /**
     * Candidate tile during a drag. It becomes the committed base tile only on a valid touch up,
     * or in flip when the new orientation fits.
     */
    public TileActor dragPrimaryTile;
    /**
     * Assets whose category id is in this list make canBeStored return false.
     */
    private static String[] nonStorableAssetCategories = new String[]{"epicdebris", "debris", "artifact_pieces", "miscassets", "generators", "item_sinkers", "portals", "epicbuildings"};
    /**
     * Assets whose category id is in this list make isSellableCategory return false.
     */
    private static String[] nonSellableAssetCategories = new String[]{"miscassets", "item_sinkers", "portals"};
    private static String TAG = DraggableActor.class.getName();
    /**
     * Local touch position recorded at touch down. drag subtracts it so the grabbed point stays
     * under the finger.
     */
    float offsetX;
    float offsetY;
    /**
     * Set on this instance after both orientations of its footprint have overlay images, so
     * loadAvailabilityTiles runs once per actor.
     */
    public boolean isFreeandObtructedTileLoaded = false;
    public boolean canDrag = false;
    /**
     * When set, confirm uses the alternate-cost purchase calls and cancel may offer the axe sale
     * popup.
     */
    public boolean purchaseWithAlternateCostFlag = false;
    public final String ALTERNATE_PURCAHSE_FLAG_KEY = "alternate_purchase_flag_key";

    Action toFocusAction;
    Action inFocusAction;

    /**
     * Result of the last canPlaceOn check made in checkAndShowAvailability. onTouchUp reads it to
     * decide whether to commit the drop.
     */
    public boolean isDragValidOnCurrentTile = false;

    /**
     * Records that the drag passed over a tile other than the committed one. A drop back on the
     * original tile then still re-places the actor there. It is reset only after a valid drop.
     */
    private boolean basePrimaryTileChangedInDrag = false;

    DraggableActor overlayActor = null;
    public DraggableActor(String name, TextureAsset asset, TextureAsset shadowAsset, UserAsset UserAsset, TileActor baseTile, boolean isFlipped) {
        super(name, asset, shadowAsset, UserAsset, baseTile, isFlipped);
    }

    /**
     * Builds two ASSET_MAX_TILE_SPAN by ASSET_MAX_TILE_SPAN grids of empty, hidden groups. The
     * group at [i][j] is (i + 1) tile widths wide and (j + 1) tile heights high, so [1][2] is two
     * tiles by three. Images are added later, per size, by createFreeandObstructedBaseTileLayouts.
     * Calling this again replaces every group, together with any images already added.
     */
    public static void initializeBaseTileLayout() {
        freeBaseTileLayouts = new Group[Config.ASSET_MAX_TILE_SPAN][];
        obstructedBaseTileLayouts = new Group[Config.ASSET_MAX_TILE_SPAN][];
        for (int i = 0; i < Config.ASSET_MAX_TILE_SPAN; i++) {
            freeBaseTileLayouts[i] = new Group[Config.ASSET_MAX_TILE_SPAN];
            obstructedBaseTileLayouts[i] = new Group[Config.ASSET_MAX_TILE_SPAN];
            for (int j = 0; j < Config.ASSET_MAX_TILE_SPAN; j++) {
                Group freeGroup = new Group();
                freeGroup.setName("freebasetilelayoutgroup" + i + "-" + j);
                Group obstructedGroup = new Group();
                obstructedGroup.setName("obstructedbasetilelayoutgroup" + i + "-" + j);
                freeGroup.setVisible(false);
                obstructedGroup.setVisible(false);
                // Disabled touch makes hit tests skip the overlays, so they never take input meant
                // for the tiles or actors below.
                freeGroup.setTouchable(Touchable.disabled);
                obstructedGroup.setTouchable(Touchable.disabled);
                freeGroup.setWidth((i + 1) * TiledAsset.getTileWidth());
                obstructedGroup.setWidth((i + 1) * TiledAsset.getTileWidth());
                freeGroup.setHeight((j + 1) * TiledAsset.getTileHeight());
                obstructedGroup.setHeight((j + 1) * TiledAsset.getTileHeight());
                freeBaseTileLayouts[i][j] = freeGroup;
                obstructedBaseTileLayouts[i][j] = obstructedGroup;
            }
        }
    }

    /**
     * Loads overlays for the footprint and for its transpose. A 2x3 asset fills both [1][2] and
     * [2][1], so a flipped orientation already has its images.
     */
    private void loadAvailabilityTiles(TileActor baseTile) {
        createFreeandObstructedBaseTileLayouts(getTilesX(), getTilesY());
        createFreeandObstructedBaseTileLayouts(getTilesY(), getTilesX());
    }
    /**
     * Reports whether the game stage's repositionedActors list holds this actor. onTouchUp
     * registers the actor through addDraggedActor when it is dropped on a new tile.
     */
    public boolean isDragged() {
        return KiwiGame.gameStage.repositionedActors.contains(this);
    }

    /**
     * Sizes are 1-based, so a zero or a size above ASSET_MAX_TILE_SPAN would index outside the
     * arrays. The empty check means a shared group gets its images only once, whichever actor of
     * that size loads first. The width is then reset to the image width, replacing the tile-count
     * width set at initialisation.
     */
    private void createFreeandObstructedBaseTileLayouts(int tilesX, int tilesY) {
        Group freeBaseTiles = getFreeBaseTileLayout(tilesX, tilesY);
        Group obstructedBaseTiles = getObstructedBaseTileLayout(tilesX, tilesY);

        if (freeBaseTiles.getChildren().size <= 0) {
            Image tmpFreeImage = new TextureAssetImage(GameTiledAsset.BASE_BORDER_TILES[tilesX - 1][tilesY - 1]);
            Image tmpObstructedImage = new TextureAssetImage(GameTiledAsset.BASE_OBSTRUCTED_TILES[tilesX - 1][tilesY - 1]);
            tmpFreeImage.setX(0f);
            tmpObstructedImage.setX(0f);
            tmpFreeImage.setY(0f);
            tmpObstructedImage.setY(0f);
            freeBaseTiles.addActor(tmpFreeImage);
            obstructedBaseTiles.addActor(tmpObstructedImage);
            freeBaseTiles.setWidth(tmpFreeImage.getWidth());
            obstructedBaseTiles.setWidth(tmpObstructedImage.getWidth());
        }
    }

    /**
     * Lazily builds the grids, so callers never see null unless disposeOnFinish runs between the
     * check and their use.
     */
    public static Group[][] getFreeBaseTileLayouts() {
        if (freeBaseTileLayouts == null) {
            initializeBaseTileLayout();
        }
        return freeBaseTileLayouts;
    }

    public static Group[][] getObstructedBaseTileLayouts() {
        if (obstructedBaseTileLayouts == null) {
            initializeBaseTileLayout();
        }
        return obstructedBaseTileLayouts;
    }

    /**
     * Only the free grid is null-checked here, but initializeBaseTileLayout rebuilds both grids
     * together.
     */
    private Group getFreeBaseTileLayout(int tilesX, int tilesY) {
        if (freeBaseTileLayouts == null) {
            initializeBaseTileLayout();
        }
        return freeBaseTileLayouts[tilesX - 1][tilesY - 1];
    }

    private Group getObstructedBaseTileLayout(int tilesX, int tilesY) {
        if (obstructedBaseTileLayouts == null) {
            initializeBaseTileLayout();
        }
        return obstructedBaseTileLayouts[tilesX - 1][tilesY - 1];
    }

    /**
     * Uses the actor's current tile counts, so after a flip that changes them this returns a
     * different shared group.
     */
    private Group getFreeBaseTileLayout() {
        return getFreeBaseTileLayout(getTilesX(), getTilesY());
    }

    private Group getObstructedBaseTileLayout() {
        return getObstructedBaseTileLayout(getTilesX(), getTilesY());
    }

    /**
     * x and y are local to the actor, so x - offsetX is how far the finger moved from the grab
     * point. If the actor was grabbed at (10, 20) and the touch is now at (15, 18), the actor
     * moves by (+5, -2).
     */
    private void drag(float x, float y) {
        setX(getX() + x - offsetX);
        setY(getY() + y - offsetY);
    }

    /**
     * Hides both overlays and re-checks placement on baseTile. It then shows only the free overlay
     * (valid) or the obstructed one (invalid), anchored to the tile. A null tile shows nothing and
     * returns false. In purchase mode it also updates the confirm button.
     */
    public boolean checkAndShowAvailability(TileActor baseTile) {
        boolean confirmEnabled = true;
        if (!isFreeandObtructedTileLoaded) {
            loadAvailabilityTiles(baseTile);
            isFreeandObtructedTileLoaded = true;
        }
        getObstructedBaseTileLayout().setVisible(false);
        getFreeBaseTileLayout().setVisible(false);
        isDragValidOnCurrentTile = false;
        if (baseTile != null) {
            isDragValidOnCurrentTile = canPlaceOn(baseTile);
            Group visibleGroup;
            if (isDragValidOnCurrentTile) {
                visibleGroup = getFreeBaseTileLayout();
            } else {
                visibleGroup = getObstructedBaseTileLayout();
            }
            visibleGroup.setVisible(true);
            // The horizontal anchor depends on footprint shape. With a tile width of 64, a 2x2
            // sits at baseX - 32 (one tile's half width), while a 3x3 sits at baseX - 96 (three
            // tiles' half width).
            if (getTilesX() == getTilesY()) {
                if (getTilesX() == 3) {
                    visibleGroup.setX(baseTile.getX() - ((getTilesY() * TiledAsset.getTileWidth()) / 2));
                } else {
                    visibleGroup.setX(baseTile.getX() - (((getTilesY() - 1) * TiledAsset.getTileWidth()) / 2));
                }
            } else {
                // For non-square footprints the shift uses tilesY tiles when tilesX is 2, tilesY -
                // 1 when it is 1, and tilesY + 1 otherwise.
                if (getTilesX() == 2) {
                    visibleGroup.setX(baseTile.getX() - ((getTilesY() * TiledAsset.getTileWidth()) / 2));
                } else if (getTilesX() == 1) {
                    visibleGroup.setX(baseTile.getX() - (((getTilesY() - 1) * TiledAsset.getTileWidth()) / 2));
                } else {
                    visibleGroup.setX(baseTile.getX() - (((getTilesY() + 1) * TiledAsset.getTileWidth()) / 2));
                }
            }
            visibleGroup.setY(baseTile.getY());
            // Fades the overlay to half opacity over 0.01 seconds, which is effectively at once.
            visibleGroup.addAction(Actions.alpha(0.5f, 0.01f, Interpolation.fade));
        }
        if (KiwiGame.gameStage.purchaseMode) {
            Container contextMenu = KiwiGame.gameStage.getContextMenu();
            if (contextMenu != null) {
                // Confirm is disabled if the tile is invalid or if free tiles of this tile type
                // plus relative actors total zero. A valid drop with no free tiles and no relative
                // actors still leaves confirm disabled.
                contextMenu.configureButton(WidgetId.EDIT_CONFIRM_BUTTON, !isDragValidOnCurrentTile || TileActor.getFreeTileList(getTileType()).size() + RelativeActor.getNumberOfRelativeActors() <= 0 ? false : confirmEnabled);
            }
        }
        return isDragValidOnCurrentTile;
    }

    /**
     * A touch on a transparent pixel returns false without recording offsets. This actor then does
     * not treat the touch as its own.
     */
    @Override
    public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
        boolean handled = true;
        if (isTransparent((int) x, (int) y)) {
            handled = false;
        } else {
            if (Config.DEBUG) Gdx.app.debug(DraggableActor.class.getName(), "Touch Down Event called on DraggableActor " + getName() + " at : " + x + "," + y);
            offsetX = x;
            offsetY = y;
            handled = super.onTouchDown(event, x, y, pointer, button);
        }
        return handled;
    }

    /**
     * In edit mode, dragging the selected actor hides its context menu. The tile lookup runs
     * before drag, so it uses the position left by the previous drag event.
     */
    public void onTouchDragged(InputEvent event, float x, float y, int pointer) {
        if (Config.DEBUG) Gdx.app.debug(DraggableActor.class.getName(), "Touch Dragged Event called on DraggableActor " + getName() + "at : " + x + "," + y);

        // remove selection on drag
        if (KiwiGame.gameStage.editMode) {
            if (KiwiGame.gameStage != null && this == KiwiGame.gameStage.contextSelectedActor) {
                KiwiGame.gameStage.getContextMenu().deactivate();
            }
        }
        // if dragging is enabled then execute logic inside
        if (canDrag) {
            // update current base tile
            updateCurrentBaseTile();

            // move current drag actor
            drag(x, y);
            // the actor follows the finger, so the touch must not end as a tap on it
            ((ClickListener) eventListener).cancel();
        }
        super.onTouchDragged(event, x, y, pointer);
    }

    /**
     * Probes a point half a tile right and up from the base origin, which is the actor position
     * minus its offsets. It asks the base tile group for the tile there. If the point is over a
     * tile that hit does not return, nothing is updated.
     */
    private void updateCurrentBaseTile() {
        // get point at center of base
        float baseTileX = getX() - getXOffset() + TiledAsset.getTileWidth() / 2;
        float baseTileY = getY() - getYOffset() + TiledAsset.getTileHeight() / 2;

        // check if base tile is hit
        TileGroup baseGroup = KiwiGame.gameStage.baseTileGroup;
        // The cast assumes every hittable child of the base tile group is a TileActor.
        TileActor hitBaseTile = (TileActor) baseGroup.hit(baseTileX, baseTileY, true);

        if (hitBaseTile != null) {
            dragPrimaryTile = hitBaseTile;
            // update the view
            checkAndShowAvailability(dragPrimaryTile);
            
            // check if base tile changed within current drag
            if (dragPrimaryTile != basePrimaryTile) {
                // The flag stays set until the next valid drop, even if the drag later returns to
                // the original tile.
                basePrimaryTileChangedInDrag = true;
            }
            
        } else if (baseGroup.getTileAt(baseTileX, baseTileY) == null) {
            // no base tile at center
            getFreeBaseTileLayout().setVisible(false);

            // With no tile under the base, the obstructed overlay follows the actor's own position
            // instead of a tile.
            Group obstructedTiles = getObstructedBaseTileLayout();
            obstructedTiles.setVisible(true);
            obstructedTiles.setX(getX());
            obstructedTiles.setY(getY());
        }
    }

    /**
     * The final updateCurrentBaseTile uses the release position, so dropping just after a fast
     * move still checks the right tile. There are three outcomes on a valid drop: a new tile is
     * committed, the original tile is re-placed after a round trip, or only the free overlay is
     * hidden. An invalid drop commits nothing.
     */
    public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (!isTransparent((int) x, (int) y)) {
            if (Config.DEBUG) Gdx.app.debug(DraggableActor.class.getName(), "Touch Up Event called on DraggableActor " + getName() + "at : " + x + "," + y);
            if (canDrag) {
                // update current base tile
                updateCurrentBaseTile();

                if (isDragValidOnCurrentTile && dragPrimaryTile != null) {
                    if (dragPrimaryTile != getBasePrimaryTile()) {
                        KiwiGame.gameStage.addDraggedActor(this);
                        placeAndSetBasePrimaryTile(dragPrimaryTile);
                        // Outside purchase mode a move reports MOVE activity to quests three
                        // times: for the asset, for its category and as an asset move. It also
                        // clears the context selection.
                        if (!KiwiGame.gameStage.purchaseMode) {
                            QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, userAsset.getAsset(), Activity.findActivity(Config.ActivityName.MOVE));
                            QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, userAsset.getAsset().getAssetCategory(), Activity.findActivity(Config.ActivityName.MOVE));
                            QuestTask.notifyAction(ActivityTaskType.ASSET_MOVE, userAsset.getAsset(), Activity.findActivity(Config.ActivityName.MOVE));
                            KiwiGame.gameStage.removeContextActor();
                        }
                    } else if (basePrimaryTileChangedInDrag) {
                        placeAndSetBasePrimaryTile(dragPrimaryTile);
                        if (!KiwiGame.gameStage.purchaseMode) {
                            KiwiGame.gameStage.removeContextActor();
                        }
                    } else {
                        getFreeBaseTileLayout().setVisible(false);
                    }
                    
                    // now reset the flag 
                    basePrimaryTileChangedInDrag = false;
                }
                // In purchase mode the actor is made the context actor again even after an invalid
                // drop.
                if (KiwiGame.gameStage.purchaseMode) {
                    KiwiGame.gameStage.setContextActor(this); // the menu that the drag hid, over the new place
                }
            }
        }

        super.onTouchUp(event, x, y, pointer, button);
    }

    /**
     * Keeps dragPrimaryTile equal to the committed tile so the next drag or flip starts from it.
     * Only the free overlay is hidden here.
     */
    protected void placeAndSetBasePrimaryTile(CoreTileActor basePrimaryTile) {
        super.placeAndSetBasePrimaryTile(basePrimaryTile);
        dragPrimaryTile = getBasePrimaryTile();
        getFreeBaseTileLayout().setVisible(false);
    }

    /**
     * In edit mode, tapping the selected actor clears the selection, and tapping any other actor
     * selects it.
     */
    public void tap(float x, float y, int count) {
        if (KiwiGame.gameStage.editMode) {
            if (KiwiGame.gameStage.contextSelectedActor != this) {
                KiwiGame.gameStage.setContextActor(this);
            } else {
                KiwiGame.gameStage.removeContextActor();
            }
        }
        super.tap(x, y, count);
    }

    /**
     * Sell and store open popups for the stage's context-selected actor, which is not always this
     * instance. Button ids not handled here fall through to the superclass.
     */
    public void click(IWidgetId widgetId) {
        // These are for any Draggable Object.
        WidgetId widgetIdEnum = (WidgetId) widgetId;
        switch (widgetIdEnum) {
            case EDIT_FLIP_BUTTON:
                flip();
                KiwiGame.gameStage.addFlippedActor(this);
                break;
            case EDIT_FLIP_PURCHASE_BUTTON:
                flip();
                KiwiGame.gameStage.addFlippedActor(this);
                break;

            case EDIT_SELL_BUTTON:
                PopupGroup.getInstance().addPopUp(new SellItemPopup(KiwiGame.gameStage.contextSelectedActor, KiwiGame.getSkin()));
                break;

            case EDIT_STORE_BUTTON:
                PopupGroup.getInstance().addPopUp(new InventoryItemPopup(KiwiGame.gameStage.contextSelectedActor, KiwiGame.getSkin()));
                break;

            // When the asset's max limit is reached, confirm does nothing. Otherwise it takes one
            // of three paths: placing from inventory, stamp purchase (repeated placement) or a
            // single purchase.
            case EDIT_CONFIRM_BUTTON:
                Asset asset = userAsset.getAsset();
                if (!asset.isMaxLimitReached()) {
                    // Takes the item out of inventory, and removes the asset from inventory when
                    // its list empties. It tells the server, completes placement and saves the iso
                    // coordinates of the base tile.
                    if (KiwiGame.gameStage.inventoryMode) {
                        UserAsset userasset = KiwiGame.gameStage.contextSelectedActor.userAsset;
                        userasset.setInventoryItem(false);
                        List<UserAsset> userAssetsInventory = UserAsset.getInventoryUserAssetList(userasset.getAsset());
                        if(userAssetsInventory != null) {
                            userAssetsInventory.remove(userasset);
                            if(userAssetsInventory.size() == 0) {
                                userasset.removeAssetFromInventory();
                            }
                        }
                        ServerApi.takeAction(ServerAction.INVENTORY, userasset.associatedActor, null, true);
                        asset.completePlace(this);
                        userasset.x = getBasePrimaryTile().isoX;
                        userasset.y = getBasePrimaryTile().isoY;
                        if (!asset.isStampable()) {
                            KiwiGame.gameStage.stopPurchaseMode();
                            KiwiGame.gameStage.stopInventoryMode();
                        } else {
                            // For stampable assets the list is read again after the removal. The
                            // next stored copy is placed while any remain.
                            userAssetsInventory = UserAsset.getInventoryUserAssetList(userasset.getAsset());
                            if (userAssetsInventory != null && userAssetsInventory.size() > 0) {
                                UserAsset asset1 = UserAsset.getInventoryUserAssetList(asset).get(0);
                                UserAsset.getInventoryUserAssetList(asset).get(0).placeInventoryItem();
                            } else {
                                KiwiGame.gameStage.stopPurchaseMode();
                                KiwiGame.gameStage.stopInventoryMode();
                            }
                        }
                    } else if (asset.isStampable() && !KiwiGame.gameStage.inventoryMode) {
                        if (getBasePrimaryTile() != null) {
                            if (!asset.isPurchasable() && !purchaseWithAlternateCostFlag) {
                                JamPopup.show(asset, null, 0, JamPopup.JamPopupSource.MARKET, "", "");
                            } else if (!asset.isPurchasableWithAlternateCost() && purchaseWithAlternateCostFlag) {
                                int assetAlternateCost = asset.getAlternateCost(DbResource.Resource.AXE);
                                JamPopup.show(asset, DbResource.Resource.AXE, assetAlternateCost, JamPopup.JamPopupSource.MARKET, "", "");
                            } else {
                                // The next stamp tile is looked up from the current base tile
                                // before the purchase is completed. Placement then continues there
                                // on the same cost path until no tile is found or maxCountReached.
                                TileActor nextTile = getNextStampTile();
                                if (purchaseWithAlternateCostFlag) {
                                    asset.completeAlternatePurchase(this);    
                                } else {
                                    asset.completePurchase(this);    
                                }
                                // Read by the cancel branch to decide whether to offer the axe
                                // sale popup.
                                asset.alteastOneAssetPlaced = true;
                                if (nextTile != null) {
                                    if (!asset.maxCountReached()) {
                                        if (purchaseWithAlternateCostFlag) {
                                            asset.startAlternatePurchase(nextTile);
                                        } else {
                                            asset.startPurchase(nextTile);
                                        }    
                                    } else {
                                        KiwiGame.gameStage.stopPurchaseMode();
                                    }
                                } else {
                                    KiwiGame.gameStage.stopPurchaseMode();
                                }
                            }
                        }
                    } else {
                        // Non-stampable purchases complete once and then close both modes.
                        // Wardrobe and portal assets also remove their HUD icon.
                        if (purchaseWithAlternateCostFlag) {
                            asset.completeAlternatePurchase(this);    
                        } else {
                            asset.completePurchase(this);    
                        }
                        if (asset.isWardrobeActor()) {
                            KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_OUTFIT_HUD_ICON);
                        }
                        if(asset.isPortal()){
                            KiwiGame.uiStage.removeFromHudIcons(WidgetId.LOCATION_HUD_ICON);
                        }
                        KiwiGame.gameStage.stopPurchaseMode();
                        KiwiGame.gameStage.stopInventoryMode();
                    }
                }
                break;

            // Inventory placement is simply withdrawn. A purchase cancel offers AssetAxeSalePopup
            // only on the axe path and only if no copy was placed in this stamp session. It then
            // resets the marker for the next session.
            case EDIT_CANCEL_BUTTON:
                if (KiwiGame.gameStage.inventoryMode) {
                    cancelPlaceInventory();
                } else {
                    cancelPurchase();
                    if (purchaseWithAlternateCostFlag && !userAsset.getAsset().alteastOneAssetPlaced) {
                        PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, AssetAxeSalePopup.ASSET_AXE_SALE_POPUP_ID);
                        if (def != null) {
                            PopupGroup.getInstance().addPopUp(new AssetAxeSalePopup(def));    
                        }
                    }
                    userAsset.getAsset().alteastOneAssetPlaced = false;
                }
                break;

            default:
                super.click(widgetId);
                break;
        }
    }

    /**
     * Tries 12 candidates in order and returns the first one that is available for this actor. The
     * order is the four sides one footprint away, then the four diagonals, then the four sides two
     * footprints away. For a 2x1 asset it starts with (+2, 0), (0, +1), (0, -1), (-2, 0). If all
     * fail, it returns the tile tilesX along the X axis without checking availability.
     */
    private TileActor getNextStampTile() {
        for (int i = 0; i < 12; i++) {
            CoreTileActor tileActor = null;
            switch (i) {
                case 0:
                    tileActor = getBasePrimaryTile().getNextTile(getTilesX(), 0);
                    break;
                case 1:
                    tileActor = getBasePrimaryTile().getNextTile(0, getTilesY());
                    break;
                case 2:
                    tileActor = getBasePrimaryTile().getNextTile(0, -getTilesY());
                    break;
                case 3:
                    tileActor = getBasePrimaryTile().getNextTile(-getTilesX(), 0);
                    break;
                case 4:
                    tileActor = getBasePrimaryTile().getNextTile(getTilesX(), getTilesY());
                    break;
                case 5:
                    tileActor = getBasePrimaryTile().getNextTile(getTilesX(), -getTilesY());
                    break;
                case 6:
                    tileActor = getBasePrimaryTile().getNextTile(-getTilesX(), getTilesY());
                    break;
                case 7:
                    tileActor = getBasePrimaryTile().getNextTile(-getTilesX(), -getTilesY());
                    break;
                case 8:
                    tileActor = getBasePrimaryTile().getNextTile(getTilesX() * 2, 0);
                    break;
                case 9:
                    tileActor = getBasePrimaryTile().getNextTile(0, getTilesY() * 2);
                    break;
                case 10:
                    tileActor = getBasePrimaryTile().getNextTile(0, getTilesY() * -2);
                    break;
                case 11:
                    tileActor = getBasePrimaryTile().getNextTile(getTilesX() * -2, 0);
                    break;
            }
            if (tileActor != null && tileActor.isAvailable(this)) {
                return (TileActor) tileActor;
            }
        }
        return (TileActor) getBasePrimaryTile().getNextTileActorOnXAxis(getTilesX());
    }

    /**
     * Removes this actor from the stage and leaves both purchase and inventory modes.
     */
    public void cancelPlaceInventory() {
        KiwiGame.gameStage.removeActor(this);
        KiwiGame.gameStage.stopPurchaseMode();
        KiwiGame.gameStage.stopInventoryMode();
    }

    /**
     * Leaves inventory mode untouched, unlike cancelPlaceInventory.
     */
    public void cancelPurchase() {
        KiwiGame.gameStage.removeActor(this);
        KiwiGame.gameStage.stopPurchaseMode();
    }

    /**
     * Hides the overlays of the old orientation first, because the flip may change which shared
     * groups apply. The actor is re-placed only if the flipped footprint fits. Otherwise the
     * obstructed overlay stays visible and the committed tile is unchanged.
     */
    public void flip() {
        getFreeBaseTileLayout().setVisible(false);
        getObstructedBaseTileLayout().setVisible(false);
        super.flip();
        if (userAsset != null) {
            userAsset.setFlipStatus(isFlipped());
        }
        if (dragPrimaryTile == null) {
            dragPrimaryTile = getBasePrimaryTile();
        }
        if (checkAndShowAvailability(dragPrimaryTile)) {
            placeAndSetBasePrimaryTile(dragPrimaryTile);
        }
    }

    /**
     * Only works in edit mode. The alpha and pulse actions are added unless inFocusAction is
     * already running, so repeated focus calls do not stack pulses.
     */
    public void focus() {
        if (KiwiGame.gameStage.editMode) {
            if (!getActions().contains(inFocusAction, true)) {
                Color color = getColor();
                // getColor returns the actor's own color, so alpha drops to 0.5 at once.
                color.a = 0.5f;
                inFocusAction = Actions.color(color);
                toFocusAction = Actions.sequence(Actions.scaleBy(TO_FOCUS_ACTION_SCALE, TO_FOCUS_ACTION_SCALE, TO_FOCUS_ACTION_DURATION), Actions.scaleBy(-TO_FOCUS_ACTION_SCALE, -TO_FOCUS_ACTION_SCALE, TO_FOCUS_ACTION_DURATION));

                addAction(inFocusAction, null);
                // Centring the X origin makes the pulse grow evenly left and right.
                setOriginX(getWidth() / 2);
                addAction(toFocusAction, null);
            }
            canDrag = true;

            if (userAsset != null) {
                // Editing shows the last-state art. Epic debris not yet in its last state shows
                // its first state instead.
                if (userAsset.getAsset().isEpicDebris() == true) {
                    if (userAsset.getState().isLastState() == false) {
                        setStateAsset(userAsset.getAsset().getFirstState());
                    } else {
                        setStateAsset(userAsset.getAsset().getLastState());
                    }
                } else {
                    setStateAsset(userAsset.getAsset().getLastState());
                }
            }
        }
    }

    /**
     * Restores the current state art and hides both overlays. If the committed tile no longer
     * fits, it flips the actor before re-placing it there anyway. It then reattaches the activity
     * status. setColor at the end undoes the half alpha set in focus.
     */
    public void unfocus() {
        if (userAsset != null) {
            setStateAsset(userAsset.getState());
        }
        getFreeBaseTileLayout().setVisible(false);
        getObstructedBaseTileLayout().setVisible(false);
        if(getBasePrimaryTile() != null) {
            if (!canPlaceOn(getBasePrimaryTile())) {
                flip();
            }
            placeAndSetBasePrimaryTile(getBasePrimaryTile());
            if (activityStatus != null) {
                activityStatus.attach(this);
            }
        }
        canDrag = false;

        show();

        setColor(Color.WHITE);
    }


    /**
     * With no user asset, flipping is allowed.
     */
    public boolean canFlip() {
        return userAsset != null ? userAsset.getAsset().canFlip : true;
    }

    /**
     * Storage is possible only in the location named DEFAULT, matched without regard to case.
     * Unfinished buildings can always be stored. Other assets need a storable category and must
     * not be golden-seed assets. While transitioning, only "auto" activities qualify. Otherwise
     * the asset must be in the "last" state, in a tend or explore activity, or just after a
     * happyharvest or harvest state.
     */
    public boolean canBeStored() {
        boolean storable = false;

        if (Config.CURRENT_LOCATION.getName().equalsIgnoreCase("DEFAULT")) {

            if (userAsset.isUnfinishedBuilding()) {
                storable = true;
            } else if (!Arrays.asList(nonStorableAssetCategories).contains(userAsset.getAsset().getAssetCategory().id) && !userAsset.getAsset().isGoldenSeedAsset()) {

                if (isTransitioning == true) {
                    if (userAsset.getState().getActivity().id.equals("auto")) {
                        storable = true;
                    }
                } else if (userAsset.getState().name.equals("last")) {
                    storable = true;
                } else if (userAsset.getState().getActivity().id.equals("tend")) {
                    storable = true;
                } else if (userAsset.getState().getActivity().id.equals("explore")) {
                    storable = true;
                } else {
                    AssetState happyHarvestState = AssetHelper.getAssetState(userAsset.getAsset().id, "happyharvest");
                    AssetState harvestState = AssetHelper.getAssetState(userAsset.getAsset().id, "harvest");

                    if (userAsset.getState().isJustAfter(happyHarvestState) || userAsset.getState().isJustAfter(harvestState)) {
                        storable = true;
                    }
                }
            }
        }

        return storable;
    }

    /**
     * Only unfinished buildings can be sold through this check.
     */
    public boolean canBeSold() {
        return userAsset.isUnfinishedBuilding();
    }

    public boolean isSellableCategory() {
        return !Arrays.asList(nonSellableAssetCategories).contains(userAsset.getAsset().getAssetCategory().id);
    }

    /**
     * Euclidean distance in iso tile units. dx 3 and dy 4 give 5. A null tile or base tile raises
     * a NullPointerException that is caught, so the method returns -1.
     */
    public float distanceFrom(TileActor tileActor) {
        float distance = -1;
        try {
            float dx = tileActor.isoX - getBasePrimaryTile().isoX;
            float dy = tileActor.isoY - getBasePrimaryTile().isoY;
            distance = (float) Math.sqrt(dx * dx + dy * dy);
        } catch (NullPointerException ignored) {
        }
        return distance;
    }

    /**
     * Drops both grids. The next getter call rebuilds them as empty groups.
     */
    public static void disposeOnFinish() {
        freeBaseTileLayouts = null;
        obstructedBaseTileLayouts = null;
    }
}
