package com.draviria.core.assets.sound;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.core.assets.AssetLogger;
import com.draviria.core.assets.GameAssetManager;

/**
 * One sound file, loaded as a libGDX Sound or Music through a shared sound asset manager, which
 * the game pumps with update() next to the texture manager.
 */
public class SoundAsset {

    private static AssetManager soundAssetManager;

    private final String fileName;
    @SuppressWarnings("rawtypes")
    private final Class soundClass;
    private boolean looping = false;
    /** Sounds cannot be asked whether they play, so play() and stop() track it. */
    private boolean playing = false;

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public SoundAsset(String fileName, Class soundClass) {
        // Without the sound pool, short sounds are streamed like music.
        if (soundClass == Sound.class && !SoundConfig.isSoundPoolEnabled) {
            soundClass = Music.class;
        }
        this.fileName = fileName;
        this.soundClass = soundClass;
        initialize(null);
        if (!soundAssetManager.isLoaded(fileName, soundClass)) {
            soundAssetManager.load(fileName, soundClass);
        }
    }

    /**
     * Creates the shared manager once. A null resolver means the game's asset resolver, or the
     * internal files when none is set up.
     */
    public static void initialize(FileHandleResolver resolver) {
        if (soundAssetManager == null) {
            if (resolver == null) {
                resolver = GameAssetManager.assetResolver != null ? GameAssetManager.assetResolver : new InternalFileHandleResolver();
            }
            soundAssetManager = new AssetManager(resolver);
        }
    }

    public static AssetManager getSoundAssetManager() {
        initialize(null);
        return soundAssetManager;
    }

    public static void finishLoading() {
        try {
            getSoundAssetManager().finishLoading();
        } catch (GdxRuntimeException ex) {
            AssetLogger.error("Unable to finish loading sounds", ex);
        }
    }

    public static boolean isAllLoaded() {
        return getSoundAssetManager().getQueuedAssets() == 0;
    }

    /**
     * Releases every sound. The next SoundAsset builds a new manager.
     */
    public static void disposeOnFinish() {
        if (soundAssetManager != null) {
            soundAssetManager.dispose();
            soundAssetManager = null;
        }
    }

    @SuppressWarnings("unchecked")
    public boolean isLoaded() {
        return soundAssetManager != null && soundAssetManager.isLoaded(fileName, soundClass);
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Null while not loaded or when the file is a Sound.
     */
    public Music getMusic() {
        if (soundClass == Music.class && isLoaded()) {
            return soundAssetManager.get(fileName, Music.class);
        }
        return null;
    }

    private Sound getSound() {
        if (soundClass == Sound.class && isLoaded()) {
            return soundAssetManager.get(fileName, Sound.class);
        }
        return null;
    }

    /**
     * Does nothing until the file is loaded.
     */
    public void play() {
        Music music = getMusic();
        if (music != null) {
            music.setLooping(looping);
            music.play();
            playing = true;
            return;
        }
        Sound sound = getSound();
        if (sound != null) {
            if (looping) {
                sound.loop();
            } else {
                sound.play();
            }
            playing = true;
        }
    }

    public void pause() {
        Music music = getMusic();
        if (music != null) {
            music.pause();
        } else {
            Sound sound = getSound();
            if (sound != null) {
                sound.pause();
            }
        }
        playing = false;
    }

    public void stop() {
        Music music = getMusic();
        if (music != null) {
            music.stop();
        } else {
            Sound sound = getSound();
            if (sound != null) {
                sound.stop();
            }
        }
        playing = false;
    }

    public boolean isPlaying() {
        Music music = getMusic();
        if (music != null) {
            return music.isPlaying();
        }
        return playing;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        Music music = getMusic();
        if (music != null) {
            music.setLooping(looping);
        }
    }

    /**
     * Position in seconds of a music track, 0 for a sound.
     */
    public float getPosition() {
        Music music = getMusic();
        return music != null ? music.getPosition() : 0;
    }

    /**
     * Stops the track so that the next play starts it from the beginning.
     */
    public void resetSound() {
        stop();
    }

    @Override
    public String toString() {
        return fileName;
    }
}
