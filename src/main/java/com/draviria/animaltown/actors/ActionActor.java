/*
 * Base for actors that walk or perform actions on the tile grid. Walking, state and viewport
 * tracking go to an ActionActorComponent created in the constructor, and pause, resume, act and
 * setState are forwarded to it. Textures for each action are resolved lazily from the subclass's
 * getSpriteAnimation, passed through SpriteAnimation.getSkeletalAsset and cached by action name.
 * While walking, setWalkDirectionAsset maps the movement angle to one of four diagonal directions
 * and swaps in the matching texture; the two right-facing directions reuse the left-facing
 * textures, flipped. Most walking callbacks of the interface get neutral do-nothing defaults for
 * subclasses to override.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.actors.ActionActorInterface;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.SpriteOffsetDrawable;

import java.util.HashMap;
import java.util.Map;

public abstract class ActionActor extends PlaceableActor implements ActionActorInterface {
    
    protected String id;
    /**
     * Footprint in tiles, read through getTilesX/getTilesY, which never report less than 1.
     */
    private int tilesX = 1;
    private int tilesY = 1;

    /**
     * Cache from action name to resolved texture, filled by getAsset(ActionType). Entries are only
     * ever added here, so each action resolves once per actor.
     */
    private Map<String, TextureAsset> actionAssetMap = new HashMap<String, TextureAsset>();
    public ActionActorComponent actionActorComponent;
    /**
     * The asset passed to the constructor, kept apart from the current asset, which
     * setWalkDirectionAsset may replace.
     */
    public TextureAsset defaultAsset;

    public ActionActor(String name, TextureAsset asset, TextureAsset fallbackTextureAsset, TileActor baseTile, TileActor.TileType _type, boolean flipped) {
        super(name, asset, fallbackTextureAsset, null, flipped, false);
        // The component must exist before setInitialBasePrimaryTile below, which calls
        // placeAroundBasePrimaryTile on it.
        actionActorComponent = new ActionActorComponent(this, this, baseTile, true, false);
        this.defaultAsset = asset;
        setTouchable(Touchable.disabled);
        setTileType(_type);
        // Sprite assets get an offset-aware drawable; other asset types keep the drawable the
        // superclass set up.
        if(getAsset() instanceof SpriteAsset) {
            setDrawable(new SpriteOffsetDrawable((SpriteAsset)getAsset()), true);
        }
        setInitialBasePrimaryTile(baseTile);
    }

    protected void setInitialBasePrimaryTile(CoreTileActor kiwiTile) {
        setBasePrimaryTile(kiwiTile);
        // Placement runs after the base tile is stored, so the component positions the actor
        // relative to that tile.
        actionActorComponent.placeAroundBasePrimaryTile();
    }

    @Override
    public void pause() {
        // The actor is hidden first, then the component and the superclass are paused; resume
        // reverses this in the same order.
        this.setVisible(false);
        actionActorComponent.pause();
        super.pause();
    }

    @Override
    public void resume() {
        this.setVisible(true);
        actionActorComponent.resume();
        super.resume();
    }

    @Override
    public int getTilesX() {
        // Clamped, so a setTilesX of zero or a negative value still gives a footprint of 1.
        return Math.max(1, tilesX);
    }

    @Override
    public int getTilesY() {
        return Math.max(1, tilesY);
    }

    protected Asset getActor() {
        return userAsset != null ? userAsset.getAsset() : null;
    }

    // Assets are resolved once per action name and cached
    protected TextureAsset getAsset(ActionActorComponent.ActionType actionType) {
        String actionName = actionType.getName();
        TextureAsset textureAsset = null;
        if(!actionAssetMap.containsKey(actionName)) {
            boolean skeletalAsset = false;
            if(!skeletalAsset) {
                SpriteAnimation spriteAnimation = getSpriteAnimation(actionType);
                // With no animation for this action, it falls back to the ACTIVITY_MISC asset,
                // resolved and cached through this same method. When ACTIVITY_MISC itself has no
                // animation, it uses the loading placeholder, which ends the recursion.
                if(spriteAnimation == null) {
                    textureAsset = actionType != ActionActorComponent.ActionType.ACTIVITY_MISC ? getAsset(ActionActorComponent.ActionType.ACTIVITY_MISC) : LoaderSpriteAsset.getLoadingAsset();
                }

                if(textureAsset == null)  {
                    textureAsset = spriteAnimation.getAsset(false);
                }
            }
            // The chosen texture goes to getSkeletalAsset together with the actor's database asset
            // (null when there is no user asset). That result is what gets cached and returned.
            textureAsset = SpriteAnimation.getSkeletalAsset(getActor(), actionName, textureAsset);

            actionAssetMap.put(actionName, textureAsset);

            // For the four walk actions, the cached asset is marked with setAsInDisposableAsset.
            // Other actions are left as they are, and the mark is applied only on first
            // resolution.
            switch (actionType) {
                case WALK:
                case WALK_DOWNLEFT:
                case WALK_DOWNRIGHT:
                case WALK_UPLEFT:
                case WALK_UPRIGHT:
                    textureAsset.setAsInDisposableAsset();
                    break;
            }
        }
        return actionAssetMap.get(actionName);
    }

    public TextureAsset getAsset(ActionActorComponent.WalkDirection walkDirection) {
        // Maps the direction to its walk ActionType, so it shares the same cache as the other
        // actions.
        return getAsset(ActionActorComponent.ActionType.valueOf(walkDirection));
    }

    public void setTilesX(int tilesX) {
        this.tilesX = tilesX;
    }

    public void setTilesY(int tilesY) {
        this.tilesY = tilesY;
    }

    @Override
    protected void afterLoadAsset() {
        // While the component reports walking, the superclass post-load step is skipped.
        if(!actionActorComponent.isWalking()) {
            super.afterLoadAsset();
        }
    }

    @Override
    public TileActor setBasePrimaryTile(CoreTileActor basePrimaryTile) {
        TileActor ret = null;
        // A null tile returns null without touching the current tile or the component.
        if(basePrimaryTile == null) {
            ret = null;
        } else {
            ret = super.setBasePrimaryTile(basePrimaryTile);          
            // actionActorComponent is still null for any call made before the constructor assigns
            // it, such as one from a superclass constructor. In that case the viewport update is
            // skipped.
            if(actionActorComponent != null) {
                actionActorComponent.updateViewportState();
            }
        }
        return ret;
    }

    @Override
    public Vector2 getCenter() {
        Vector2 center = super.getCenter();
        if(getBackedAsset() != null){
            // With a backed asset, x moves by the scaled offset plus half the unscaled asset
            // width, and y by the scaled vertical offset. For example, x 100, offsetX 10, scaleX 1
            // and width 40 give center.x 130.
            center.x = getX() + getOffsetX() * getScaleX() + getBackedAsset().getWidth() / 2;
            center.y = getY() + getOffsetY() * getScaleY();
        }
        return center;
        
    }

    @Override
    public boolean tileLockable() {
        return false;
    }

    public void walkToTile(CoreTileActor coreTileActor) {
        actionActorComponent.walkToTile(coreTileActor);
    }

    @Override
    public boolean setState(ActionActorComponent.ActionActorState state) {
        return actionActorComponent.setState(state);
    }

    @Override
    public void onPathFailed() {
    }

    @Override
    public void onDestinationTileReached() {

    }

    protected abstract SpriteAnimation getSpriteAnimation(ActionActorComponent.ActionType actionType);

    public boolean shouldWalk() {
        return true;
    }

    public boolean isWalking() {
        return actionActorComponent.isWalking();
    }

    @Override
    public void act(float delta) {
        // The component advances first, so this frame's movement or state change is applied before
        // the superclass acts.
        actionActorComponent.act(delta);
        super.act(delta);
    }

    @Override
    public ActionActorComponent.ActionActorState getDefaultState() {
        return ActionActorComponent.ActionActorState.IDLE;
    }

    /**
     * Neutral defaults follow (no next tile, zero speed, no rotation, null offsets) for subclasses
     * to override.
     */
    @Override
    public CoreTileActor getNextTile() {
        return null;
    }

    @Override
    public float getWalkSpeed() {
        return 0;
    }

    @Override
    public int getCurrentWalkRotation() {
        return 0;
    }

    @Override
    public void setCurrentWalkRotation(int walkRotation) {

    }

    @Override
    public void setVelocity(float x, float y) {

    }

    @Override
    public Vector2 updatePositionOffsets(Vector2 positionOffsets) {
        return null;
    }

    @Override
    public void afterStopWalking() {

    }

    /**
     * The angle in degrees picks a quadrant: [0,90) UPRIGHT, [90,180) UPLEFT, [180,270) DOWNLEFT,
     * [270,360) DOWNRIGHT. Anything outside 0 to 360, including negatives, keeps the DOWNRIGHT
     * default; for example, 135 gives UPLEFT.
     */
    protected ActionActorComponent.WalkDirection getDirectionFromAngle(float angle) {
        ActionActorComponent.WalkDirection walkDirection = ActionActorComponent.WalkDirection.DOWNRIGHT;
        if (angle < 90 && angle >= 0) {
            walkDirection = ActionActorComponent.WalkDirection.UPRIGHT;
        }
        if (angle < 180 && angle >= 90) {
            walkDirection = ActionActorComponent.WalkDirection.UPLEFT;
        }
        if (angle < 270 && angle >= 180) {
            walkDirection = ActionActorComponent.WalkDirection.DOWNLEFT;
        }
        if (angle < 360 && angle >= 270) {
            walkDirection = ActionActorComponent.WalkDirection.DOWNRIGHT;
        }
        return walkDirection;
    }

    // Right-facing directions reuse the left-facing assets, flipped
    @Override
    public void setWalkDirectionAsset(float angle) {
        ActionActorComponent.WalkDirection walkDirection = getDirectionFromAngle(angle);
        TextureAsset textureAsset;
        // Each case sets the asset only when it differs from the current one. It then flips so
        // that isFlipped ends false for left-facing directions and true for right-facing ones. For
        // example, angle 45 gives UPRIGHT, which uses the UPLEFT texture, flipped.
        switch (walkDirection) {
            case UPLEFT:
                textureAsset = getAsset(ActionActorComponent.WalkDirection.UPLEFT);
                if (getAsset() != textureAsset) {
                    setAsset(textureAsset);
                }
                if (isFlipped) {
                    flip();
                }
                break;
            case UPRIGHT:
                textureAsset = getAsset(ActionActorComponent.WalkDirection.UPLEFT);
                if (getAsset() != textureAsset) {
                    setAsset(textureAsset);
                }
                if (!isFlipped) {
                    flip();
                }
                break;
            case DOWNLEFT:
                textureAsset = getAsset(ActionActorComponent.WalkDirection.DOWNLEFT);
                if (getAsset() != textureAsset) {
                    setAsset(textureAsset);
                }
                if (isFlipped) {
                    flip();
                }
                break;
            case DOWNRIGHT:
                textureAsset = getAsset(ActionActorComponent.WalkDirection.DOWNLEFT);
                if (getAsset() != textureAsset) {
                    setAsset(textureAsset);
                }
                if (!isFlipped) {
                    flip();
                }
                break;
        }
    }

    @Override
    public void onNextTileReached() {

    }

    @Override
    public boolean shouldStartWalk() {
        return true;
    }

    @Override
    public boolean canWalk() {
        return true;
    }
}
