/*
 * Lets ActionActorComponent drive an actor's walk: it asks whether to start or go on, reports each
 * outcome, and sets speed, velocity and facing.
 */
package com.draviria.core.actors;

import com.badlogic.gdx.math.Vector2;

/**
 * The callbacks an ActionActorComponent needs from the actor it walks and animates.
 */
public interface ActionActorInterface {

    boolean setState(ActionActorComponent.ActionActorState state);

    ActionActorComponent.ActionActorState getDefaultState();

    void onPathFailed();

    void onDestinationTileReached();

    void onNextTileReached();

    void onNextTileUnavailable();

    /**
     * Used only when walking without a path finder; returning null stops the walk in
     * getDefaultState().
     */
    CoreTileActor getNextTile();

    float getWalkSpeed();

    int getCurrentWalkRotation();

    void setCurrentWalkRotation(int walkRotation);

    void setVelocity(float x, float y);

    Vector2 updatePositionOffsets(Vector2 positionOffsets);

    void afterStopWalking();

    void setWalkDirectionAsset(float angle);

    boolean shouldStartWalk();

    boolean canWalk();
}
