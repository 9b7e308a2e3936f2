/*
 * Handles the border tiles that fence the playable area and the expansion that removes them. A
 * first tap on an expandable border makes it the one selected actor, held in a static field shared
 * by every instance. A second tap starts its state transition. When the transition reports no next
 * state, expandGameArea removes every actor in the 2x2 TileGroup, turns the group's base tile into
 * land, and replaces neighbouring second borders with new BorderActors. It then reports the change
 * through UserExpansion or ServerApi. TileGroup aligns the 2x2 block, decides whether it is
 * expandable and finds its edge and corner neighbours; a static cache pairs the first-border asset
 * states.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectMap.Entry;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.KiwiGame.GState;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.TileActor.TileType;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.util.Pair;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.TextureAsset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BorderActor extends PlaceableActorWithoutStatus {
	/**
	 * Alignment offsets for TileGroup. A coordinate starts a group when (iso + start) % 2 == 0.
	 * With start 1, isoX 5 gives (5+1)%2 == 0, so the group starts at 5; isoX 6 gives 7%2 == 1, so
	 * it also starts at 5.
	 */
	public static int gameAreaStartX = 1;
	public static int gameAreaStartY = 1;

	/**
	 * Stripped from asset ids in getFirstBorderAssetStatePair, so "first-border-1-3" becomes
	 * "1-3", which is order 1 of pair 3.
	 */
	public static final String FIRST_BORDER_PREFIX = "first-border-";
	public static List<AssetState> firstBorderAssetStates = null;
	/**
	 * Lazy cache from pair number to (order-1 state, order-2 state). The dispose methods set it to
	 * null so the next getFirstBorderAssetStatePair call rebuilds it.
	 */
	public static ObjectMap<Integer, Pair<AssetState, AssetState>> firstBorderAssetStatePair = null;

	/**
	 * Side codes stored in borderSide by addBorderActor. getExpansionSide returns RIGHT, LEFT or
	 * NONE from this set.
	 */
	public static final int TOP = 0;
	public static final int RIGHT = 1;
	public static final int BOTTOM = 2;
	public static final int LEFT = 3;
	public static final int TOPLEFT = 4;
	public static final int TOPRIGHT = 5;
	public static final int BOTTOMRIGHT = 6;
	public static final int BOTTOMLEFT= 7;
	public static final int NONE= 8;

	/**
	 * The single border chosen by a first tap. A later tap on this same actor starts the
	 * expansion, and selecting another actor deselects this one.
	 */
	public static BorderActor selectedForExpansion = null;
	/**
	 * Built lazily by getTileGroup, or assigned when any TileGroup containing this actor runs
	 * initializeMemberActors.
	 */
	private TileGroup tileGroup = null;

	/**
	 * Recreated by each expandGameArea run. addBorderActor fills addedInExpansion;
	 * deletedInExpansion holds the BorderActors removed from the group, and both are sent with
	 * ServerApi.takeAction.
	 */
	public List<BorderActor> addedInExpansion;
	public List<BorderActor> deletedInExpansion;

	/**
	 * Set by addBorderActor and passed back to UserAssetRenderer.addSecondBorderNeighbours in
	 * initializeNeighbourTiles.
	 */
	public int borderSide;

	public BorderActor(String id, TextureAsset textureSet, TextureAsset shadow, UserAsset asset, TileActor tileActor, boolean flipX) {
		super(id, textureSet, shadow, asset, tileActor, flipX);
	}

	@Override
	public void cancelStateTransition(Map<Resource, Integer> stateTransitionRevertRewards) {
		super.cancelStateTransition(stateTransitionRevertRewards);
		// Cleared first because deselectForExpansion skips deactivation while this flag is set.
		// Without this step the activity status would stay visible after cancelling.
		isBeingRemovedInExpansion = false;
		disableLastSelectedExpansion();
		deselectForExpansion();
		// Restores white colour on the group's actors, clears their removal flags and re-enables
		// sending of abs resources; touchability is not changed here. tileGroup must already be
		// set, as tap does before starting the transition.
		tileGroup.setUnLockedForExpansion();

		// Gives back the resources charged when the expansion began.
		Map<Resource, Integer> resourcesDifferenceCost = this.userAsset.getAsset().getResourcesDifferenceForRefund();
		User.updateResourceCount(resourcesDifferenceCost);
	}

	@Override
	public void afterStateTransition(AssetState previousState, AssetState nextState,  Map<Resource, Integer> specialRewards, int buildAssetLevel) {
		// The area grows only at the end of the transition. The stage cache is refreshed only when
		// the game is fully loaded, so an expansion completed during loading skips the refresh.
		if(nextState == null) { // i.e state transition has finished
			expandGameArea(previousState);

			if(KiwiGame.gState == GState.ALL_LOADED)
				KiwiGame.gameStage.updateCache();
		}
	}

	/**
	 * Rebuilds when asked or when no group exists yet. If the actor has no base primary tile, the
	 * current group is returned unchanged, which can be null. A new group also re-links every
	 * border and second-border member to itself.
	 */
	public TileGroup getTileGroup(boolean newCreation) {
		if (tileGroup == null || newCreation) {
			if(getBasePrimaryTile()!=null){
				tileGroup = new TileGroup(getBasePrimaryTile());
				tileGroup.setInExpansionBorderActor(this);
			}
		}
		return tileGroup;
	}
	

	@Override
	public Actor hit (float x, float y, boolean touchable) {
		return super.hit(x, y, touchable);
	}

	public void setTileGroup(TileGroup tileGroup) {
		this.tileGroup = tileGroup;
	}

	/**
	 * False when no group could be built, for example when there is no base primary tile.
	 */
	public boolean isExpandable() {
		TileGroup tileGroup = getTileGroup(false);
		return tileGroup != null && tileGroup.isExpandable();
	}

	@Override
	public boolean canTransition() {
	    return isExpandable();
	}

	/**
	 * Safe to call with nothing selected; it always leaves the static selection null.
	 */
	public static void disableLastSelectedExpansion() {
		if(selectedForExpansion!=null) {
			selectedForExpansion.deselectForExpansion();
		}
		selectedForExpansion = null;
	}

	/**
	 * Deselects the previous choice first so that only one actor shows the expansion status. It
	 * then prepares transitions, marks this actor user-active and shows its activity status
	 * callout.
	 */
	private void selectForExpansion() {
		if(selectedForExpansion!=null) {
			selectedForExpansion.deselectForExpansion();
		}
		super.initializeStateTransitions(false);
		isUserActive = true;
		selectedForExpansion = this;
		activateActivityStatus();
	}

	/**
	 * While the actor is locked inside an expansion, its status is left showing.
	 */
	private void deselectForExpansion() {
		if (!isBeingRemovedInExpansion) {
			deactivateActivityStatus();
		}
	}

	@Override
	public void delete() {
		// Clears the static reference so a deleted actor does not stay selected.
		if(selectedForExpansion == this)
			selectedForExpansion = null;

		super.delete();
	}

	@Override
	public void tap(float x, float y, int count) {
		// Taps do nothing in edit mode or while visiting a neighbour's village.
		if(KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage)
			return;

		// All borders of a locked group forward their taps to the actor that drives the expansion,
		// so any of them acts on the same transition. The tap is dropped if no driver is recorded.
		if (this.isBeingRemovedInExpansion) {
			BorderActor tmp = getTileGroup(false).inExpansionBorderActor;
			if(tmp == null)
				return;

			if(this != tmp) {
				Gdx.app.debug(getClass().getSimpleName(), "Tapped on some other border actor in the group : " + this);
				tmp.tap(x, y, count);
				return;
			}
		}

		// A missing resource opens the jam popup with the quantity needed, and the expansion flow
		// is skipped.
		Resource lackingResource = this.userAsset.getAsset().getLackingResource();
		int targetResourceQuantity = this.userAsset.getAsset().getResourceQuantity(lackingResource);
		if (lackingResource != null) {
			JamPopup.show(userAsset.getAsset(), lackingResource, targetResourceQuantity, JamPopup.JamPopupSource.EXPANSION, "", "");
		}
		else if (isExpandable()) {
			if (!isBeingRemovedInExpansion) {
				// The first tap only selects and returns; the expansion starts on the next tap to
				// the same actor.
				if (selectedForExpansion != this) {
					selectForExpansion();
					return;
				}

				// Apply the expansion cost right away when a free helper is available
				if(Helper.getNearestFreeHelper(getBasePrimaryTile()) != null) { 
					Map<Resource, Integer> resourcesDifferenceCost = userAsset.getAsset().getResourcesDifferenceForCost();
					User.updateResourceCount(resourcesDifferenceCost);
				}
				
				// A fresh group is built so border counts reflect the current neighbours. This
				// actor is marked as the driver before the transition starts.
				tileGroup = getTileGroup(true);
				tileGroup.setInExpansionBorderActor(this);

				
				initializeStateTransitions();
			}
			
			// Reached for every expandable tap, including taps on a border already locked in an
			// expansion, which fall through to the base handling.
			super.tap(x, y, count);
		}
	}
	
	@Override
	protected void onActivityStatusCalloutClick(){ // Clicking the callout behaves like tapping the border
		tap(0, 0, 1);
	}

	/**
	 * Expands the game area once this border's state transition has finished:
	 * removes the actors of the tile group, turns the base tile into land,
	 * replaces neighbouring second borders with border actors and syncs the expansion
	 */
	private void expandGameArea(AssetState previousState) {
		// Both lists must exist before initializeNeighbourTiles, because addBorderActor appends to
		// the driver's addedInExpansion list.
		deletedInExpansion = new ArrayList<BorderActor>();
		addedInExpansion = new ArrayList<BorderActor>();

		// The rewards from the finished state are added to the cost to form the total resource
		// difference reported below.
		Map<Resource, Integer> resourcesDifferenceRewards = this.doDoobersWork(previousState, 1);

		// With user expansion on, the combined cost and rewards go to UserExpansion before any
		// tile changes. Otherwise the server call waits until the added and deleted lists are
		// filled.
		if (Config.USE_USER_EXPANSION) {
			Map<Resource, Integer> resourcesDifferenceCost = User.getNewResourceDifferenceMap();
			Map<Resource, Integer> resourcesDifferenceTotal = User.combineResourceDifferenceMaps(
																							userAsset.getAsset()
																							.getResourcesDifferenceForCost(resourcesDifferenceCost), 
																							resourcesDifferenceRewards);
			UserExpansion.afterExpansion(this.tileGroup, resourcesDifferenceTotal, this);
		}

		// Reuses the existing group and marks this actor as driver so that neighbour replacement
		// records into this actor's lists.
		tileGroup = getTileGroup(false);
		tileGroup.setInExpansionBorderActor(this);

		// The sea is created only when some removed actor stands on row Config.BORDER_START_ISOY.
		// The orientation then comes from getExpansionSide, which can also return NONE.
		boolean createSea = false;
		int expansionOrientation = RIGHT;

		if(tileGroup != null) {
			for(TileActor tile : tileGroup.members) {
				// Assumes every placed actor in the group is a PlaceableActor.
				PlaceableActor border = (PlaceableActor)tile.placedActor;

				if(border != null && border.getBasePrimaryTile().isoY == Config.BORDER_START_ISOY) {
					createSea = true;
					expansionOrientation = getExpansionSide();
				}

				// Only BorderActors are listed as deleted; second borders in the group leave the
				// stage without being recorded.
				if(border instanceof BorderActor)
					deletedInExpansion.add((BorderActor)border);

				if(border != null)
					KiwiGame.gameStage.removeActor(border);

				// Only the base tile is converted to land. baseTilesInitialized is false only for
				// the duration of that call.
				if(tile == tileGroup.basePrimaryTile) {
					KiwiGame.baseTilesInitialized = false;
					UserAssetRenderer.addToTmxTiles(TileType.LAND, new Short[]{tile.isoX, tile.isoY});
					KiwiGame.baseTilesInitialized = true;
				}
			}

			// Runs after the group's actors are gone, so neighbouring second borders become the
			// new outer border.
			tileGroup.initializeNeighbourTiles();

			if (createSea)
				FinalBorderActor.createSeaInExpansion(tileGroup, expansionOrientation);
		}

		if(!Config.USE_USER_EXPANSION) {
			Map<Resource, Integer> resourcesDifferenceCost = User.getNewResourceDifferenceMap();
			Map<Resource, Integer> resourcesDifferenceTotal = User.combineResourceDifferenceMaps(
																							userAsset.getAsset()
																							.getResourcesDifferenceForCost(resourcesDifferenceCost), 
																							resourcesDifferenceRewards);

			ServerApi.takeAction(ServerAction.EXPANSION, this, addedInExpansion, deletedInExpansion, resourcesDifferenceTotal, true);
		}

		// Re-enables the abs resource sending that setLockedForExpansion turned off.
		ExpansionHandler.afterExpansion(tileGroup.basePrimaryTile);
		ServerApi.enableSendingAbsResources();

		if(Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION)
			UserExpansion.debugThings();
	}

	/**
	 * Uses this actor's own corner fields. A second border at the right corner gives RIGHT;
	 * otherwise a second border one tile left of the left corner, on the right corner's row, gives
	 * LEFT; otherwise the result is NONE.
	 */
	private int getExpansionSide() {
		TileActor tile = TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY, false);
		int expansionSide;

		if(tile != null && tile.placedActor != null && tile.isPlacedActorSecondBorder()) {
			expansionSide = RIGHT;
		}
		else {
			tile = TileActor.getTileActorAt(leftCornerIsoX-1, rightCornerIsoY, false);
			if(tile != null && tile.placedActor != null && tile.isPlacedActorSecondBorder()) {
				expansionSide = LEFT;
			}
			else {
				expansionSide = NONE;
			}
		}

		return expansionSide;
	}

	@Override
	public void fade() {
		getTileGroup(false).setLockedForExpansion();
	}

	@Override
	public void fadeIn() {
		getTileGroup(false).setTouchableTrue();
	}

	/**
	 * Search radius around the base tile. Order 3 gives 6 row tiles, 6 column tiles and 36
	 * off-axis tiles, 48 in total, with the centre excluded.
	 */
	private static int SPIRAL_ORDER = 3;
	/**
	 * Returns the first expandable BorderActor found around the input PlaceableActor,
	 * otherwise the last BorderActor found, or null if there is none
	 */
	public static BorderActor findNearestBorderActor(PlaceableActor baseActor) {
		// Tiles are scanned in the order of spiralSearchTileActors: row, then column, then the
		// off-axis square. The first expandable border stops the scan; otherwise the last border
		// seen is kept.
		BorderActor actor = null;
		// baseActor must have a base primary tile.
		int isoX = baseActor.getBasePrimaryTile().isoX, isoY = baseActor.getBasePrimaryTile().isoY;
		List<TileActor> tileActors = spiralSearchTileActors(isoX, isoY, SPIRAL_ORDER);

		for(TileActor tile : tileActors) {
			// The lookup returns null for positions outside the map.
			if(tile == null)
				continue;

			else if(tile.placedActor instanceof BorderActor) {
				actor = (BorderActor) tile.placedActor;

				if(actor.isExpandable())
					break;
			}
		}

		return actor;
	}

	/**
	 * Builds the list row first, then column, then the off-axis square, without true spiral order.
	 * Entries can be null.
	 */
	private static List<TileActor> spiralSearchTileActors(int isoX, int isoY, int order) {
		List<TileActor> tileActors = new ArrayList<TileActor>();
		int k, m;

		for(k=-order ; k<=order ; k++) {
			if(k == 0)
				continue;

			else 
				tileActors.add(TileActor.getTileActorAt(isoX+k, isoY));
		}

		for(k=-order ; k<=order ; k++) {
			if(k == 0)
				continue;

			else
				tileActors.add(TileActor.getTileActorAt(isoX, isoY+k));
		}

		for(k=-order ; k<=order ; k++) {
			if(k == 0)
				continue;

			for(m=-order ; m<=order ; m++) {
				if(m == 0)
					continue;

				else 
					tileActors.add(TileActor.getTileActorAt(isoX+k, isoY+m));
			}
		}	

		return tileActors;
	}

	/**
	 * Applies the expansion cost to the user's resources
	 */
	@Override
	public void completeStateTransitionAtGameStart() {
		Map<Resource, Integer> resourcesDifferenceCost = this.userAsset.getAsset().getResourcesDifferenceForCost();
		User.updateResourceCount(resourcesDifferenceCost);

		super.completeStateTransitionAtGameStart();
	}
	
	/**
	 * Applies the expansion cost to the user's resources
	 */
	@Override
	public void startStateTransitionAtGameStart() {
		Map<Resource, Integer> resourcesDifferenceCost = this.userAsset.getAsset().getResourcesDifferenceForCost();
		User.updateResourceCount(resourcesDifferenceCost);

		super.startStateTransitionAtGameStart();
	}

	/**
	 * This override and the next three skip the base server sync whenever expansion goes through
	 * UserExpansion or first-border data is compressed.
	 */
	@Override
	public void sendActvityStartEventToServer(
			Map<Resource, Integer> stateTransitionCost) {
		if(Config.USE_USER_EXPANSION)
			return;
		
		if(Config.FIRST_BORDER_DATA_COMPRESSED)
			return;
		
		super.sendActvityStartEventToServer(stateTransitionCost);
	}

	@Override
	protected void syncStateChange(AssetState state, Map<Resource, Integer> stateTransitionCost) {
		if(Config.USE_USER_EXPANSION)
			return;
		
		if(Config.FIRST_BORDER_DATA_COMPRESSED)
			return;
		
		super.syncStateChange(state, stateTransitionCost);
	}

	@Override
	protected void sendCancelActivityEventToServer(Map<Resource, Integer> stateTransitionRevertRewards) {
		if(Config.USE_USER_EXPANSION)
			return;
		
		if(Config.FIRST_BORDER_DATA_COMPRESSED)
			return;

		super.sendCancelActivityEventToServer(stateTransitionRevertRewards);
	}

	@Override
	protected void sendHelperActorEventToServer(HelperActor helper) {
		if(Config.USE_USER_EXPANSION)
			return;

		if(Config.FIRST_BORDER_DATA_COMPRESSED)
			return;

		super.sendHelperActorEventToServer(helper);
	}

	/**
	 * This method and disposeOnVisitingLocation both drop the cached first-border data so the next
	 * getFirstBorderAssetStatePair call rebuilds it.
	 */
	public static void disposeOnFinish() {
		firstBorderAssetStates = null;
		firstBorderAssetStatePair = null;
	}

	public static void disposeOnVisitingLocation() {
		firstBorderAssetStates = null;
		firstBorderAssetStatePair = null;
	}

	/**
	 * Invalid only when both neighbour tiles exist and one of three holds: the tile two steps back
	 * on X is not land, the next tile on Y holds a second border, or the group is not expandable.
	 * A missing base tile or a missing neighbour counts as valid.
	 */
	@Override
	public boolean isValidForFUE() {
		if(getBasePrimaryTile() != null) {
			CoreTileActor lastTile = getBasePrimaryTile().getPrevTileActorOnXAxis(2);
			CoreTileActor firstTile = getBasePrimaryTile().getNextTileActorOnYAxis();

			if(lastTile != null && firstTile != null
					&& (lastTile.getTileType() != TileType.LAND || ((TileActor)firstTile).isPlacedActorSecondBorder() || !isExpandable()))
				return false;
		}

		return true;
	}

	public static ObjectMap<Integer, Pair<AssetState, AssetState>> getFirstBorderAssetStatePair() {
		// If AssetHelper returns null, the cache stays null and the build is retried on the next
		// call.
		if(firstBorderAssetStatePair == null) {
			List<AssetState> firstBorderAssetStates = AssetHelper.getAssetStateForFirstBorder(true);
			if(firstBorderAssetStates != null) {
				firstBorderAssetStatePair = new ObjectMap<Integer, Pair<AssetState,AssetState>>();

				for(AssetState state: firstBorderAssetStates) {
					// Ids with fewer than two parts are skipped, and a non-numeric part throws
					// NumberFormatException. For "first-border-2-5", params is ["2","5"], so order
					// 2 goes to pair 5 as R.
					int order = 0, chosenPair = 0;
					String[] params = state.getAsset().id.replaceAll(FIRST_BORDER_PREFIX, "").split("-");
					if(params.length > 1) {
						order = Integer.parseInt(params[0]);
						chosenPair = Integer.parseInt(params[1]);

						// A repeated order for the same pair overwrites the earlier state. Orders
						// other than 1 and 2 are ignored.
						if(firstBorderAssetStatePair.containsKey(chosenPair)) {  // update existing 
							Pair<AssetState, AssetState> pair = firstBorderAssetStatePair.get(chosenPair);
							if(order == 1)
								pair.setL(state);
							else if(order == 2)
								pair.setR(state);
						}
						else { // update new
							AssetState l = null, r = null;

							if(order == 1)
								l = state;

							if(order == 2)
								r = state;

							// A pair is created only for order 1 or 2, so unknown orders never add
							// an entry.
							if(l!=null || r!=null) {
								Pair<AssetState, AssetState> pair = new Pair<AssetState, AssetState>(l, r);
								firstBorderAssetStatePair.put(chosenPair, pair);
							}
						}
					}
				}

				// discard pairs with <NULL, ---> or <---, NULL>
				Iterator<com.badlogic.gdx.utils.ObjectMap.Entry<Integer, Pair<AssetState,AssetState>>> it = firstBorderAssetStatePair.entries().iterator();
				// The iterator's remove is used so entries can be dropped while iterating.
				while(it.hasNext()) {
					Entry<Integer, Pair<AssetState,AssetState>> entry = it.next();
					if(entry.value.getL() == null || entry.value.getR() == null)
						it.remove();
				}
			}
		}

		return firstBorderAssetStatePair;
	}

	/**
	 * A 2x2 block of tiles aligned by gameAreaStartX/Y. It counts its border actors and records
	 * whether any member is a second border.
	 */
	public static class TileGroup {
		/**
		 * Side length of the block, and also the minimum number of border actors needed for
		 * expansion.
		 */
		public static final int GROUPSIZE = 2;

		public List<TileActor> members;
		public TileActor basePrimaryTile;
		/**
		 * currentTile is the tile the group was built from; basePrimaryTile is the aligned lowest
		 * corner.
		 */
		public TileActor currentTile;

		/**
		 * Anchors one step past the block. For base (5,5), the left corner is (5,7) and the right
		 * corner is (7,5); all neighbour lookups offset from these.
		 */
		public int leftCornerIsoX, leftCornerIsoY;
		public int rightCornerIsoX, rightCornerIsoY;

		/**
		 * The actor whose expansion is running; addBorderActor writes into its addedInExpansion
		 * list.
		 */
		private BorderActor inExpansionBorderActor;
		private boolean hasSecondBorderActors = false;
		private int numberOfBorderActorsInGroup = 0;

		public TileGroup(final TileActor tileActor) {
			// Members must be set before the corners, since setCornerIsoCoordinates reads
			// basePrimaryTile.
			this.currentTile = tileActor;
			initializeMemberTiles();
			setCornerIsoCoordinates();
		}

		public void setInExpansionBorderActor(BorderActor inExpansionBorderActor) {
			Gdx.app.debug(getClass().getSimpleName(), "Setting the target expansion border actor : " + inExpansionBorderActor);
			this.inExpansionBorderActor = inExpansionBorderActor;
		}

		private void initializeMemberTiles() {
			members = new ArrayList<TileActor>();

			int isoX = 0, isoY = 0;

			// Snaps down to the aligned corner, so any tile in the block yields the same four
			// members: base, (x,y+1), (x+1,y), (x+1,y+1).
			if((currentTile.isoX+gameAreaStartX)%GROUPSIZE == 0)
				isoX = currentTile.isoX;
			else
				isoX = currentTile.isoX-1;

			if((currentTile.isoY+gameAreaStartY)%GROUPSIZE == 0)
				isoY = currentTile.isoY;
			else
				isoY = currentTile.isoY-1;

			basePrimaryTile = TileActor.getTileActorAt(isoX, isoY, true);
			members.add(basePrimaryTile);
			members.add(TileActor.getTileActorAt(isoX, isoY+1, true));
			members.add(TileActor.getTileActorAt(isoX+1, isoY, true));
			members.add(TileActor.getTileActorAt(isoX+1, isoY+1, true));

			initializeMemberActors();
		}

		/**
		 * Also links each member actor to this group. A group built only as a probe, as in
		 * hasFourConsecutiveBorderAsNeighbours, re-links its actors too.
		 */
		public void initializeMemberActors() {
			for(TileActor tileActor : members) {
				if(tileActor.placedActor instanceof BorderActor) {
					((BorderActor)(tileActor.placedActor)).setTileGroup(this);
					numberOfBorderActorsInGroup++;
				}

				else if(tileActor.placedActor instanceof SecondBorderActor) {
					((SecondBorderActor)(tileActor.placedActor)).setTileGroup(this);
					hasSecondBorderActors = true;
				}
			}
		}

		/**
		 * Needs at least 2 border actors. If some adjacent group is made entirely of borders,
		 * expansion is allowed only when this group has no second borders.
		 */
		public boolean isExpandable() {
			if(numberOfBorderActorsInGroup < GROUPSIZE)
				return false;

			if(hasFourConsecutiveBorderAsNeighbours()) {
				if(hasSecondBorderActors)
					return false;
				else
					return true;
			}

			else
				return true;
		}

		/**
		 * Each side probes the two tiles just outside that edge; if both hold borders, a group is
		 * built from the second tile and must contain 4 border actors. For base (5,5): top
		 * (5,7),(6,7); left (4,6),(4,5); right (7,5),(7,6); bottom (6,4),(5,4).
		 */
		public boolean hasFourConsecutiveBorderAsNeighbours() {
			TileActor tile;

			// Checks the top, left, right and bottom edge pairs for a neighbouring
			// group made up entirely of border actors

			TileGroup tmp;
			int top = 0;
			tile = TileActor.getTileActorAt(leftCornerIsoX, leftCornerIsoY, false);
			if(tile != null && tile.placedActor instanceof BorderActor)
				top++;

			tile = TileActor.getTileActorAt(leftCornerIsoX+1, leftCornerIsoY, false);
			if(tile != null && tile.placedActor instanceof BorderActor)
				top++;

			// At most two increments occur, so this means both tiles hold borders.
			if(top >= 2) {
				tmp = new TileGroup(tile);
				if(tmp.numberOfBorderActorsInGroup == 4)
					return true;
			}

			int left = 0;
			tile = TileActor.getTileActorAt(leftCornerIsoX-1, leftCornerIsoY-1, false);
			if(tile != null && tile.placedActor instanceof BorderActor)
				left++;

			tile = TileActor.getTileActorAt(leftCornerIsoX-1, leftCornerIsoY-2, false);
			if(tile != null && tile.placedActor instanceof BorderActor)
				left++;

			if(left >= 2) {
				tmp = new TileGroup(tile);
				if(tmp.numberOfBorderActorsInGroup == 4)
					return true;
			}

			int right = 0;
			tile = TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY, false);
			if(tile != null && tile.placedActor instanceof BorderActor)
				right++;

			tile = TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY+1, false);
			if(tile != null && tile.placedActor instanceof BorderActor)
				right++;

			if(right >= 2) {
				tmp = new TileGroup(tile);
				if(tmp.numberOfBorderActorsInGroup == 4)
					return true;
			}

			int bottom = 0;
			tile = TileActor.getTileActorAt(rightCornerIsoX-1, rightCornerIsoY-1, false);
			if(tile != null && tile.placedActor instanceof BorderActor)
				bottom++;

			tile = TileActor.getTileActorAt(rightCornerIsoX-2, rightCornerIsoY-1, false);
			if(tile != null && tile.placedActor instanceof BorderActor)
				bottom++;

			if(bottom >= 2) {
				tmp = new TileGroup(tile);
				if(tmp.numberOfBorderActorsInGroup == 4)
					return true;
			}

			return false;
		}

		/**
		 * Restores touch only; alpha and removal flags are left as they are.
		 */
		public void setTouchableTrue() {
			for(TileActor tile : members) {
				if(tile.placedActor != null) {
					tile.placedActor.setTouchable(Touchable.enabled);
				}
			}
		}
		/**
		 * Fades to half alpha over 0.05s, disables touch and flags each actor. Abs resource
		 * sending stays off until unlock or the end of expandGameArea.
		 */
		public void setLockedForExpansion() {
			for(TileActor tile : members) {
				if(tile.placedActor != null) {
					tile.placedActor.addAction(Actions.alpha(0.5f, 0.05f, Interpolation.fade), null);
					tile.placedActor.setTouchable(Touchable.disabled);
					((PlaceableActor)tile.placedActor).isBeingRemovedInExpansion = true;
				}
			}

			ServerApi.disableSendingAbsResources();
		}

		/**
		 * Sets the colour straight to opaque white and clears the flags, without changing
		 * touchability.
		 */
		public void setUnLockedForExpansion() {
			for(TileActor tile : members) {
				if(tile.placedActor != null) {
					tile.placedActor.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, Color.WHITE.a);
					((PlaceableActor)tile.placedActor).isBeingRemovedInExpansion = false;
				}
			}

			ServerApi.enableSendingAbsResources();
		}

		private void setCornerIsoCoordinates() {
			leftCornerIsoX = basePrimaryTile.isoX;
			rightCornerIsoX = basePrimaryTile.isoX + 2;
			leftCornerIsoY = basePrimaryTile.isoY + 2;
			rightCornerIsoY = basePrimaryTile.isoY;
		}

		/**
		 *	Find the tuple of TileActors in this group for which first border and second border actors can be added
		 */
		public List<TileActor> getTilePairs() {
			TileActor tile;
			List<TileActor> pair = new ArrayList<TileActor>();
			int k = 0;

			for(k=0 ; k<GROUPSIZE ; k++) {
				tile = TileActor.getTileActorAt(leftCornerIsoX+k, leftCornerIsoY, false);
				if(tile != null && tile.placedActor != null && tile.isPlacedActorSecondBorder())
					pair.add(tile);
			}

			// Found the tuple - break
			if(pair.size() == GROUPSIZE)
				return pair;

			pair.clear();
			for(k=0 ; k<GROUPSIZE ; k++) {
				tile = TileActor.getTileActorAt(leftCornerIsoX-1, leftCornerIsoY-(k+1), false);
				if(tile != null && tile.placedActor != null && tile.isPlacedActorSecondBorder())
					pair.add(tile);
			}

			// Found the tuple - break
			if(pair.size() == GROUPSIZE)
				return pair;

			pair.clear();
			for(k=0 ; k<GROUPSIZE ; k++) {
				tile = TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY+k, false);
				if(tile != null && tile.placedActor != null && tile.isPlacedActorSecondBorder())
					pair.add(tile);
			}

			// Found the tuple - break
			if(pair.size() == GROUPSIZE)
				return pair;

			pair.clear();
			for(k=0 ; k<GROUPSIZE ; k++) {
				tile = TileActor.getTileActorAt(rightCornerIsoX-(k+1), rightCornerIsoY-1, false);
				if(tile != null && tile.placedActor != null && tile.isPlacedActorSecondBorder())
					pair.add(tile);
			}

			// NOT FOUND ANY TUPLE
			if(pair.size() != GROUPSIZE)
				return null;

			return pair;
		}

		/**
		 * Converts second borders on the 8 edge tiles, with the pair passed along, and on the 4
		 * corner tiles, without it. It then registers second-border neighbours for every border
		 * added. inExpansionBorderActor and its addedInExpansion list must already be set.
		 */
		public void initializeNeighbourTiles() {
			TileActor tile;

			List<TileActor> pair = getTilePairs();

			for(int k=0 ; k<GROUPSIZE ; k++) {
				tile = TileActor.getTileActorAt(leftCornerIsoX+k, leftCornerIsoY, false);
				removeSecondBorderActorAndAddBorderActor(tile, TOP, pair);

				tile = TileActor.getTileActorAt(leftCornerIsoX-1, leftCornerIsoY-(k+1), false);
				removeSecondBorderActorAndAddBorderActor(tile, LEFT, pair);

				tile = TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY+k, false);
				removeSecondBorderActorAndAddBorderActor(tile, RIGHT, pair);

				tile = TileActor.getTileActorAt(rightCornerIsoX-(k+1), rightCornerIsoY-1, false);
				removeSecondBorderActorAndAddBorderActor(tile, BOTTOM, pair);
			}

			tile = TileActor.getTileActorAt(leftCornerIsoX-1, leftCornerIsoY, false);
			removeSecondBorderActorAndAddBorderActor(tile, TOPLEFT);

			tile = TileActor.getTileActorAt(leftCornerIsoX+GROUPSIZE, leftCornerIsoY, false);
			removeSecondBorderActorAndAddBorderActor(tile, TOPRIGHT);

			tile = TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY-1, false);
			removeSecondBorderActorAndAddBorderActor(tile, BOTTOMRIGHT);

			tile = TileActor.getTileActorAt(rightCornerIsoX-(GROUPSIZE+1), rightCornerIsoY-1, false);
			removeSecondBorderActorAndAddBorderActor(tile, BOTTOMLEFT);

			for(BorderActor deletedBorder : inExpansionBorderActor.addedInExpansion)
				UserAssetRenderer.addSecondBorderNeighbours(deletedBorder, deletedBorder.borderSide , true);
		}

		/**
		 * Returns 8 tiles, interleaved top, left, right, bottom for each k. Entries can be null.
		 */
		public List<TileActor> getEdgeNeigbourTileActors() {
			List<TileActor> tiles = new ArrayList<TileActor>();

			for(int k=0 ; k<GROUPSIZE ; k++) {
				tiles.add(TileActor.getTileActorAt(leftCornerIsoX+k, leftCornerIsoY, false));
				tiles.add(TileActor.getTileActorAt(leftCornerIsoX-1, leftCornerIsoY-(k+1), false));
				tiles.add(TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY+k, false));
				tiles.add(TileActor.getTileActorAt(rightCornerIsoX-(k+1), rightCornerIsoY-1, false));
			}

			return tiles;
		}

		public List<TileActor> getCornerNeigbourTileActors() {
			//	(leftCornerIsoX, leftCornerIsoY) -> (leftCornerIsoX-1, leftCornerIsoY) => topleft
			//	(leftCornerIsoX+1, leftCornerIsoY) -> (leftCornerIsoX+GROUPSIZE, leftCornerIsoY) => topright
			//	(rightCornerIsoX, rightCornerIsoY) -> (rightCornerIsoX, rightCornerIsoY-1) => bottomright
			//	(rightCornerIsoX-1, rightCornerIsoY) -> (rightCornerIsoX-(GROUPSIZE+1), rightCornerIsoY-1) => bottomleft

			List<TileActor> corners = new ArrayList<TileActor>();
			corners.add(TileActor.getTileActorAt(leftCornerIsoX-1, leftCornerIsoY, false));
			corners.add(TileActor.getTileActorAt(leftCornerIsoX+GROUPSIZE, leftCornerIsoY, false));

			corners.add(TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY-1, false));
			corners.add(TileActor.getTileActorAt(rightCornerIsoX-(1+GROUPSIZE), rightCornerIsoY-1, false));

			return corners;
		}

		/**
		 * Variant for corner tiles, with no tile pair.
		 */
		private void removeSecondBorderActorAndAddBorderActor(TileActor tile, int side) {
			removeSecondBorderActorAndAddBorderActor(tile, side, null);
		}
		/**
		 * Only second borders are replaced. If the old one was locked in another expansion, its
		 * group is read before removal, and the new border takes over the lock and the group so
		 * that expansion still covers it.
		 */
		private void removeSecondBorderActorAndAddBorderActor(TileActor tile, int side, List<TileActor> tilePair) {
			if(tile != null && tile.placedActor != null) {
				TileGroup tileGroup = null;
				boolean isBeingRemovedInExpansion = false;

				if(tile.isPlacedActorSecondBorder()) {
					if(((PlaceableActor)tile.placedActor).isBeingRemovedInExpansion) {
						isBeingRemovedInExpansion = true;
						tileGroup = ((SecondBorderActor)tile.placedActor).getTileGroup();
					}

					KiwiGame.gameStage.removeActor(tile.placedActor);
					BorderActor actor = addBorderActor(tile, side, tilePair);

					if(isBeingRemovedInExpansion) {
						actor.addAction(Actions.alpha(0.5f, 0.05f, Interpolation.fade), null);
						actor.setTouchable(Touchable.disabled);
						actor.isBeingRemovedInExpansion = true;
						actor.setTileGroup(tileGroup);
					}
				}
			}
		}

		/**
		 * Recorded in the driver's list so expandGameArea reports the new border as added.
		 */
		private BorderActor addBorderActor(TileActor tileActor, int side, List<TileActor> tilePairs) {
			BorderActor actor = UserAssetRenderer.createBorderAsset(tileActor, tilePairs);
			actor.borderSide = side;

			inExpansionBorderActor.addedInExpansion.add(actor);
			return actor;
		}
	}
}
