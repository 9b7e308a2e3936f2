package com.draviria.core.assets.sound;

import com.badlogic.gdx.audio.Sound;

/**
 * A short ambient sound (birds, insects) played now and then by AmbientSoundManager.
 */
public class AmbientSoundName extends SoundName {

    public AmbientSoundName(String name) {
        super(name, 0, Sound.class);
    }
}
