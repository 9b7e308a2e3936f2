package com.draviria.core.assets.sound;

import com.badlogic.gdx.audio.Music;

/**
 * A music track of a mini game, played by MiniGameSoundManager while that game is shown.
 */
public class MiniGameSoundName extends SoundName {

    public MiniGameSoundName(String name, long lengthInMillis) {
        super(name, lengthInMillis, Music.class);
    }
}
