package com.draviria.core.assets.sound;

/**
 * Global sound switches and music fading parameters read by the sound managers.
 */
public class SoundConfig {

    public enum MusicState {
        IDLE, PLAY, PAUSE, STOP
    }

    public static boolean isMusicOn = true;
    public static boolean isSoundOn = true;
    /** When true, resumeAll() also resumes the background music. */
    public static boolean isMusicAlwaysOn = true;
    /** When false, short sounds are loaded as Music instead of through the sound pool. */
    public static boolean isSoundPoolEnabled = true;
    /** Whether background music fades in and out on its own thread. */
    public static boolean isFadingMusicRequired = false;
    /** One-shot request to stop the background music without fading. */
    public static boolean stopMusicImmediately = false;

    public static final float MIN_VOLUME = 0f;
    public static final float MAX_VOLUME = 1f;
    /** Number of volume steps in a full fade. */
    public static final float FADE_CHUNKS = 10f;

    /** Folder and extension of the sound files, e.g. "sounds/bg1.ogg". */
    public static String SOUND_FOLDER = "sounds/";
    public static String SOUND_EXTENSION = ".ogg";
}
