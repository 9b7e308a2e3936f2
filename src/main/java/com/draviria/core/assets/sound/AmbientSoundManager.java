/*
 * Plays a randomly chosen ambient sound and sets endTime to 8 to 20 seconds later. playTrack plays
 * one named sound and leaves endTime unchanged.
 */
package com.draviria.core.assets.sound;

/**
 * Plays a random ambient sound, then waits a random pause before the next one.
 */
public class AmbientSoundManager extends SoundManager {

    /** Pause between two ambient sounds, in milliseconds. */
    protected static final int MIN_GAP_MILLIS = 8000;
    protected static final int MAX_EXTRA_GAP_MILLIS = 12000;

    @Override
    protected void initializeAsset(SoundName soundType) {
        super.initializeAsset(soundType);
        SoundAsset soundAsset = soundType.getSoundAsset();
        // Skipping duplicates gives every ambient sound the same chance of being picked.
        if (!soundAssets.contains(soundAsset)) {
            soundAssets.add(soundAsset);
        }
    }

    @Override
    protected boolean canPlay() {
        // Ambient sounds follow the sound switch, not the music switch.
        return super.canPlay() && SoundConfig.isSoundOn;
    }

    @Override
    protected void playNextTrack() {
        if (canPlay() && soundAssets.size() > 0) {
            currentPlaying = soundAssets.get(randomNumber.nextInt(soundAssets.size()));
            currentPlaying.play();
            // nextInt(12000) gives 0 to 11999, so the gap is 8000 to 19999 ms; an extra 5000 gives
            // 13000 ms.
            endTime = System.currentTimeMillis() + MIN_GAP_MILLIS + randomNumber.nextInt(MAX_EXTRA_GAP_MILLIS);
        }
    }

    @Override
    protected void playTrack(SoundName soundName) {
        SoundAsset soundAsset = soundsMap.get(soundName);
        if (soundAsset != null) {
            currentPlaying = soundAsset;
            currentPlaying.play();
        }
    }
}
