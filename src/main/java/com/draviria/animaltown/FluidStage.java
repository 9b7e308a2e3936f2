package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.Log.LOG_LEVEL;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.location.BaseLocation;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.groups.ObjectGroup;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.stages.CoreFluidStage;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.SpriteCacheManager;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The town stage: a camera that the player drags and zooms over the iso map, with the placed
 * actors, their activity status, the map effects and the birds, from bottom to top. It builds
 * the town step by step while loading, and runs the edit, purchase and inventory modes in which
 * actors are moved, flipped, bought or taken out of storage.
 */
public class FluidStage extends CoreFluidStage {

    public final ObjectGroup objectsGroup = new ObjectGroup("objects");
    public final Group activeModeGroup = new Group();
    private final Group birdGroup = new Group();
    public final CacheManager cacheManager = new CacheManager();
    public final PanHandler panHandler = new PanHandler();

    public PlaceableActor contextSelectedActor;
    public boolean editMode = false;
    public boolean purchaseMode = false;
    public boolean inventoryMode = false;
    public boolean specialDebrisActivated = false;
    public final List<PlaceableActor> placeableActorsList = new ArrayList<PlaceableActor>();
    public final Set<PlaceableActor> repositionedActors = new LinkedHashSet<PlaceableActor>();
    public float teamChallengeRefreshInterval;
    public long lastTeamChallengeDiffCallMadeTime;

    private final Set<PlaceableActor> draggedActors = new LinkedHashSet<PlaceableActor>();
    private final Set<PlaceableActor> flippedActors = new LinkedHashSet<PlaceableActor>();
    private final TmxTileManager tmxTileManager = new TmxTileManager();
    private final BaseLocation.Location location;
    private Container contextMenu;
    private FUEEventHandler fueEventHandler;
    private boolean paused = false;

    /**
     * Keeps the drawn map sprites in step with the location shown.
     */
    public static class CacheManager {
        public void clear() {
            SpriteCacheManager.disposeCache();
        }

        public void onSwitchLocation() {
            SpriteCacheManager.disposeCache();
            BaseTile.baseTiles.clear();
        }
    }

    /**
     * Follows a drag of the map: a touch that no actor took starts a pending pan, and dragging
     * moves the camera by the finger's way, scaled by the zoom.
     */
    public class PanHandler {
        private boolean panPending = false;
        private int pointer = -1;
        private final Vector2 last = new Vector2();

        void start(int screenX, int screenY, int pointer) {
            panPending = true;
            this.pointer = pointer;
            last.set(screenX, screenY);
        }

        boolean drag(int screenX, int screenY, int pointer) {
            if (!panPending || pointer != this.pointer) {
                return false;
            }
            OrthographicCamera camera = (OrthographicCamera) getCamera();
            float unitsPerPixelX = getWidth() / Gdx.graphics.getWidth();
            float unitsPerPixelY = getHeight() / Gdx.graphics.getHeight();
            camera.position.x -= (screenX - last.x) * unitsPerPixelX * camera.zoom;
            camera.position.y += (screenY - last.y) * unitsPerPixelY * camera.zoom;
            last.set(screenX, screenY);
            updateCamera();
            return true;
        }

        public void resetPanPending() {
            panPending = false;
            pointer = -1;
        }
    }

    public FluidStage(float width, float height, boolean keepAspectRatio, SpriteBatch batch) {
        super(width, height, keepAspectRatio, batch);
        baseTileGroup = new TileGroup();
        addActor(objectsGroup);
        location = new BaseLocation.Location(getRoot());
        addActor(activeModeGroup);
        addActor(birdGroup);
        ((OrthographicCamera) getCamera()).zoom = Config.DEFAULT_ZOOM;
        teamChallengeRefreshInterval = GameParameter.teamChallengeDiffCallInterval;
    }

