/*
 * Plays background music for one manager. playNextTrack is driven by update: it picks a random
 * non-looping track and times the next pick from that track's stored duration. playTrack starts
 * one chosen looping track. When fading is enabled, a daemon MusicFadingThread changes the volume
 * in steps. pause, stop and playTrack set a requested state on that thread and then wake it. The
 * thread applies the request to the outer currentPlaying, records the state it reached, and waits
 * on its monitor until the next wake-up.
 */
package com.draviria.core.assets.sound;

import com.badlogic.gdx.utils.ObjectMap;

public class BackgroundSoundManager extends SoundManager {

    /**
     * Static, so it is shared by every instance. pause sets it only when a track exists, and
     * playTrack clears it.
     */
    public static boolean isBgMusicPaused = false;
    /**
     * Set by playTrack. pause clears it when the game is paused and the fade thread was already
     * asked for STOP or PAUSE.
     */
    public static SoundName currentSoundName = null;
    /**
     * Milliseconds per asset, taken from SoundName.duration. playNextTrack starts only assets that
     * have an entry here.
     */
    protected ObjectMap<SoundAsset, Long> lengthMap = new ObjectMap<SoundAsset, Long>();
    /**
     * Non-null only if fading was required when the manager was built. Every method checks it to
     * choose between fading and immediate calls on the track.
     */
    public MusicFadingThread fadingEffectThread = null;

    /**
     * The thread is a daemon, so it does not keep the process alive. Its run method first blocks
     * in pauseThread until something calls resumeThread.
     */
    public BackgroundSoundManager() {
        if (SoundConfig.isFadingMusicRequired && fadingEffectThread == null) {
            fadingEffectThread = new MusicFadingThread(SoundConfig.MusicState.IDLE);
            Thread t = new Thread(fadingEffectThread);
            t.setDaemon(true);
            t.start();
        }
    }

    /**
     * After the base class registers the asset, it is marked non-looping, its duration is stored,
     * and it is added to the list that playNextTrack draws from at random.
     */
    protected void initializeAsset(SoundName soundType) {
        super.initializeAsset(soundType);
        SoundAsset soundAsset = soundType.getSoundAsset();
        soundAsset.setLooping(false);
        lengthMap.put(soundAsset, soundType.duration);
        soundAssets.add(soundAsset);
    }

    /**
     * SoundManager.resumeAll calls this before resuming the managers.
     */
    public void resetBackgroundSounds() {
        for (SoundAsset value : soundAssets) {
            value.resetSound();
        }
    }

    protected void clear() {
        super.clear();
        lengthMap.clear();
    }

    /**
     * If a track is still playing, nothing new starts, but endTime is recomputed from that track.
     * For example, a 60000 ms track at position 12.5 s gives endTime = now + 60000 - 12500, so
     * update tries again when it ends.
     */
    protected void playNextTrack() {
        int soundAssetSize = soundAssets.size();
        if (canPlay() && soundAssetSize > 0) {
            int backgroundMusicIndex = randomNumber.nextInt(soundAssetSize);
            if (backgroundMusicIndex < soundAssets.size()) {
                SoundAsset nextToPlay = soundAssets.get(backgroundMusicIndex);
                Long duration = lengthMap.get(nextToPlay);
                if (duration != null && (currentPlaying == null || !currentPlaying.isPlaying())) {
                    nextToPlay.setLooping(false);
                    currentPlaying = nextToPlay;
                    currentPlaying.play();
                }
                if (currentPlaying != null && currentPlaying.isPlaying() && lengthMap.get(currentPlaying) != null) {
                    endTime = System.currentTimeMillis()
                            + lengthMap.get(currentPlaying) - (int) (currentPlaying.getPosition() * 1000);
                }
            }
        }
    }

