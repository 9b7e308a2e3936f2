/*
 * A balloon bird that zigzags across the camera view while bobbing up and down, then flies off and
 * leaves the stage once its time is up. Each leg is an action sequence that ends with a listener
 * calling moveToNextDestination again, so the legs chain without end. Tapping logs the click and
 * swaps in the blast animation; act then counts frames and, after twice the animation's fps,
 * removes the balloon and opens the sale wheel popup.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonBIEventManager;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonWheelPopup;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.el.SharedConfig;

public class SaleBalloonBirdActor extends BirdActor {

	/**
	 * Static, so all balloons share one left/right alternation.
	 */
	static  boolean isMovingLeft = true;	
	/**
	 * Compared with timeOnStage, which adds up the act deltas.
	 */
	float maxTimeOnStage = 10;
	float timeOnStage = 0;
	boolean markedToRemove = false;
	
	boolean tapped = false;
	/**
	 * Counts act calls, not seconds.
	 */
	int timeAfterTap = 0;
	SpriteAnimation blastAnim = null;

	public SaleBalloonBirdActor(Citizen citizen_, TextureAsset defaultAsset, TextureAsset fallbackAsset, boolean isFlipped, float maxTimeOnStage_, boolean shouldFlip_) {
		super(citizen_, defaultAsset, fallbackAsset, isFlipped, shouldFlip_);
		blastAnim = SpriteAnimation.getAnimation(citizen, ActionActorComponent.ActionType.valueOf(ActionActorComponent.ActionActorState.WAVING));
		maxTimeOnStage = maxTimeOnStage_;
	}
	
	@Override
	public void act(float delta) {
		timeOnStage += delta;
		if(tapped){
			// Example: a blast animation at 12 fps ends the balloon once more than 24 act calls
			// have run since the tap.
			if(timeAfterTap > blastAnim.fps * 2){
            	removeFromStage();
				PopupGroup.getInstance().addPopUp(new SaleBalloonWheelPopup());
			}
			++timeAfterTap;
		}
		super.act(delta);
	}
	
	@Override
	public void initPosition()
	{
		// Starts at the default land centre, converted from iso to map coordinates.
		int[] centerCoordinates = Config.getDefaultGameCenterCoords(TileActor.TileType.LAND, 1);
		Vector2 startingPoint = TileActor.getMapCoordinatesFromIsoCoordinates(centerCoordinates[0], centerCoordinates[1], SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
		setX(startingPoint.x);
		setY(startingPoint.y);
	}
	
	@Override
	protected void moveToNextDestination()
	{
		if(moveCompleteListener == null)
		{
			// Built once and reused; running at the end of each leg, it starts the next leg.
			moveCompleteListener = new Action()
			{
				@Override
				public boolean act(float delta)
				{
					moveToNextDestination();
					return true;
				}
			};
		}
		
		Vector2 nextDestination = getNextDestination();
		// The angle is turned into degrees and then kept in 0–360.
		moveAngle = MathUtils.radiansToDegrees * (float) Math.atan2(nextDestination.y - getY(), nextDestination.x - getX());
		if(moveAngle <0)
		{
			moveAngle+=360;
		}
		currentWalkDirection = getDirectionFromAngle(moveAngle);
		setWalkDirectionAsset(moveAngle);
		setCurrectedRotation();
		
		float hrSpeed = getSpeed();
		// Vertical bobbing runs at 40% of the horizontal speed.
		float vrtlSpeed = 0.4f*getSpeed();
		float hrMoveTime = nextDestination.dst(getX(), getY()) / hrSpeed;
		float vrtMoveTime = Config.BASETILE_IMAGE_HEIGHT / vrtlSpeed; 
		                                      
		// Example: a 10 s leg with 1 s per half-bob repeats 5 up-and-down cycles and ends at the
		// start height. Truncation gives no bobbing when the leg is shorter than one full cycle.
		Action moveVertical = Actions.repeat((int)(hrMoveTime / (2*vrtMoveTime)),
				                                Actions.sequence(Actions.moveBy(0, Config.BASETILE_IMAGE_HEIGHT, vrtMoveTime), 
				                                		         Actions.moveBy(0, -Config.BASETILE_IMAGE_HEIGHT, vrtMoveTime)));
		Action moveHorizontal =  Actions.moveBy(nextDestination.x - getX(), nextDestination.y - getY(), hrMoveTime);
		// Run in parallel so the bobbing is laid over the straight move.
		Action moveAct = Actions.parallel(moveVertical, moveHorizontal);
		addAction(Actions.sequence(moveAct, moveCompleteListener));
	}
	
	@Override
	void setCurrectedRotation()
	{
		// Rotation stays at 0 so the balloon stays upright in every direction.
		setRotation(0);	
	}
	
	@Override
	protected Vector2 getNextDestination()
	{
		// After the time limit, the first call sends it two full boundary widths and heights past
		// the top-right boundary; the next call removes it.
		if (timeOnStage > maxTimeOnStage) {
			if(!markedToRemove){
				markedToRemove = true;
				return new Vector2(boundaryTopRight.x + (boundaryTopRight.x - boundaryBottomLeft.x) * 2, boundaryTopRight.y + (boundaryTopRight.y - boundaryBottomLeft.y) * 2);		
			}else{
				removeFromStage();
			}
		}
		
		// Alternates between points a third of the screen size, scaled by zoom, below-left and
		// above-right of the camera centre; a 900 px wide screen at zoom 1 gives a 300 px offset.
		isMovingLeft = ! isMovingLeft;
		
		Vector3 position = KiwiGame.gameStage.getCamera().position;

		float zoom = KiwiGame.gameStage.getCameraZoom();
		return isMovingLeft ?  new Vector2(position.x - Gdx.graphics.getWidth()*zoom/3, position.y - Gdx.graphics.getHeight()*zoom/3)
				: new Vector2(position.x + Gdx.graphics.getWidth()*zoom/3, position.y + Gdx.graphics.getHeight()*zoom/3);
	}
	
	public static SpriteAnimation getBlast(Helper helper, ActionActorComponent.ActionType activity)
	{
		// Finds the helper's sprite animation for the activity and points its sprite path at
		// "<activity>.txt" in that helper's folder.
		SpriteAnimation animation = AssetHelper.getSpriteAnimation(SpriteAnimation.SpriteAnimationType.HELPER, helper.id, activity.getName());
		if(animation != null)
			animation.spritePath = Config.HELPER_FOLDER + "/" + helper.id + "/" + animation.getActivity() + ".txt";
		return animation;
	}
	
	@Override
	public void tap(final float x, final float y, int count)
	{
		// The click is logged on every tap, but the blast asset is set only on the first.
		SaleBalloonBIEventManager.logBalloonclicked((long)getIsoPosition().x, (long)getIsoPosition().y);
		if(!tapped){
			setAsset(blastAnim.getAsset(false));
			tapped  = true;
		}
	}
}
