/*
 * Builds the list of sound names the game loads, taken from enums whose constants each wrap a
 * sound-name object created from the constant's lower-cased name. It also plays event sounds
 * through the shared sound manager in AssetConfig. getAllSoundNames gathers event names into a
 * static list on its first call, and on every call it rebuilds the background and mini-game
 * entries. Each EventSoundList constant plays, stops or queries its own sound, and the static
 * play(PopUp) maps a popup's type to one of those constants.
 */
package com.draviria.animaltown.sound;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.popups.FUEOutroPopUp;
import com.draviria.animaltown.ui.popups.HappinessPopUpAsync;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.NewAnimalHelperPopup;
import com.draviria.animaltown.ui.popups.XpPopUpAsync;
import com.draviria.animaltown.ui.quest.QuestComplete;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.sound.AmbientSoundName;
import com.draviria.core.assets.sound.BackgroundSoundName;
import com.draviria.core.assets.sound.EventSoundName;
import com.draviria.core.assets.sound.MiniGameSoundName;
import com.draviria.core.assets.sound.SoundName;
import com.draviria.core.assets.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SoundList {

	/**
	 * Shared across calls and returned directly, so every caller holds this same list and sees the
	 * changes made by later calls.
	 */
	private static List<SoundName> soundTypes = new ArrayList<SoundName>();

	public static List<SoundName> getAllSoundNames() {
		
		// Event names are added only while the list is empty, so they are gathered once; NO_SOUND
		// is kept out of the list.
		if (soundTypes.isEmpty()) {
			// EVENTS
			for (EventSoundList soundName : EventSoundList.values()) {
				if (soundName != EventSoundList.NO_SOUND)
				soundTypes.add(soundName.soundType);
			}			
		}
		
		// Background and mini-game names are cleared from the sound manager and then removed from
		// the list by exact class match, so a repeat call replaces them instead of adding a second
		// copy.
		AssetConfig.soundManager.clear(BackgroundSoundName.class);
		AssetConfig.soundManager.clear(MiniGameSoundName.class);
		
		// BACKGROUND SOUNDS
		for (Iterator<SoundName> sounds = soundTypes.iterator(); sounds.hasNext();) {
			SoundName sound = sounds.next();
			if (sound.getClass().equals(BackgroundSoundName.class))
				sounds.remove();
			if (sound.getClass().equals(MiniGameSoundName.class))
				sounds.remove();
		}
		// Added fresh on each call after the removal above.
		for (BackgroundSoundList soundName : BackgroundSoundList.values()) {
			soundTypes.add(soundName.soundType);
		}
		for (MiniGameSoundList soundName : MiniGameSoundList.values()) {
			soundTypes.add(soundName.soundType);
		}

		// Ambient names are not removed above, so the contains check stops repeat calls from
		// adding them twice.
		for (AmbientSoundList soundName : AmbientSoundList.values()) {
			if (!soundTypes.contains(soundName.soundType))
				soundTypes.add(soundName.soundType);
		}
		return soundTypes;
	}
	
	/**
	 * Each constant's lower-cased name is used as the name of its sound.
	 */
	public enum EventSoundList {

		BUTTON_TAP,
		CRYSTAL_BALL_MINI_GAME,
		DOOBER_COLLECT,
		DOOBER_DROP,
		DEBRIS_CLEAR,

		POPUP_WINDOW_CLOSE,
		POPUP_WINDOW_OPEN,

		BGS_EXPAND,
		POPUP_JAM_APPEARS,
		POPUP_QUEST_COMPLETE,
		CROPS_TREES_PLANT,
		CROPS_TREES_WATER,
		CROPS_TREES_HARVEST,
		HOUSES_TOWNBLDGS_CONSTRUCT,
		HOUSES_TOWNBLDGS_FRAME,
		HOUSES_TOWNBLDGS_HARVEST,

		POPUP_LEVELUP_HAPPINESS,
		POPUP_LEVELUP_XP,

		EDIT_MODE_PLACE_ITEM,
		EDIT_MODE_SELL_ITEM,

		BUTTON_USE_CHEER,

		HUD,

		NO_SOUND,

		SLOTS_PRIZE_AWARD,
		SLOTS_SPIN,

		SWAP_PIECE,
		LARGE_BOMB,
		MATCH_FAIL,
		LIGHTNING_POWER_UP,
		
		
		;

		private boolean isMusic = false;
		public EventSoundName soundType;

		private EventSoundList(boolean isMusic) {
			this(null, isMusic);
		}

		private EventSoundList() {
			this(false);
		}

		/**
		 * Every constant above uses the no-argument constructor, so name falls back to name() and
		 * isMusic stays false. BUTTON_TAP, for example, looks up "button_tap" and is marked as a
		 * Sound. The check is case-insensitive, and NO_SOUND gets the shared
		 * EventSoundName.NO_SOUND with no sound class set.
		 */
		private EventSoundList(String	name, boolean isMusic) {
			this.isMusic = isMusic;
			if (name == null)
				name = name();
			if (name.equalsIgnoreCase("no_sound"))
				soundType = EventSoundName.NO_SOUND;
			else {
				soundType = EventSoundName.get(StringUtils.toLowerCase(name));
				if (this.isMusic)
					soundType.setSoundClass(Music.class);
				else
					soundType.setSoundClass(Sound.class);
			}
		}

		public void play() {
			AssetConfig.soundManager.play(soundType);
		}

		public void stop() {
			AssetConfig.soundManager.stop(soundType);
		}

		public boolean isPlaying() {
			return AssetConfig.soundManager.isPlaying(soundType);
		}

		// ======================
		// Understanding This Method:
		//	Whenever a popup is opened on the screen, the popup sound is invoked, but some specific popups have different sounds
		//   and this method is used to fire the unique sound based on the type of the popup
		// ======================
		public static void play(PopUp popUp) {
			// Checks run in order and the first matching type wins. Three popup types share the XP
			// level-up sound, and any other popup gets the generic open sound.
			EventSoundList eventSound;
			if (popUp instanceof JamPopup) {
				eventSound = POPUP_JAM_APPEARS;
			} else if (popUp instanceof HappinessPopUpAsync) {
				eventSound = POPUP_LEVELUP_HAPPINESS;
			} else if (popUp instanceof XpPopUpAsync || popUp instanceof FUEOutroPopUp || popUp instanceof NewAnimalHelperPopup) {
				eventSound = POPUP_LEVELUP_XP;
			} else if (popUp instanceof QuestComplete) {
				eventSound = POPUP_QUEST_COMPLETE;
			} else {
				eventSound = POPUP_WINDOW_OPEN;
			}
			eventSound.play();
			}
	}


	public enum AmbientSoundList {

		BEE,
		BIRD,
		CROW,
		INSECT,
		LARK,
		
		;
		public AmbientSoundName soundType;
		
		/**
		 * Each constant builds a new name object, while event constants look theirs up by name.
		 */
		private AmbientSoundList() {
			soundType = new AmbientSoundName(StringUtils.toLowerCase(name()));
		}
	}

	public enum MiniGameSoundList {

		/**
		 * 32 * 1000 gives a length of 32000 ms.
		 */
		TREASURE_HUNT_MINI_GAME(32 * 1000/*length in milliseconds*/),
		;
		public MiniGameSoundName soundType;

		private MiniGameSoundList(long lengthInMillis) {
			soundType = new MiniGameSoundName(StringUtils.toLowerCase(name()), lengthInMillis);
		}
	}

	public enum EnemyBackgroundSoundList {

		BG2(47 * 1000/*length in milliseconds*/),
		;
		public BackgroundSoundName soundType;

		private EnemyBackgroundSoundList(long lengthInMillis) {
			soundType = new BackgroundSoundName(StringUtils.toLowerCase(name()), lengthInMillis);
		}
	}

	public enum BackgroundSoundList {

		BG1(31 * 1000/*length in milliseconds*/),
		;
		public BackgroundSoundName soundType;

		private BackgroundSoundList(long lengthInMillis) {
			soundType = new BackgroundSoundName(StringUtils.toLowerCase(name()), lengthInMillis);
		}
	}
}
