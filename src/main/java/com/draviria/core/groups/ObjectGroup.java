/*
 * Keeps a scene2d group of placeable actors that owns a zero-gravity Box2D world, steps that world
 * on each act when CoreConfig enables it, and draws only the children whose bounds overlap the
 * viewport. setZIndex expects the children to be sorted by current z-index, and sortChild expects
 * them sorted by the caller's comparator, since both find an insert slot by searching that order.
 * A child passed to toFront is raised again on every act until removeFront. isBeingDrawn is
 * cleared in act and set in draw, so it tells whether the group drew since the last act.
 */
package com.draviria.core.groups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.ViewportCullableActor;
import com.draviria.core.box2d.ObjectGroupBodyContactListener;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.utility.Utility;

import java.util.Comparator;

public class ObjectGroup extends BaseGroup {

    
    // the box2d world to create and destroy bodies, one per object group
    public World world;
    // debug renderer to draw the world's bodies for debugging
    private Box2DDebugRenderer worldRenderer;

    // whether this group was drawn since the last act cycle
    public boolean isBeingDrawn;

    public ObjectGroup(String name) {
        super(name);
        setTouchable(Touchable.enabled);
        // The true flag lets idle bodies sleep; contacts are reported to
        // ObjectGroupBodyContactListener and the contact filter is cleared.
        world = new World(new Vector2(0, 0), true);
        world.setContactListener(new ObjectGroupBodyContactListener());
        world.setContactFilter(null);
    }

    /**
     * Finds the slot for newZ by binary search over the children. The loop narrows [startIndex,
     * endIndex] until at most two slots remain, then picks the slot before, between or after them.
     * Example: child z-indexes 1,3,5,7 and newZ 4 narrow to indexes 1 and 2; 4 is above 3 but not
     * above 5, so the slot is 2.
     */
    public void setZIndex(CorePlaceableActor child, int newZ, int currentZ) {
        
        SnapshotArray<Actor> children = getChildren();
        int toSetZIndex = -1;
        
        // we do a binary search to efficiently place the actor in the
        // same sorted order of z-index
        boolean indexFound = false;
        int startIndex = 0, endIndex = children.size - 1;
        while (true) {
            if ((endIndex - startIndex) <= 1) {
                indexFound = true;
                CorePlaceableActor smallActor = (CorePlaceableActor) children
                        .get(startIndex);
                if (newZ > smallActor.getCurrentZIndex()) {
                    toSetZIndex = endIndex;
                    if (newZ > ((CorePlaceableActor) children.get(endIndex))
                            .getCurrentZIndex()) {
                        toSetZIndex = endIndex + 1;
                    }
                } else {
                    toSetZIndex = startIndex;
                }
            }
            int middleIndex = (startIndex + endIndex) / 2;
            CorePlaceableActor midActor = (CorePlaceableActor) children
                    .get(middleIndex);
            if (newZ <= midActor.getCurrentZIndex()) {
                endIndex = middleIndex;
            } else {
                startIndex = middleIndex;
            }
            // The break comes after one more narrowing step, which does not change the slot
            // already chosen.
            if (indexFound) {
                break;
            }
        }
        // scene2d's setZIndex takes the child out before inserting it, so a child whose current z
        // is below newZ sits before the slot and shifts it one to the left.
        if (currentZ < newZ) {
            toSetZIndex--;
        }
        child.setZIndex(toSetZIndex);
    }

    public void unsetZIndex(CorePlaceableActor child, int currentZ) {
    }

    /**
     * Raised again on every act, so z-index changes made elsewhere don't leave it below the others
     * until removeFront is called.
     */
    protected CorePlaceableActor frontChild = null;

    public void toFront(CorePlaceableActor child) {
        frontChild = child;

    }

    public void removeFront() {
        if (frontChild != null) {
            // The held child gets its normal z-index back before it is dropped.
            frontChild.resetZIndex();
        }
        frontChild = null;
    }
    
    @Override
    public void clear() {
        super.clear();
        // Also drops the front child, so act stops raising an actor that has been cleared from the
        // group.
        frontChild = null;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (frontChild != null) {
            frontChild.toFront();
        }
        // The world advances by the frame delta, and only when physics is enabled globally.
        if(CoreConfig.isWorldEnabled) {
            this.world.step(delta, CoreConfig.WORLD_VELOCITY_ITERATIONS,
                    CoreConfig.WORLD_POSITION_ITERATIONS);
        }
        
        // Cleared here and set again in draw.
        this.isBeingDrawn = false;
    }
    
    /**
     * Mutable int holder whose toString prints the bare value.
     */
    private class IntWrapper {
        private int value = 0;
        
        @Override 
        public String toString() {
            return value + "";
        }
    }

    /**
     * Convenience function to convert from group coordinates to actual world
     * coordinates used in physics simulation
     */
    public static float getWorldCoords(float groupCoords) {
        // Example: with a WORLD_TO_PIXEL_RATIO of 32, a group coordinate of 64 becomes 2 world
        // units.
        return (groupCoords / CoreConfig.WORLD_TO_PIXEL_RATIO);
    }

