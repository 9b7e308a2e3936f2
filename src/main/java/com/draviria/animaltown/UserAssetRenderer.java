/*
 * Builds the player's town on the game stage from saved user assets when a location loads.
 * initialize merges the server's asset list into a cached id map, checks the count against a
 * server checksum and writes the map to a local file. It then indexes every occupied tile, sweeps
 * each column to create tile actors and place first-border assets, lays the sea strip and places
 * the remaining assets in priority order. afterAssetPlacement then removes lone border actors,
 * surrounds each border actor with forest, third-border and fog tiles, and moves assets that
 * overlapped. Static fields, a lazily made singleton and CoreConfig map bounds carry state between
 * these steps.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.draviria.Log.Log;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.FinalBorderActor;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.NeighborGiftActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.RelativeActor;
import com.draviria.animaltown.actors.SecondBorderActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.actors.TileActor.TileType;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserNeighborGift;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.ui.basic.SpriteCacheManager;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.el.SharedConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One instance per session: getInstance creates it on demand, and disposeOnFinish drops it so the
 * next load starts with empty lists, bounds and flags.
 */
public class UserAssetRenderer {

	/**
	 * Forest tile images cached by orientation; each list is pre-sized with
	 * SECOND_BORDER_IMAGE_COUNT null slots that createSecondBorderActor fills on first use.
	 */
	private static Map<String, ArrayList<TiledAsset>> secondBorderAssets;

	/**
	 * Keyed by user asset id and kept in insertion order, so serialize writes assets, and the
	 * placement loops visit them, in the order they were added. disposeAfterInitialize sets it to
	 * null and initialize recreates it.
	 */
	public static LinkedHashMap<Long, UserAsset> userAssetIdMap = new LinkedHashMap<Long, UserAsset>(); 	//saved to local cache

	/**
	 * Suffix of the per-location preference key that holds the cached asset version, e.g. location
	 * name + "_" + this value.
	 */
	public static String userAssetVersionString = "user_asset_version";

	/**
	 * Set true by initialize once the id map has been merged and handed to serialize.
	 */
	public static boolean initialRender = false;

	/**
	 * Set by the list-taking checkInconsistentData when it removes a lone border actor.
	 * addSecondBorderAssets_IncludingCorner resets it before the check and re-seats multi-tile
	 * actors if it comes back true. The parameterless overload uses a local variable of the same
	 * name instead.
	 */
	public static boolean foundInConsistency = false;
	/**
	 * Filled by placeUserAsset whenever the placed actor is a NeighborGiftActor; cleared by
	 * disposeOnFinish.
	 */
	public static List<UserAsset> neighborGiftUserAssetList = new ArrayList<UserAsset>();
	/**
	 * Filled by placeUserAsset whenever the placed actor is a LostCargoActor; cleared by
	 * disposeOnFinish.
	 */
	public static List<UserAsset> lostCargoAssetList = new ArrayList<UserAsset>();

	/**
	 * Trimmed, lower-cased ids of assets matching LE_ASSETS_REGEX, appended in
	 * populateUserAssetPositionMap with no duplicate check.
	 */
	public static List<String> leAssetsNotToBeRemovedList = new ArrayList<String>();


	private static UserAssetRenderer userAssetRenderer;
	private static Random random = new Random();
	/**
	 * Scratch vector that addToBaseTiles passes to receive map coordinates, so every call
	 * overwrites the previous result.
	 */
	private static Vector2 tempVector = new Vector2();
	/**
	 * Every BorderActor that placeUserAsset has placed; walked by both inconsistency checks and by
	 * the second-border pass.
	 */
	private List<BorderActor> borderActorList = new ArrayList<BorderActor>();
	/**
	 * Every RelativeActor that placeUserAsset has placed.
	 */
	private List<RelativeActor> relativeActorList = new ArrayList<RelativeActor>();

	/**
	 * Bounds of tiles claimed by placed assets, widened by updateMinMaxPosition. They start at 0,
	 * so the range always includes the origin, and minIsoY stays at -5, so every column sweep
	 * begins at y -5.
	 */
	private int minIsoX = 0;
	private final int minIsoY = -5;
	private int maxIsoX = 0;
	private int maxIsoY = 0;

	/**
	 * Key is CoreConfig.getUniqueCoordinate(x, y). Each tile covered by an asset maps to that
	 * asset, so a 2x3 asset at (4,1) owns six keys: x 4..5 by y 1..3.
	 */
	public IntMap<UserAsset> userAssetPositionMap = new IntMap<UserAsset>();
	/**
	 * Every actor returned by placeUserAsset, later used to re-seat multi-tile actors after border
	 * repairs.
	 */
	private List<PlaceableActor> tempPlaceableActors = new ArrayList<PlaceableActor>();

	/**
	 * Assets whose origin tile is reached during the column sweep; placed by
	 * placeFirstPriorityAssets only when there is no user expansion.
	 */
	private List<UserAsset> firstPriorityAssets = new ArrayList<UserAsset>();
	/**
	 * Assets that lost an overlap check, or were displaced by a first-border asset;
	 * afterAssetPlacement moves each one to the first free tile that fits it.
	 */
	public List<UserAsset> sameLocationAssets = new ArrayList<UserAsset>();
	private List<UserAsset> leastPriorityAssets = new ArrayList<UserAsset>();

	/**
	 * Sweep state for createTileActorsAndPlaceBorderAssets: whether the rising-y and falling-y
	 * halves currently create tile actors. initTileActorsPositiveY carries the rising state from
	 * one column to the next.
	 */
	private boolean createTileActorsPositiveY = false;
	private boolean createTileActorsNegativeY = false;
	private boolean initTileActorsPositiveY = false;

	/**
	 * Creates the instance on the first call, with no locking.
	 */
	public static UserAssetRenderer getInstance() {
		if (userAssetRenderer == null) {
			userAssetRenderer = new UserAssetRenderer();
		}
		return userAssetRenderer;
	}

	private UserAssetRenderer() {

	}

	/**
	 * Step order matters: the position map and bounds must exist before the column sweep, the
	 * sweep places the border actors that afterAssetPlacement checks, and the cache file is
	 * written before any placement.
	 */
	public void initialize() {
		// The tile creator is created once and kept; the free-tile map of every tile type is
		// replaced on every call.
		if (KiwiGame.gameStage.baseTileGroup.tileCreator == null) {
			KiwiGame.gameStage.baseTileGroup.tileCreator = new GameTileCreator();
		}
		for (TileType tileType : TileType.values()) {
			KiwiGame.gameStage.baseTileGroup.setFreeTileMap(tileType, new IntMap<TileActor>());
		}

		// A version of -404 drops the in-memory cache and the cached files and version preferences
		// of every location, so the map is rebuilt only from the server list.
		if(User.userDataWrapper.userAssetVersion == -404){
			userAssetIdMap = null;
			UserAssetRenderer.deleteUserAssetsFile();
		}

		// The map is null after disposeAfterInitialize or the -404 branch above.
		if (userAssetIdMap == null) {
			userAssetIdMap = new LinkedHashMap<Long, UserAsset>();
		}

		// In the player's own town the server list is applied as a diff over the cached map:
		// soft-deleted ids are removed and every other entry is added or replaced by id.
		if (!KiwiGame.isVisitingNeighbor) {
			if(User.userDataWrapper.userAssets != null){
				for (UserAsset userAsset : User.userDataWrapper.userAssets) {
					if(userAsset.isSoftDeleted()){
						userAssetIdMap.remove(userAsset.id);
						KiwiGame.deviceApp.leaveBreadCrumbs("Deleted asset from client side:"+userAsset.id+" for uassetversion:"+getUserAssetVersionPreference());
					}
					else{
						userAssetIdMap.put(userAsset.id, userAsset);
					}
				}
			}
		} else {
			// On a neighbor visit the server ids are ignored and entries are keyed 1, 2, 3... in
			// list order, so each server entry gets its own key even if ids repeat.
			long neighbourUserAssetId = 0;
			if(User.userDataWrapper.userAssets != null){
				for (UserAsset userAsset : User.userDataWrapper.userAssets) {
					userAssetIdMap.put(++neighbourUserAssetId, userAsset);
				}
			}
		}

		// Throws a RuntimeException when the counts disagree, so nothing after it runs, serialize
		// included.
		doUserAssetsSanity();

		// serialize returns without writing during a neighbor visit, while returning home, or for
		// version -404.
		UserAssetRenderer.serialize();

		initialRender = true;

		// All tile creation and asset placement happen only under this flag; with it off, only the
		// cart step and afterAssetPlacement run.
		if (ServerConfig.UPDATE_MARKET) {
			if (Config.LOADING_DEBUG) {
				Gdx.app.debug("LOADING TAG", "start user asset rendering 1 " + System.currentTimeMillis());
				AndroidCustomLogger.getInstance().log("LOADING TAG start user asset rendering 1 " + System.currentTimeMillis());
			}
			// A non-empty expansion array switches to placing every asset in placeUserAssets.
			// Otherwise the position map is built here, and only assets met during the column
			// sweep are placed before afterAssetPlacement.
			if (User.userDataWrapper.userExpansions != null && User.userDataWrapper.userExpansions.length != 0) {
				Config.USE_USER_EXPANSION = true;
			} else {
				Config.USE_USER_EXPANSION = false;
			}
			// Neighbor gifts are added under their own ids, and only when visiting or in a
			// neighbor village; a gift replaces any entry that already has that key.
			if (User.userDataWrapper.userNeighborGifts != null && User.userDataWrapper.userNeighborGifts.length > 0 && (KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage)) {
				for (UserNeighborGift neighborGift : User.userDataWrapper.userNeighborGifts) {
					userAssetIdMap.put(neighborGift.id, neighborGift);
				}
			}
			if (Config.USE_USER_EXPANSION) {
				UserExpansion.getFirstBorderUserAssets();
			} else {
				populateUserAssetPositionMap();
			}

			// Reads userAssetPositionMap and the bounds, so it must run after the branch above has
			// filled them.
			createTileActorsAndPlaceBorderAssets();

			placeStaticBackGround();
			if (Config.LOADING_DEBUG) {
				Gdx.app.debug("LOADING TAG", "start placing assets " + System.currentTimeMillis());
			}

			if (Config.USE_USER_EXPANSION) {
				//If using user expansion, place all user assets.
				placeUserAssets();
			} else {
				//If no user expansion, only the first priority assets are placed here.
				placeFirstPriorityAssets();
			}

			ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
			if (activeModeHud != null && activeModeHud.namePlate != null) {
				activeModeHud.namePlate.updateHappinessImage();
			}
		}

		// Only in the player's own town at the default location: the cart is checked, and the
		// mountain at tile (3,-3) gives way to the pirate ship asset.
		if(KiwiGame.isVisitingNeighbor == false){
			if(Config.CURRENT_LOCATION == GameLocation.DEFAULT){
				TrailSweeper.checkAndPlaceCart();
				TrailSweeper.removeMountainAndPlaceCart(3, -3, AssetHelper.getAsset("sw_pirate_ship_trailsweeper"));
			}
		}

		if (Config.LOADING_DEBUG) {
			Gdx.app.debug("LOADING TAG", "start after asset placement " + System.currentTimeMillis());
		}
		// Runs border repair, second-border creation and relocation of overlapping and
		// least-priority assets; it runs even when UPDATE_MARKET is off.
		afterAssetPlacement();

		// The stage cache is refreshed here only if loading has already reached ALL_LOADED.
		if(KiwiGame.gState == KiwiGame.GState.ALL_LOADED) {
			KiwiGame.gameStage.updateCache();
		}
		if (Config.LOADING_DEBUG) {
			Gdx.app.debug("LOADING TAG", "end of user asset rendering" + System.currentTimeMillis());
			AndroidCustomLogger.getInstance().log("LOADING TAGend of user asset rendering" + System.currentTimeMillis());
		}
	}

