package com.draviria.core.actors;

/**
 * Told when an animation of a TextureAssetImage completes a frame cycle or ends.
 */
public interface IAnimationListener {

    void onAnimationFrameComplete(long frame);

    void onAnimationComplete();
}
