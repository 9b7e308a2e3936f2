package com.draviria.core.assets.sound;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Names one sound file. The subclass decides which manager plays it; the sound class decides
 * whether it is loaded as a Sound (short, pooled) or as streamed Music.
 */
public class SoundName {
    public final String name;
    /** Length in milliseconds, used by managers that play tracks one after another. */
    public long duration;
    @SuppressWarnings("rawtypes")
    private Class soundClass;
    private SoundAsset soundAsset;

    @SuppressWarnings("rawtypes")
    protected SoundName(String name, long duration, Class soundClass) {
        this.name = name;
        this.duration = duration;
        this.soundClass = soundClass;
    }

    @SuppressWarnings("rawtypes")
    public void setSoundClass(Class soundClass) {
        if (soundClass != Sound.class && soundClass != Music.class) {
            throw new IllegalArgumentException("Sound class must be Sound or Music : " + soundClass);
        }
        this.soundClass = soundClass;
    }

    public String getFileName() {
        return SoundConfig.SOUND_FOLDER + name + SoundConfig.SOUND_EXTENSION;
    }

    /**
     * The asset is created, and its file queued for loading, on the first call.
     */
    public SoundAsset getSoundAsset() {
        if (soundAsset == null) {
            soundAsset = new SoundAsset(getFileName(), soundClass);
        }
        return soundAsset;
    }

    @Override
    public String toString() {
        return name;
    }
}