	/*
	 * Here we map every tile covered by a user asset to that asset for easier
	 * identification of locations, e.g. for figuring out the position of border assets
	 */
	private void populateUserAssetPositionMap() {
		// otherLocationUserAssets is rebuilt from scratch on each pass.
		if (Config.ENABLE_LOCAL_STORE_USER_DATA) {
			User.userData.otherLocationUserAssets.clear();
		}
		for (UserAsset userAsset : userAssetIdMap.values()) {
			Asset asset = userAsset.getAsset();
			// The position is corrected before the footprint is computed from x and y.
			userAsset.checkAndRectifyPosition();

			if (asset != null) {

				// Ids are collected for every asset that has a definition, whatever the current
				// location.
				if (asset.id.matches(Config.LE_ASSETS_REGEX)) {
					UserAssetRenderer.leAssetsNotToBeRemovedList.add(asset.id.trim().toLowerCase());
				}
				if (Config.CURRENT_LOCATION.isSupported(asset)) {
					// Least-priority assets are kept out of the map so they never block other
					// assets.
					if (isLeastPriorityAsset(userAsset)) {
						leastPriorityAssets.add(userAsset);
						continue;
					} else if (userAsset.isInventoryItem()) {
						UserAsset newAsset = new UserAsset(userAsset.id, userAsset.getAssetStateId(), userAsset.getState(true), userAsset.x, userAsset.y, userAsset.getStateStartTime(), userAsset.getActivityStartTime(),
								userAsset.getFlipStatus(), userAsset.getHappiness(), userAsset.isInventoryItem(), userAsset.getRegenerateCount(), userAsset.getMaxRegenerateCount(), userAsset.getLevel(), userAsset.getCraftitem(), userAsset.getContractLevel());
						newAsset.remove();
						newAsset.addUserAssetToInventory();
					} else {
						// Footprint bounds are inclusive: an asset at (4,1) spanning 2x3 tiles
						// covers x 4..5 and y 1..3.
						int xposMax = userAsset.getNumTilesX() - 1 + userAsset.x;
						int yposMax = userAsset.getNumTilesY() - 1 + userAsset.y;
						boolean canBePlaced  = true;

						// The break below leaves only the inner y loop, so the remaining x columns
						// are still checked and each further overlap is logged again.
						for (int k = userAsset.x; k <= xposMax; k++) {
							for (int j = userAsset.y; j <= yposMax; j++) {
								int coordinateTemp = CoreConfig.getUniqueCoordinate(k, j);

								UserAsset sameLocationAsset = userAssetPositionMap.get(coordinateTemp);
								if (sameLocationAsset != null) {
									System.out.println("UserId :" + User.getUserId() + "UserAsset Id " + userAsset.id + " , " + userAsset.getAsset().id + ":::: Same location asset : " + sameLocationAsset.id + "," + sameLocationAsset.getAsset().id);
									Exception e = new Exception("Same Location Asset in not Null");
									AndroidCustomLogger.getInstance().handleException(e,LogEventType.INCONSISTENT_DATA_ERROR);
									// A first-border asset wins the tile: every tile of the
									// earlier occupant is cleared and that occupant is queued for
									// relocation. Any other asset loses and queues itself.
									if (!userAsset.getAsset().isFirstBorder()) {
										canBePlaced = false;
										break;
									} else {
										removeFromUserAssetPositionMap(sameLocationAsset);
										if (!sameLocationAssets.contains(sameLocationAsset)) {
											sameLocationAssets.add(sameLocationAsset);
										}
									}
								}
							}
						}
						// Tiles are claimed only when no overlap blocked the asset, and each
						// claimed tile widens the bounds.
						if (canBePlaced) {
							for (int k = userAsset.x; k <= xposMax; k++) {
								for (int j = userAsset.y; j <= yposMax; j++) {
									int coordinateTemp = CoreConfig.getUniqueCoordinate(k, j);
									userAssetPositionMap.put(coordinateTemp, userAsset);
									updateMinMaxPosition(k, j);
								}
							}
						} else {
							if (!sameLocationAssets.contains(userAsset)) {
								sameLocationAssets.add(userAsset);
							}
						}
					}
				} else {
					// Assets not supported in this location are recorded for local storage.
					// Least-priority inventory items among them are queued, other inventory items
					// go to inventory, and the rest are not placed.
					if (Config.ENABLE_LOCAL_STORE_USER_DATA) {
						User.userData.otherLocationUserAssets.add(userAsset);
					}
					if (userAsset.isInventoryItem()) {
						if (isLeastPriorityAsset(userAsset)) {
							leastPriorityAssets.add(userAsset);
							continue;
						}
						UserAsset newAsset = new UserAsset(userAsset.id, userAsset.getAssetStateId(), userAsset.getState(true), userAsset.x, userAsset.y, userAsset.getStateStartTime(), userAsset.getActivityStartTime(),
								userAsset.getFlipStatus(), userAsset.getHappiness(), userAsset.isInventoryItem(), userAsset.getRegenerateCount(), userAsset.getMaxRegenerateCount(), userAsset.getLevel(), userAsset.getCraftitem(), userAsset.getContractLevel());
						newAsset.remove();
						newAsset.addUserAssetToInventory();
					}
				}
			} else {
				// The asset has no definition, so it is logged and skipped.
				AndroidCustomLogger.getInstance().log(userAsset.toString());
				AndroidCustomLogger.getInstance().log(userAsset.toString());
				AndroidCustomLogger.getInstance().handleException(new Exception("Inconsistent Data"),LogEventType.INCONSISTENT_DATA_ERROR);
			}
		}
		// Bounds are passed on only after every asset has been indexed.
		ISOSpaceAnimationConfig.initialize(minIsoX, maxIsoX, minIsoY, maxIsoY);
	}

	/**
	 * Removes every key in the asset's footprint, whichever asset that key currently maps to.
	 */
	private void removeFromUserAssetPositionMap(UserAsset sameLocationAsset) {
		int xposMax = sameLocationAsset.getNumTilesX() - 1 + sameLocationAsset.x;
		int yposMax = sameLocationAsset.getNumTilesY() - 1 + sameLocationAsset.y;
		for (int k = sameLocationAsset.x; k <= xposMax; k++) {
			for (int j = sameLocationAsset.y; j <= yposMax; j++) {
				int coordinateTemp = CoreConfig.getUniqueCoordinate(k, j);
				userAssetPositionMap.remove(coordinateTemp);
			}
		}
	}

	/**
	 * The borders are repaired and extended first so that the free-tile lists reflect the final
	 * border. Overlapping assets are then moved, and least-priority assets come last so they
	 * cannot take space the others need.
	 */
	private void afterAssetPlacement() {
		addSecondBorderAssets_IncludingCorner();


		for (UserAsset userAsset : sameLocationAssets) {
			CoreTileActor tileActor = null;
			// Takes the first tile, in free-list order, that has room for the asset's size and
			// tile type; if none fits, the asset stays unplaced.
			for (CoreTileActor tile : TileActor.getFreeTileList(userAsset.getAsset().getTileType())) {
				if (tile.isAvailable(userAsset.getNumTilesX(), userAsset.getNumTilesY(), userAsset.getAsset().getTileType())) {
					tileActor = tile;
					break;
				}
			}
			if (tileActor != null) {
				// The saved position is overwritten with the found tile before placing, and the
				// actor is recorded as repositioned.
				userAsset.x = tileActor.isoX;
				userAsset.y = tileActor.isoY;
				PlaceableActor actor = placeUserAsset(userAsset);
				if (actor != null) {
					KiwiGame.gameStage.repositionedActors.add(actor);
				}
			}
			// The sync runs once for every overlapping asset, inside the loop.
			KiwiGame.gameStage.syncRepositionedActors();
		}
		for (UserAsset userAsset : leastPriorityAssets) {
			// There is no search for another spot: if the saved tile does not exist or lacks room,
			// the asset is logged and skipped.
			TileActor tileActor = TileActor.getTileActorAt(userAsset.x, userAsset.y);
			if (tileActor == null || !tileActor.isAvailable(userAsset.getAsset().numTilesX, userAsset.getAsset().numTilesY, userAsset.getAsset().getTileType())) {
				Gdx.app.log(this.getClass().getSimpleName(), "Unable to place asset, ignoring : " + userAsset.id + ", " + userAsset.getAsset().id);
				continue;
			}
			placeUserAsset(userAsset);
		}
	}