    /**
     * Looks up the asset by name and loops it, unlike the random tracks. With fading, the track
     * starts at volume 0.
     */
    protected void playTrack(SoundName soundName) {
        SoundAsset soundAsset = soundsMap.get(soundName);
        soundAsset.setLooping(true);
        currentPlaying = soundAsset;
        if (fadingEffectThread != null) {
            try {
                // start silent; the fading thread raises the volume
                currentPlaying.getMusic().setVolume(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentPlaying.play();
            // Volume and both states must be set before resumeThread. Because currentMusicState is
            // IDLE rather than PLAY, the woken thread runs fadeInMusic instead of waiting again.
            fadingEffectThread.volume = SoundConfig.MIN_VOLUME;
            fadingEffectThread.setCurrentMusicState(SoundConfig.MusicState.IDLE);
            fadingEffectThread.setMusicState(SoundConfig.MusicState.PLAY);
            fadingEffectThread.resumeThread();
        } else {
            currentPlaying.play();
        }
        currentSoundName = soundName;
        isBgMusicPaused = false;
    }

    /**
     * Background music also needs the global music switch.
     */
    protected boolean canPlay() {
        return super.canPlay() && SoundConfig.isMusicOn;
    }

    /**
     * With the fade thread, the track is paused only after the fade-out, by fadeOutMusic. Without
     * it, the track pauses at once.
     */
    public void pause() {
        whetherPlay = false;
        if (currentPlaying != null) {
            if (fadingEffectThread != null) {
                if (isGamePaused && (fadingEffectThread.getMusicState() == SoundConfig.MusicState.STOP
                        || fadingEffectThread.getMusicState() == SoundConfig.MusicState.PAUSE)) {
                    currentSoundName = null;
                }
                fadingEffectThread.setMusicState(SoundConfig.MusicState.PAUSE);
                fadingEffectThread.resumeThread();
            }else{
                currentPlaying.pause();
            }
            isBgMusicPaused = true;
        }
    }

    /**
     * The immediate path runs when there is no fade thread or when
     * SoundConfig.stopMusicImmediately is set. That flag is consumed here, and the thread is left
     * at minimum volume, with STOP recorded and IDLE requested, so the next playTrack fades in
     * from silence.
     */
    public void stop() {
        whetherPlay = false;
        if (currentPlaying != null) {
            if (fadingEffectThread != null && !SoundConfig.stopMusicImmediately) {
                fadingEffectThread.setMusicState(SoundConfig.MusicState.STOP);
                fadingEffectThread.resumeThread();
            } else {
                currentPlaying.stop();
                if (SoundConfig.stopMusicImmediately) {
                    SoundConfig.stopMusicImmediately = false;
                    currentPlaying = null;
                    isGamePaused = false;
                    if (fadingEffectThread != null) {
                        fadingEffectThread.volume = SoundConfig.MIN_VOLUME;
                        fadingEffectThread.setCurrentMusicState(SoundConfig.MusicState.STOP);
                        fadingEffectThread.setMusicState(SoundConfig.MusicState.IDLE);
                    }
                }
            }
        }
    }

    /**
     * running is cleared before the wake-up so the run loop exits after its current pass.
     */
    protected void dispose() {
        super.dispose();
        lengthMap.clear();
        if (fadingEffectThread != null) {
            fadingEffectThread.running = false;
            fadingEffectThread.resumeThread();
            fadingEffectThread = null;
        }
    }

    /**
     * Waking the thread lets it act on whatever state was last requested.
     */
    public void resume() {
        super.resume();
        if (fadingEffectThread != null) {
            fadingEffectThread.resumeThread();
        }
    }

    /**
     * Inner class that reads and writes the outer currentPlaying and isGamePaused. musicState is
     * the requested state and currentMusicState is the last one reached.
     */
    public class MusicFadingThread implements Runnable {
        private volatile SoundConfig.MusicState musicState;
        private volatile SoundConfig.MusicState currentMusicState;
        public volatile float volume = 0;
        private volatile boolean running = true;
        /**
         * Not volatile, but it is only touched inside obj's monitor. A wake-up sent before the
         * thread waits is kept and not lost.
         */
        private boolean resumeRequested = false;

        protected Object obj = new Object();

        public MusicFadingThread(SoundConfig.MusicState defaultState) {
            musicState = defaultState;
        }

        /**
         * Each loop pass handles the current request once. IDLE and a PLAY that has already been
         * reached both block, while fades advance one step per pass.
         */
        public void run() {
            pauseThread();
            while (running) {
                switch (musicState) {
                    case IDLE:
                        pauseThread();
                        break;
                    case PLAY:
                        if (currentMusicState != SoundConfig.MusicState.PLAY) {
                            fadeInMusic();
                        } else {
                            pauseThread();
                        }
                        break;
                    case PAUSE:
                    case STOP:
                        fadeOutMusic(musicState);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Each call sleeps 150 ms and raises the volume by MAX_VOLUME / FADE_CHUNKS, capped at
         * MAX_VOLUME. A full fade takes about FADE_CHUNKS steps. The next call sees MAX_VOLUME,
         * records PLAY and blocks.
         */
        public void fadeInMusic() {
            if (volume != SoundConfig.MAX_VOLUME) {
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                volume += SoundConfig.MAX_VOLUME / SoundConfig.FADE_CHUNKS;
                if (volume >= SoundConfig.MAX_VOLUME) {
                    volume = SoundConfig.MAX_VOLUME;
                }
                // Copied to a local so that a concurrent stop nulling currentPlaying cannot strike
                // between the null check and the use.
                SoundAsset fadingTrack = currentPlaying;
                if (fadingTrack != null && fadingTrack.getMusic() != null) {
                    try {
                        fadingTrack.getMusic().setVolume(volume);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else{
                setCurrentMusicState(SoundConfig.MusicState.PLAY);
                pauseThread();
            }
        }

        /**
         * Each call sleeps 200 ms and lowers the volume by one step. If the step goes below
         * MIN_VOLUME, the value is clamped but not applied, so the track keeps the last step's
         * volume until it is paused or stopped.
         */
        public void fadeOutMusic(SoundConfig.MusicState finalMusicState) {
            if (volume != SoundConfig.MIN_VOLUME) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                volume -= SoundConfig.MAX_VOLUME / SoundConfig.FADE_CHUNKS;
                if (volume >= SoundConfig.MIN_VOLUME) {
                    SoundAsset fadingTrack = currentPlaying;
                    if (fadingTrack != null && fadingTrack.getMusic() != null) {
                        try {
                            fadingTrack.getMusic().setVolume(volume);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    volume = SoundConfig.MIN_VOLUME;
                }
            }

            // While the requested state is still the one being faded to, finishing happens once
            // the fade has reached the minimum and the target state is not yet recorded, or at
            // once whenever isGamePaused is set, which skips the rest of the fade. It always ends
            // by returning to IDLE, clearing isGamePaused and waiting.
            if (musicState == finalMusicState
                    && ((volume == SoundConfig.MIN_VOLUME && getCurrentMusicState() != finalMusicState) || isGamePaused)) {
                SoundAsset playing = currentPlaying;
                switch (finalMusicState) {
                    case PAUSE:
                        if (playing != null){
                            playing.pause();
                        }
                        break;
                    // Covers STOP. Clearing currentPlaying lets playNextTrack start a new track
                    // later.
                    default:
                        if (playing != null) {
                            playing.stop();
                            currentPlaying = null;
                        }
                        break;
                }
                setCurrentMusicState(finalMusicState);
                setMusicState(SoundConfig.MusicState.IDLE);
                isGamePaused = false;
                pauseThread();
            }
        }

        /**
         * The loop guards against spurious wake-ups. Resetting the flag makes each resumeThread
         * release one wait. On interrupt, the method returns without consuming the request.
         */
        protected void pauseThread() {
            synchronized (obj) {
                try {
                    while (!resumeRequested) {
                        obj.wait();
                    }
                    resumeRequested = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void resumeThread() {
            synchronized (obj) {
                resumeRequested = true;
                obj.notifyAll();
            }
        }

        public void setMusicState(SoundConfig.MusicState musicState) {
            this.musicState = musicState;
        }

        public SoundConfig.MusicState getMusicState() {
            return musicState;
        }

        public SoundConfig.MusicState getCurrentMusicState() {
            return currentMusicState;
        }

        public void setCurrentMusicState(SoundConfig.MusicState currentMusicState) {
            this.currentMusicState = currentMusicState;
        }
    }
}
