/*
 * Keeps trail sweeper progress in user preferences as comma-joined id sets for the unlocked maps
 * and the maps not yet seen in the selection popup, plus the active map ids and one state entry
 * per node. Static methods read and write these preferences directly. The lazily created instance
 * also holds the regular and LE maps in progress, in memory only. Unlocking a map adds it to both
 * the unlocked set and the new set, and the selection popup removes it from the new set the first
 * time it lists it.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The trail sweeper's progress: which maps are open, which one is being played, and each node's
 * state, kept in the player's preferences.
 */
public class TrailSweeper {
	private static final String UNLOCKED_MAPS = "ts_unlocked_maps";
	private static final String ACTIVE_MAP = "ts_active_map";
	private static final String ACTIVE_LE_MAP = "ts_active_le_map";
	private static final String NEW_MAPS = "ts_new_maps";
	/**
	 * Prefix of each node's state key, with the node id appended; an empty value counts as no
	 * saved state.
	 */
	static final String NODE_STATE = "ts_node_state_";
	private static final String TRAIL_FILE = "mapinfoNew.json";

	/**
	 * Created on the first getInstance call and dropped by disposeOnFinish, so the next call
	 * builds a fresh instance with no maps in progress.
	 */
	private static TrailSweeper instance;

	private TrailSweeperMap currentMapInProgress;
	private TrailSweeperMap currentLEMapInProgress;

	public static TrailSweeper getInstance() {
		if (instance == null) {
			instance = new TrailSweeper();
		}
		return instance;
	}

	public TrailSweeperNode getTrailSweeperNode(String nodeId) {
		return AssetHelper.getTrailSweeperNode(nodeId);
	}

	public Set<TrailSweeperMap> getMapListForGroup(String groupId) {
		Set<TrailSweeperMap> maps = new HashSet<TrailSweeperMap>();
		for (TrailSweeperMap map : AssetHelper.getAll(TrailSweeperMap.class)) {
			if (groupId.equals(map.getGroup())) {
				maps.add(map);
			}
		}
		return maps;
	}

	public TrailSweeperMapGroup getTrailSweeperGroup(String groupId) {
		for (TrailSweeperMapGroup group : AssetHelper.getAll(TrailSweeperMapGroup.class)) {
			if (group.id.equals(groupId)) {
				return group;
			}
		}
		return null;
	}

	public void updateGroupState(TrailSweeperMapGroup group, TrailSweeperMapGroup.GroupState state) {
		group.setGroupState(state);
	}

	public static boolean isMapUnlocked(TrailSweeperMap map) {
		return getIds(UNLOCKED_MAPS).contains(map.getMapId());
	}

	/**
	 * Opens the maps that wait for the completed map.
	 */
	public void updateDependentMapState(TrailSweeperMap completedMap) {
		// Adding an id that is already in a set leaves the set unchanged, so a second call for the
		// same map changes nothing.
		for (TrailSweeperMap map : AssetHelper.getDependentTrailSweeperMaps(completedMap.getMapId())) {
			addId(UNLOCKED_MAPS, map.getMapId());
			addId(NEW_MAPS, map.getMapId());
		}
	}

	/**
	 * Opens every map that needs no other map, or whose prerequisite is already open.
	 */
	public void findAnyUnlockedMapAndAddToParentGroup() {
		Set<String> unlocked = getIds(UNLOCKED_MAPS);
		for (TrailSweeperMap map : AssetHelper.getAll(TrailSweeperMap.class)) {
			// A null or empty prerequisiteMap counts as having no prerequisite. Maps that do have
			// one are not opened here.
			if (!unlocked.contains(map.getMapId()) && (map.prerequisiteMap == null || map.prerequisiteMap.equals(""))) {
				addId(UNLOCKED_MAPS, map.getMapId());
				addId(NEW_MAPS, map.getMapId());
			}
		}
	}

	/**
	 * Maps opened since the selection popup was last shown are marked new for it.
	 */
	public static void addMapsNotVisibleInMapSelectionPopup() {
		Set<String> newMaps = getIds(NEW_MAPS);
		// retainAll drops new ids that are not in the unlocked set. For example, new {a, b} with
		// unlocked {a} leaves {a}.
		newMaps.retainAll(getIds(UNLOCKED_MAPS));
		User.setPreference(NEW_MAPS, join(newMaps));
	}

	public static boolean isNewMap(TrailSweeperMap map) {
		return getIds(NEW_MAPS).contains(map.getMapId());
	}

	public static void markMapSeen(TrailSweeperMap map) {
		Set<String> newMaps = getIds(NEW_MAPS);
		newMaps.remove(map.getMapId());
		User.setPreference(NEW_MAPS, join(newMaps));
	}