	private boolean isLeastPriorityAsset(UserAsset uAsset) {
		return	uAsset.getAsset().isAutoGeneratedAsset() || uAsset.getAsset().isNeighborGift();
	}

	/**
	 * Only ever widens the bounds. minIsoY is final, so mapStartY is always -5, and y can only
	 * raise maxIsoY. Example: from all zeros, tiles (-2,4) and (3,1) give x -2..3 and y -5..4.
	 */
	public void updateMinMaxPosition(int xPos, int yPos) {
		if (xPos > maxIsoX) {
			maxIsoX = xPos;
		}
		if (xPos < minIsoX) {
			minIsoX = xPos;
		}
		if (yPos > maxIsoY) {
			maxIsoY = yPos;
		}

		CoreConfig.mapStartX = minIsoX;
		CoreConfig.mapStartY = minIsoY;
		CoreConfig.mapEndX = maxIsoX;
		CoreConfig.mapEndY = maxIsoY;
	}

	/**
	 * Returns null when no asset claims the tile.
	 */
	public UserAsset getUserAssetAtPosition(int isoX, int isoY){
		int coordinate = CoreConfig.getUniqueCoordinate(isoX, isoY);
		UserAsset asset = userAssetPositionMap.get(coordinate);
		return asset;
	}
	//Instead of first creating the TileActors and then placing border actors, we have combined the logic to initiate the TileActors
	//only in front of the border actors.
	private void createTileActorsAndPlaceBorderAssets(){
		// Each column, from maxIsoX down, is swept from both ends at once: positiveY climbs from
		// minIsoY while negativeY falls from maxIsoY. With y -5..4 the pairs are (-5,4), (-4,3)
		// ... (-1,0); the loop still runs ten times, but once the two cross the remaining steps
		// are skipped.
		int positiveY = minIsoY - 1;
		int negativeY = maxIsoY + 1;
		UserAsset userAssetPostiveX = null;
		UserAsset userAssetNegativeX = null;

		for(int x = maxIsoX; x >= minIsoX; x--){
			boolean toggleAfterProcessing = false;
			// A first-border asset on the border start row turns tile creation on for the rising
			// sweep. In the next column that has one, while it is still on, it stays on for that
			// column and is turned off afterwards.
			UserAsset firstUserAsset = getUserAssetAtPosition(x, Config.BORDER_START_ISOY);
			if (firstUserAsset != null && firstUserAsset.getAsset().isFirstBorder()) {
				if (initTileActorsPositiveY == false) {
					initTileActorsPositiveY = !initTileActorsPositiveY;
				} else {
					toggleAfterProcessing = true;
				}
			}

			// Each column's rising sweep starts in the state carried from the previous column.
			createTileActorsPositiveY = initTileActorsPositiveY;
			for(int y = minIsoY; y <= maxIsoY; y++){
				positiveY++;
				negativeY--;

				if(positiveY > negativeY){
					continue;
				}

				// Tile actors and base tiles are created only while the matching flag is on, and
				// each first-border asset met on that sweep flips the flag.
				if(createTileActorsPositiveY){
					TileActor tileActor = TileActor.getTileActorAt(x, positiveY, true);
					checkAddToBaseTiles(tileActor);
				}
				if(createTileActorsNegativeY){
					TileActor tileActor = TileActor.getTileActorAt(x, negativeY, true);
					checkAddToBaseTiles(tileActor);
				}

				// A first-border asset found here is placed at once. Any other asset is queued
				// only when this is its origin tile, so a multi-tile asset is queued once.
				userAssetPostiveX = getUserAssetAtPosition(x, positiveY);
				if (userAssetPostiveX != null) {
					if (userAssetPostiveX.getAsset().isFirstBorder()) {
						createTileActorsPositiveY = !createTileActorsPositiveY;
						placeUserAsset(userAssetPostiveX);
					} else {
						checkAndAddToFirstPriorityAssets(userAssetPostiveX, x, positiveY);
					}
				}

				userAssetNegativeX = getUserAssetAtPosition(x, negativeY);
				// When both sweeps reach the same tile, the falling side is skipped so that tile
				// is handled only once.
				if (positiveY == negativeY) {
					continue;
				}
				if (userAssetNegativeX != null) {
					if (userAssetNegativeX.getAsset().isFirstBorder()) {
						createTileActorsNegativeY = !createTileActorsNegativeY;
						placeUserAsset(userAssetNegativeX);
					} else {
						checkAndAddToFirstPriorityAssets(userAssetNegativeX, x, negativeY);
					}
				}
			}

			if(toggleAfterProcessing){
				initTileActorsPositiveY = false;
			}

			// The falling sweep always starts each column with creation off, unlike the rising
			// sweep.
			createTileActorsNegativeY = false;

			positiveY = minIsoY - 1;
			negativeY = maxIsoY + 1;
		}
	}

	/**
	 * Queues only in non-expansion mode, and only at the asset's origin tile.
	 */
	private void checkAndAddToFirstPriorityAssets(UserAsset uAsset, int targetX, int targetY) {
		if(!Config.USE_USER_EXPANSION &&  uAsset.x == targetX && uAsset.y == targetY) {
			firstPriorityAssets.add(uAsset);
		}
	}

	//Checks the position of first border entities on the border start row and places the sea accordingly
	private void placeStaticBackGround() {
		// Scanning the border start row from maxIsoX down, the first first-border tile opens a sea
		// span at seaTopIsoX and the next one closes it at its own x. Example: first borders at x
		// 9 and 2 give sea from 9 down to 2. Closing resets the scan, so later pairs open new
		// spans.
		int seaTopIsoX = 0;
		int seaBottomIsoX = 0;
		boolean placeSea = false;
		boolean postModify = false;
		for (int i = maxIsoX; i >= minIsoX; i--) {
			int coordinate = CoreConfig.getUniqueCoordinate(i, Config.BORDER_START_ISOY);
			if (userAssetPositionMap.containsKey(coordinate)) {
				UserAsset userAsset = userAssetPositionMap.get(coordinate);
				if (userAsset.getAsset().isFirstBorder()) {
					if (placeSea) {
						postModify = true;
					} else {
						placeSea = true;
						seaTopIsoX = i;
					}
				}
			}
			if (postModify == true) {
				placeSea = false;
				postModify = false;
				seaBottomIsoX = i;
				addSeaBaseTiles(seaTopIsoX, seaBottomIsoX);
				FinalBorderActor.createSeaFog(8, seaTopIsoX, seaBottomIsoX);
			}
		}
	}

	/**
	 * The asset joins the state and category maps before its actor is placed. A border actor also
	 * gets base-tile graphics on its primary tile.
	 */
	private PlaceableActor placeUserAsset(UserAsset newAsset) {
		if(Config.DEBUG) {
			EventLogger.INIT_USER_DATA.debug("Adding Asset : " + newAsset);
		}
		newAsset.addToAssetStateMap();
		newAsset.addToCategoryAssetMap();
		PlaceableActor actor = newAsset.place();
		tempPlaceableActors.add(actor);
		if (actor instanceof BorderActor) {
			borderActorList.add((BorderActor) actor);
			checkAddToBaseTiles(actor.getBasePrimaryTile());
		} else if (actor instanceof RelativeActor) {
			relativeActorList.add((RelativeActor) actor);
		} else if (actor instanceof NeighborGiftActor) {
			neighborGiftUserAssetList.add(newAsset);
		} else if (actor instanceof LostCargoActor) {
			lostCargoAssetList.add(newAsset);
		}
		return actor;
	}

	/**
	 * Places the assets queued during the column sweep, in the order the sweep found them.
	 */
	private void placeFirstPriorityAssets() {
		for (UserAsset userAsset : firstPriorityAssets) {
			placeUserAsset(userAsset);
		}
	}

