package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.draviria.core.assets.AssetConfig;

/**
 * Plays the sound whose name contains soundName, once, and finishes at once.
 */
public class SoundAction extends Action {

    public String soundName;

    @Override
    public boolean act(float delta) {
        if (AssetConfig.soundManager != null && soundName != null) {
            AssetConfig.soundManager.resolveAndPlaySound(soundName);
        }
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        soundName = null;
    }
}
