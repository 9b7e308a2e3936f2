package com.draviria.core.assets.sound;

import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;
import java.util.Map;

/**
 * A sound played once for a game event. Names are interned, so get() returns the same object for
 * the same name and the sound managers can key their maps by it.
 */
public class EventSoundName extends SoundName {

    private static final Map<String, EventSoundName> names = new HashMap<String, EventSoundName>();

    /** Placeholder for "play nothing"; the managers skip it. */
    public static final EventSoundName NO_SOUND = new EventSoundName("no_sound");

    private EventSoundName(String name) {
        super(name, 0, Sound.class);
    }

    public static EventSoundName get(String name) {
        synchronized (names) {
            EventSoundName soundName = names.get(name);
            if (soundName == null) {
                soundName = new EventSoundName(name);
                names.put(name, soundName);
            }
            return soundName;
        }
    }
}
