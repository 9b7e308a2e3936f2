/*
 * Draggable tile pieces that pick a corner, intersection, rotated or plain texture from which of
 * their four axis neighbours hold a same-category placed actor. Every instance joins a static list
 * when constructed and leaves it on delete, and the static darkness methods walk that list to
 * drive each actor's shader. The texture is first chosen on the first draw made while the actor is
 * in the viewport. On unfocus it is chosen again for the actor's own tile, for the neighbours it
 * had when focused and for its new neighbours, so pieces around both the old and the new spot
 * update.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.shaders.DarknessLightUpEffectShader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RelativeActor extends DraggableActor
{
	/**
	 * Shared by all instances; disposeOnFinish empties it and setRelativeActorList swaps it out
	 * entirely.
	 */
	private static List<RelativeActor> relativeActorList = new ArrayList<RelativeActor>();
	private Asset.RelativePosition relativePosition = null;
	
	/**
	 * Set after the first in-viewport draw has run the neighbour scan, so draw does that scan only
	 * once.
	 */
	boolean isCornerInitialize = false;
	/**
	 * Axis neighbours of the base tile, captured in focus and rebuilt in unfocus; as a set, a tile
	 * reached twice is held once.
	 */
	private Set<TileActor> neighbourTiles = new HashSet<TileActor>();
	
	private DarknessLightUpEffectShader darknessLightUpEffectShader;
	
	public RelativeActor(String name, TextureAsset initialStateTiledAsset, TextureAsset fallbackAsset, UserAsset uAsset, TileActor targetBaseTile, boolean isFlipped)
	{
		super(name, initialStateTiledAsset, fallbackAsset, uAsset, targetBaseTile, isFlipped); 
		relativePosition = Asset.RelativePosition.NONE;
		relativeActorList.add(this);
		
		// The cast expects the superclass shaderHelper to be a DarknessLightUpEffectShader or
		// null; the effect is stopped here and runs only once a static darkness method starts it.
		darknessLightUpEffectShader = (DarknessLightUpEffectShader) shaderHelper;
		if (darknessLightUpEffectShader != null) {
			darknessLightUpEffectShader.stopShaderEffect();
		}
	}
	
	private void updateRelativePosition(Asset.RelativePosition relativePosition)
	{
		// NONE always passes this test, so asking for NONE reapplies the texture even when the
		// field already holds NONE.
		if (relativePosition != this.relativePosition || relativePosition == Asset.RelativePosition.NONE)
		{
			this.relativePosition = relativePosition;
			if (userAsset != null) {
				// A flipped actor is flipped before any branch runs; TOP_LEFT and ROTATED then
				// flip when isFlipped is false and use the BOTTOM_RIGHT and NONE textures.
				if (isFlipped) {
					flip();
				}
				if (this.relativePosition == Asset.RelativePosition.TOP_LEFT) {
					if (!isFlipped) {
						flip();
					}
					setStateAsset(userAsset.getState(), Asset.RelativePosition.BOTTOM_RIGHT);
				}
				else if (this.relativePosition == Asset.RelativePosition.ROTATED) {
					if (!isFlipped) {
						flip();
					}
					setStateAsset(userAsset.getState(), Asset.RelativePosition.NONE);
				}
				else {
					setStateAsset(userAsset.getState(), relativePosition);
				}
			}
		}
	}
	
	private void setStateAsset(AssetState state, Asset.RelativePosition relativePosition) {
		// The texture comes from the given state for this position at the actor's current level.
		setAsset(state.getTiledAsset(relativePosition, getLevel()));
	}
	
	public void checkForCorner() {
		checkForCorner(getBasePrimaryTile());
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) 
	{
		if (isViewportVisible() && !isCornerInitialize) {
			checkForCorner();
			isCornerInitialize = true;
		}
		super.draw(batch, parentAlpha);
	}
	/**
	 * Counts the left, bottom, right and top neighbours holding a same-category actor and maps the
	 * pattern to a position. For example, left and bottom give 2 and TOP_RIGHT; adding right gives
	 * 3 and INTERSECTION; top alone gives ROTATED; left alone or left and right give NONE.
	 */
	private static void checkForCorner(TileActor tileActor) {
		if (tileActor != null) {
			PlaceableActor actor = (PlaceableActor) tileActor.placedActor;
			// Tiles holding no RelativeActor are left untouched.
			if (actor instanceof RelativeActor) {
				RelativeActor oActor = (RelativeActor) actor;
				int occupancyIndex = 0;
				CoreTileActor tile = tileActor.getPrevTileActorOnXAxis();
				boolean leftOccupied = tileActor.hasSameCategoryPlaced(tile);
				if (leftOccupied) {
					occupancyIndex++;
				}
				tile = tileActor.getPrevTileActorOnYAxis();
				boolean bottomOccupied = tileActor.hasSameCategoryPlaced(tile);
				if (bottomOccupied) {
					occupancyIndex++;
				}
				tile = tileActor.getNextTileActorOnXAxis();
				boolean rightOccupied = tileActor.hasSameCategoryPlaced(tile);
				if (rightOccupied) {
					occupancyIndex++;
				}
				tile = tileActor.getNextTileActorOnYAxis();
				boolean topOccupied = tileActor.hasSameCategoryPlaced(tile);
				if (topOccupied) {
					occupancyIndex++;
				}
				
				// Three or four neighbours are tested before the pair rules, so a T or a cross
				// never gets a corner texture.
				if (occupancyIndex >=  3) {
					oActor.updateRelativePosition(Asset.RelativePosition.INTERSECTION);
				}
				else if (leftOccupied && bottomOccupied) {
					oActor.updateRelativePosition(Asset.RelativePosition.TOP_RIGHT);
				}
				else if (leftOccupied && topOccupied) {
					oActor.updateRelativePosition(Asset.RelativePosition.BOTTOM_RIGHT);
				}
				else if (rightOccupied && bottomOccupied) {
					oActor.updateRelativePosition(Asset.RelativePosition.TOP_LEFT);
				}
				else if (rightOccupied && topOccupied) {
					oActor.updateRelativePosition(Asset.RelativePosition.BOTTOM_LEFT);
				}
				else if ((topOccupied || bottomOccupied) && (!leftOccupied && !rightOccupied)) {
					oActor.updateRelativePosition(Asset.RelativePosition.ROTATED);
				}
				else {
					oActor.updateRelativePosition(Asset.RelativePosition.NONE);
				}
			}
		}
	}
	
	/**
	 * Nothing changes when there is no base tile, so the previous neighbours are kept.
	 */
	private void addNeighbourTiles() {
		if (getBasePrimaryTile() != null) {
			neighbourTiles.clear();
			neighbourTiles.add((TileActor) getBasePrimaryTile().getNextTileActorOnXAxis());
			neighbourTiles.add((TileActor) getBasePrimaryTile().getPrevTileActorOnXAxis());
			 
			neighbourTiles.add((TileActor) getBasePrimaryTile().getNextTileActorOnYAxis());
			neighbourTiles.add((TileActor) getBasePrimaryTile().getPrevTileActorOnYAxis());
		}
	}
	
	@Override
	public void focus() {
		super.focus();
		// Clearing the position means any position chosen on unfocus differs from the field and is
		// applied. The neighbours captured here are those of the spot the actor is on when focus
		// begins.
		relativePosition = Asset.RelativePosition.NONE;
		neighbourTiles.clear();
		addNeighbourTiles();
	}

	@Override
	public void unfocus() {
		super.unfocus();
		TileActor neighborTile;
		if(getBasePrimaryTile() != null){
			// The tile itself is checked first, then the neighbours captured in focus so they lose
			// the link, and then the neighbours of the new spot.
			checkForCorner(getBasePrimaryTile());
			for(Iterator<TileActor> i = neighbourTiles.iterator(); i.hasNext();) {
				neighborTile = i.next();
				checkForCorner(neighborTile);
			}
			addNeighbourTiles();
			for(Iterator<TileActor> i = neighbourTiles.iterator(); i.hasNext();) {
				neighborTile = i.next();
				checkForCorner(neighborTile);
			}
		}
	}
	
	public static void setRelativeActorList(List<RelativeActor> relativeActorList) {
		RelativeActor.relativeActorList = relativeActorList;
	}
		
	@Override
	public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button)
	{
		// Outside edit mode a path piece ignores touches, and tap hands them to the tile beneath.
		if (!KiwiGame.gameStage.editMode && isPath()) {
			return false;
		}
		return super.onTouchDown(event, x, y, pointer, button);
	}
	
	@Override
	public void delete()
	{
		// Removed from the list first, so the static darkness methods stop reaching a deleted
		// actor.
		relativeActorList.remove(this);
		super.delete();
	}
	
	public static List<RelativeActor> getRelativeActorList()
	{
		return relativeActorList;
	}
	
	public static int getNumberOfRelativeActors()
	{
		return relativeActorList.size();
	}
	
	public static void disposeOnFinish()
	{
		relativeActorList.clear();
	}
	
	public static void disposeOnSocialVisiting()
	{
		disposeOnFinish();
	}
	
	@Override
	public void tap(float x,float y, int count) {
		if (!KiwiGame.gameStage.editMode && isPath()){
			getBasePrimaryTile().tap(x, y, count);
		}
		else{
			super.tap(x, y, count);
		}
	}
	
	/**
	 * Applies the factor and duration to every registered actor that has a shader;
	 * startDarkenessEffect passes -1 as the duration.
	 */
	public static void startDarkenessEffectForDuration(float darknessFactor, float duration) {
		for(RelativeActor relativeActor: relativeActorList) {
			if(relativeActor.darknessLightUpEffectShader != null) {
				relativeActor.darknessLightUpEffectShader.initSetup();
				if(duration > 0) {
					System.out.println("RelativeActor.startDarkenessEffectForDuration()");
				}
				relativeActor.darknessLightUpEffectShader.setDarknessFactor(darknessFactor);
				relativeActor.darknessLightUpEffectShader.setEffectTimeDuration(duration);				
			}
		}
	}
	/**
	 * Same setup as startDarkenessEffectForDuration, but reverse() is called after the factor is
	 * set and before the duration.
	 */
	public static void increaseDarkenessEffectOverDuration(float finalDarknessFactor, float duration) {
		for(RelativeActor relativeActor: relativeActorList) {
			if(relativeActor.darknessLightUpEffectShader != null){
				relativeActor.darknessLightUpEffectShader.initSetup();
				relativeActor.darknessLightUpEffectShader.setDarknessFactor(finalDarknessFactor);
				relativeActor.darknessLightUpEffectShader.reverse();
				relativeActor.darknessLightUpEffectShader.setEffectTimeDuration(duration);				
			}
		}
	}
	public static void startDarkenessEffect(float darknessFactor) {
		startDarkenessEffectForDuration(darknessFactor, -1);
	}
	public static void stopDarkenessEffect() {
		for(RelativeActor relativeActor: relativeActorList) {
			if(relativeActor.darknessLightUpEffectShader != null) {
				relativeActor.darknessLightUpEffectShader.stopShaderEffect();				
			}
		}		
	}

}