	/**
	 * Works like populateUserAssetPositionMap, but places each asset as soon as it passes the
	 * overlap check and skips first-border assets, which the column sweep has already placed.
	 */
	private void placeUserAssets() {
		Collection<UserAsset> userAssets;
		userAssets = userAssetIdMap.values();

		if (Config.ENABLE_LOCAL_STORE_USER_DATA) {
			User.userData.otherLocationUserAssets.clear();
		}

		for (UserAsset userAsset : userAssets) {
			Asset asset = userAsset.getAsset();

			// On a neighbor visit a missing definition is looked up by asset id only to log its
			// last state; the asset is still skipped.
			if(asset == null && (KiwiGame.isVisitingNeighbor == true || KiwiGame.isNeighborVillage == true)){
				asset = AssetHelper.getAsset(userAsset.assetId);
				AssetState state = null;
				if(asset != null){
					state = asset.getLastState();
				}
				AndroidCustomLogger.getInstance().log(userAsset.toString());
				if(state == null) {
					AndroidCustomLogger.getInstance().log("STATE Null :" + userAsset.assetId);
				}
				AndroidCustomLogger.getInstance().handleException(new Exception("Inconsistent Data"),LogEventType.INCONSISTENT_DATA_ERROR);
				continue;
			}

			if (asset == null) {
				AndroidCustomLogger.getInstance().log(userAsset.toString());
				AndroidCustomLogger.getInstance().handleException(new Exception("Inconsistent Data"),LogEventType.INCONSISTENT_DATA_ERROR);
				continue;
			}

			if (userAsset.getAsset().isFirstBorder()) {
				//Handled via createTileActorsAndPlaceBorderAssets
				continue;
			} else {
				// The position is corrected before the footprint is read.
				userAsset.checkAndRectifyPosition();
				if (Config.CURRENT_LOCATION.isSupported(asset)) {
					if (isLeastPriorityAsset(userAsset)) {
						leastPriorityAssets.add(userAsset);
						continue;
					} else if (userAsset.isInventoryItem()) {
						UserAsset newAsset = new UserAsset(userAsset.id, userAsset.getAssetStateId(), userAsset.getState(true), userAsset.x, userAsset.y, userAsset.getStateStartTime(), userAsset.getActivityStartTime(),
								userAsset.getFlipStatus(), userAsset.getHappiness(), userAsset.isInventoryItem(), userAsset.getRegenerateCount(), userAsset.getMaxRegenerateCount(), userAsset.getLevel(), userAsset.getCraftitem(), userAsset.getContractLevel());
						newAsset.remove();
						newAsset.addUserAssetToInventory();
					} else {
						int xposMax = userAsset.getNumTilesX() - 1 + userAsset.x;
						int yposMax = userAsset.getNumTilesY() - 1 + userAsset.y;

						boolean canBePlaced  = true;

						//Checks whether the current object will come over any existing user assets
						for (int k = userAsset.x; k <= xposMax; k++) {
							for (int j = userAsset.y; j <= yposMax; j++) {
								int coordinateTemp = CoreConfig.getUniqueCoordinate(k, j);

								UserAsset sameLocationAsset = userAssetPositionMap.get(coordinateTemp);
								if (sameLocationAsset != null) {
									System.out.println("UserId :" + User.getUserId() + "UserAsset Id " + userAsset.id + " , " + userAsset.getAsset().id + ":::: Same location asset : " + sameLocationAsset.id + "," + sameLocationAsset.getAsset().id);
									Exception e = new Exception("Same Location Asset in not Null");
									AndroidCustomLogger.getInstance().handleException(e,LogEventType.INCONSISTENT_DATA_ERROR);
									if (!userAsset.getAsset().isFirstBorder()) {
										canBePlaced = false;
										break;
									} else {
										if (!sameLocationAssets.contains(sameLocationAsset)) {
											sameLocationAssets.add(sameLocationAsset);
										}
									}
								}
							}
						}
						if (canBePlaced) {
							// The actor is placed before its tiles are written to the map, so this
							// asset's own tiles are not seen as an overlap.
							placeUserAsset(userAsset);
							for (int k = userAsset.x; k <= xposMax; k++) {
								for (int j = userAsset.y; j <= yposMax; j++) {
									int coordinateTemp = CoreConfig.getUniqueCoordinate(k, j);
									userAssetPositionMap.put(coordinateTemp, userAsset);
									updateMinMaxPosition(k, j);
								}
							}

						} else {
							if (!sameLocationAssets.contains(userAsset)) {
								sameLocationAssets.add(userAsset);
							}
						}

					}
				} else {
					// Unsupported assets are handled as in populateUserAssetPositionMap: recorded
					// locally, inventory items moved to inventory or queued, the rest not placed.
					if (Config.ENABLE_LOCAL_STORE_USER_DATA) {
						User.userData.otherLocationUserAssets.add(userAsset);
					}
					if (userAsset.isInventoryItem()) {
						if (isLeastPriorityAsset(userAsset)) {
							leastPriorityAssets.add(userAsset);
							continue;
						}
						UserAsset newAsset = new UserAsset(userAsset.id, userAsset.getAssetStateId(), userAsset.getState(true), userAsset.x, userAsset.y, userAsset.getStateStartTime(), userAsset.getActivityStartTime(),
								userAsset.getFlipStatus(), userAsset.getHappiness(), userAsset.isInventoryItem(), userAsset.getRegenerateCount(), userAsset.getMaxRegenerateCount(), userAsset.getLevel(), userAsset.getCraftitem(), userAsset.getContractLevel());
						newAsset.remove();
						newAsset.addUserAssetToInventory();
					}
				}
			}
		}
		// Bounds are passed on after every asset has been processed.
		ISOSpaceAnimationConfig.initialize(minIsoX, maxIsoX, minIsoY, maxIsoY);
	}

	/**
	 * Used when RESET_USER_THICKET is off. Removes border actors that have fewer than two border
	 * neighbors, re-checks their neighbors by a full recursive rescan, and fills the gap on both
	 * sides with base tiles. Server removal happens only at the end, as a batch.
	 */
	private void checkInconsistentData() {
		if (KiwiGame.isVisitingNeighbor || !ServerConfig.CHECK_INCONSTENT_DATA) {
			return;
		}

		boolean foundInConsistency = false;
		List<BorderActor> borderActorsToBeDeleted = new ArrayList<BorderActor>();

		for (BorderActor thicket : borderActorList) {
			if (thicket == null || thicket.getBasePrimaryTile() == null) {
				continue;
			}

			int isoX = (int) thicket.getBasePrimaryTile().isoX;	
			int isoY = (int) thicket.getBasePrimaryTile().isoY;

			/*
			 * If it is not in a corner and does not have a second thicket neighbour, there is a problem
			 */
			if (checkSingleBorderActor(thicket)) {
				foundInConsistency = true;
				TileActor baseTileActor = thicket.getBasePrimaryTile();
				borderActorsToBeDeleted.add(thicket);

				List<TileActor> neighbourTileActors = getNeighbourTiles(thicket);

				// Neighbors are checked after this removal; a neighbor that is now alone starts a
				// full rescan.
				KiwiGame.gameStage.removeActor(thicket);
				for (TileActor tileActor : neighbourTileActors) {
					if (tileActor != null && tileActor.getPlaceableActor() instanceof BorderActor) {
						//If a neighbouring border actor is now single too, check again
						if (checkSingleBorderActor(((BorderActor)tileActor.placedActor))) {
							checkInconsistentData();
						}
					}
				}

				/*
				 * Mark the left hand side border tiles free up to the next thicket
				 */
				isoX = isoX - 1;
				// The leftward walk creates tile actors and base tiles until it reaches a tile
				// holding a border actor or x drops below 1.
				TileActor tileActor = TileActor.getTileActorAt(isoX, isoY, true);
				// The walk stops at the next tile that holds a border actor or at a tile with isoX below 1.
				while (tileActor.placedActor instanceof BorderActor == false && tileActor.isoX >= 1) {
					checkAddToBaseTiles(tileActor);
					isoX = tileActor.isoX - 1;
					tileActor = TileActor.getTileActorAt(isoX, isoY, true);
				}

				/*
				 * Mark the right hand side border tiles free up to the next thicket
				 */
				isoX = baseTileActor.isoX;
				isoY = baseTileActor.isoY;
				isoX = isoX + 1;
				tileActor = TileActor.getTileActorAt(isoX, isoY, true);
				int rightSteps = 0;
				// The rightward walk has no x limit and stops at the next border actor or after
				// 100 steps.
				while (tileActor.placedActor instanceof BorderActor == false && ++rightSteps <= 100) {
					checkAddToBaseTiles(tileActor);
					isoX = tileActor.isoX + 1;
					tileActor = TileActor.getTileActorAt(isoX, isoY, true);
				}
			}
		}

		/*
		 * If 10 or more thickets are to be removed at the same time, the error is reported
		 * instead of removing them.
		 */
		if (borderActorsToBeDeleted.size() < 10) {
			for (BorderActor border : borderActorsToBeDeleted) {
				ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, border, null, true);
			}
		} else {
			AndroidCustomLogger.getInstance().handleException(new Exception("Border data inconsistent"),LogEventType.INCONSISTENT_BORDER_ERROR);
		}

