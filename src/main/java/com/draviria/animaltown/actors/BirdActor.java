/*
 * Moves a citizen-backed sprite endlessly around the outline of the player's expanded map. The
 * constructor derives four corner points from the expansion levels, starts the actor at their
 * centre and queues the first flight. Each flight picks a random point on one of the four edges
 * and turns the sprite toward it. It then runs a moveTo action followed by a shared listener
 * action that starts the next flight, so the loop keeps itself going with no outside calls.
 * Sprites for each heading are fetched per action type and cached, and right-facing headings reuse
 * the left-facing sprite mirrored.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.actors.AnimationPartImage;
import com.draviria.core.actors.BaseActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.particles.IPooledEffect;
import com.draviria.el.SharedConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class BirdActor extends BaseActor {

    /**
     * Supplies the name passed to the base actor and the sprite animations looked up in
     * getSpriteAnimation.
     */
    public Citizen citizen = null;    
    ActionActorComponent.WalkDirection currentWalkDirection;
    /**
     * Corners of the flight area in map coordinates. getNextDestination reads all four, so they
     * must be set before the first move, which the constructor does through
     * setBoundaryFromUserExpansion.
     */
    Vector2 boundaryBottomLeft, boundaryBottomRight, boundaryTopLeft, boundaryTopRight;
    
    /**
     * Created once on the first move and reused as the tail of every move sequence, so each
     * finished flight calls moveToNextDestination again.
     */
    Action moveCompleteListener = null;    
    /**
     * Heading of the current flight in degrees, kept non-negative by moveToNextDestination and
     * read by setCurrectedRotation.
     */
    float moveAngle = 0f;
    /**
     * Cache of resolved assets keyed by action type name, filled on first request by
     * getAsset(ActionType).
     */
    private Map<String, TextureAsset> actionAssetMap = new HashMap<>();
    /**
     * When false, setWalkDirectionAsset still swaps sprites but never calls flip.
     */
    boolean shouldFlip;
    
    public BirdActor(Citizen citizen, TextureAsset textureAsset, TextureAsset backupTextureAsset, boolean isFlipped, boolean shouldFlip) {        
        super(citizen.getName(), textureAsset, backupTextureAsset);
        this.citizen = citizen;
        this.shouldFlip = shouldFlip;
        // The boundaries must exist before initPosition and the first move, because both read
        // them.
        setBoundaryFromUserExpansion();
        initPosition();

        moveToNextDestination();
    }
    
    public void setBoundaryFromUserExpansion() {
        // The extremes start at zero, so the span always includes level 0, and empty maps leave
        // all four corners on the same point.
        int maxNorth = 0, maxSouth = 0, maxWest = 0, maxEast = 0;
        // On the Y map the largest key becomes maxSouth and the smallest becomes maxNorth; keys
        // {-2, 1, 3} give maxNorth -2 and maxSouth 3.
        for(Short level : UserExpansion.userExpansionYPositionMap.keySet()) {
            if(level > maxSouth) maxSouth = level;
            if(level < maxNorth) maxNorth = level;
        }
        // The X map works the same way: the largest key goes to maxWest and the smallest to
        // maxEast.
        for(Short level : UserExpansion.userExpansionXPositionMap.keySet()) {
            if(level > maxWest) maxWest = level;
            if(level < maxEast) maxEast = level;
        }
        // Each corner pairs one X extreme with one Y extreme and is converted using the initial
        // default map height. East with north is bottom left, and west with south is top right.
        boundaryBottomLeft = TileActor.getMapCoordinatesFromIsoCoordinates(maxEast, maxNorth, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
        boundaryBottomRight = TileActor.getMapCoordinatesFromIsoCoordinates(maxWest, maxNorth, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
        boundaryTopRight = TileActor.getMapCoordinatesFromIsoCoordinates(maxWest, maxSouth, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
        boundaryTopLeft = TileActor.getMapCoordinatesFromIsoCoordinates(maxEast, maxSouth, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
    }
    
    public void initPosition() {
        // Midpoint of the bottom-left to top-right diagonal; corners (0,0) and (200,100) put the
        // bird at (100,50).
        setX((boundaryBottomLeft.x + boundaryTopRight.x)/2);
        setY((boundaryBottomLeft.y + boundaryTopRight.y)/2);
    }
    
    /**
     * Replaces only the corners. The bird keeps its position and current flight, and the new area
     * applies from the next destination pick. Arguments come in the order bottom left, bottom
     * right, top right, top left.
     */
    public void setBoundary( Vector2 boundaryBottomLeft, Vector2 boundaryBottomRight, Vector2 boundaryTopRight, Vector2 boundaryTopLeft) {
        this.boundaryBottomLeft = boundaryBottomLeft;
        this.boundaryBottomRight = boundaryBottomRight;
        this.boundaryTopRight = boundaryTopRight;
        this.boundaryTopLeft = boundaryTopLeft;
    }
    
    protected Vector2 getNextDestination() {
        // seedPoint is the fraction along the chosen edge, in [0, 1).
        Random rand = new Random();
        float seedPoint = rand.nextFloat();
        Vector2 nextPoint;
        // Picks an edge: 0 is bottom (BL to BR), 1 right (BR to TR), 2 top (TL to TR), 3 left (BL
        // to TL). With seedPoint 0.25 on edge 0 from (0,0) to (100,40), the point is (25,10).
        // nextInt(4) yields only 0 to 3.
        switch(rand.nextInt(4)) {
            case 0 :
                nextPoint = new Vector2(boundaryBottomLeft.x + (boundaryBottomRight.x - boundaryBottomLeft.x) * seedPoint,
                                        boundaryBottomLeft.y + (boundaryBottomRight.y - boundaryBottomLeft.y) * seedPoint);
                break;
            case 1 :
                nextPoint = new Vector2(boundaryBottomRight.x + (boundaryTopRight.x - boundaryBottomRight.x) * seedPoint,
                                        boundaryBottomRight.y + (boundaryTopRight.y - boundaryBottomRight.y) * seedPoint);
                break;
            case 2 :
                nextPoint = new Vector2(boundaryTopLeft.x + (boundaryTopRight.x - boundaryTopLeft.x) * seedPoint,
                                        boundaryTopLeft.y + (boundaryTopRight.y - boundaryTopLeft.y) * seedPoint);
                break;
            case 3 :
                nextPoint = new Vector2(boundaryBottomLeft.x + (boundaryTopLeft.x - boundaryBottomLeft.x) * seedPoint,
                                        boundaryBottomLeft.y + (boundaryTopLeft.y - boundaryBottomLeft.y) * seedPoint);
                break;
            default :
                nextPoint = new Vector2(0, 0);
                break;
        }
        
        return nextPoint;
    }

    /**
     * Flight speed in map units per second, taken from the sale balloon walk speed parameter.
     * moveToNextDestination divides distance by it to get the duration.
     */
    protected float getSpeed() {
        return GameParameter.saleBalloonActorWalkSpeed;
    }

    protected void moveToNextDestination() {
        // The listener returns true so it finishes at once and lets its sequence end; the flight
        // it queues runs as a new sequence.
        if (moveCompleteListener == null) {
            moveCompleteListener = new Action() {
                @Override
                public boolean act(float delta) {
                    moveToNextDestination();
                    return true;
                }
            };
        }
        Vector2 destPoint = getNextDestination();
        // atan2 gives degrees in [-180, 180]. Negatives are shifted up by 360, so a heading of -90
        // (straight down) becomes 270.
        moveAngle = (float) Math.atan2(destPoint.y - getY(), destPoint.x - getX()) * MathUtils.radiansToDegrees;
        if (moveAngle < 0) {
            moveAngle += 360;
        }

        currentWalkDirection = getDirectionFromAngle(moveAngle);
        setWalkDirectionAsset(moveAngle);
        setCurrectedRotation();
        // Duration is distance over speed: a destination 300 units away at speed 100 takes 3
        // seconds, so flights of any length keep the same pace.
        Action moveAct = Actions.moveTo(destPoint.x, destPoint.y, destPoint.dst(getX(), getY()) / getSpeed());
        this.addAction(Actions.sequence(moveAct, moveCompleteListener));
    }
    
    /**
     * Tilts the sprite relative to the diagonal of its quadrant, giving a rotation in [-45, 45). A
     * heading of 45 degrees leaves it level, and 100 degrees gives 10 - 45 = -35.
     */
    void setCurrectedRotation() {
        float rotate = 0;
        rotate = moveAngle % 90 - 45;
        setRotation(rotate);
    }
    /**
     * Maps each 90-degree quadrant to a diagonal: [0,90) UPRIGHT, [90,180) UPLEFT, [180,270)
     * DOWNLEFT, [270,360) DOWNRIGHT. Angles outside [0,360) keep the DOWNRIGHT default.
     */
    protected ActionActorComponent.WalkDirection getDirectionFromAngle(float angle) {
        ActionActorComponent.WalkDirection direction = ActionActorComponent.WalkDirection.DOWNRIGHT;
        if (angle < 90 && angle >= 0) {
            direction = ActionActorComponent.WalkDirection.UPRIGHT;
        }
        if (angle < 180 && angle >= 90) {
            direction = ActionActorComponent.WalkDirection.UPLEFT;
        }
        if (angle < 270 && angle >= 180) {
            direction = ActionActorComponent.WalkDirection.DOWNLEFT;
        }
        if (angle < 360 && angle >= 270) {
            direction = ActionActorComponent.WalkDirection.DOWNRIGHT;
        }
        return direction;
    }

    /**
     * Uses only left-facing sprites. Right-facing headings load the matching left-facing asset and
     * mirror it, while left-facing ones load their own asset and undo any mirroring. setAsset runs
     * only when the asset differs, so repeated calls in one direction leave the sprite alone.
     */
    public void setWalkDirectionAsset(float angle) {
        ActionActorComponent.WalkDirection direction = getDirectionFromAngle(angle);

        switch (direction) {
        case UPRIGHT:
        case DOWNRIGHT:
            TextureAsset altTextureAsset = getAsset(direction == ActionActorComponent.WalkDirection.UPRIGHT ? ActionActorComponent.WalkDirection.UPLEFT
                    : ActionActorComponent.WalkDirection.DOWNLEFT);
            if (getAsset() != altTextureAsset) {
                setAsset(altTextureAsset);
            }
            if (!isFlipped && shouldFlip) {
                flip();
            }
            break;
        case UPLEFT:
        case DOWNLEFT:
        default:
            TextureAsset textureAsset = getAsset(direction);
            if (getAsset() != textureAsset) {
                setAsset(textureAsset);
            }
            if (isFlipped && shouldFlip) {
                flip();
            }
            break;
        }

    }

    /**
     * Converts the walk direction to its action type and resolves it through the cached lookup
     * below.
     */
    public TextureAsset getAsset(ActionActorComponent.WalkDirection direction) {
        return getAsset(ActionActorComponent.ActionType.valueOf(direction));
    }

    protected SpriteAnimation getSpriteAnimation(ActionActorComponent.ActionType actionType) {
        return SpriteAnimation.getAnimation(citizen, actionType);
    }
    
    /**
     * With no animation for the type, falls back to the ACTIVITY_MISC asset. If ACTIVITY_MISC
     * itself has none, it falls back to the loading asset.
     */
    protected TextureAsset getAsset(ActionActorComponent.ActionType actionType) {
        String actionMapKey = actionType.getName();
        TextureAsset asset = null;
        if (!actionAssetMap.containsKey(actionMapKey)) {
            SpriteAnimation spriteAnimation = getSpriteAnimation(actionType);
            if (spriteAnimation == null) {
                if (actionType != ActionActorComponent.ActionType.ACTIVITY_MISC) {
                    asset = getAsset(ActionActorComponent.ActionType.ACTIVITY_MISC);
                } else {
                    asset = LoaderSpriteAsset.getLoadingAsset();
                }
            }
            if (asset == null) {
                asset = spriteAnimation.getAsset(false);
            }
            // Whatever was resolved, fallbacks included, stays under this key for the actor's
            // life, since nothing here removes entries.
            actionAssetMap.put(actionMapKey, asset);
            // Walk assets are marked with setAsInDisposableAsset once, when first cached.
            switch (actionType) {
            case WALK_DOWNLEFT:
            case WALK_DOWNRIGHT:
            case WALK_UPRIGHT:
            case WALK_UPLEFT:
            case WALK:
                asset.setAsInDisposableAsset();
                break;
            default:
                break;
            }
        }

        return actionAssetMap.get(actionMapKey);
    }
    
    public Vector2 getIsoPosition () {
        // Hit-tests the base tile group at the bird's own position and returns that tile's iso
        // coordinates, or (0,0) when no tile is under it.
        CoreTileActor returnTile = KiwiGame.gameStage.baseTileGroup.hit(this.getX(), this.getY(), true);
        return (returnTile != null) ? new Vector2(returnTile.isoX, returnTile.isoY) : new Vector2(0,0); 
    }

    @Override
    public void tap(float x, float y, int count) {
    }

    @Override
    public AnimationPartImage addEffect(IPooledEffect pooledEffect, boolean front) {
        return null;
    }
    @Override
    public AnimationPartImage addEffect(IPooledEffect pooledEffect, Actor targetActor,  boolean front) {
        return null;
    }
    @Override
    public AnimationPartImage addEffect(IPooledEffect pooledEffect, float targetX, float targetY, boolean front) {
        return null;
    }
    @Override
    public AnimationPartImage addEffect(IPooledEffect pooledEffect, float targetX, float targetY, float currentRotationInDegrees, float durationInSec,boolean front) {
        return null;
    }
    
    @Override
    public AnimationPartImage addEffect(IPooledEffect pooledEffect, float targetX, float targetY, float currentRotationInDegrees, boolean front) {
        return null;
    }    
    /**
     * Detaches the actor from the game stage's bird group, after which its queued flights no
     * longer advance.
     */
    public void removeFromStage () {
        KiwiGame.gameStage.getBirdGroup().removeActor(this);
    }
}