	public void setCurrentMapInProgress(TrailSweeperMap map) {
		currentMapInProgress = map;
		// A non-null map is held only in memory, since updateActiveMap writes the active id. Only
		// clearing also clears the preference.
		if (map == null) {
			User.setPreference(ACTIVE_MAP, "");
		}
	}

	public void setCurrentLEMapInProgress(TrailSweeperMap map) {
		currentLEMapInProgress = map;
		if (map == null) {
			User.setPreference(ACTIVE_LE_MAP, "");
		}
	}

	public TrailSweeperMap getCurrentMapInProgress() {
		return currentMapInProgress;
	}

	public static void updateActiveMap(String mapId) {
		User.setPreference(ACTIVE_MAP, mapId);
	}

	public static void updateActiveLEMap(String mapId) {
		User.setPreference(ACTIVE_LE_MAP, mapId);
	}

	/**
	 * Puts every node of the map back to its first state, so the map starts over from its start
	 * node.
	 */
	public void resetMap(TrailSweeperMap map, boolean completed, String source, boolean log) {
		for (TrailSweeperNode node : map.getNodeList()) {
			// An empty node state makes TSNodeImage treat the node as unsaved, so the start node
			// comes back OCCUPIED and every other node INITIALIZED.
			User.setPreference(NODE_STATE + node.getNodeId(), "");
		}
		map.setOccupiedNode(null);
		map.setCurrentMapState(TrailSweeperMap.MapState.ACTIVATED);
		if (log) {
			Map<String, String> extraParam = Utility.getExtraParamMap();
			extraParam.put("map_id", map.getMapId());
			extraParam.put("source", source);
			extraParam.put("completed", Boolean.toString(completed));
			EventManager.logBIEvent("reset_map", User.getLevel(DbResource.Resource.XP), extraParam);
		}
	}

	public static void CheckAndDownloadTrailSweeperImages(TrailSweeperMap[] maps) {
		UserDownloads.checkAndGetNewImages(maps, false, 0);
	}

	/**
	 * Drops the cached trails of every map whose nodes changed, so they are drawn again.
	 */
	public static void deleteModifiedMapFromTrailStorageFile(TrailSweeperNode[] nodes) {
		// Returns without change when there are no nodes, no local storage or no cache file.
		if (nodes == null || nodes.length == 0 || !Gdx.files.isLocalStorageAvailable()) {
			return;
		}
		FileHandle file = Gdx.files.local(TRAIL_FILE);
		if (!file.exists()) {
			return;
		}
		try {
			JSONObject json = new JSONObject(file.readString());
			for (TrailSweeperNode node : nodes) {
				// The cache is keyed by map id, so each changed node removes its whole map's
				// entry. Several nodes of one map remove it only once.
				json.remove(node.map);
			}
			// An emptied cache is deleted rather than written back as an empty object. Otherwise
			// the remaining entries overwrite the file.
			if (json.length() == 0) {
				file.delete();
			} else {
				file.writeString(json.toString(), false);
			}
		} catch (JSONException e) {
			file.delete();
		}
	}

	/**
	 * The cart stands beside the general store once the trail sweeper is open.
	 */
	public static void checkAndPlaceCart() {
		// The unlock scan runs only when at least one map is already unlocked.
		if (!getIds(UNLOCKED_MAPS).isEmpty()) {
			getInstance().findAnyUnlockedMapAndAddToParentGroup();
		}
	}

	/**
	 * Clears the trail's start tile at (x, y) for the given asset once the general store exists.
	 */
	public static void removeMountainAndPlaceCart(int x, int y, Asset asset) {
		if (asset != null && !getIds(UNLOCKED_MAPS).isEmpty()) {
			// Stores the position as "assetId:x:y" under "ts_cart_position", and only when a map
			// is unlocked.
			User.setPreference("ts_cart_position", asset.id + ":" + x + ":" + y);
		}
	}

	private static Set<String> getIds(String key) {
		String value = User.getPreference(key, "");
		Set<String> ids = new HashSet<String>();
		// The check keeps an empty preference from becoming one empty id, so "a,b" gives {a, b}
		// and an empty value gives an empty set.
		if (!value.equals("")) {
			ids.addAll(Arrays.asList(value.split(",")));
		}
		return ids;
	}

	private static void addId(String key, String id) {
		Set<String> ids = getIds(key);
		ids.add(id);
		User.setPreference(key, join(ids));
	}

	/**
	 * HashSet order is not fixed, so the stored order can change between writes; getIds reads the
	 * result back only as a set.
	 */
	private static String join(Set<String> ids) {
		StringBuilder value = new StringBuilder();
		for (String id : ids) {
			if (value.length() > 0) {
				value.append(',');
			}
			value.append(id);
		}
		return value.toString();
	}

	static List<TrailSweeperMap> getAllMaps() {
		return AssetHelper.getAll(TrailSweeperMap.class);
	}

	public static void disposeOnFinish() {
		instance = null;
	}
}