    /**
     * Moves one actor into its place among children already sorted by comparator. The actor is
     * removed by identity, then put first if it compares below the first child, otherwise between
     * the first adjacent pair that brackets it, and appended when no pair does or the group is
     * empty. Example: keys 1,4,9 and actor key 5 match the pair (4,9) at i=1, so it goes to index
     * 2.
     */
    public void sortChild(Actor actor, Comparator<Actor> comparator) {
        SnapshotArray<Actor> children = getChildren();
        children.removeValue(actor, true);

        if (children.size > 0 && comparator.compare(actor, children.get(0)) < 0) {
            addActorAt(0, actor);
            return;
        }
        for (int i = 0; i < children.size - 1; i++) {
            Actor smallActor = children.get(i);
            Actor bigActor = children.get(i + 1);
            
            if(comparator.compare(smallActor, actor) <= 0
                    && comparator.compare(actor, bigActor) <= 0) {
                addActorAt(i + 1, actor);
                return;
            }
        }
        children.add(actor);
    }

    /**
     * Coords are changed in place; recursing first reaches the root, so the transforms run from
     * the outermost ancestor down to the actor itself.
     */
    public void toLocalCoordinates(Actor actor, Vector2 coords) {
        // toLocalCoordinates assumes that the object is drawn in correct scaled
        // Matrix. For that, we track up its parents and transform each parent
        // from furthest to closest ancestor
        if (actor != null) {
            toLocalCoordinates(actor.getParent(), coords);
            actor.parentToLocalCoordinates(coords);
        }
    }
    
    public void toLocalCoordinates (Vector2 coords) {
        // Converts into this group's own local space.
        toLocalCoordinates(this, coords);
    }
    
    
    //track and store culling area (viewport geometry)
    protected float cullLeft = 0, cullRight = 0, cullBottom = 0, cullTop = 0;  
    
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Set after the children are drawn; act clears it.
        this.isBeingDrawn = true;
    }
    
    @Override
    protected void drawChildren (SpriteBatch batch, float parentAlpha) {
        
        // Transformed groups use scene2d's normal drawing, with no culling.
        if(isTransform()) {
            super.drawChildren(batch, parentAlpha);
            return;
        }
        boolean isViewPortChanged = Utility
                .getMainGame().getFluidStage().isViewportChanged;
        // Cull edges are refreshed only on a viewport change; between changes each child's stored
        // visibility is reused.
        if (isViewPortChanged) {
            cullLeft = CoreConfig.viewport.x;
            cullRight = cullLeft + CoreConfig.viewport.width;
            cullBottom = CoreConfig.viewport.y;
            cullTop = cullBottom + CoreConfig.viewport.height;
        }
        
        SnapshotArray<Actor> children = getChildren();
        // begin() hands out a snapshot, so children added or removed during drawing don't disturb
        // this loop; end() must follow.
        Actor[] actors = children.begin();
        float offsetX = getX(), offsetY = getY();
        // The group's own offset is zeroed and added to each child instead, then restored after
        // the loop. Example: a group at (100,50) draws a child at (10,20) at (110,70).
        setX(0);
        setY(0);
        float childAlpha = parentAlpha * getColor().a;
        int childCount = children.size;
        for (int i = 0; i < childCount; i++) {
            // Every child is cast to ViewportCullableActor, so each must implement it.
            Actor child = actors[i];

            // viewport visibility is recalculated only when the viewport
            // has changed; otherwise the stored visibility is reused
            if (isViewPortChanged) {
                // actors not yet on a stage can't be culled, so they are
                // kept visible
                if(child.getStage() == null) {
                    ((ViewportCullableActor) child).setViewportVisible(true);
                    // The continue also skips drawing this child on this pass.
                    continue;
                }
                // check actor's own resized size is straddling the viewport
                // which means some part of it is visible in screen and actor
                // is not hidden
                Rectangle r = ((ViewportCullableActor) child).getBoundingRectangle();
                ((ViewportCullableActor) child).setViewportVisible(
                        r.x <= cullRight && r.y <= cullTop 
                        && r.x + r.width >= cullLeft 
                        && r.y + r.height >= cullBottom
                        );
                
            }

            // Both the stored viewport flag and the actor's own visibility must hold. The overlap
            // test uses inclusive edges: with cullLeft 0, a rectangle at x -50 with width 60 ends
            // at 10 and counts as visible.
            if (((ViewportCullableActor) child).isViewportVisible() && child.isVisible()) {
                // draw children inside viewport only as a further optimization
                if (offsetX == 0 && offsetY == 0) {
                    child.draw(batch, childAlpha);
                } else {
                    float cx = child.getX(), cy = child.getY();
                    child.setX(cx + offsetX);
                    child.setY(cy + offsetY);
                    child.draw(batch, childAlpha);
                    // A coordinate is restored only if draw did not move the child; a move made
                    // during draw is kept, including the added offset.
                    if (child.getX() == cx + offsetX) {
                        child.setX(cx);
                    }
                    if (child.getY() == cy + offsetY) {
                        child.setY(cy);
                    }
                }
            }
        }
        setX(offsetX);
        setY(offsetY);
        children.end();
    }
    
    /**
     * Draws bodies only, because every other debug flag is off, and only in debug mode with
     * physics enabled. It uses the stage camera, so the group must be on a stage.
     */
    public void renderWorld () {
        if(CoreConfig.isWorldEnabled && CoreConfig.isDebug) {
            if(worldRenderer == null) {
                worldRenderer = new Box2DDebugRenderer(
                        true, false, false, false, false, false);
            }
            worldRenderer.render(world, getStage().getCamera().combined);
        }
    }
}
