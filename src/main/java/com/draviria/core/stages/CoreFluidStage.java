package com.draviria.core.stages;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.core.groups.TileGroup;

/**
 * The scrolling game stage as the engine sees it: the tile map group, and whether the viewport
 * moved since the last frame (object groups recompute their culling bounds then).
 */
public abstract class CoreFluidStage extends Stage {

    public TileGroup baseTileGroup;
    public boolean isViewportChanged = true;

    public CoreFluidStage(float width, float height, boolean keepAspectRatio, SpriteBatch batch) {
        super(width, height, keepAspectRatio, batch);
    }
}
