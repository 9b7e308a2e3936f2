package com.draviria.animaltown.location;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.core.particles.ParticleEffectGroup;

/**
 * The layers a location's map is drawn in, as the tile loader sees them.
 */
public class BaseLocation {

    /**
     * A location placed in a parent group: its map effects and animations go to the group drawn
     * after the objects, so they show on top of the town.
     */
    public static class Location {
        private final ParticleEffectGroup afterObjectGroup = new ParticleEffectGroup();

        public Location(Group parent) {
            parent.addActor(afterObjectGroup);
        }

        public ParticleEffectGroup getAfterObjectGroup() {
            return afterObjectGroup;
        }
    }
}