    /**
     * Starts the common library with the player's preferences, once the user is known.
     */
    public static void initializeKiwiLibrary(UserPreference preferences) {
        Utilities.initializeKiwiLibrary(ServerConfig.EVENTS_SERVER_URL, User.getUserId(), preferences.getAppVersion(), Config.APP_PACKAGE_NAME,
                false, Config.DEBUG ? LOG_LEVEL.DEBUG : LOG_LEVEL.INFO, User.getPreference("kiwi_payer_flag_007"), ServerConfig.SEND_ACTION_TO_SERVER,
                preferences, KiwiGame.deviceApp.getContextObject());
        KiwiGame.commonLibInitialized = true;
    }

    public static void disposeOnSocialVisiting() {
        if (KiwiGame.gameStage != null) {
            KiwiGame.gameStage.clearTown();
        }
    }

    public void setFUEEventHandler(FUEEventHandler fueEventHandler) {
        this.fueEventHandler = fueEventHandler;
    }

    public FUEEventHandler getFUEEventHandler() {
        return fueEventHandler;
    }

    public TmxTileManager getTmxTileManager() {
        return tmxTileManager;
    }

    public Group getBirdGroup() {
        return birdGroup;
    }

    /**
     * One step of building the town per call, from index 1 on: the player's data, the map, the
     * placed assets, their running activities and quests, then the HUD. True once done.
     */
    public boolean afterInitialize(int index) {
        switch (index) {
            case 1:
                User.initialize();
                User.initializeServerEpochTime();
                User.initializeUserLevels();
                User.updateUserStats();
                return false;
            case 2:
                loadMap();
                return false;
            case 3:
                UserAssetRenderer.getInstance().initialize();
                return false;
            case 4:
                User.initializeAssetStateTransition();
                Quest.activateInitialQuests();
                return false;
            default:
                KiwiGame.uiStage.initializeHud();
                centerGameScreen();
                return true;
        }
    }

    /**
     * The location's TMX map, "scenes/name/name.tmx", when the location has one.
     */
    private void loadMap() {
        String name = Config.CURRENT_LOCATION == GameLocation.STATIC ? Config.CURRENT_STATIC_LOCATION : Config.CURRENT_LOCATION.getPackFileName();
        String mapPath = "scenes/" + name + "/" + name + ".tmx";
        FileHandle map = GameAssetManager.assetResolver.resolve(mapPath, false);
        if (map != null) {
            tmxTileManager.load(mapPath, null, location);
        }
    }

    public void firstRender() {
        isViewportChanged = true;
        updateCamera();
    }

    public void secondRender() {
        TextureAsset.afterSecondRender();
    }

    /**
     * The map sprites are kept by the sprite cache manager; the stage only marks its view as
     * changed so that culling is redone. Done in one call.
     */
    public boolean updateCache() {
        isViewportChanged = true;
        return true;
    }

    // ----------------------------------------------------------------- camera

    public float getCameraZoom() {
        return ((OrthographicCamera) getCamera()).zoom;
    }

    public void updateCamera() {
        OrthographicCamera camera = (OrthographicCamera) getCamera();
        camera.zoom = Math.max(Config.MAX_ZOOM, Math.min(Config.MIN_ZOOM, camera.zoom));
        camera.update();
        isViewportChanged = true;
    }

