/*
 * Maps a row of the challenges table to a game challenge and drives the challenge's setup and
 * teardown on the map and HUD. The payload column is a semicolon-separated list of colon-separated
 * entries, read either through the shared static properties cache or by rescanning it for a single
 * flag. initialize runs the setup steps in order: it points asset directories at the task's
 * subtype, rebuilds team-challenge images from that directory, places the challenge's asset on the
 * map and adds the energy bar. removeAsset, onChallengeEnd and deleteTowerTypePrefsOnServer undo
 * those effects on the map, the HUD and the server preferences.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "challenges")
public class Challenge extends BaseDaoEnabled<Challenge, String> {
	/**
	 * Primary key; also the prefix of properties cache keys and of user preference keys, and
	 * matched against a quest id by getFirstChallenge.
	 */
	@DatabaseField(id = true, columnName = "challenge_id")
	public String id;
	
	/**
	 * Its text before the first colon is the asset id used by getLimitedChallengeAsset; split by
	 * Config.C_SEPERATOR, the second, third and fourth fields give placeAsset the requested tile
	 * type and the start x and y.
	 */
	@DatabaseField(dataType = DataType.STRING)
    public String type;
	
	@DatabaseField(columnName = "productid")
	public String productid;
	
	@DatabaseField(columnName = "points")
	public int points;

	@DatabaseField(columnName = "season")
	public String season;

	@DatabaseField(columnName = "poke_title")
	public String pokeTitle;
	
	@DatabaseField(columnName = "poke_message")
	public String pokeMessage;

	@DatabaseField(columnName = "invite_accept_title")
	public String inviteAcceptTitle;
	
	@DatabaseField(columnName = "invite_accept_message")
	public String inviteAcceptMessage;
	
	@DatabaseField(columnName = "invite_received_title")
	public String inviteReceivedTitle;
			
	@DatabaseField(columnName = "invite_received_message")
	public String inviteReceivedMessage;
	
	@DatabaseField(columnName = "challenge_start_title")
	public String challengeStartTitle;
	
	@DatabaseField(columnName = "challenge_start_message")
	public String challengeStartMessage;

	@DatabaseField(columnName = "challenge_active_title")
	public String challengeActiveTitle;
	
	@DatabaseField(columnName = "challenge_active_message")
	public String challengeActiveMessage;
	
	@DatabaseField(columnName = "challenge_complete_title")
	public String challengeCompleteTitle;
	
	@DatabaseField(columnName = "challenge_complete_message")
	public String challengeCompleteMessage;
	
	@DatabaseField(columnName = "is_team_challenge")
	public boolean isTeamChallenge;
	
	/**
	 * Entries of the form key:value separated by semicolons, e.g. "a:1;b:2"; a three-field entry
	 * key:collectableId:quantity is read only by checkAndGiveIntialCollectable.
	 */
	@DatabaseField(columnName = "payload")
	public String payload;
	
	@DatabaseField (columnName = "player_multiplier") 
	public String playerMultiplier;
	
	/**
	 * Process-wide cache shared by all challenges: parsed values are stored under the challenge id
	 * directly followed by the key, and an entry under the bare id marks that payload as already
	 * parsed.
	 */
	public static Map<String, String> properties = new HashMap<String, String>();
	
	public Challenge() {
	}


	/**
	 * Returns the payload value for key, or null when it is absent. The first call for a challenge
	 * splits its payload and caches each two-field entry; later calls only look up. Example: id
	 * "c1" with payload "a:1;b:2" caches "c1a"="1", "c1b"="2" and "c1"="a:1;b:2", so key "b"
	 * returns "2". A payload changed after the first call is not re-read.
	 */
	public static String getProperty(Challenge challenge, String key){
		String value = null;
		if (properties.containsKey(challenge.id)) {
			value = properties.get(challenge.id + key);
		} else {
			if (challenge.payload != null && !challenge.payload.equals("")) {
				String payloadList[] = challenge.payload.split(";");
				if (payloadList != null && payloadList.length > 0) {
					for (String payloadString : payloadList) {
						String payloadKeyValues[] = payloadString.split(":");
						if (payloadKeyValues != null && payloadKeyValues.length == 2) {
							properties.put(challenge.id + payloadKeyValues[0], payloadKeyValues[1]);
						}
					}
				}
			}
			// The marker is also stored for a null or empty payload, so such challenges skip
			// parsing next time as well.
			properties.put(challenge.id, challenge.payload); // To make sure we do not keep parsing if payload exists but key does not
			value = properties.get(challenge.id + key);
		}
		return value;
	}

	public void checkAndInitEnergyOnHud() {
		// Only the exact value "1" enables the bar; if the HUD or its name plate is not built yet,
		// nothing is added.
		String res = Challenge.getProperty(this, Config.SHOW_ENERGY_BAR_ON_MAIN_HUD);
		if(res!=null && res.equals("1")){
			ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
			if(activeModeHud!=null && activeModeHud.namePlate!=null){
				activeModeHud.namePlate.addEnergyProgressBar();
			}
		}
	}

	/**
	 * Removes the bar added by checkAndInitEnergyOnHud; does nothing without a HUD or name plate.
	 */
	public void onChallengeEnd(){
		ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
		if(activeModeHud!=null && activeModeHud.namePlate!=null){
			activeModeHud.namePlate.removeEnergyProgressBar();
		}
	}

	/**
	 * Reloads the stored challenge by this id instead of reading this.type, and resolves the text
	 * before the first colon of its type as an asset id, e.g. "a7:land:4:9" gives "a7". Returns
	 * null when the challenge or its type is missing or empty.
	 */
	public Asset getLimitedChallengeAsset() {
		Challenge challenge = AssetHelper.getChallengeById(this.id);
		Asset asset = null;
		if(challenge != null && challenge.type != null && !challenge.type.equals("") ) {
			String assetId = challenge.type.split(":")[0];
			asset = AssetHelper.getAsset(assetId);
		}
		return asset;
	}

	/**
	 * Returns the challenges whose season column equals season, or null when none match or the
	 * query throws SQLException (its message is printed), so callers must test for null rather
	 * than for an empty list.
	 */
	public static List<Challenge> getChallengeListBySeason(String season) {
		try {
			QueryBuilder<Challenge, String> queryBuilder = AssetHelper.getChallengeDao().queryBuilder();
			queryBuilder.where().eq("season", season);
			List<Challenge> listChallenge = queryBuilder.query();
			if( listChallenge != null && listChallenge.size() > 0) {
				return listChallenge;
			}
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
	}
	
	/**
	 * Precondition: the quest's first task must be a ChallengeTask, or the cast throws. The macros
	 * are set before initializeTeamChallengeAssets because that method builds its paths from
	 * TOWER_TYPE_ASSETS; e.g. subtype "spring" gives "ui/tower_type/spring/". A null quest skips
	 * the macros but still runs the other three steps.
	 */
	public void initialize(Quest challengeQuest) {
		if (challengeQuest != null) {
			ChallengeTask ct = (ChallengeTask) challengeQuest.getQuestTasks().get(0);
			if (ChallengeTask.ChallengeType.TOWER_TYPE.equals(ct.getType())) {
				UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.setValue("ui/tower_type/"+ct.getType().getSubType()+"/");
			}
			if (ChallengeTask.ChallengeType.PIE_BAKER.equals(ct.getType())) {
				UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.setValue("ui/pie_baker/"+ct.getType().getSubType()+"/");
			}
		}
		initializeTeamChallengeAssets();
		placeAsset();
		checkAndInitEnergyOnHud();
	}

	/**
	 * Replaces the shared UiAsset images with files from the current TOWER_TYPE_ASSETS directory,
	 * so it has to be called again whenever that directory changes.
	 */
	public static void initializeTeamChallengeAssets() {
		UiAsset.OYSTER = new UiAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "shellTile.png", 0, 0, 38, 38,false);
		UiAsset.EMPTY_GRID = new UiAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "emptyTile.png", 0, 0, 38, 38,false);
		UiAsset.PATTERN_BG = new UiAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "patternBG_filled.png", 0, 0, 100, 100,false);
		UiAsset.UNFILLED_PATTERN_BG = new UiAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "patternBG_empty.png", 0, 0, 100, 100,false);
		UiAsset.LOCK_ICON = new UiAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "lockIcon.png", 0, 0, 57, 85,false);
	}

	/**
	 * Places the challenge asset and registers it on the server, returning true only when the
	 * placed actor ends on a base tile and has a user asset. It gives up when the user already
	 * owns the asset or the current location is not the default one. The type needs at least four
	 * fields when placement is tried, since the tile type and start coordinates are parsed from
	 * them.
	 */
	private boolean placeAsset() {
		Challenge challenge = AssetHelper.getChallengeById(this.id);
		if (challenge == null || challenge.type == null) {
			return false;
		}
		String placeablePosition[] = challenge.type.split(Config.C_SEPERATOR);
		if (placeablePosition.length > 1) {
			boolean isAssetPlaced = false;
			TileActor tileActor = null;
			Asset asset = getLimitedChallengeAsset();
			if (asset == null) {
				return false;
			}
			List<UserAsset> userAssets = UserAsset.getUserAssetsbyAssetId(asset.id);
			if (!userAssets.isEmpty()) {
				// already placed
				isAssetPlaced = false;
			} else if (!Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)){
				isAssetPlaced = false;
			} else {
				final int LAND_TILES = 20; //searchspace

				int x = Integer.parseInt(placeablePosition[2]); //start x
				int y = Integer.parseInt(placeablePosition[3]); //start y
				final TileActor.TileType tileRequested = TileActor.TileType.valueOf(Utility.toUpperCase(placeablePosition[1]));
				tileActor = TileActor.getTileActorAt(x, y);

				// try expanding box and putting the asset whilst preserving x.
				for (int i = 0; i < LAND_TILES && tileActor != null; i++) {
					// Walks up the y axis from the start tile, one row per try, checking that the
					// asset's footprint fits on the requested tile type; the walk stops early once
					// no tile actor exists. Example: start (4, 9) tries y = 9 through 28.
					isAssetPlaced = tileActor.isAvailable(asset.numTilesX, asset.numTilesY,tileRequested);
					if (isAssetPlaced)
						break;

					if (!isAssetPlaced) {
						tileActor = TileActor.getTileActorAt(x, ++y);
					}
				}

				// default to a random land tile in case all else fails
				for (int i = 0; i < LAND_TILES && !isAssetPlaced; i++) {
					if (!isAssetPlaced) {
						// Fallback candidates are random free land tiles, each still checked with
						// isAvailable against the requested tile type.
						tileActor = TileActor.getRandomFreeTile(TileActor.TileType.LAND);
					}

					if (tileActor != null) {
						isAssetPlaced = tileActor.isAvailable(asset.numTilesX, asset.numTilesY, tileRequested);
					}

					if (isAssetPlaced) {
						break;
					}
				}
			}

			if (asset != null && isAssetPlaced) {
				boolean placeAssetInLastSite = false;
				// Scans the payload for the PLACE_CHALLENGE_ASSET_IN_LAST_STATE flag with value
				// "1"; when present, the asset's last state is placed instead of the asset.
				if (this.payload != null && !this.payload.equals("")) {
					String payloadList[] = this.payload.split(";");
					if (payloadList != null && payloadList.length > 0) {
						for (String payloadString : payloadList) {
							String payloadKeyValues[] = payloadString.split(":");
							if (payloadKeyValues != null && payloadKeyValues.length == 2
									&& payloadKeyValues[0].equals(Config.PLACE_CHALLENGE_ASSET_IN_LAST_STATE)
									&& payloadKeyValues[1].equals("1")) {

								placeAssetInLastSite = true;
							}
						}
					}
				}
				PlaceableActor actor = null;
				if (placeAssetInLastSite) {
					actor = asset.getLastState().place(tileActor, null);
				} else {
					actor = asset.place(tileActor, null);
				}
				if(actor != null){
					// An actor left without a base tile is moved to any free tile, so its
					// coordinates can be copied below.
					if(actor.getBasePrimaryTile() == null){
						actor.placeOnFreeTile(false);
					}
					if(actor.userAsset != null && actor.getBasePrimaryTile() != null){
						// The base tile's iso coordinates go into the user asset before the ADD
						// action is sent with the actor.
						actor.userAsset.x = actor.getBasePrimaryTile().isoX;
						actor.userAsset.y = actor.getBasePrimaryTile().isoY;
						ServerApi.takeAction(ServerAction.ADD, actor, null, true);
						
						actor.initializeStateTransitions();
						isAssetPlaced = true;
						return true;
					}
				}

			} 
		}
		return false;
	}

	/**
	 * Checks the user preference keyed challenge id, underscore, collectable id; any non-empty
	 * value counts as already given.
	 */
	public boolean initialCollectableGiven(String collectableId) {
		String initialCollectableGiven = User.getPreference(this.id + "_"  + collectableId, "");
		if (initialCollectableGiven == null || initialCollectableGiven.equals("")) {
			return false;
		}

		return true;
	}
	
	/**
	 * True only when the payload holds GO_TO_SHOP_IF_ASSET_NOT_PLACED with value "1"; unlike
	 * getProperty it rescans the payload on each call and ignores the cache.
	 */
	public boolean goToMarketIfAssetNotPlaced() {
		if (this.payload != null && !this.payload.equals("")) {
			String payloadList[] = this.payload.split(";");
			if (payloadList != null && payloadList.length > 0) {
				for (String payloadString : payloadList) {
					String payloadKeyValues[] = payloadString.split(":");
					if (payloadKeyValues != null && payloadKeyValues.length == 2
							&& payloadKeyValues[0].equals(Config.GO_TO_SHOP_IF_ASSET_NOT_PLACED)
							&& payloadKeyValues[1].equals("1")) {

						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Same scan as goToMarketIfAssetNotPlaced, for the ZOOM_TO_ASSET flag.
	 */
	public boolean zoomToAsset() {
		if (this.payload != null && !this.payload.equals("")) {
			String payloadList[] = this.payload.split(";");
			if (payloadList != null && payloadList.length > 0) {
				for (String payloadString : payloadList) {
					String payloadKeyValues[] = payloadString.split(":");
					if (payloadKeyValues != null && payloadKeyValues.length == 2
							&& payloadKeyValues[0].equals(Config.ZOOM_TO_ASSET)
							&& payloadKeyValues[1].equals("1")) {

						return true;
					}
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Grants each initial collectable listed as GIVE_INITIAL_COLLECTABLE:collectableId:quantity;
	 * an entry with collectable c9 and quantity 5 grants 5 of c9 once. The preference is written
	 * on the server and locally before the count is added, so later calls see
	 * initialCollectableGiven true and skip it. A non-numeric quantity throws
	 * NumberFormatException.
	 */
	public void checkAndGiveIntialCollectable() {
		
		if (this.payload != null && !this.payload.equals("")) {
			String payloadList[] = this.payload.split(";");
			if (payloadList != null && payloadList.length > 0) {
				for (String payloadString : payloadList) {
					String payloadKeyValues[] = payloadString.split(":");
					if (payloadKeyValues != null && payloadKeyValues.length == 3 && payloadKeyValues[0].equals(Config.GIVE_INITIAL_COLLECTABLE)) {
						String collectableId = payloadKeyValues[1];
						int quantity = Integer.parseInt(payloadKeyValues[2]);
						if (initialCollectableGiven(collectableId) == false) {
							ServerApi.addUserPreferencesOnServer(this.id + "_"  + collectableId, "true", true);
							User.setPreference(this.id + "_"  + collectableId, "true");
							Collectable collectable = AssetHelper.getCollectableById(collectableId);
							User.addCollectableCount(collectable, quantity, null, null);
						}
					}
				}
			}
		}
	}

	/**
	 * Applies the same type checks as placeAsset, then deletes each actor returned for the
	 * challenge asset, sending DELETE for its user asset before removing it from the stage.
	 */
	public void removeAsset() {
		Challenge challenge = AssetHelper.getChallengeById(this.id);
		if (challenge == null || challenge.type == null) {
			return;
		}
		String placeablePosition[] = challenge.type.split(Config.C_SEPERATOR);
		if (placeablePosition.length > 1) { 
			Asset asset = getLimitedChallengeAsset();
			if (asset == null) {
				return;
			}
			List<PlaceableActor> userAssets = UserAsset.getActors(asset, 1, false);
			// Iterating from the end keeps the remaining indices valid while remove(i) shrinks the
			// list.
			for (int i = userAssets.size()-1; i >= 0; i--) {
				PlaceableActor userAsset = userAssets.get(i);
				ServerApi.takeAction(ServerAction.DELETE, userAsset.userAsset, null, true);
				KiwiGame.gameStage.removeActor(userAssets.remove(i));
			}
		}
	}

	/**
	 * Clears this challenge's four tower-type preferences on the server and resets the energy
	 * regeneration start time to "-1" both on the server and in the local preference map.
	 */
	public void deleteTowerTypePrefsOnServer() {
		IUserPrefs.TC_GROTTO_LEVEL.removeOnServer(this.id);
		IUserPrefs.TC_GROTTO_GUE_SEEN.removeOnServer(this.id);
		IUserPrefs.TC_STREAK_REWARDS.removeOnServer(this.id);
		IUserPrefs.TC_UNLOCKED_PATTERNS.removeOnServer(this.id);
		ServerApi.addUserPreferencesOnServer("energy_regen_start_time", "-1", true);
		User.getUserPreferences().put("energy_regen_start_time", "-1");
	}
	public static List<Integer> seenPatterns = new ArrayList<Integer>(1);

	/**
	 * The first challenge quest's id is used as the challenge id; null when there is no such
	 * quest.
	 */
	public static Challenge getFirstChallenge() {
		Quest firstChallengeQuest = Quest.getFirstChallengeQuest();
		return firstChallengeQuest!=null ? AssetHelper.getChallengeById(firstChallengeQuest.id) : null;
	}
}