		/*
		 * In the loop that places the assets, if temporarily the borders got messed up (because we were still removing them)
		 * some user assets might not have been placed correctly. So now that we have corrected this, we have to correct all the user assets.
		 */
		if (foundInConsistency) {
			List<PlaceableActor> misplacedActors = new ArrayList<PlaceableActor>();
			for (PlaceableActor userActor : tempPlaceableActors) {
				if (userActor == null || (userActor.getTilesX() <= 1 && userActor.getTilesY() <= 1 )) {
					continue;
				}

				TileActor baseTile = TileActor.getTileActorAt(userActor.userAsset.x, userActor.userAsset.y ,  true);
				boolean isPlaced = userActor.initializeBasePrimaryTile(baseTile, true);

				if (!isPlaced) {
					misplacedActors.add(userActor);
				}
			}

			for (PlaceableActor userActor : misplacedActors) {
				userActor.placeOnFreeTile();
			}
		}
	}

	/**
	 * Like checkInconsistentData(), but each removal goes to the server at once. A true result
	 * means the user expansion should be reset: no border actors at all, more than 2 removals, or
	 * 100 walk steps.
	 */
	private boolean checkInconsistentData(List<BorderActor> borderActorsToBeDeleted, boolean resetExpansion) {
		// borderActorsToBeDeleted is shared through the whole recursion, so the "more than 2" test
		// counts removals across every nested call. loopCount is local, so its 100-step limit
		// applies per call, across both walks of every thicket in that call.
		if (KiwiGame.isVisitingNeighbor) {
			return false;
		}

		if (!ServerConfig.CHECK_INCONSTENT_DATA) {
			return false;
		}

		// An empty border list means no border is left, which asks for a reset.
		if (borderActorList != null && borderActorList.size() == 0) {
			return true;
		}

		if (borderActorsToBeDeleted == null) {
			borderActorsToBeDeleted = new ArrayList<BorderActor>();
		} else if (borderActorsToBeDeleted.size() > 2) {
			return true;
		}

		int loopCount = 0;

		for (BorderActor thicket : borderActorList) {
			if (thicket == null || thicket.getBasePrimaryTile() == null) {
				continue;
			}
			int isoX = (int) thicket.getBasePrimaryTile().isoX;	
			int isoY = (int) thicket.getBasePrimaryTile().isoY;
				/*
				 * If it is not in a corner and does not have a second thicket neighbour, there is a problem
				 */
			if (checkSingleBorderActor(thicket)) {
				foundInConsistency = true;
				TileActor baseTileActor = thicket.getBasePrimaryTile();
				borderActorsToBeDeleted.add(thicket);

				// Each removal goes to the server before its neighbors are checked.
				ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, thicket, null, true);
				List<TileActor> neighbourTileActors = getNeighbourTiles(thicket);

				KiwiGame.gameStage.removeActor(thicket);
				for (TileActor tileActor : neighbourTileActors) {
					if (tileActor != null && tileActor.getPlaceableActor() instanceof BorderActor) {
						//If a neighbouring border actor is now single too, check again
						if (checkSingleBorderActor(((BorderActor) tileActor.placedActor))) {
							// A reset request from a nested scan ends this scan at once.
							if (checkInconsistentData(borderActorsToBeDeleted, resetExpansion)) {
								return true;
							}
						}
					}
				}

				/*
				 * Mark the left hand side border tiles free up to the next thicket
				 */
				isoX = isoX - 1;
				TileActor tileActor = TileActor.getTileActorAt(isoX, isoY, true);
				
				while (!(tileActor.placedActor instanceof BorderActor) && tileActor.isoX >= 1) {
					// Example: the third removal makes the list size 3, so the next leftward step
					// returns true.
					if (++loopCount >= 100 || borderActorsToBeDeleted.size() > 2) {
						return true;
					}
					checkAddToBaseTiles(tileActor);
					tileActor = TileActor.getTileActorAt(tileActor.isoX - 1, isoY, true);
				}

				/*
				 * Mark the right hand side border tiles free up to the next thicket
				 */
				isoX = baseTileActor.isoX;
				isoY = baseTileActor.isoY;
				tileActor = TileActor.getTileActorAt(isoX + 1, isoY, true);
				// The rightward walk uses the same x >= 1 test as the leftward one and shares
				// loopCount with it.
				while (!(tileActor.placedActor instanceof BorderActor) && tileActor.isoX >= 1) {
					if (++loopCount >= 100) {
						return true;
					}
					checkAddToBaseTiles(tileActor);
					tileActor = TileActor.getTileActorAt(tileActor.isoX + 1, isoY, true);
				}
			}
		}
		return false;
	}

	/**
	 * Lone means fewer than two of the four edge-adjacent tiles hold a border actor while the base
	 * tile lies above BORDER_START_ISOY. Example: a border at (5,3) whose only border neighbor is
	 * (6,3) is lone if 3 is above that row; actors on the start row or below never are.
	 */
	private boolean checkSingleBorderActor(PlaceableActor thicket) {
		int numberOfBorderActorNeighbours = 0;

		for (TileActor tileActor : getNeighbourTiles(thicket)) {
			if (tileActor != null && tileActor.getPlaceableActor() instanceof BorderActor) {
				numberOfBorderActorNeighbours++;
			}
		}

		if (numberOfBorderActorNeighbours < 2 && thicket.getBasePrimaryTile().isoY > Config.BORDER_START_ISOY) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Neighbors come in the order +x, +y, -x, -y, with false passed so no tile is created; callers
	 * skip null entries.
	 */
	private List<TileActor> getNeighbourTiles(PlaceableActor thicket) {
		int isoX = (int) thicket.getBasePrimaryTile().isoX;
		int isoY = (int) thicket.getBasePrimaryTile().isoY;
		List<TileActor> neighbourTileActors = new ArrayList<TileActor>();
		neighbourTileActors.add(TileActor.getTileActorAt(isoX + 1, isoY, false));
		neighbourTileActors.add(TileActor.getTileActorAt(isoX, isoY + 1, false));
		neighbourTileActors.add(TileActor.getTileActorAt(isoX - 1, isoY, false));
		neighbourTileActors.add(TileActor.getTileActorAt(isoX, isoY - 1, false));
		return neighbourTileActors;
	}

	private void addSecondBorderAssets_IncludingCorner() {
		// Runs boundary validation, then the border repair chosen by RESET_USER_THICKET, then adds
		// second-border tiles around every border actor still in the list.
		UserExpansion.validateBoundaries();

		if (ServerConfig.CHECK_INCONSTENT_DATA) {
			if (Config.RESET_USER_THICKET) {
				foundInConsistency = false;
				// A null list starts a fresh removal count shared by the whole recursion.
				boolean resetUserExpansion = checkInconsistentData(null, false);

				if (resetUserExpansion) {
					if (borderActorList != null && borderActorList.size() == 0) {
						AndroidCustomLogger.getInstance().handleException(new InConsistentDataException("All thickets deleted"), LogEventType.INCONSISTENT_BORDER_ERROR);
					} else {
						AndroidCustomLogger.getInstance().handleException(new InConsistentDataException("Inconsistent thicket"),LogEventType.INCONSISTENT_BORDER_ERROR);
					}
				}

				// A reset needs both the server parameter and a true result; it sends the reset,
				// reports it and starts the exit thread instead of re-seating actors.
				if (GameParameter.resetOldExpansionThicket && resetUserExpansion) {
					ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION, true, null);	
					AndroidCustomLogger.getInstance().handleException(new Exception("Reset User Exapnsion : user_id=" + User.getUserId()),LogEventType.INCONSISTENT_BORDER_ERROR);
					KiwiGame.startExitThread();
				} else {
					if (foundInConsistency) {
						List<PlaceableActor> misplacedActors = new ArrayList<PlaceableActor>();
						for (PlaceableActor userActor : tempPlaceableActors) {
							if (userActor == null || (userActor.getTilesX() <= 1 && userActor.getTilesY() <= 1 )) {
								continue;
							}

							TileActor baseTile = TileActor.getTileActorAt(userActor.userAsset.x, userActor.userAsset.y ,  true);
							// Unlike the parameterless check, this passes false to
							// initializeBasePrimaryTile.
							boolean isPlaced = userActor.initializeBasePrimaryTile(baseTile, false);

							if (!isPlaced) {
								misplacedActors.add(userActor);
							}
						}


						for (PlaceableActor userActor : misplacedActors) {
							userActor.placeOnFreeTile();
							// A null base tile after placeOnFreeTile means no free tile fitted,
							// and that is reported.
							if (userActor.getBasePrimaryTile() == null) {
								AndroidCustomLogger.getInstance().handleException(new Exception("Insistent data for user asset: " + userActor.userAsset.id + " asset_id" + userActor.userAsset.getAsset().id),LogEventType.INCONSISTENT_DATA_ERROR);
							}
						}

						foundInConsistency = false;
					}
				}
			} else {
				checkInconsistentData();	
			}
		}

		for (BorderActor borderActor : borderActorList) {
			// The side is taken from which neighbors are missing or hold second-border actors; 8
			// means none of the eight patterns matched, and that actor gets nothing.
			int borderSide = getBorderSide(UserAssetRenderer.getBorderString(borderActor.getBasePrimaryTile()));
			if (borderSide != 8) {
				UserAssetRenderer.addSecondBorderNeighbours(borderActor, borderSide, true);
			} else {
				if (Config.DEBUG) {
					Log.i("UserAssetRender", "BorderSide as None for: " + borderActor.getBasePrimaryTile().isoX + "+" + borderActor.getBasePrimaryTile().isoY);
				}
			}
		}
	}

	/**
	 * For each x from seaTopIsoX down to seaBottomIsoX inclusive, fog is cleared on
	 * FINAL_BORDER_START_ISOY and the row below, and both get base tiles. The inner loop runs j =
	 * -2 and -4, so rows -2, -3, -4 and -5 also get base tiles.
	 */
	public static void addSeaBaseTiles(int seaTopIsoX, int seaBottomIsoX) {
		for (int i = seaTopIsoX; i >= seaBottomIsoX; i--) {
			TileActor tileActor = TileActor.getTileActorAt(i, Config.FINAL_BORDER_START_ISOY, true);
			TileActor tileActor1 = TileActor.getTileActorAt(i, Config.FINAL_BORDER_START_ISOY - 1, true);
			FinalBorderActor.clearFogBlock(tileActor);
			FinalBorderActor.clearFogBlock(tileActor1);
			checkAddToBaseTiles(tileActor);
			checkAddToBaseTiles(tileActor1);
			for (int j = -2; j >= -5; j -= 2) {
				tileActor = TileActor.getTileActorAt(i, j, true);
				tileActor1 = TileActor.getTileActorAt(i, j - 1, true);
				checkAddToBaseTiles(tileActor);
				checkAddToBaseTiles(tileActor1);
			}
		}
	}

	/**
	 * With a base tile size of 1 every tile gets a LAND base tile. Otherwise only tiles with odd x
	 * and odd y add a tile, so one tile covers each 2x2 block: y >= 1 gives LAND, y -1 gives
	 * COAST, lower odd y gives WATER. Example: (3,-1) COAST, (3,-3) WATER, (4,5) nothing.
	 */
	private static void checkAddToBaseTiles(TileActor tileActor) {
		if (Config.BASETILE_ISO_SIZE == 1) {
			addToBaseTiles(TileType.LAND, new Short[] { tileActor.isoX, tileActor.isoY });
		} else {
			// Java's % keeps the sign, so odd negative values give -1, which is why both results
			// are tested.
			if (tileActor.isoY % 2 == 1 || tileActor.isoY % 2 == -1) {
				if (tileActor.isoY >= 1 && (tileActor.isoX % 2 == 1 || tileActor.isoX % 2 == -1)) {
					addToTmxTiles(TileType.LAND, new Short[] { tileActor.isoX, tileActor.isoY });
				} else if (tileActor.isoY < 1 && Math.abs(tileActor.isoX % 2) == 1) {
					if (tileActor.isoY == -1) {
						addToTmxTiles(TileType.COAST, new Short[] { tileActor.isoX, tileActor.isoY });
					} else {
						addToTmxTiles(TileType.WATER, new Short[] { tileActor.isoX, tileActor.isoY });
					}
				}
			}
		}
		// Set on every call, even when no tile was added.
		KiwiGame.baseTilesInitialized = true;
	}

	/**
	 * Nothing is added when the manager returns null or an empty array.
	 */
	public static void addToTmxTiles(TileType type, Short[] baseTileCoord) {
		Array<TmxTile> tiles = TmxTileManager.getOrCreate(type, baseTileCoord);
		if (tiles != null && tiles.size > 0) {
			TmxTileManager tmxTileManager = KiwiGame.gameStage.getTmxTileManager();
			for(TmxTile tile : tiles) {
				tmxTileManager.addTile(SpriteCacheManager.SpriteCacheType.BASETILES, tile);
			}
		}
	}

	/**
	 * The image index depends on type. LAND takes the position model's index for (x, y). COAST
	 * takes BASETILES_COUNT plus the coast model's linear index for (x, 2). WATER takes the single
	 * slot after the coast images, and any other type uses index 0. The new BaseTile is created at
	 * scaled map coordinates and not kept here.
	 */
	public static void addToBaseTiles(TileType type, Short[] baseTileCoord) {
		int index = 0;
		switch (type) {
		case LAND:
			index = User.baseTilesPositionModel.getIndexForPositionWithPercentage(baseTileCoord[0], baseTileCoord[1]);
			break;
		case COAST:
			index = Config.BASETILES_COUNT + User.finalBorderActorPositionModel.getLinearIndexForPosition(baseTileCoord[0], 2);
			break;
		case WATER:
			index = Config.BASETILES_COUNT + Config.getBEACH_BORDER_IMAGE_COUNT();
			break;
		default:
			break;
		}
		Vector2 coords = TileActor.getMapCoordinatesFromIsoCoordinatesIsoSize(baseTileCoord[0], baseTileCoord[1], SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, Config.BASETILE_ISO_SIZE, tempVector);
		new BaseTile(index, coords.x * Config.SCALE, coords.y * Config.SCALE);
	}

	/**
	 * Letters are appended in the fixed order T, R, B, L for each side whose neighbor tile is
	 * missing or holds a second-border actor. Example: open top and left give "TL". A null tile
	 * gives null.
	 */
	public static String getBorderString(TileActor targetTileActor) {
		if (targetTileActor == null) {
			return null;
		}
		StringBuffer borderString = new StringBuffer();
		TileActor tileActor;

		tileActor = (TileActor) targetTileActor.getNextTileActorOnYAxis();
		if (tileActor == null) {
			borderString.append("T");
		} else if (tileActor.isPlacedActorSecondBorder()) {
			borderString.append("T");
		}

		tileActor = (TileActor) targetTileActor.getNextTileActorOnXAxis();
		if (tileActor == null) {
			borderString.append("R");
		} else if (tileActor.isPlacedActorSecondBorder()) {
			borderString.append("R");
		}

		tileActor = (TileActor) targetTileActor.getPrevTileActorOnYAxis();
		if (tileActor == null) {
			borderString.append("B");
		} else if (tileActor.isPlacedActorSecondBorder()) {
			borderString.append("B");
		}

		tileActor = (TileActor) targetTileActor.getPrevTileActorOnXAxis();
		if (tileActor == null) {
			borderString.append("L");
		} else if (tileActor.isPlacedActorSecondBorder()) {
			borderString.append("L");
		}

		return borderString.toString();
	}

	/**
	 * Single sides map to 0..3 and corners to 4..7. getBorderString always yields "TL", "TR", "RB"
	 * or "BL", and the reversed spellings are accepted as well. Empty, three- or four-letter
	 * strings and null give 8.
	 */
	public static int getBorderSide(String borderString) {
		if (borderString != null) {
			if (borderString.equals("T")) {
				return 0;
			} else if (borderString.equals("R")) {
				return 1;
			} else if (borderString.equals("B")) {
				return 2;
			} else if (borderString.equals("L")) {
				return 3;
			} else if (borderString.equals("LT") || borderString.equals("TL")) {
				return 4;
			} else if (borderString.equals("RT") || borderString.equals("TR")) {
				return 5;
			} else if (borderString.equals("RB") || borderString.equals("BR")) {
				return 6;
			} else if (borderString.equals("LB") || borderString.equals("BL")) {
				return 7;
			} else {
				return 8;
			}
		}

		return 8;
	}

	/**
	 * A straight side gets three tiles outward: forest, third border, then fog. Example: side 0 on
	 * (5,3) gives forest at (5,4), third border at (5,5) and fog at (5,6). A corner adds both
	 * straight lines and the diagonal line, then third borders two tiles out and fog three tiles
	 * out.
	 */
	public static void addSecondBorderNeighbours(PlaceableActor borderActor, int scanSide, boolean updateBoundaries) {
		int isoX = (int) borderActor.getBasePrimaryTile().isoX;
		int isoY = (int) borderActor.getBasePrimaryTile().isoY;

		if (updateBoundaries) {
			// Bounds are widened before any tile is added.
			updateMapBoundryCoordinates(borderActor);
		}
		switch (scanSide) {
		case 0:
			addSecondBorderAssets(isoX, isoY + 1, isoX, isoY + 2, isoX, isoY + 3, scanSide); //y dir
			break;
		case 1:
			addSecondBorderAssets(isoX + 1, isoY, isoX + 2, isoY, isoX + 3, isoY, scanSide); //x dir
			break;
		case 2:
			addSecondBorderAssets(isoX, isoY - 1, isoX, isoY - 2, isoX, isoY - 3, scanSide); //-y dir
			break;
		case 3:
			addSecondBorderAssets(isoX - 1, isoY, isoX - 2, isoY, isoX - 3, isoY, scanSide); //-x dir
			break;
		case 4:
			addSecondBorderAssets(isoX, isoY + 1, isoX, isoY + 2, isoX, isoY + 3, scanSide); //y dir
			addSecondBorderAssets(isoX - 1, isoY, isoX - 2, isoY, isoX - 3, isoY, scanSide); //-x dir
			addSecondBorderAssets(isoX - 1, isoY + 1, isoX - 1, isoY + 2, isoX - 1, isoY + 3, scanSide); //y cross

			createThirdBorder(isoX - 2, isoY + 1, scanSide);
			createThirdBorder(isoX - 2, isoY + 2, scanSide);
			createSecondBorderFog(isoX - 2, isoY + 3, scanSide);

			createSecondBorderFog(isoX - 3, isoY + 1, scanSide);
			createSecondBorderFog(isoX - 3, isoY + 2, scanSide);
			createSecondBorderFog(isoX - 3, isoY + 3, scanSide);
			break;
		case 5:
			addSecondBorderAssets(isoX, isoY + 1, isoX, isoY + 2, isoX, isoY + 3, scanSide); //y dir
			addSecondBorderAssets(isoX + 1, isoY, isoX + 2, isoY, isoX + 3, isoY, scanSide); //x dir
			addSecondBorderAssets(isoX + 1, isoY + 1, isoX + 1, isoY + 2, isoX + 1, isoY + 3, scanSide); //y cross

			createThirdBorder(isoX + 2, isoY + 1, scanSide);
			createThirdBorder(isoX + 2, isoY + 2, scanSide);
			createSecondBorderFog(isoX + 2, isoY + 3, scanSide);

			createSecondBorderFog(isoX + 3, isoY + 1, scanSide);
			createSecondBorderFog(isoX + 3, isoY + 2, scanSide);
			createSecondBorderFog(isoX + 3, isoY + 3, scanSide);
			break;
		case 6:
			addSecondBorderAssets(isoX, isoY - 1, isoX, isoY - 2, isoX, isoY - 3, scanSide); //-y dir
			addSecondBorderAssets(isoX + 1, isoY, isoX + 2, isoY, isoX + 3, isoY, scanSide); //x dir
			addSecondBorderAssets(isoX + 1, isoY - 1, isoX + 1, isoY - 2, isoX + 1, isoY - 3, scanSide); //-y cross

			createThirdBorder(isoX + 2, isoY - 1, scanSide);
			createThirdBorder(isoX + 2, isoY - 2, scanSide);
			createSecondBorderFog(isoX + 2, isoY - 3, scanSide);

			createSecondBorderFog(isoX + 3, isoY - 1, scanSide);
			createSecondBorderFog(isoX + 3, isoY - 2, scanSide);
			createSecondBorderFog(isoX + 3, isoY - 3, scanSide);
			break;
		case 7:
			addSecondBorderAssets(isoX, isoY - 1, isoX, isoY - 2, isoX, isoY - 3, scanSide); //-y dir
			addSecondBorderAssets(isoX - 1, isoY - 1, isoX - 1, isoY - 2, isoX - 1, isoY - 3, scanSide); //-y cross
			addSecondBorderAssets(isoX - 1, isoY, isoX - 2, isoY, isoX - 3, isoY, scanSide); //-x dir

			createThirdBorder(isoX - 2, isoY - 1, scanSide);
			createThirdBorder(isoX - 2, isoY - 2, scanSide);
			createSecondBorderFog(isoX - 2, isoY - 3, scanSide);

			createSecondBorderFog(isoX - 3, isoY - 1, scanSide);
			createSecondBorderFog(isoX - 3, isoY - 2, scanSide);
			createSecondBorderFog(isoX - 3, isoY - 3, scanSide);
			break;
		default:
			break;

		}
	}

	/**
	 * Each test widens its bound once per call, by a fixed step of 3 for mapStartX and 4 for the
	 * others. Example: mapEndX 10 and an actor at x 9 give 12 > 10, so mapEndX becomes 14.
	 */
	public static void updateMapBoundryCoordinates(PlaceableActor borderActor) {
		if (((int) borderActor.getBasePrimaryTile().isoX - 3 < CoreConfig.mapStartX)) {
			CoreConfig.mapStartX -= 3;
		}
		if (((int) borderActor.getBasePrimaryTile().isoY - 3 < CoreConfig.mapStartY)) {
			CoreConfig.mapStartY -= 4;
		}
		if (((int) borderActor.getBasePrimaryTile().isoX + 3 > CoreConfig.mapEndX)) {
			CoreConfig.mapEndX += 4;
		}
		if (((int) borderActor.getBasePrimaryTile().isoY + 3 > CoreConfig.mapEndY)) {
			CoreConfig.mapEndY += 4;
		}
	}

	/**
	 * Acts only when the first or second tile lies above FINAL_BORDER_START_ISOY. An empty first
	 * tile gets the full forest, third border and fog chain. If it already holds forest and the
	 * second tile is empty, only the third border and fog beyond are added.
	 */
	public static void addSecondBorderAssets(int isoX1, int isoY1, int isoX2, int isoY2, int isoX3, int isoY3, int scanSide) {		
		if (isoY1 > Config.FINAL_BORDER_START_ISOY || isoY2 > Config.FINAL_BORDER_START_ISOY) {
			TileActor tileActor = TileActor.getTileActorAt(isoX1, isoY1);
			if ((tileActor == null) || tileActor.makePlaceForSecondBorderForest()) {
				tileActor = TileActor.getTileActorAt(isoX1, isoY1, true);
				checkAddToBaseTiles(tileActor);

				if (tileActor.placedActor == null) {
					createSecondBorderActor(tileActor, scanSide);
					createThirdBorder(isoX2, isoY2, scanSide);
					createSecondBorderFog(isoX3, isoY3, scanSide);
				} else if (tileActor.placedActor.getName().contains(Config.SECOND_BORDER_NAME)) {
					if (TileActor.getTileActorAt(isoX2, isoY2, true).placedActor == null) {
						createThirdBorder(isoX2, isoY2, scanSide);
						createSecondBorderFog(isoX3, isoY3, scanSide);
					}
				}			
			}
		}
	}

	/**
	 * Fog is added only where no tile actor exists yet, so tiles already on the map are left
	 * alone. Its name is the fog name with "1" appended.
	 */
	public static void createSecondBorderFog(int isoX, int isoY, int scanSide) {
		if (isoY > Config.FINAL_BORDER_START_ISOY) {
			TileActor tileActor = TileActor.getTileActorAt(isoX, isoY);
			if (tileActor == null) {
				tileActor = TileActor.getTileActorAt(isoX, isoY, true);

				String filePath = Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
				SecondBorderActor fogActor = new SecondBorderActor(Config.SECOND_BORDER_FOG_NAME + "1", PackedAsset.getTiledAsset(filePath, Config.SECOND_BORDER_NAME + "-fog", 1, 1), null, tileActor, false, false);

				KiwiGame.gameStage.addPlaceableActor(fogActor);
			}
		}
	}

	/**
	 * When the location has more than one third-border image, a random variant is chosen; a count
	 * of 3 gives the suffix "-0", "-1" or "-2".
	 */
	public static void createThirdBorder(int isoX, int isoY, int scanSide) {
		String orientation = SecondBorderActor.getOrientation(scanSide);
		if (isoY > Config.FINAL_BORDER_START_ISOY) {
			TileActor tileActor = TileActor.getTileActorAt(isoX, isoY);
			if ((tileActor == null) || tileActor.makePlaceForFirstLandFogBorder()) {
				tileActor = TileActor.getTileActorAt(isoX, isoY, true);
				checkAddToBaseTiles(tileActor);

				String filePath = Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
				String index = "";
				if(GameLocation.thirdBorderCount() > 1) {
					index = "-"+random.nextInt(GameLocation.thirdBorderCount());
				}
				SecondBorderActor fogActor = new SecondBorderActor(Config.SECOND_BORDER_FOG_NAME, PackedAsset.getTiledAsset(filePath, Config.SECOND_BORDER_NAME + "-" + orientation+index, 1, 1), null, tileActor, false, false);

				KiwiGame.gameStage.addPlaceableActor(fogActor);
			}
		}
	}

	/**
	 * For a two-tile pair containing the target, this picks half 1 or 2 and matches the partner's
	 * set number. Example: pair (4,3),(5,3) shares y, so no flip. Target (5,3) has the greater x,
	 * so it takes index 2; a partner holding "first-border-1-7" gives "first-border-2-7". Tiles
	 * sharing x flip the image. With no pair, or a null asset or actor, a random unpaired border
	 * asset is placed.
	 */
	public static BorderActor createBorderAsset(TileActor targetBaseTile, List<TileActor> tilePair) {
		BorderActor thicketActor = null;
		boolean choosePair = false;
		boolean flip = false;

		if (tilePair != null && tilePair.size() == 2) {
			choosePair = tilePair.contains(targetBaseTile);
		}

		if (choosePair) {
			TileActor otherTile = null;
			for (TileActor tile : tilePair) {
				if (!tile.equals(targetBaseTile)) {
					otherTile = tile;
					break;
				}
			}

			if (tilePair.get(0).isoX == tilePair.get(1).isoX) {
				flip = true;
			}

			boolean greaterX = true;
			boolean greaterY = true;

			for (TileActor tile : tilePair) {
				if (targetBaseTile.isoX < tile.isoX) {
					greaterX = false;
				}
				if (targetBaseTile.isoY < tile.isoY) {
					greaterY = false;
				}
			}

			int thisIndex;
			if (flip) {
				if (greaterY) {
					thisIndex = 2;
				} else {
					thisIndex = 1;
				}
			} else {
				if (greaterX) {
					thisIndex = 2;
				} else {
					thisIndex = 1;
				}
			}

			int otherIndex;
			if (thisIndex == 1) {
				otherIndex = 2;
			} else {
				otherIndex = 1;
			}

			int chosenPair = -1;
			Asset asset = null;

			// With no border actor on the partner tile, a random asset of this half is chosen
			// instead.
			if (otherTile.placedActor != null && otherTile.placedActor instanceof BorderActor) {
				String otherThicketId = ((BorderActor) otherTile.placedActor).userAsset.getAsset().id;
				if (otherThicketId.contains("first-border-" + otherIndex + "-")) {
					chosenPair = Integer.parseInt(otherThicketId.replaceFirst("first-border-" + otherIndex + "-", ""));
				}

				String thisThicketId = "first-border-" + thisIndex + "-" + chosenPair;
				asset = AssetHelper.getAsset(thisThicketId);
			} else {
				List<Asset> assets = AssetHelper.getBorderAssets(thisIndex, -1);
				if (assets != null && assets.size() > 0) {
					Collections.shuffle(assets);
					asset = assets.get(0);
				}
			}

			if (asset != null) {
				thicketActor = asset.place(targetBaseTile, BorderActor.class, flip);
			}
		}

		if (!choosePair || thicketActor == null) {
			List<Asset> borderAssets = AssetHelper.getBorderAssetsWithoutPairing();
			// The helper's list is shuffled in place and its first entry used.
			Collections.shuffle(borderAssets);
			thicketActor = borderAssets.get(0).place(targetBaseTile, BorderActor.class);
		}


		checkAddToBaseTiles(thicketActor.getBasePrimaryTile());
		return thicketActor;
	}

	/**
	 * The image index comes from the tile's position in the second-border model, and each
	 * (orientation, index) image is loaded once and reused. Only "left" names include the
	 * orientation. Example: orientation "left" and index 2 give FIRST_FOREST_ASSET_NAME +
	 * "-left-2". The index must lie in 0..SECOND_BORDER_IMAGE_COUNT-1.
	 */
	public static PlaceableActor createSecondBorderActor(TileActor targetBaseTile, int scanSide) {
		String orientation = SecondBorderActor.getOrientation(scanSide);

		if (secondBorderAssets == null) {
			secondBorderAssets = new HashMap<String, ArrayList<TiledAsset>>();
		}
		int index = User.secondBorderActorPositionModel.getIndexForPosition(targetBaseTile.isoX, targetBaseTile.isoY);
		if (secondBorderAssets.get(orientation) == null) {
			ArrayList<TiledAsset> lst = new ArrayList<TiledAsset>(Config.SECOND_BORDER_IMAGE_COUNT);
			for (int i = 0; i < Config.SECOND_BORDER_IMAGE_COUNT; i++) {
				lst.add(null);
			}
			secondBorderAssets.put(orientation, lst);
		}

		if (secondBorderAssets.get(orientation).get(index) == null) {
			String imageName;
			if(orientation.equals("left"))
			{
				imageName = Config.FIRST_FOREST_ASSET_NAME + "-" + orientation + "-" + index;
			}
			else
				imageName = Config.FIRST_FOREST_ASSET_NAME + "-" + index;
			String filePath = Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
			secondBorderAssets.get(orientation).set(index, PackedAsset.getTiledAsset(filePath, imageName, 1, 1));
		}

		SecondBorderActor forestActor = new SecondBorderActor(Config.SECOND_BORDER_NAME, secondBorderAssets.get(orientation).get(index), null, targetBaseTile, false, false);
		KiwiGame.gameStage.addPlaceableActor(forestActor);
		forestActor.checkAndAddSeaFogBorder();
		return forestActor;
	}

	/**
	 * The map is emptied before being set to null, so any other reference to the same map also
	 * sees it empty.
	 */
	public static void disposeAfterInitialize() {
		if (userAssetIdMap != null) {
			userAssetIdMap.clear();
			userAssetIdMap = null;
		}
	}

	/**
	 * Only the forest image cache and the two actor lists are cleared here; the id map and the
	 * collected regex ids stay. Dropping the singleton resets every instance field on the next
	 * getInstance.
	 */
	public static void disposeOnFinish() {
		if (secondBorderAssets != null) {
			secondBorderAssets.clear();
		}
		userAssetRenderer = null;
		neighborGiftUserAssetList.clear();
		lostCargoAssetList.clear();
	}

	public static void disposeOnSocialVisiting() {
		UserAssetRenderer.disposeOnFinish();
	}

	/**
	 * Places a fixed set of sample assets at fixed tiles, each followed by
	 * initializeStateTransitions on its actor.
	 */
	@Deprecated
	public void createFirstAssets() {
		UserAsset tent = null;
		UserAsset cafe = null;
		UserAsset rockdebris = null;
		UserAsset bunny = null;

		try {
			Asset bunnyAsset = AssetHelper.getAsset("bearcub");
			bunny = new UserAsset(233, bunnyAsset.getFirstState(), 2, 2);

			Asset crop = AssetHelper.getAsset("pumpkin");
			UserAsset carrotUserAsset = new UserAsset(251, crop.getLastState(), 3, 5);
			carrotUserAsset.place();
			carrotUserAsset.associatedActor.initializeStateTransitions();


			UserAsset carrotUserAsset1 = new UserAsset(252, crop.getLastState(), 3, 6);
			carrotUserAsset1.place();
			carrotUserAsset1.associatedActor.initializeStateTransitions();

			List<AssetState> states = AssetHelper.getAssetStateDao().queryForEq("asset_id", "tent");

			// The tent and the cafe each take the first state whose next activity is HAPPYHARVEST.
			for (Iterator<AssetState> iterator = states.iterator();iterator.hasNext();) {
				AssetState state = iterator.next();
				if (Activity.findActivity(Config.ActivityName.HAPPYHARVEST).isNextActivity(state)) {
					tent = new UserAsset(237, state, 7, 4);
					break;
				}
			}

			states = AssetHelper.getAssetStateDao().queryForEq("asset_id", "cafe");

			for (Iterator<AssetState> iterator = states.iterator();iterator.hasNext();) {
				AssetState state = iterator.next();
				if (Activity.findActivity(Config.ActivityName.HAPPYHARVEST).isNextActivity(state)) {
					cafe = new UserAsset(238, state, 7, 7);
					break;
				}
			}

			Asset rockdebrisAsset = AssetHelper.getAsset("rocks_large");
			rockdebris = new UserAsset(239, rockdebrisAsset.getFirstState(), 6, 6);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		bunny.place();
		bunny.associatedActor.initializeStateTransitions();

		tent.place();
		tent.associatedActor.initializeStateTransitions();

		cafe.place();
		cafe.associatedActor.initializeStateTransitions();

		rockdebris.place();
		rockdebris.associatedActor.initializeStateTransitions();

	}

	/**
	 * Skipped when the server checksum is 0 or equals the number of assets in the map. Otherwise
	 * it logs the server ids with their soft-delete flags and the ids in the cached file, deletes
	 * the cache, and throws. Example: a server count of 120 against 118 locally throws
	 * "Server:120,Client:118".
	 */
	private void doUserAssetsSanity() {
		//Compares the local asset count with the server side checksum
		if(User.userDataWrapper.userAssetVersionCS == 0 || userAssetIdMap.size() == User.userDataWrapper.userAssetVersionCS)
			return;
		
		Log.d("User Assets Mismatch", "Checksum not matching for version:"+getUserAssetVersionPreference());
		String exceptionstr = "Checksum not matching."+"Server:"+User.userDataWrapper.userAssetVersionCS+",Client:"+userAssetIdMap.size()+",UAssetVersion:"+getUserAssetVersionPreference();
		String userAssetsString = "";
		for (UserAsset ua : User.userDataWrapper.userAssets) {
			userAssetsString+=ua.id+","+ua.isSoftDeleted()+":";
		}
		KiwiGame.deviceApp.leaveBreadCrumbs("ServerSide UserAssets:"+userAssetsString+",UAssetVersion:"+getUserAssetVersionPreference());
		Log.d("Checksum Error", "ServerSide UserAssets:"+userAssetsString+",UAssetVersion:"+getUserAssetVersionPreference());

		userAssetsString = "";
		// initialize runs this before serialize, so this reads the file left by the previous load.
		LinkedHashMap<Long, UserAsset> userAssetMapFromLocal = UserAssetRenderer.deSerialize();
		for (long aid : userAssetMapFromLocal.keySet()) {
			userAssetsString+=aid+":";
		}

		KiwiGame.deviceApp.leaveBreadCrumbs("ClientSide UserAssets:"+userAssetsString+",UAssetVersion:"+getUserAssetVersionPreference());
		Log.d("Checksum Error", "ClientSide UserAssets:"+userAssetsString+",UAssetVersion:"+getUserAssetVersionPreference());


		deleteUserAssetsFile();
		throw new RuntimeException(exceptionstr);

	}

	/**
	 * Writes each map value as a separate object through one stream, with no count, and
	 * deSerialize reads until end of file. Only a successful write stores the version preference
	 * and sends the diff acknowledgement; an IOException skips both.
	 */
	private static void serialize() {
		if (Config.DEBUG) {
			Log.i("UserAssetRender", "Serialize Start: " + System.currentTimeMillis());
		}
		if (KiwiGame.isVisitingNeighbor || KiwiGame.gState.equals(KiwiGame.GState.RETURN_HOME_PROCESSING) || KiwiGame.gState.equals(KiwiGame.GState.RETURNING_HOME)
				|| User.userDataWrapper.userAssetVersion == -404) {
			return;
		}

		FileHandle file = Gdx.files.local(getUserAssetFilePath());
		// Creates the UserAssets folder if it is missing.
		file.parent().mkdirs();
		String serFilePath = file.path();

		OutputStream fileOut = null;
		OutputStream buffer = null;
		ObjectOutputStream out = null;

		try {
			fileOut = new FileOutputStream(serFilePath);
			buffer = new BufferedOutputStream(fileOut, 8192);
			out = new ObjectOutputStream(buffer);
			for (UserAsset userAsset : userAssetIdMap.values()) {
				out.writeObject(userAsset);
			}
			if (Config.DEBUG) {
				System.out.printf("Serialized data is saved in " + serFilePath);
			}
			setUserAssetVersionPreference("" + User.userDataWrapper.userAssetVersion);

			ServerApi.sendDiffAcknowledgement(Config.CURRENT_LOCATION.getName(), User.userDataWrapper.userAssetVersion);

		} catch (IOException i) {
			i.printStackTrace();
			AndroidCustomLogger.getInstance().handleException(i);
		} finally {
			try {
				// The buffer is flushed before the streams are closed.
				if (buffer != null) {
					buffer.flush();
				}
				if (out != null) {
					out.close();
				}
				if (fileOut != null) {
					fileOut.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (Config.DEBUG) {
			Log.i("UserAssetRender", "Serialize End: " + System.currentTimeMillis());
		}
	}

	/**
	 * Returns null on a neighbor visit, and an empty map without touching the file when the stored
	 * version is -1. A version that is not a number makes parseInt throw. A read error other than
	 * end of file resets the version to -1 and returns whatever was read before it.
	 */
	public static LinkedHashMap<Long, UserAsset> deSerialize() {
		if (Config.DEBUG) {
			Log.i("UserAssetRender", "Deserialize Start: " + System.currentTimeMillis());
		}
		if (KiwiGame.isVisitingNeighbor) {
			return null;
		}

		FileHandle file = Gdx.files.local(getUserAssetFilePath());
		String serFilePath = file.path();

		LinkedHashMap<Long, UserAsset> userAssets = new LinkedHashMap<Long, UserAsset>();

		if (Integer.parseInt(getUserAssetVersionPreference()) == -1) {
			return userAssets;
		}
		FileInputStream fileIn = null;
		InputStream buffer = null;
		ObjectInputStream in = null;
		try {
			fileIn = new FileInputStream(serFilePath);
			buffer = new BufferedInputStream(fileIn, 8192);
			in = new ObjectInputStream(buffer);

			// The loop ends only through an exception; EOFException is the normal end of the file.
			while (true) {
				UserAsset userAsset = (UserAsset) in.readObject();
				userAssets.put(userAsset.id, userAsset);
			}

		} catch (EOFException e) {
			// End of file reached
		} catch (Exception c) {
			c.printStackTrace();
			if (!(c instanceof FileNotFoundException)) {
				AndroidCustomLogger.getInstance().handleException(c);
			}
			if (c instanceof FileNotFoundException) {
				AndroidCustomLogger.getInstance().handleException(new Exception("Ser file not found while deserializing"));
			}
			setUserAssetVersionPreference("-1");
		} finally {
			try {
				if (buffer != null) {
					buffer.close();
				}
				if (in != null) {
					in.close();
				}
				if (fileIn != null) {
					fileIn.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (Config.DEBUG) {
			Log.i("UserAssetRender", "Deserialize End: " + System.currentTimeMillis());
		}
		return userAssets;
	}

	/**
	 * Deletes the whole parent folder, taking the cached files of every user and location with it,
	 * and sets the stored version of every location to -1.
	 */
	public static void deleteUserAssetsFile() {
		FileHandle file = Gdx.files.local(getUserAssetFilePath());
		file.parent().deleteDirectory();
		for (GameLocation location : GameLocation.values()) {
			setUserAssetVersionPreference(location, "-1");
		}
	}

	/**
	 * Relative to local storage, e.g. "UserAssets/<client id>_userAssets_<location name>.ser".
	 */
	private static String getUserAssetFilePath() {
		return "UserAssets/" + User.getClientSideUserId() + "_userAssets_" + Config.CURRENT_LOCATION.getName() + ".ser";
	}

	/**
	 * Used only when reporting thicket errors to the crash logger.
	 */
	public static class InConsistentDataException extends Exception {

		InConsistentDataException(String message) {
			super(message);
		}
	}

	private static void setUserAssetVersionPreference(String newVersion){
		setUserAssetVersionPreference(Config.CURRENT_LOCATION, newVersion);
	}
	
	/**
	 * The key is "<location name>_" + userAssetVersionString.
	 */
	private static void setUserAssetVersionPreference(GameLocation location, String newVersion) {
 		User.getUserPreferences().put(location.getName() + "_" + userAssetVersionString,newVersion);
	}
	
	/**
	 * Returns "-1" when no version is stored, which deSerialize treats as "no cache".
	 */
	public static String getUserAssetVersionPreference(){
		return User.getUserPreferences().getString(Config.CURRENT_LOCATION.getName() + "_" + userAssetVersionString, "-1");
	}

}