    /**
     * Centres on the middle of the map's land, where a new town starts.
     */
    public void centerGameScreen() {
        int[] center = Config.getDefaultGameCenterCoords(TileActor.TileType.LAND, 1);
        Vector2 coords = TileActor.getMapCoordinatesFromIsoCoordinates(center[0], center[1],
                Config.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
        getCamera().position.set(coords.x, coords.y, 0);
        updateCamera();
    }

    public void deltaZoomIn() {
        ((OrthographicCamera) getCamera()).zoom -= 0.1f;
        updateCamera();
    }

    public void deltaZoomOut() {
        ((OrthographicCamera) getCamera()).zoom += 0.1f;
        updateCamera();
    }

    /**
     * Moves the camera onto the actor's centre; the duration is not animated.
     */
    public void panToActor(Actor actor, float duration) {
        Vector2 center = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        getCamera().position.set(center.x, center.y, 0);
        updateCamera();
    }

    /**
     * Moves the camera onto a point of the tile's footprint; the duration is not animated.
     */
    public void panToTileActor(CoreTileActor tile, float duration, RelativePosition position) {
        float x = tile.getX() + TiledAsset.getTileWidth() / 2f;
        float y = tile.getY() + TiledAsset.getTileHeight() / 2f;
        switch (position) {
            case LEFT:
            case LEFTCENTER:
                x = tile.getX();
                break;
            case RIGHT:
            case RIGHTCENTER:
                x = tile.getX() + TiledAsset.getTileWidth();
                break;
            case TOP:
            case TOPCENTER:
                y = tile.getY() + TiledAsset.getTileHeight();
                break;
            case BOTTOM:
            case BOTTOMCENTER:
                y = tile.getY();
                break;
            default:
                break;
        }
        getCamera().position.set(x, y, 0);
        updateCamera();
    }

    // ----------------------------------------------------------------- actors

    public void addPlaceableActor(PlaceableActor actor) {
        if (!placeableActorsList.contains(actor)) {
            placeableActorsList.add(actor);
        }
        objectsGroup.addActor(actor);
    }

    /**
     * Takes an actor off the town, with its place in the context selection and the mode lists.
     */
    public void removeActor(Actor actor) {
        if (actor == null) {
            return;
        }
        if (actor instanceof PlaceableActor) {
            placeableActorsList.remove(actor);
            repositionedActors.remove(actor);
            draggedActors.remove(actor);
            flippedActors.remove(actor);
            if (actor == contextSelectedActor) {
                removeContextActor();
            }
        }
        actor.remove();
    }

    public void addDraggedActor(DraggableActor actor) {
        draggedActors.add(actor);
    }

    public void addFlippedActor(DraggableActor actor) {
        flippedActors.add(actor);
    }

    /**
     * Tells the server where the assets moved off overlapping tiles now are.
     */
    public void syncRepositionedActors() {
        if (!repositionedActors.isEmpty()) {
            ServerApi.takeAction(ServerAction.DRAG, new LinkedHashSet<PlaceableActor>(repositionedActors), true);
            repositionedActors.clear();
        }
    }

    public Container createUpgradeButton(UpgradeableActor actor) {
        Container button = new Container(UiAsset.BUTTON_SMALL, WidgetId.UPGRADE_BUILDING_POPUP);
        button.addLabel(UiText.UPGRADE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), true).center();
        activeModeGroup.addActor(button);
        return button;
    }

    // ----------------------------------------------------------------- context menu and modes

    public Container getContextMenu() {
        return contextMenu;
    }

