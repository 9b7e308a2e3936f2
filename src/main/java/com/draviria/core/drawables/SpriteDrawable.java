/*
 * Builds a libGDX Animation from the asset's frames on load and moves its time through
 * setStateTime, which works out the current key frame and notifies the associated actor.
 * updateDeltaTime, setStateTime and draw share stateTime, frameIndex and completionReported. draw
 * picks the frame and hands it to drawFrame, which subclasses override to place it differently.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;

/**
 * Plays the frames of a SpriteAsset at its fps. The image is told each time a frame ends and when
 * a non-looping animation is over; from then on the last frame, or the one set with
 * setLastFrame, stays shown.
 */
public class SpriteDrawable extends AnimationDrawable {

    /**
     * Stays null when the asset has no frames; updates then return false and nothing is drawn.
     */
    protected Animation animation;
    protected float stateTime = 0;
    private TextureAtlas.AtlasRegion lastFrame;
    /**
     * Key frame index at the last setStateTime, compared with the new index to spot a frame
     * change.
     */
    private int frameIndex = 0;
    /**
     * Keeps animationCompleted to one call per play; only setStateTime(0) clears it.
     */
    private boolean completionReported = false;
    private boolean flipX, flipY;

    public SpriteDrawable(SpriteAsset spriteAsset) {
        super(spriteAsset);
    }

    @Override
    public TextureAsset.BaseAssetDrawableType getBaseAssetDrawableType() {
        return TextureAsset.BaseAssetDrawableType.SPRITE_ASSET_DRAWABLE;
    }

    @Override
    public void onLoadAsset() {
        super.onLoadAsset();
        Array<TextureAtlas.AtlasRegion> frames = ((SpriteAsset) textureAsset).getFrames();
        if (frames.size > 0) {
            int fps = ((SpriteAsset) textureAsset).getFps();
            // Frame duration is 1/fps, with fps of zero or less taken as 1: 12 fps gives about
            // 0.083 s per frame.
            animation = new Animation(1f / (fps > 0 ? fps : 1), frames);
        }
    }

    @Override
    public boolean updateDeltaTime(float deltaTime) {
        if (animation == null || !isPlaying()) {
            return false;
        }
        setStateTime(stateTime + deltaTime);
        return true;
    }

    public float getStateTime() {
        return stateTime;
    }

    /**
     * Moves the animation to a time; setting 0 plays it again from the start.
     */
    public void setStateTime(float stateTime) {
        this.stateTime = stateTime;
        if (animation == null) {
            return;
        }
        // Time 0 restarts quietly: no frame or completion is reported, and play mode is left as it
        // was.
        if (stateTime == 0) {
            frameIndex = 0;
            completionReported = false;
            return;
        }
        // Set on every call because looping may change between calls.
        animation.setPlayMode(looping ? Animation.LOOP : Animation.NORMAL);
        int index = animation.getKeyFrameIndex(stateTime);
        // Reports the frame that just ended; when one update skips several frames, only the old
        // index is reported, e.g. 0 when jumping from frame 0 to 3.
        if (index != frameIndex && associatedActor != null) {
            associatedActor.animationFrameCompleted(frameIndex);
        }
        frameIndex = index;
        if (isAnimationOver() && !completionReported) {
            completionReported = true;
            if (associatedActor != null) {
                associatedActor.animationCompleted();
            }
        }
    }

    @Override
    public boolean isAnimationOver() {
        // A looping animation is never over.
        return animation != null && !looping && animation.isAnimationFinished(stateTime);
    }

    public TextureAtlas.AtlasRegion getLastFrame() {
        return lastFrame;
    }

    public void setLastFrame(TextureAtlas.AtlasRegion lastFrame) {
        this.lastFrame = lastFrame;
    }

    protected TextureAtlas.AtlasRegion getCurrentFrame() {
        if (animation == null) {
            return null;
        }
        // lastFrame only replaces the animation's frame once a non-looping play is over.
        if (isAnimationOver() && lastFrame != null) {
            return lastFrame;
        }
        return (TextureAtlas.AtlasRegion) animation.getKeyFrame(stateTime, looping);
    }

    @Override
    public void flip(boolean flipX, boolean flipY) {
        // XOR toggles, so flipping the same axis twice restores the original orientation.
        this.flipX ^= flipX;
        this.flipY ^= flipY;
    }

    @Override
    public void draw(SpriteBatch batch, float x, float y, float width, float height) {
        TextureAtlas.AtlasRegion frame = getCurrentFrame();
        if (frame == null) {
            return;
        }
        // Frames are shared, so a flip is undone right after drawing.
        frame.flip(flipX, flipY);
        drawFrame(batch, frame, x, y, width, height);
        frame.flip(flipX, flipY);
    }

    /**
     * Stretches the whole frame over the given box.
     */
    protected void drawFrame(SpriteBatch batch, TextureAtlas.AtlasRegion frame, float x, float y, float width, float height) {
        batch.draw(frame, x, y, width, height);
    }
}
