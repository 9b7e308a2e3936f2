package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.skeleton.Animation;
import com.draviria.core.assets.skeleton.Bone;
import com.draviria.core.assets.skeleton.Event;
import com.draviria.core.assets.skeleton.Skeleton;
import com.draviria.core.assets.skeleton.Slot;
import com.draviria.core.assets.skeleton.attachments.RegionAttachment;
import com.draviria.core.assets.utils.Point;

/**
 * Plays an animation of a SkeletalAsset. Time advances in updateDeltaTime, which also runs the
 * asset's event objects for the events passed; draw poses the skeleton at the box's origin and
 * draws every slot's attachment.
 */
public class SkeletalDrawable extends AnimationDrawable {

    private Skeleton skeleton;
    private Animation animation;
    private String animationName;
    private float time = 0;
    private float speed = 1;
    private boolean completionReported = false;
    private boolean flipX;
    private final Array<Event> events = new Array<Event>(false, 2);
    /** Bounds of the attachments at the last draw, in the coordinates drawn at. */
    private final Rectangle bounds = new Rectangle();

    public SkeletalDrawable(SkeletalAsset skeletalAsset) {
        super(skeletalAsset);
    }

    @Override
    public TextureAsset.BaseAssetDrawableType getBaseAssetDrawableType() {
        return TextureAsset.BaseAssetDrawableType.SKELETAL_ASSET_DRAWABLE;
    }

    private SkeletalAsset getSkeletalAsset() {
        return (SkeletalAsset) textureAsset;
    }

    /**
     * Builds the skeleton from the loaded data with the asset's skin and starts the asset's
     * animation, or the one set before loading.
     */
    @Override
    public void onLoadAsset() {
        SkeletalAsset asset = getSkeletalAsset();
        if (asset.getSkeletonData() == null) {
            return;
        }
        if (skeleton == null || skeleton.getData() != asset.getSkeletonData()) {
            skeleton = new Skeleton(asset.getSkeletonData());
            skeleton.setSkin(asset.getSkinName());
        }
        setAnimation(animationName != null ? animationName : asset.getAnimationName(), looping);
    }

    @Override
    public void reset() {
        if (textureAsset != null && textureAsset.isLoadedAvoidLoad()) {
            onLoadAsset();
        }
    }

    @Override
    public void layout() {
    }

    /**
     * Restarts from the first frame. Before the skeleton is loaded only the name and looping are
     * kept. An unknown name leaves the skeleton in its setup pose.
     */
    public void setAnimation(String animationName, boolean loop) {
        this.animationName = animationName;
        this.looping = loop;
        time = 0;
        completionReported = false;
        if (skeleton == null) {
            return;
        }
        animation = skeleton.getData().findAnimation(animationName);
        speed = getSkeletalAsset().getAnimationSpeed(animationName);
        skeleton.setToSetupPose();
        Array<SkeletalAsset.IEventObject> eventObjects = getSkeletalAsset().getEventObjects();
        if (eventObjects != null) {
            for (SkeletalAsset.IEventObject eventObject : eventObjects) {
                eventObject.reset();
            }
        }
        if (animation != null) {
            // Keys at time 0 fire on the first update.
            fireEvents(-1, 0);
        }
    }

    public String getCurrentAnimation() {
        return animationName;
    }

    @Override
    public boolean updateDeltaTime(float deltaTime) {
        if (animation == null || !isPlaying() || isAnimationOver()) {
            return false;
        }
        float lastTime = time;
        time += deltaTime * speed;
        if (!looping && time >= animation.getDuration()) {
            time = animation.getDuration();
        }
        fireEvents(lastTime, time);
        if (isAnimationOver() && !completionReported) {
            completionReported = true;
            Array<SkeletalAsset.IEventObject> eventObjects = getSkeletalAsset().getEventObjects();
            if (eventObjects != null) {
                for (SkeletalAsset.IEventObject eventObject : eventObjects) {
                    eventObject.markComplete();
                }
            }
            if (associatedActor != null) {
                associatedActor.animationCompleted();
            }
        }
        return true;
    }

    /**
     * Runs the event object of each event keyed in (lastTime, time], placed at the root bone.
     */
    private void fireEvents(float lastTime, float time) {
        Array<SkeletalAsset.IEventObject> eventObjects = getSkeletalAsset().getEventObjects();
        if (eventObjects == null || eventObjects.size == 0 || associatedActor == null) {
            return;
        }
        events.clear();
        animation.apply(skeleton, lastTime, time, looping, events);
        skeleton.updateWorldTransform();
        Bone root = skeleton.getRootBone();
        for (int i = 0; i < events.size; i++) {
            int index = events.get(i).getInt();
            if (index >= 0 && index < eventObjects.size) {
                eventObjects.get(index).execute(associatedActor, new Point(root == null ? 0 : root.getWorldX(), root == null ? 0 : root.getWorldY()));
            }
        }
    }

    @Override
    public boolean isAnimationOver() {
        return animation != null && !looping && time >= animation.getDuration();
    }

    @Override
    public void flip(boolean flipX, boolean flipY) {
        this.flipX ^= flipX;
    }

    /**
     * The skeleton's origin is put at (x, y); the box size does not scale it.
     */
    @Override
    public void draw(SpriteBatch batch, float x, float y, float width, float height) {
        if (skeleton == null) {
            return;
        }
        skeleton.setX(x);
        skeleton.setY(y);
        skeleton.setFlipX(flipX);
        skeleton.getColor().set(batch.getColor());
        if (animation != null) {
            animation.apply(skeleton, time, time, looping, null);
        }
        skeleton.updateWorldTransform();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        Array<Slot> slots = skeleton.getSlots();
        for (int i = 0; i < slots.size; i++) {
            Slot slot = slots.get(i);
            RegionAttachment attachment = slot.getAttachment();
            if (attachment == null) {
                continue;
            }
            attachment.updateWorldVertices(slot, false);
            float[] vertices = attachment.getWorldVertices();
            batch.draw(attachment.getRegion().getTexture(), vertices, 0, vertices.length);
            for (int v = 0; v < vertices.length; v += 5) {
                minX = Math.min(minX, vertices[v]);
                maxX = Math.max(maxX, vertices[v]);
                minY = Math.min(minY, vertices[v + 1]);
                maxY = Math.max(maxY, vertices[v + 1]);
            }
        }
        if (minX <= maxX) {
            bounds.set(minX, minY, maxX - minX, maxY - minY);
        } else {
            bounds.set(x, y, 0, 0);
        }
    }

    /**
     * Bounds of the last drawn pose, in the coordinates of the image's parent.
     */
    public Rectangle getBoundingRectangle() {
        return bounds;
    }

    /**
     * x and y are in the image's own coordinates.
     */
    public boolean hit(float x, float y) {
        float originX = associatedActor != null ? associatedActor.getX() : 0;
        float originY = associatedActor != null ? associatedActor.getY() : 0;
        return bounds.contains(x + originX, y + originY);
    }

    @Override
    public float getTotalWidth() {
        return bounds.width;
    }

    @Override
    public float getTotalHeight() {
        return bounds.height;
    }
}
