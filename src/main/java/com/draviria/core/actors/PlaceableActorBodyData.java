package com.draviria.core.actors;

import com.badlogic.gdx.physics.box2d.Filter;

/**
 * User data of a placeable actor's physics fixture: the actor it belongs to and its collision
 * filter bits, copied into a fixture's filter before the fixture is made.
 */
public class PlaceableActorBodyData {

    private final CorePlaceableActor actor;
    private short categoryBits = 1;
    private short maskBits = -1;

    public PlaceableActorBodyData(CorePlaceableActor actor) {
        this.actor = actor;
    }


    public void setFilter(short categoryBits, short maskBits) {
        this.categoryBits = categoryBits;
        this.maskBits = maskBits;
    }

    public void setFilter(Filter filter) {
        filter.categoryBits = categoryBits;
        filter.maskBits = maskBits;
    }
}
