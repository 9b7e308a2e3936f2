package com.draviria.core.assets.sound;

import com.badlogic.gdx.audio.Music;

/**
 * A background music track, played by BackgroundSoundManager.
 */
public class BackgroundSoundName extends SoundName {

    public BackgroundSoundName(String name, long lengthInMillis) {
        super(name, lengthInMillis, Music.class);
    }
}
