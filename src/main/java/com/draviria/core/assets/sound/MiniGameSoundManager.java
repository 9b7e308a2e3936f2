package com.draviria.core.assets.sound;

import java.util.Map;

/**
 * Loops the music of the mini game that is currently open. A track belongs to a mini game when
 * its name starts with the game's name, e.g. "treasure_hunt_mini_game" for "treasure_hunt".
 */
public class MiniGameSoundManager extends SoundManager {

    private String miniGame;

    public void setMiniGame(String miniGame) {
        this.miniGame = miniGame;
    }

    @Override
    protected boolean canPlay() {
        return super.canPlay() && SoundConfig.isMusicOn;
    }

    /**
     * Starts the current mini game's track unless it is already playing. Without a mini game
     * nothing is played.
     */
    @Override
    protected void playNextTrack() {
        if (miniGame == null || !canPlay()) {
            return;
        }
        for (Map.Entry<SoundName, SoundAsset> entry : soundsMap.entrySet()) {
            if (entry.getKey().name.startsWith(miniGame)) {
                playTrack(entry.getKey());
                break;
            }
        }
    }

    @Override
    protected void playTrack(SoundName soundName) {
        SoundAsset soundAsset = soundsMap.get(soundName);
        if (soundAsset == null) {
            return;
        }
        if (currentPlaying != soundAsset && currentPlaying != null) {
            currentPlaying.stop();
        }
        currentPlaying = soundAsset;
        currentPlaying.setLooping(true);
        if (!currentPlaying.isPlaying()) {
            currentPlaying.play();
        }
        // The track loops, so update() has nothing to do until it is paused.
        endTime = Long.MAX_VALUE;
    }

    @Override
    public void pause() {
        super.pause();
        endTime = 0;
    }

    @Override
    public void stop() {
        super.stop();
        endTime = 0;
    }
}
