/*
 * Provides the base sound manager, which also acts as the dispatcher. The dispatcher keeps one
 * manager per SoundName class in soundManagerMap, and keeps them in registration order in
 * soundManagers. It routes initialization, pause, resume, stop, update and dispose to those
 * managers. Each instance tracks its own currentPlaying, whetherPlay and endTime. update, resume
 * and the subclass hooks playNextTrack and playTrack use these to choose what sounds. Event sounds
 * are looked up by name or by partial identifiers in soundsMap and played directly. A device table
 * can also turn off the sound pool.
 */
package com.draviria.core.assets.sound;

import com.draviria.core.assets.AssetLogger;
import com.draviria.core.assets.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class SoundManager {
    /**
     * Millisecond timestamp. update calls playNextTrack once the clock passes it. It starts at 0,
     * so the first update that is allowed to play triggers a pick.
     */
    protected long endTime;
    /**
     * pauseAll copies the dispatcher's value into each manager before pausing it.
     */
    public boolean isGamePaused = false;
    /**
     * Each manager has its own map. The dispatcher's map holds only the assets routed to it.
     */
    public Map<SoundName, SoundAsset> soundsMap = new HashMap<SoundName, SoundAsset>();
    private Map<Class, SoundManager> soundManagerMap = new HashMap<Class, SoundManager>();
    private List<SoundManager> soundManagers = new ArrayList<SoundManager>();

    protected SoundAsset currentPlaying = null;

    protected boolean whetherPlay = false;
    /**
     * The candidate list for random playback, filled by subclasses.
     */
    protected List<SoundAsset> soundAssets = new ArrayList<SoundAsset>();

    protected Random randomNumber = new Random();

    /**
     * Each constant holds a normalized model list and a version threshold parsed from its own
     * name.
     */
    public enum SoundPoolUnsupportedDevices {

        VERSION_2_3_4("GT-I9100,GT-I9103,GT-I9108,SPH-D710,SC-02C,SHW-M250K,SHW-M250L,SHW-M250S,GT-I9100T,GT-I9100G,GT-I9100M,GT-I9100P");

        private int versionInt = 0;
        private String deviceList = null;

        SoundPoolUnsupportedDevices(String deviceList) {
            // Both this list and the queried model get the same dash-to-underscore and lowercase
            // conversion, so they compare alike.
            this.deviceList = StringUtils.toLowerCase(deviceList.replace("-", "_"));
            // The text after "VERSION_" is parsed. For example, "2_3_4" becomes 234.
            versionInt = getVersionInt(name().split("VERSION_")[1]);
        }

        /**
         * Pads to three digits before the separators are removed. "4" gives 400, "2.3" gives 230
         * and "2.3.4" gives 234. Text that is not numeric gives 0.
         */
        private static int getVersionInt(String versionString) {
            int i = 0;
            try {
                String s = versionString.replace(".", "_");
                String[] versions = s.split("_");
                if (versions.length == 1) {
                    s += "00";
                }
                if (versions.length == 2) {
                    s += "0";
                }
                i = Integer.parseInt(s.replace("_", ""));
            } catch (NumberFormatException e) {

            }
            return i;
        }

        /**
         * The model is matched as a substring of the list, and a null list matches any model. A
         * version that parses to 0 never matches. For a listed model, release "2.3.3" gives 233 ≤
         * 234 and returns true, while "4.0" gives 400 and returns false.
         */
        public boolean containsDevice(String deviceModel, String version) {
            boolean z = false;
            if (deviceModel != null) {
                String s = StringUtils.toLowerCase(deviceModel.replace("-", "_"));
                if (deviceList == null || deviceList.contains(s)) {
                    if (version != null) {
                        int versionInt = getVersionInt(version);
                        if (versionInt != 0 && versionInt <= this.versionInt)
                            z = true;
                    }
                }
            }
            return z;
        }

    }

    /**
     * Every manager, subclasses included, starts in the playable state and calls
     * SoundAsset.initialize(null).
     */
    public SoundManager() {
        whetherPlay = true;
        SoundAsset.initialize(null);
    }

    /**
     * Returns the first key whose name contains every lowercased identifier. HashMap order decides
     * which key wins when several match. It returns null if none match, and the first key at all
     * if no identifiers are given.
     */
    public SoundName resolveSound(String... soundIdentifiers) {
        SoundName name = null;
        Set<SoundName> keySet = soundsMap.keySet();
        Iterator<SoundName> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            name = iterator.next();
            String fileName = name.name;
            int i = 0;
            while (i < soundIdentifiers.length) {
                String soundidentifier = StringUtils.toLowerCase(soundIdentifiers[i]);
                if (fileName.contains(soundidentifier)) {
                    i++;
                } else {
                    break;
                }
            }
            if (i == soundIdentifiers.length) {
                return name;
            }
            name = null;
        }
        return name;
    }

    /**
     * The first registration for a name wins, and later ones are ignored.
     */
    @SuppressWarnings("rawtypes")
    protected void initializeAsset(SoundName soundType) {
        if (!soundsMap.containsKey(soundType)) {
            soundsMap.put(soundType, soundType.getSoundAsset());
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void setSoundManager(Class soundTypeClass, SoundManager soundManager) {
        soundManagerMap.put(soundTypeClass, soundManager);
        soundManagers.add(soundManager);
    }

    public void clear(Class soundManagerClass) {
        if (soundManagerMap.containsKey(soundManagerClass)) {
            soundManagerMap.get(soundManagerClass).clear();
        }
    }

    public void finishLoading() {
        SoundAsset.finishLoading();
    }

    protected void clear() {
        soundAssets.clear();
    }

    /**
     * Routes by the runtime class of the name. A class with no manager yet is registered to this
     * instance.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void initialize(SoundName soundType) {
        if (!soundManagerMap.containsKey(soundType.getClass())) {
            setSoundManager(soundType.getClass(), this);
        }
        soundManagerMap.get(soundType.getClass()).initializeAsset(soundType);
    }

    /**
     * The three category managers are created only if absent, so repeated calls keep the existing
     * ones.
     */
    public void initialize(final List<SoundName> soundTypes) {
        if (!soundManagerMap.containsKey(BackgroundSoundName.class))
            setSoundManager(BackgroundSoundName.class, new BackgroundSoundManager());
        if (!soundManagerMap.containsKey(AmbientSoundName.class))
            setSoundManager(AmbientSoundName.class, new AmbientSoundManager());
        if (!soundManagerMap.containsKey(MiniGameSoundName.class))
            setSoundManager(MiniGameSoundName.class, new MiniGameSoundManager());
        for (SoundName soundType : soundTypes) {
            initialize(soundType);
        }
    }

    public boolean isAllLoaded() {
        return SoundAsset.isAllLoaded();
    }

    /**
     * Calls for an unregistered class do nothing, and the same holds for the other class-keyed
     * methods below.
     */
    @SuppressWarnings("unchecked")
    public <T extends SoundName> void resume(Class<T> soundType) {
        if (soundManagerMap.containsKey(soundType)) {
            soundManagerMap.get(soundType).resume();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends SoundName> void resume(Class<T> soundType, SoundName soundname) {
        if (soundManagerMap.containsKey(soundType)) {
            soundManagerMap.get(soundType).resume(soundname);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends SoundName> void pause(Class<T> soundType) {
        if (soundManagerMap.containsKey(soundType)) {
            soundManagerMap.get(soundType).pause();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends SoundName> void stop(Class<T> soundType) {
        if (soundManagerMap.containsKey(soundType)) {
            soundManagerMap.get(soundType).stop();
        }
    }

    /**
     * Background managers are resumed only when music is set to always on. All other managers are
     * always resumed.
     */
    public void resumeAll() {
        resetBackgroundSounds();

        for (int i = 0; i < soundManagers.size(); i++)
            if (SoundConfig.isMusicAlwaysOn || !(soundManagers.get(i) instanceof BackgroundSoundManager))
                soundManagers.get(i).resume();
    }

    private void resetBackgroundSounds() {
        if (soundManagerMap.containsKey(BackgroundSoundName.class))
            soundManagerMap.get(BackgroundSoundName.class).resetBackgroundSounds();
    }

    public void pauseAll() {
        for (int i = 0; i < soundManagers.size(); i++) {
            soundManagers.get(i).isGamePaused = isGamePaused;
            soundManagers.get(i).pause();
        }
    }

    /**
     * Meant to be called repeatedly. Each manager decides for itself, through endTime, whether to
     * advance.
     */
    public void updateAll() {
        for (int i = 0; i < soundManagers.size(); i++) {
            soundManagers.get(i).update();
        }
    }

    /**
     * After this call the registry and name map are empty, so initialize must run again before
     * sounds can be routed.
     */
    public void disposeAll() {
        for (int i = 0; i < soundManagers.size(); i++) {
            soundManagers.get(i).dispose();
        }
        SoundAsset.disposeOnFinish();
        soundManagerMap.clear();
        soundsMap.clear();
        soundManagers.clear();
    }

    /**
     * No-op hooks in the base class. BackgroundSoundManager supplies the track selection.
     */
    protected void playNextTrack() {
    }

    protected void playTrack(SoundName soundName) {
    }

    protected boolean canPlay() {
        return whetherPlay;
    }

    private void start() {
        if (canPlay()) {
            playNextTrack();
        }
    }

    /**
     * Both the time check and canPlay must pass, so a paused manager never advances.
     */
    public void update() {
        if (System.currentTimeMillis() > this.endTime && canPlay()) {
            playNextTrack();
        }
    }

    public void resume() {
        whetherPlay = true;
        start();
    }

    /**
     * Sets the playable flag before checking, so a subclass's canPlay still applies its own extra
     * conditions.
     */
    public void resume(SoundName soundName) {
        whetherPlay = true;
        if (soundName != null && canPlay()) {
            playTrack(soundName);
        }
    }

    public void pause() {
        whetherPlay = false;
        if (currentPlaying != null) {
            currentPlaying.pause();
        }
    }

    public void stop() {
        whetherPlay = false;
        if (currentPlaying != null) {
            currentPlaying.stop();
        }
    }

    /**
     * Drops the random source and candidate list. Playback paths that use them must not run on
     * this instance afterwards.
     */
    protected void dispose() {
        whetherPlay = false;
        randomNumber = null;
        soundAssets = null;
    }

    /**
     * Event sounds play only while sound is on and the name has an asset in this manager's map.
     */
    public void play(SoundName soundName) {
        if (soundName != null && soundName != EventSoundName.NO_SOUND)
            play(soundName, false);
    }

    public void stop(SoundName soundName) {
        if (soundName != null && soundName != EventSoundName.NO_SOUND) {
            SoundAsset soundAsset = soundsMap.get(soundName);
            if (soundAsset != null) {
                soundAsset.stop();
            }
        }
    }
    public boolean isPlaying(SoundName soundName) {
    	boolean playing=false;
    	if (SoundConfig.isSoundOn) {
            SoundAsset soundAsset = soundsMap.get(soundName);
            if (soundAsset != null) {
                playing = soundsMap.get(soundName).isPlaying();
            }
        }
    	return playing;
    }

    private void play(SoundName soundName, boolean playOnlyThis) {
        if (SoundConfig.isSoundOn) {
            SoundAsset soundAsset = soundsMap.get(soundName);
            if (soundAsset != null) {
                soundAsset.play();
            }
        }
    }

    public static void play(SoundAsset soundAsset) {
        if (SoundConfig.isSoundOn && soundAsset != null) {
            soundAsset.play();
        }
    }

    /**
     * Resolves the event name with resolveSound and stops the match, if any.
     */
    public void stop(String eventName) {
        stop(eventName, true);
    }

    public static void stop(SoundAsset soundAsset) {
        if (soundAsset != null) {
            soundAsset.stop();
        }
    }

    public void stop(String eventName, boolean stopAll) {
        stop(resolveSound(eventName));
    }

    public void resolveAndPlaySound(String... args) {
        SoundName soundName = resolveSound(args);
        play(soundName);
    }

    /**
     * The first matching constant logs the device and turns the sound pool off.
     */
    public static void disableSoundPoolForUnsupportedDevices(String deviceModel, String releaseVersion) {
        for (SoundPoolUnsupportedDevices sd : SoundPoolUnsupportedDevices.values()) {
            if (sd.containsDevice(deviceModel, releaseVersion)) {
                AssetLogger.info("Sound pool unsupported on this device : " + deviceModel + ", " + releaseVersion);
                SoundConfig.isSoundPoolEnabled = false;
                break;
            }
        }
    }

    /**
     * Pauses mini-game sound, then optionally resumes the background and ambient managers.
     */
    public void pauseMiniGameSound(boolean startBgMusic, boolean startAmbientMusic) {
        if (soundManagerMap.containsKey(MiniGameSoundName.class)) {
            soundManagerMap.get(MiniGameSoundName.class).pause();
        }
        if (startBgMusic) {
            if (soundManagerMap.containsKey(BackgroundSoundName.class)) {
                soundManagerMap.get(BackgroundSoundName.class).resume();
            }
        }
        if (startAmbientMusic) {
            if (soundManagerMap.containsKey(AmbientSoundName.class)) {
                soundManagerMap.get(AmbientSoundName.class).resume();
            }
        }
    }

    /**
     * Acts only when a mini-game manager is registered. The game is set before resume so that
     * resume applies to it.
     */
    public void resumeMiniGameSound(String miniGameName, boolean stopBgMusic, boolean stopAmbientMusic) {
        if (soundManagerMap.containsKey(MiniGameSoundName.class)) {
            MiniGameSoundManager miniGameSoundManager = (MiniGameSoundManager) soundManagerMap
                    .get(MiniGameSoundName.class);
            miniGameSoundManager.setMiniGame(miniGameName);
            miniGameSoundManager.resume();
            if (stopBgMusic) {
                if (soundManagerMap.containsKey(BackgroundSoundName.class)) {
                    soundManagerMap.get(BackgroundSoundName.class).pause();
                }
            }
            if (stopAmbientMusic) {
                if (soundManagerMap.containsKey(AmbientSoundName.class)) {
                    soundManagerMap.get(AmbientSoundName.class).pause();
                }
            }
        }
    }

}