    /**
     * Selects the actor and shows its menu: confirm, cancel and flip while buying or placing from
     * storage, flip, sell and store in edit mode.
     */
    public void setContextActor(PlaceableActor actor) {
        removeContextActor();
        contextSelectedActor = actor;
        contextMenu = new Container();
        contextMenu.setListener(actor);
        TextButton.TextButtonStyle style = KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON);
        if (purchaseMode || inventoryMode) {
            contextMenu.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.EDIT_CONFIRM_BUTTON, UiText.CONFIRM.getText(), style, true);
            contextMenu.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.EDIT_CANCEL_BUTTON, UiText.CANCEL.getText(), style, true);
            contextMenu.addButton(UiAsset.ARROW_FLIPOVER, WidgetId.EDIT_FLIP_PURCHASE_BUTTON);
        } else {
            contextMenu.addButton(UiAsset.ARROW_FLIPOVER, WidgetId.EDIT_FLIP_BUTTON);
            contextMenu.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.EDIT_SELL_BUTTON, UiText.SELL_ITEM.getText(), style, true);
            contextMenu.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.EDIT_STORE_BUTTON, UiText.INVENTORY.getText(), style, true);
        }
        activeModeGroup.addActor(contextMenu);
        contextMenu.activate();
        placeContextMenu();
    }

    public void removeContextActor() {
        if (contextMenu != null) {
            contextMenu.deactivate();
            contextMenu.remove();
            contextMenu = null;
        }
        contextSelectedActor = null;
    }

    /**
     * Keeps the menu centred above the selected actor.
     */
    public void placeContextMenu() {
        if (contextMenu != null && contextSelectedActor != null) {
            contextMenu.pack();
            contextMenu.setX(contextSelectedActor.getX() + (contextSelectedActor.getWidth() - contextMenu.getWidth()) / 2);
            contextMenu.setY(contextSelectedActor.getY() + contextSelectedActor.getHeight());
        }
    }

    public void startEditMode() {
        editMode = true;
    }

    /**
     * Leaves edit mode and sends the moves and flips made in it.
     */
    public void stopEditMode() {
        editMode = false;
        removeContextActor();
        if (!draggedActors.isEmpty()) {
            ServerApi.takeAction(ServerAction.DRAG, new LinkedHashSet<PlaceableActor>(draggedActors), true);
            draggedActors.clear();
        }
        if (!flippedActors.isEmpty()) {
            ServerApi.takeAction(ServerAction.FLIP, new LinkedHashSet<PlaceableActor>(flippedActors), true);
            flippedActors.clear();
        }
    }

    public void startPurchaseMode() {
        purchaseMode = true;
        editMode = true;
    }

    public void stopPurchaseMode() {
        purchaseMode = false;
        stopEditMode();
    }

    public void stopInventoryMode() {
        inventoryMode = false;
        if (!purchaseMode) {
            stopEditMode();
        }
    }

    // ----------------------------------------------------------------- lifecycle

    public void switchLocation() {
        clearTown();
        cacheManager.onSwitchLocation();
    }

    public void onVisitingNeighbor() {
        isViewportChanged = true;
    }

    public void onVisitingLocation() {
        centerGameScreen();
    }

    public void onReturningHome() {
        centerGameScreen();
    }

    public void onReturningToDefaultLocation() {
        centerGameScreen();
    }

    /**
     * Drops the town's actors before another town is built on this stage.
     */
    private void clearTown() {
        removeContextActor();
        editMode = purchaseMode = inventoryMode = false;
        for (PlaceableActor actor : new ArrayList<PlaceableActor>(placeableActorsList)) {
            actor.remove();
        }
        placeableActorsList.clear();
        repositionedActors.clear();
        draggedActors.clear();
        flippedActors.clear();
        activeModeGroup.clear();
        birdGroup.clear();
    }

    public void pause() {
        paused = true;
        panHandler.resetPanPending();
    }

    public void resume() {
        paused = false;
    }

    @Override
    public void act(float delta) {
        if (!paused) {
            super.act(delta);
        }
    }

    // ----------------------------------------------------------------- input

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (fueEventHandler != null) {
            fueEventHandler.onTouch();
        }
        boolean handled = super.touchDown(screenX, screenY, pointer, button);
        if (KiwiGame.uiStage != null && KiwiGame.uiStage.getGuidedTaskGroup() != null
                && KiwiGame.uiStage.getGuidedTaskGroup().onTouchDown(this, pointer, button)) {
            return true;
        }
        if (!handled && pointer == 0) {
            panHandler.start(screenX, screenY, pointer);
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        boolean handled = super.touchDragged(screenX, screenY, pointer);
        return panHandler.drag(screenX, screenY, pointer) || handled;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer == panHandler.pointer) {
            panHandler.resetPanPending();
        }
        return super.touchUp(screenX, screenY, pointer, button);
    }
}
