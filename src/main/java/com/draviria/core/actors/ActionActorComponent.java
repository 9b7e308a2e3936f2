package com.draviria.core.actors;

import com.badlogic.gdx.math.Vector2;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.utility.PathFinder;

/**
 * Walks a placeable actor over the map tile by tile and keeps its state. The next tile comes
 * from a path found to the destination, or, without path finding, from the actor itself
 * (ActionActorInterface.getNextTile), as random walkers do.
 */
public class ActionActorComponent {

    public enum ActionActorState {
        IDLE, WAVING, WALKING, WALKING_READY, REACHED, BUSY, RESUMED
    }

    public enum WalkDirection {
        UPLEFT, UPRIGHT, DOWNLEFT, DOWNRIGHT
    }

    /**
     * Animation names of the actions, as the sprite animations of actors are named. ACTIVITY
     * carries a suffix naming the activity.
     */
    public enum ActionType {
        IDLE("idle"), WAVING("waving"), WALK("walk"), WALK_DOWNLEFT("walk_downleft"), WALK_DOWNRIGHT("walk_downright"),
        WALK_UPLEFT("walk_upleft"), WALK_UPRIGHT("walk_upright"), ACTIVITY("activity"), ACTIVITY_MISC("activity_misc");

        private final String name;
        private String suffix = "";

        ActionType(String name) {
            this.name = name;
        }

        public ActionType setSuffix(String suffix) {
            this.suffix = suffix == null ? "" : "_" + suffix;
            return this;
        }

        public String getName() {
            return name + suffix;
        }

        public static ActionType valueOf(WalkDirection walkDirection) {
            return valueOf("WALK_" + walkDirection.name());
        }

        /**
         * Walking states show the walk, the others their own animation or the misc activity.
         */
        public static ActionType valueOf(ActionActorState state) {
            switch (state) {
                case IDLE:
                    return IDLE;
                case WAVING:
                    return WAVING;
                case WALKING:
                case WALKING_READY:
                    return WALK;
                default:
                    return ACTIVITY_MISC;
            }
        }
    }

    private final CorePlaceableActor actor;
    private final ActionActorInterface listener;
    private boolean usePathFinder;
    private boolean lockWalkingTiles;
    private ActionActorState currentState = ActionActorState.IDLE;
    private PathFinder pathFinder;
    private CoreTileActor nextTile;
    private boolean paused = false;
    private final Vector2 target = new Vector2();
    private final Vector2 offsets = new Vector2();

    public CoreTileActor destinationTile;

    public ActionActorComponent(CorePlaceableActor actor, ActionActorInterface listener, CoreTileActor baseTile,
                                boolean usePathFinder, boolean lockWalkingTiles) {
        this.actor = actor;
        this.listener = listener;
        this.destinationTile = baseTile;
        initConfig(usePathFinder, lockWalkingTiles);
    }

    /**
     * With usePathFinder, walks follow a path found to the destination; with lockWalkingTiles,
     * the tile being walked to is kept from others meanwhile.
     */
    public void initConfig(boolean usePathFinder, boolean lockWalkingTiles) {
        this.usePathFinder = usePathFinder;
        this.lockWalkingTiles = lockWalkingTiles;
    }

    public ActionActorState getCurrentState() {
        return currentState;
    }

    /**
     * @return false when the state was already the given one
     */
    public boolean setState(ActionActorState state) {
        if (state == currentState) {
            return false;
        }
        currentState = state;
        return true;
    }

    public boolean isWalking() {
        return currentState == ActionActorState.WALKING;
    }

    public PathFinder getPathFinder() {
        return pathFinder;
    }

    public void walkToTile(CoreTileActor tile) {
        destinationTile = tile;
        CoreTileActor current = actor.getBasePrimaryTile();
        if (tile == null || current == null || !listener.shouldStartWalk()) {
            return;
        }
        if (tile == current) {
            // Already standing there, the actor reaches it at once.
            stopWalking(ActionActorState.REACHED);
            listener.onDestinationTileReached();
            return;
        }
        if (usePathFinder) {
            if (pathFinder == null) {
                pathFinder = new PathFinder(actor, actor.getTileType());
            }
            if (!pathFinder.findPath(current, tile)) {
                listener.onPathFailed();
                return;
            }
        }
        listener.setState(ActionActorState.WALKING);
        moveTowards(findNextTile(current));
    }

    private CoreTileActor findNextTile(CoreTileActor current) {
        if (current == destinationTile && usePathFinder) {
            return null;
        }
        return usePathFinder ? pathFinder.getNextTile(current) : listener.getNextTile();
    }

    private void moveTowards(CoreTileActor tile) {
        if (nextTile != null && lockWalkingTiles) {
            nextTile.unlockForWalking();
        }
        nextTile = tile;
        if (tile == null) {
            stopWalking(listener.getDefaultState());
            return;
        }
        if (tile != destinationTile && !tile.isWalkable(actor)) {
            nextTile = null;
            listener.onNextTileUnavailable();
            return;
        }
        if (lockWalkingTiles) {
            tile.lockForWalking();
        }
        float angle = (float) actor.getBasePrimaryTile().getAngle(tile);
        listener.setCurrentWalkRotation((int) angle);
        listener.setWalkDirectionAsset(angle);
    }

    private void stopWalking(ActionActorState state) {
        listener.setVelocity(0, 0);
        listener.afterStopWalking();
        listener.setState(state);
    }

    /**
     * Moves the actor toward the next tile at the walk speed; on arrival it stands on that tile
     * and goes on to the following one, or stops at the destination.
     */
    public void act(float delta) {
        if (paused || !isWalking() || nextTile == null || !listener.canWalk()) {
            return;
        }
        target.set(nextTile.getX() + actor.getXOffset(), nextTile.getY() + actor.getYOffset());
        float dx = target.x - actor.getX();
        float dy = target.y - actor.getY();
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        float step = listener.getWalkSpeed() * delta;
        if (distance <= step || distance == 0) {
            actor.setPosition(target.x, target.y);
            CoreTileActor reached = nextTile;
            actor.setBasePrimaryTile(reached);
            listener.onNextTileReached();
            if (reached == destinationTile) {
                if (lockWalkingTiles) {
                    reached.unlockForWalking();
                }
                nextTile = null;
                stopWalking(ActionActorState.REACHED);
                listener.onDestinationTileReached();
            } else {
                moveTowards(findNextTile(reached));
            }
        } else {
            listener.setVelocity(dx / distance * listener.getWalkSpeed(), dy / distance * listener.getWalkSpeed());
            actor.translate(dx / distance * step, dy / distance * step);
            Vector2 extra = listener.updatePositionOffsets(offsets.set(0, 0));
            if (extra != null) {
                actor.translate(extra.x, extra.y);
            }
        }
        updateViewportState();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Puts the actor at its base primary tile.
     */
    public void placeAroundBasePrimaryTile() {
        if (actor.getBasePrimaryTile() != null) {
            actor.getBasePrimaryTile().move(actor);
        }
        updateViewportState();
    }

    public void updateViewportState() {
        actor.setViewportVisible(CoreConfig.viewport.overlaps(actor.getBoundingRectangle()));
    }
}
