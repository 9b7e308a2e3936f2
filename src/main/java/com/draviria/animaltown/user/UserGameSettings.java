/*
 * Keeps the player's audio, notification, HD and sign-in popup settings in static fields, and
 * stores each change through User preferences or IUserPrefs. initialize must run first. On a first
 * launch it writes defaults, then copies the stored values into the fields; music and sound live
 * in SoundConfig, so the sound system reads them directly. The setters update field and storage
 * together, and the audio and notification setters act only on a real change, pausing or resuming
 * sound groups or logging an event. The getters only read the fields, so before initialize they
 * return false or zero.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.sound.AmbientSoundName;
import com.draviria.core.assets.sound.BackgroundSoundName;
import com.draviria.core.assets.sound.SoundConfig;
import com.draviria.events.EventManager;

public class UserGameSettings {

	private static boolean isSocialNotificationsOn;
	private static boolean isHarvestNotificationsOn;
	private static boolean isReminderNotificationsOn;

	private static boolean isHDSupportOn;

    private static boolean showGoogleSignInPopup;
    private static int googleSignInPopupShownCount;

	public static void initialize(){
		// The creation time serves as a first-run marker: it is absent only until the defaults are
		// written, so a returning player's stored choices are never overwritten.
		if(User.getPreference(Config.APP_CREATION_TIME) == null){
			User.setPreference(Config.APP_CREATION_TIME, String.valueOf(Utility.getCurrentEpochTimeOnServer()));
			User.setPreference(Config.MUSIC_SETTING, true);
			User.setPreference(Config.SOUND_SETTING, true);
			User.setPreference("isSocialNotificationsOn", true);
			User.setPreference("isHarvestNotificationsOn", true);
			User.setPreference("isReminderNotificationsOn", true);
            // The popup flag and shown count are stored as strings here; loadGoogleSignInPrefs
            // parses the count with Integer.parseInt and compares the flag against "false".
            User.setPreference("showGoogleSignInPopup", "true");
            User.setPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP, "0");
        }
		loadUserGameSettings();
	}

	private static void loadUserGameSettings(){
        SoundConfig.isMusicOn = User.getBooleanPreference(Config.MUSIC_SETTING);
        // HD support comes from IUserPrefs rather than User, defaults to "false" when nothing is
        // stored, and only the exact text "true" turns it on.
        isHDSupportOn = IUserPrefs.IS_HD_SUPPORT_ON.getPrefsValue("", "false").equals("true");
        SoundConfig.isSoundOn = User.getBooleanPreference(Config.SOUND_SETTING);
		isSocialNotificationsOn = User.getBooleanPreference("isSocialNotificationsOn");
		isHarvestNotificationsOn = User.getBooleanPreference("isHarvestNotificationsOn");
		isReminderNotificationsOn = User.getBooleanPreference("isReminderNotificationsOn");

        loadGoogleSignInPrefs();
    }

    private static void loadGoogleSignInPrefs() {
        if (User.getPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP) != null) {
            // A stored count that is not a whole number makes parseInt throw NumberFormatException
            // out of initialize.
            googleSignInPopupShownCount = Integer.parseInt(User.getPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP));
            // Any flag text other than exactly "false", including a missing value, leaves the
            // popup enabled.
            showGoogleSignInPopup = !"false".equals(User.getPreference("showGoogleSignInPopup"));
        } else {
            googleSignInPopupShownCount = 0;
            showGoogleSignInPopup = true;
        }
    }

    public static void setMusic(boolean music) {
        // Comparing first means a repeated call neither rewrites the preference nor resumes music
        // that is already playing.
        if (SoundConfig.isMusicOn != music) {
            SoundConfig.isMusicOn = music;
            User.setPreference(Config.MUSIC_SETTING, music);

            // Music controls the background sound group, while setSound controls the ambient
            // group.
            if (music) {
                AssetConfig.soundManager.resume(BackgroundSoundName.class);
            }else {
                AssetConfig.soundManager.pause(BackgroundSoundName.class);
            }
        }
    }

    public static void setGoogleSignInPopupShownCount(int popupShownCount) {
        googleSignInPopupShownCount = popupShownCount;
        User.setPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP, popupShownCount);
    }

    public static void setGoogleSignInPopupShow(boolean showPopup) {
        showGoogleSignInPopup = showPopup;
        User.setPreference("showGoogleSignInPopup", String.valueOf(showPopup));
    }

    public static int getGoogleSignInPopupShownCount() {
        return googleSignInPopupShownCount;
    }

	public static void setHDSupport(boolean HDSupport){
		isHDSupportOn = HDSupport;
		String prefsVal = (HDSupport ? "true" : "false");
		// Unlike the other setters, this one writes on every call, even when the value is
		// unchanged.
		IUserPrefs.IS_HD_SUPPORT_ON.setPrefsValueOnInit("", prefsVal);
	}

	public static void setSound(boolean enabled) {
		if (SoundConfig.isSoundOn != enabled) {
			SoundConfig.isSoundOn = enabled;
			User.setPreference(Config.SOUND_SETTING, enabled);

			if (enabled) {
				AssetConfig.soundManager.resume(AmbientSoundName.class);
			}else {
				AssetConfig.soundManager.pause(AmbientSoundName.class);
			}
		}
	}

	public static void setSocialNotifications(boolean enabled){
		if(isSocialNotificationsOn != enabled){
			isSocialNotificationsOn = enabled;
			User.setPreference( "isSocialNotificationsOn",  enabled );
			// The event carries the player's XP level and a category label; the harvest and
			// reminder setters send "game_play" and "game_reminder" through the same call.
			EventManager
					.logNotificationSettingEvent(User.getLevel(DbResource.Resource.XP), "Social",
							enabled);
		}
	}

	public static void setHarvestNotifications(boolean enabled){
		if(isHarvestNotificationsOn != enabled){
			isHarvestNotificationsOn = enabled;
			User.setPreference( "isHarvestNotificationsOn" , enabled);
			EventManager
					.logNotificationSettingEvent(User.getLevel(DbResource.Resource.XP), "game_play",
							enabled);
		}
	}

	public static void setReminderNotifications(boolean enabled){
		if(isReminderNotificationsOn != enabled){
			isReminderNotificationsOn = enabled;
			User.setPreference( "isReminderNotificationsOn", enabled );
			EventManager
					.logNotificationSettingEvent(User.getLevel(DbResource.Resource.XP),
							"game_reminder", enabled);
		}
	}

	public static boolean getMusic()							{ return SoundConfig.isMusicOn;}
	public static boolean getHDSupport()							{ return isHDSupportOn;}
	public static String getHDSupportText()							{ return isHDSupportOn ? "ON" : "OFF";}
	public static boolean getSound()							{ return SoundConfig.isSoundOn;}
	public static boolean getSocialNotifications()				{ return isSocialNotificationsOn;}
	public static boolean getHarvestNotifications()				{ return isHarvestNotificationsOn;}
	public static boolean getReminderNotifications()			{ return isReminderNotificationsOn;}
}
