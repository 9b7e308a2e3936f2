/*
 * Handles Google Cloud Messaging broadcasts: registration results and incoming push messages. A
 * new or changed registration id is sent to the server and then stored locally. A push message is
 * filtered by subtype, the pre-program flag, the social setting and a daily social cap. It is then
 * turned into a local alarm via GameNotificationManager, which fires after a delay computed from
 * the requested hour.
 */
package com.draviria.animaltown.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velvivia.skullislandalpha.AndroidGame;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.backend.ServerAction;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;

import java.util.Calendar;

public class ATGCMReceiver extends BroadcastReceiver 

{
	private static final String REGISTRATION  = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String RECEIVE        = "com.google.android.c2dm.intent.RECEIVE";

	public static enum NotificationSubtype {
		UNINSTALL,
		SOCIAL,
		PREPROGRAM,
		LIVEOPS,
		ALL;
		/**
		 * Gives the lowercase name, e.g. PREPROGRAM gives "preprogram", compared
		 * case-insensitively against the incoming subtype.
		 */
		String getValue() { return name().toLowerCase();}	
	};
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (REGISTRATION.equals(action)) {
			handleRegistration(context,intent);
		} else if (RECEIVE.equals(action)) {
			Log.d("GCMreceived","GCM message received");
			handleMessage(context,intent);		
		}		
	}
	public void handleRegistration(Context context, Intent intent) 
	{
		// Nothing happens when GCM is disabled, and error or unregistered responses are ignored.
		if(Config.GCM_ENABLED )
		{
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			AndroidUserPreference.getInstance(false,context);
			if (error != null) 
			{

			} 
			else if (intent.getStringExtra("unregistered") != null) 
			{ 

			} 
			else if (registrationId != null ) 
			{
				// only register with the server when the stored registration id differs
				String currentRegId = User.getUserPreferences().getString(Config.GCM_ID);				
				// Reduces to: no stored id, or a stored id different from the new one.
				if (((currentRegId != null ) && (!currentRegId.equals(registrationId))) || ((currentRegId == null))) 
				{
					//register on server 
					if (User.getUserId() != null)
					{
						try {
							ServerApi.takeAction(ServerAction.GCM_REGISTERATION,registrationId);
							// store the id locally only once the server call succeeded
							User.getUserPreferences().put(Config.GCM_ID, registrationId);
						} catch (Exception e) {
							// On failure the id is not stored, so the next registration broadcast
							// retries the server call.
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	public void handleMessage(Context context, Intent intent) 
	{
		String notificationSubType;
		// The hour calculation below uses 3600 per hour, so this delay is in seconds; 15 applies
		// unless a later hour is requested.
		int notificationDelay = 15;//default
		int currentHourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Without a parsable "ID" extra, every push received in the same hour shares this ID.
		int notificationID = currentHourOfDay;
		String notificationString = intent.getStringExtra("notificationString");
		String notificationTitle = intent.getStringExtra("notificationTitle");
		notificationSubType = intent.getStringExtra("notificationSubType");
		String notificationHourOfDay = intent.getStringExtra("notificationHourOfDay");
		String notificationIdString  = intent.getStringExtra("ID");
		try {
			notificationID = Integer.parseInt(notificationIdString, 10);
		}catch (Exception e) {}
		// Null becomes empty, so the null checks below always pass and an absent subtype is
		// treated as a generic push.
		notificationSubType = notificationSubType == null ? "" : notificationSubType;
		
		// The filters run in order: uninstall is never shown, and social is dropped when social
		// notifications are off. Preprogram is shown only to pre-program users, while liveops and
		// generic pushes go only to other users.
		if( (notificationSubType != null) && notificationSubType.equalsIgnoreCase("uninstall")==true ) return;
		if((notificationSubType != null) && notificationSubType.equalsIgnoreCase("social")==true && 
				UserGameSettings.getSocialNotifications()==false ) return;

		AndroidUserPreference preferences = AndroidUserPreference.getInstance(false,context);
		boolean isPreProgramUser = preferences.getBoolean("is_pre_program", false);
		if ( (notificationSubType != null) && notificationSubType.equalsIgnoreCase(NotificationSubtype.PREPROGRAM.getValue()) && !isPreProgramUser )
			return;

		if ( (notificationSubType != null) && notificationSubType.equalsIgnoreCase(NotificationSubtype.LIVEOPS.getValue()) && isPreProgramUser )
			return;

		if ( ( notificationSubType != null ) && notificationSubType.equalsIgnoreCase("") && isPreProgramUser )
			return;

		// A missing, zero or unparsable hour, or an hour not after the current one, keeps the
		// default; e.g. at hour 9 a request for 14 gives (14-9)*3600 = 18000.
		if ((notificationHourOfDay !=null && notificationHourOfDay !="" && notificationHourOfDay.isEmpty()==false) ) 
		{
			int hourOfDay = 0;
			try {
				hourOfDay = Integer.parseInt(notificationHourOfDay, 10);
			}catch (Exception e) {}

			if (hourOfDay != 0) 
			{
				int triggerTime = hourOfDay;
				if (currentHourOfDay < triggerTime) 
				{
					notificationDelay = (triggerTime - currentHourOfDay)*3600;
				}
			}
		}
		if ((notificationString != null) && (notificationTitle != null )) 
		{	
			// if the incoming notification is a social notification
			// then check whether it should be shown.
			if( notificationSubType != null && notificationSubType.equalsIgnoreCase("social") && User.getUserPreferences()!= null)
			{			
				// The count of social pushes shown is kept as a string. At or above
				// GameParameter.maxNotificationDaily the push is dropped; otherwise the count
				// rises by one before scheduling.
				int showednotifications =  Integer.parseInt(User.getUserPreferences().getString("maxpushnotificationdaily","0"));
				if( showednotifications >= GameParameter.maxNotificationDaily && ( notificationSubType != null && notificationSubType.equalsIgnoreCase("social")))
				{
					return;
				}
				else if( notificationSubType != null && notificationSubType.equalsIgnoreCase("social"))
				{
					User.getUserPreferences().put("maxpushnotificationdaily", ""+ (showednotifications +1));
				}
			}
			
			GameNotificationManager androidNotificationManager = new GameNotificationManager(context, preferences);
			try {
				// The receiver class is looked up by the name stored in preferences, defaulting to
				// ATAlarmReceiver; any failure here drops the notification silently. The extras
				// are key/value pairs, with the title doubling as the payload.
				androidNotificationManager.scheduleEvent(Class
						.forName(preferences.getString("game_receiver_class_name",
								"com.draviria.animaltown.notifications.ATAlarmReceiver")),
								notificationID, notificationDelay,
								AndroidGame.notificationIcon,
								new String[] {
						"notificationType", NotificationType.PUSH_NOTIFICATION.getName(),
						"notificationTitle",notificationTitle, "notificationString",notificationString,
						"notificationPayload",notificationTitle,"notificationSubType",notificationSubType});
			} 
			catch (Exception e) {}

		} 		
	}
}
