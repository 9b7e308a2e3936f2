/*
 * Drives a citizen that wanders near its producer. It waves for a set time, then walks tile by
 * tile over tiles of the producer's type, and after more than ten arrivals goes back to waving.
 * Each real state change runs postStateChange, which starts the wave delay or picks the next tile.
 * The delay's completion and each arrival feed back into setState, closing the loop. Destinations
 * come from short straight runs in a random direction, or else from a scan around the citizen's
 * footprint.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.utility.ActorUtility;

import java.util.Random;

public class CitizenActor extends ActionActor implements ActionCompleteListener {
	private Citizen citizen = null;
	/**
	 * Steps left in the current straight run; zero lets getDestinationTile choose a new run.
	 */
	private int walkSpan = 0;
	private CoreTileActor destinationTile;
	/**
	 * Arrivals since the last wave, compared against MAX_TILES_WALK_SPAN.
	 */
	private int numberOfTilesWalked = 0;
	private static final int MAX_TILES_WALK_SPAN = 10;

	private static Random random = new Random(System.currentTimeMillis());

	private ActionActorComponent.WalkDirection currentDirection;
	private static ActionActorComponent.WalkDirection[] directions = ActionActorComponent.WalkDirection.values();

	public CitizenActor(Citizen citizen, TextureAsset defaultAsset, TextureAsset defaultBackupAsset, TileActor baseTileActor, CitizenProducerActor parentActor, boolean isFlipped) {
		// The base tile and tile type come from the producer, so the citizen starts on its
		// producer's tile and walks only on that tile type.
		super(citizen.getName(), defaultAsset, defaultBackupAsset, parentActor.getBasePrimaryTile(), parentActor.getTileType(), isFlipped);
		this.citizen = citizen;
		actionActorComponent.initConfig(false, false);
	}

	@Override
	protected void setInitialBasePrimaryTile(CoreTileActor baseTile) {
		// don't set base tile. use parent's base tile
	}

	@Override
	public void delete() {
		// Detaches this actor from its citizen before the inherited delete runs.
		citizen.remove(this);
		super.delete();
	}

	@Override
	public ActionActorComponent.ActionActorState getDefaultState() {
		return ActionActorComponent.ActionActorState.WAVING;
	}

	@Override
	public float getWalkSpeed() {
		return AssetConfig.scale(50f);
	}

	@Override
	protected SpriteAnimation getSpriteAnimation(ActionActorComponent.ActionType actionType) {
		return SpriteAnimation.getAnimation(citizen, actionType);
	}

	@Override
	public boolean setState(ActionActorComponent.ActionActorState newState) {
		// postStateChange runs only when the superclass reports a change, so setting the current
		// state again starts no second delay or walk.
		boolean stateChange = super.setState(newState);
		if (stateChange) {
			postStateChange();
		}
		return stateChange;
	}

	protected void postStateChange() {
		switch (actionActorComponent.getCurrentState()) {
		case WAVING: {
			setAsset(defaultAsset);
			// This actor is the completion listener, so when the waving delay ends,
			// onActionCompleted switches it to WALKING_READY.
			this.addAction(Actions.delay(Config.CITIZEN_WAVING_TIME), this);
			break;
		}
		case WALKING_READY:
			destinationTile = getDestinationTile();
			walkToTile(destinationTile);
			break;
		case RESUMED: {
			ActionActorComponent.ActionActorState defaultState = getDefaultState();
			setState(defaultState);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void act(float dt) {
		// Off-screen citizens skip act entirely, so their delays and walks pause until they are
		// visible again.
		if (isViewportVisible())
			super.act(dt);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Drawn only while the camera zoom is at most half of Config.MIN_ZOOM.
		if (!(KiwiGame.gameStage.getCameraZoom() > Config.MIN_ZOOM / 2f)) {
			super.draw(batch, parentAlpha);
		}
	}
	
	@Override
	public CoreTileActor getNextTile() {
		return destinationTile;
	}

	public TileActor getDestinationTile() {
		// On a fresh choice, a coin flip decides between a straight run of six tiles in a random
		// direction and a scan.
		if (walkSpan == 0) {
			boolean walkStraight = random.nextBoolean();
			if (walkStraight) {
				this.walkSpan = 6;
				this.currentDirection = directions[random.nextInt(directions.length)];
			}
		}

		TileActor nextDestinationTile = null;

		if (walkSpan > 0) {
			switch (currentDirection) {
			case UPLEFT:
				nextDestinationTile = (TileActor) getBasePrimaryTile().getNextTileActorOnYAxis();
				break;
			case UPRIGHT:
				nextDestinationTile = (TileActor) getBasePrimaryTile().getNextTileActorOnXAxis();
				break;
			case DOWNRIGHT:
				nextDestinationTile = (TileActor) getBasePrimaryTile().getPrevTileActorOnYAxis();
				break;
			case DOWNLEFT:
				nextDestinationTile = (TileActor) getBasePrimaryTile().getPrevTileActorOnXAxis();
				break;
			default:
				break;
			}
			// The neighbour must exist, share the citizen's tile type and be walkable; otherwise
			// the run ends and the scan below is used. A direction outside the four cases finds no
			// neighbour and ends the run the same way.
			if (nextDestinationTile != null && getTileType().equals(nextDestinationTile.getTileType()) && nextDestinationTile.isWalkable()) {
				walkSpan--;
				return nextDestinationTile;
			}

			walkSpan = 0; // dead-end, make a new direction choice
		}

		// The scan bounds reach one tile past the footprint on each side: a 1x1 citizen at (10,5)
		// passes x from 9 to 11 and y from 4 to 6.
		nextDestinationTile = (TileActor) ActorUtility.scanForAvailableTile(citizen.numTilesX, citizen.numTilesY,
				getBasePrimaryTile().isoX - 1, getBasePrimaryTile().isoX + citizen.numTilesX, getBasePrimaryTile().isoY - 1, getBasePrimaryTile().isoY + citizen.numTilesY, true,
				getTileType());

		return nextDestinationTile;
	}

	@Override
	public void onNextTileUnavailable() {

	}

	@Override
	public void onDestinationTileReached() {
		// Ships ignore arrivals here. Other citizens count arrivals: the eleventh since the last
		// wave resets the count and returns to the default state, while earlier ones pick the next
		// tile.
		if (!(this instanceof ShipActor)) {
			this.numberOfTilesWalked++;
			if (numberOfTilesWalked > MAX_TILES_WALK_SPAN) {
				numberOfTilesWalked = 0;
				setState(getDefaultState());
			} else {
				setState(ActionActorComponent.ActionActorState.WALKING_READY);
			}
		}
	}
	
	/**
	 * Citizens keep no parent tile and no internal state string: these two getters return null,
	 * and the setter does nothing.
	 */
	protected TileActor getParentAssociatedBaseTile() {
		return null;
	}

	// A citizen has no user asset: its animations are found by its producer's asset, as a helper's by its own.
	@Override
	protected Asset getActor() {
		Asset asset = super.getActor();
		return asset != null ? asset : citizen.getProducerAsset(GenericDbHelper.DbType.GAME_DB);
	}

	protected String getInternalState() {
		return null;
	}

	protected void setInternalState(String states) {
	}

	@Override
	public void onActionCompleted(Action action) {
		setState(ActionActorComponent.ActionActorState.WALKING_READY);
	}

	@Override
	public boolean canWalk() {
		return true;
	}

	@Override
	public boolean shouldStartWalk() {
		return true;
	}
}
