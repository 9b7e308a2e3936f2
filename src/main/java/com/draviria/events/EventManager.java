/*
 * Builds analytics events as ordered name/value pair lists and sends them to an events server. A
 * typical method puts identity fields first, appends caller extras after its fixed pairs, wraps
 * the list in EventData and passes its payload with Config.EVENTS_SERVER_URL to the shared
 * logSender; some notification, session and crash paths send the list through
 * Utilities.logEventInThread instead. Install events are concatenated onto a caller URL and sent
 * with processURL. init() must create logSender first; loggedStartEvent limits app_start and parse
 * events until reset(); the exception counters feed the metrics event. Some methods wait for
 * Config.INIT_COMPLETE, others send at once.
 */
package com.draviria.events;

import android.content.Context;

import com.draviria.Log.Log;
import com.draviria.intl.IntlUtils;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.Config;
import com.draviria.util.ServerResponseData;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every member is static, so all callers share one sender, one pair of exception counters and one
 * start flag. Nothing in the class creates an instance of it.
 */
public class EventManager {
	/**
	 * Null until init() runs. Many senders call logSender.process without checking it. While it is
	 * still null, the NullPointerException is caught by their try block, printed, and the event is
	 * dropped. Methods without a try block pass that exception on to their caller.
	 * logLoadingEvents and logEvent test for null and fall back to Utilities.logEventInThread.
	 * Being protected, the field can also be assigned from the same package or a subclass.
	 */
	protected static LogSender logSender = null;
	/**
	 * Counts handled exception events since the class was loaded. logHandledException and
	 * logXpromoException raise it through incrementHandledException, but only after their
	 * INIT_COMPLETE check passes. It is reported as handled_exceptions_count in the metrics event
	 * and is not cleared by reset() or by reporting, so each metrics event carries a running
	 * total.
	 */
	private static int handledExceptionsCount = 0;
	/**
	 * Running total of unhandled exception events. Only logUnhandledException raises it, after its
	 * INIT_COMPLETE check. It is reported beside the handled count in the metrics event and is
	 * never cleared in this class.
	 */
	private static int unhandledExceptionsCount = 0;
	/**
	 * Set true once an app_start payload has been handed to the sender, and cleared only by
	 * reset(). While it is false, logAppStartEvent, logParseFailEvent and logParseSucessEvent may
	 * send; once it is true all three do nothing. Example after init: parse_fail is sent;
	 * app_start is sent and the flag becomes true; a later parse_success is dropped until reset()
	 * runs.
	 */
	private static boolean loggedStartEvent = false;
	/**
	 * Latest main load time. logAppStartEvent stores it only when it actually sends,
	 * logAppLoadCompleteEvent stores it whenever INIT_COMPLETE is true, and setAppLoadTime stores
	 * it unconditionally.
	 */
	private static int appLoadTime = 0;
	/**
	 * Must run before any method that calls logSender.process, or their events are lost as
	 * described on the field. Calling it again replaces the shared sender with a fresh one.
	 */
	public static void init(){
		logSender = new LogSender();
	}
	
	/**
	 * Clears only the start flag. The counters, appLoadTime and the sender stay as they are. After
	 * this, the next logAppStartEvent that passes the INIT_COMPLETE check sends app_start again,
	 * and parse events are accepted again until that happens.
	 */
	public static void reset(){
		loggedStartEvent= false;
	}
	
	/**
	 * 
	 * @see logExceptionEvent(Throwable,boolean,int,Map<String,String>)
	 */
	public static void logExceptionEvent(Throwable e, boolean isUnhandled,int level){
		// Passes null extras, so only the fixed pairs of the chosen exception path are sent.
		logExceptionEvent(e, isUnhandled, level, null); 
	}
	
/**
	 * Logs Exception Events
	 * 
	 * @param Throwable e -> Exception
	 * @param boolean isUnhandled -> Determines if logHandledException or logUnhandledException to be called
	 * @param int level -> Current level of the player
	 * @params.Map<String,String> extraParams -> A Map containing additional params to be logged
	 * 
	 *  Crash Report contains level, payer_flag, user_id, exception_name, stacktrace,
	 *  app_version, unhandled, device_details, + params which are added from extraParams
	 * */
	public static void logExceptionEvent(Throwable e, boolean isUnhandled,int level,Map<String,String> extraParams){
		// The flag only picks the route. The unhandled route sends at once through
		// Utilities.logEventInThread and may follow up with a detailed crash log. The handled
		// route goes through logSender. The runtime class name, for example
		// java.lang.IllegalStateException, becomes exception_name, and Utilities.stackToString
		// supplies the trace. A null e throws NullPointerException here, outside any try, so it
		// reaches the caller.
		if(isUnhandled){
			logUnhandledException(e.getClass().getName(), Utilities.stackToString(e),e.getMessage(),level,extraParams);	
		} else {
			logHandledException(e.getClass().getName(), Utilities.stackToString(e),e.getMessage(),level,extraParams);
		}
	}
	
	/**
	 * 
	 * @see logHandledException(String,String,String,int,Map<String,String>)
	 */
	private static void logHandledException(String exceptionName, String stackTrace, int level){
		logHandledException(exceptionName, stackTrace, null, level,null);
	}
	
	/**
	 * Sends one app_exceptions event through logSender, and only when Config.INIT_COMPLETE is
	 * true. Before init the call does nothing at all, not even counting. Besides
	 * logExceptionEvent, logDetailedCrashLog uses this path: it passes "debuglog" as the name and
	 * its whole assembled report as stackTrace, so that report is subject to the same init check
	 * and counter.
	 */
	private static void logHandledException(String exceptionName, String stackTrace, String message,int level,Map<String, String> extraParams){
		
		try{
			if (Config.INIT_COMPLETE){
				// The counter is raised before the pair list is built. If building or queuing
				// fails afterwards, the count stays raised even though no event was sent.
				incrementHandledException();
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
				nameValuePairs.add(new BasicNameValuePair("event", "app_exceptions"));
				nameValuePairs.add(new BasicNameValuePair("level", level+""));
				nameValuePairs.add(new BasicNameValuePair("exception_name", exceptionName));
				nameValuePairs.add(new BasicNameValuePair("stacktrace", stackTrace));
				// message can be null, either from Throwable.getMessage for exceptions without one
				// or from the shorter overload. The pair is still added with that value.
				nameValuePairs.add(new BasicNameValuePair("message", message));
				nameValuePairs.add(new BasicNameValuePair("device_details", Config.DEVICE_DETAILS));
				nameValuePairs.add(new BasicNameValuePair("unhandled", "1"));
				nameValuePairs.add(new BasicNameValuePair("app_version", Config.APP_VERSION));
				nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
				nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
				// Extra pairs are appended after the fixed ones and never replace them. An extra
				// key such as "level" is added as a second pair with the same name, and both pairs
				// stay in the list.
				if(extraParams != null){
					for(Entry<String, String> entry : extraParams.entrySet()){
						nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				EventData  eData = new EventData(2, nameValuePairs);
				// Same sender and URL as the other logSender-based events, so handled exceptions
				// queue together with ordinary gameplay events.
				logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
			}
		} catch (Exception e1) {
			// Every failure in the block, including a null logSender, is printed and swallowed, so
			// this path never throws to the caller.
			e1.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Handled Exception event due to " + e1.getMessage());
		}
	}
	
	/**
	 * @see logUnhandledException(String,String,String,int,Map<String,String>)
	 */
	private static void logUnhandleException(String exceptionName, String stackTrace,int level){
		logUnhandledException(exceptionName, stackTrace, null, level,null);
	}
	
	/**
	 * Before init this path prints a note and sends nothing, and the counter is not raised. After
	 * init it counts the exception and sends the pair list directly with
	 * Utilities.logEventInThread, without wrapping it in EventData. The pair list carries no
	 * message entry.
	 */
	private static void logUnhandledException(String exceptionName, String stackTrace, String message,int level,Map<String, String> extraParams){
			try {
				if(!Config.INIT_COMPLETE){
					System.out.println("Init not complete, not logging unhandled exception event");
				} else {
					// Counted before the list is built, as in the handled path, so a later failure
					// still leaves the count raised.
					incrementUnhandledException();
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
					nameValuePairs.add(new BasicNameValuePair("event", "app_exceptions"));
					nameValuePairs.add(new BasicNameValuePair("level", level+""));
					nameValuePairs.add(new BasicNameValuePair("exception_name", exceptionName));
					nameValuePairs.add(new BasicNameValuePair("stacktrace", stackTrace));
					nameValuePairs.add(new BasicNameValuePair("device_details", Config.DEVICE_DETAILS));
					nameValuePairs.add(new BasicNameValuePair("unhandled", "0"));
					nameValuePairs.add(new BasicNameValuePair("app_version", Config.APP_VERSION));
					nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
					nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
					
					if(extraParams != null){
						for(Entry<String, String> entry : extraParams.entrySet()){
							nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
						}
					}
					// The unhandled event is started first and the optional detailed log second.
					// When file logging is enabled, logDetailedCrashLog reads the log file and
					// sends it through logHandledException as "debuglog". One unhandled crash then
					// raises both counters by one and produces two app_exceptions events.
					Utilities.logEventInThread(nameValuePairs, Config.EVENTS_SERVER_URL);
					if(Log.isFileLoggingEnabled()){
						logDetailedCrashLog(exceptionName,stackTrace,level,extraParams);
					}
				}
			} catch (Exception e1) {
				// Failures are printed and swallowed here too, including any thrown while the
				// detailed log is built, because that call runs inside the same try.
				e1.printStackTrace();
				System.err.println("EVENT-MANAGER : Failed to log Exception event due to " + e1.getMessage());
			}
		
		
	}
	
	/**
	 * 
	 * @see logMetricsEvent(int,ServerResponseData,int,int,int,int,int,Map<String,String>)
	 */
	public static void logMetricsEvent(int fps, ServerResponseData sResponseData, 
			int memUsage,int _appLoadTime, int miniLoadTime,
			int otherLoadTime,int pendingSyncActions){
		// Delegates with null extras, so only the fixed metrics pairs are sent.
		logMetricsEvent(fps,sResponseData,memUsage,_appLoadTime,miniLoadTime,otherLoadTime,pendingSyncActions,null); 
	}
	
/**
	 * Logs new_app_metrics Events
	 * 
	 * @param int fps -> Current fps of the GamePad
	 * @params ServerResponseData sData -> Containing number of sever request sent since last event along with total time they took
	 * @params int memUsage -> Current memory usage
	 * @params int pendingSyncActions -> Number of Offline Actions performed since last sync.
	 * @params Map<String,String> extraParams -> A Map containing additional params to be logged
	 * 
	 * Metrics Report contains level, payer_flag, user_id, events_pending, app_version, num_requests,
	 * batchrequests_time_taken, device_details, main_load_time, mini_load_time, other_load_time,
	 * mem_usage, connection_type, fps, handled_exceptions_count, unhandled_exceptions_count
	 * + any params passed to be added from extraParams
	 * 
	 * */
	public static void logMetricsEvent(int fps, ServerResponseData sResponseData, 
			int memUsage,int _appLoadTime, int miniLoadTime,
			int otherLoadTime,int pendingSyncActions,Map<String,String> extraParams){

		try {
			// The whole metrics event is skipped before init. Nothing is buffered for a later
			// send.
			if ((Config.INIT_COMPLETE)) {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
				nameValuePairs.add(new BasicNameValuePair("event", "new_app_metrics"));
				nameValuePairs.add(new BasicNameValuePair("fps", "" + fps));
				// These are snapshots of the running totals at build time. Reporting does not
				// reset them, so two metrics events a minute apart with no new exceptions carry
				// the same numbers.
				nameValuePairs.add(new BasicNameValuePair("handled_exceptions_count", "" + handledExceptionsCount));
				nameValuePairs.add(new BasicNameValuePair("unhandled_exceptions_count", "" + unhandledExceptionsCount));
				// Sent as a fixed "0", whatever the sender may hold.
				nameValuePairs.add(new BasicNameValuePair("events_pending", "0"));
				nameValuePairs.add(new BasicNameValuePair("app_version", Config.APP_VERSION));
				// A null sResponseData throws NullPointerException here. The catch prints it and
				// no metrics event is sent.
				nameValuePairs.add(new BasicNameValuePair("num_requests", ""+sResponseData.getNumRequests()));
				nameValuePairs.add(new BasicNameValuePair("batchrequests_time_taken", ""+sResponseData.getTimeTaken()));
				nameValuePairs.add(new BasicNameValuePair("device_details", Config.DEVICE_DETAILS));
				nameValuePairs.add(new BasicNameValuePair("main_load_time",_appLoadTime+""));
				nameValuePairs.add(new BasicNameValuePair("mini_load_time",miniLoadTime+""));
				nameValuePairs.add(new BasicNameValuePair("other_load_time",otherLoadTime+""));
				nameValuePairs.add(new BasicNameValuePair("mem_usage", "" + memUsage));
				// Read from the shared user preferences through Utilities at send time, not passed
				// in by the caller.
				nameValuePairs.add(new BasicNameValuePair("connection_type", Utilities.getUserPreferences().getConnectionDetails()));
				nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
				nameValuePairs.add(new BasicNameValuePair("pending_sync_actions", pendingSyncActions+""));
				// Unlike most events here, level comes from the stored preference, defaulting to
				// "1", rather than from an argument.
				nameValuePairs.add(new BasicNameValuePair("level", "" + Utilities.getUserPreferences().getString("level", "1")));
				nameValuePairs.add(new BasicNameValuePair("locale_code", IntlUtils.LOCALE));
				nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));

				if(extraParams != null){
					for(Entry<String, String> entry : extraParams.entrySet()){
						nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				EventData  eData = new EventData(1, nameValuePairs);
				logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log metrics event due to " + e.getMessage());
		}
	}
	
	/**
	 * @see logAppStartEvent(UserPreference,int,int,int, Map<String,String>)
	 */
	public static void logAppStartEvent(UserPreference prefs,int _appLoadTime,int level,int startTime){
		// Delegates with null extras. The app_start once-only rule and the start-time update still
		// apply.
		logAppStartEvent(prefs, _appLoadTime, level, startTime,null);
	}
	
	/**
	 * @see logLocationStartEvent(UserPreference,int,int,int,String,String,Map<String,String>)
	 */
	public static void logLocationStartEvent(UserPreference prefs,int _appLoadTime,int level,int startTime,String location,String prevLocation){
		// Delegates with null extras, so only the fixed location pairs are sent.
		logLocationStartEvent(prefs, _appLoadTime, level, startTime,location,prevLocation, null);
	}
	
	/**
	 * Logs session_length_primitive Event without a session id
	 */
	public static void logSessionPrimitiveLengthEvent(UserPreference prefs, int sessionLength, int level,String mode, Map<String,String> extraParams){
		// Sends session_length_primitive only after init; before that the call does nothing.
		// game_id is read from prefs with "" when absent. A null prefs throws inside the try and
		// the event is dropped with a printed message.
		try {
			if (Config.INIT_COMPLETE) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
				nameValuePairs.add(new BasicNameValuePair("event", "session_length_primitive"));
				nameValuePairs.add(new BasicNameValuePair("game_id", prefs.getString("game_id", "")));
				nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
				nameValuePairs.add(new BasicNameValuePair("level", level+""));
				nameValuePairs.add(new BasicNameValuePair("session_length", sessionLength+""));
				nameValuePairs.add(new BasicNameValuePair("mode", mode));
				nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
				
				
				if(extraParams != null){
					for(Entry<String, String> entry : extraParams.entrySet()){
						nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				// The payload is built only after all extras are in the list, so extras reach it
				// in their map iteration order.
				EventData  eData = new EventData(1, nameValuePairs);
				logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
			}
		} catch (Exception e) {
		e.printStackTrace();
		System.out.println("EVENT-MANAGER : Failed to log session primitive length event due to " + e.getMessage());
		}
	}
	
	
	/**
	 * Logs session_length_primitive Event with a session id
	 */
	public static void logSessionPrimitiveLengthEvent(UserPreference prefs, int sessionLength,String sessionId, int level,String mode, Map<String,String> extraParams){
		try {
			if (Config.INIT_COMPLETE) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
				nameValuePairs.add(new BasicNameValuePair("event", "session_length_primitive"));
				nameValuePairs.add(new BasicNameValuePair("game_id", prefs.getString("game_id", "")));
				nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
				nameValuePairs.add(new BasicNameValuePair("level", level+""));
				nameValuePairs.add(new BasicNameValuePair("session_length", sessionLength+""));
				nameValuePairs.add(new BasicNameValuePair("session_id", sessionId));
				nameValuePairs.add(new BasicNameValuePair("mode", mode));
				nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
				
				
				if(extraParams != null){
					for(Entry<String, String> entry : extraParams.entrySet()){
						nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				EventData  eData = new EventData(1, nameValuePairs);
				logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
			}
		} catch (Exception e) {
		e.printStackTrace();
		System.out.println("EVENT-MANAGER : Failed to log session primitive length event due to " + e.getMessage());
		}
	}

	/**
	 * Logs App Start Event
	 * 
	 * @params UserPreference prefs -> User preference for that game
	 * @params int appLoadTime -> Time taken by app to load
	 * @params int level -> Current level of player
	 * @params int startTime -> Current startTime of the Game
	 * @params Map<String,String> extraParams -> A Map containing additional params to be logged
	 * 
	 * Start Report contains level, app_version, payer_flag, user_id, event, hd_flag + any additional params passed
	 * */
	public static void logAppStartEvent(UserPreference prefs,int _appLoadTime,int level,int startTime,Map<String,String> extraParams){
		try {
			// Runs on every call, before the init and once-only checks, so the start time is
			// stored in prefs even when no event is sent. If this call throws, the catch skips the
			// event for this call.
			Utilities.setGameStartTime(prefs,startTime);
			// app_start goes out at most once between resets. Example: the first call after init
			// sends and sets the flag; a second call sends nothing; after reset() the next call
			// sends again. A call made before init sends nothing and leaves the flag false.
			if((Config.INIT_COMPLETE) && (!loggedStartEvent)){
				// Stored only when the event is actually built, so a skipped call leaves the
				// earlier load time in place.
				appLoadTime = _appLoadTime; //updating appLoadtime from time taken from loading main assets

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
				nameValuePairs.add(new BasicNameValuePair("event", "app_start"));
				nameValuePairs.add(new BasicNameValuePair("app_version", Config.APP_VERSION));
				nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
				nameValuePairs.add(new BasicNameValuePair("level", level+""));
				nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
				
				if(extraParams != null){
					for(Entry<String, String> entry : extraParams.entrySet()){
						nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				EventData  eData = new EventData(1, nameValuePairs);
				logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
				// Set only after process returns. If building or queuing throws, the catch leaves
				// the flag false and the next call tries again.
				loggedStartEvent=true;
			}
		} catch (Exception e) {
		e.printStackTrace();
		System.out.println("EVENT-MANAGER : Failed to log app-start event due to " + e.getMessage());
		}
	}
	
	/**
	 * Logs App_Load_Complete Event
	 * 
	 * @params UserPreference prefs -> User preference for that game
	 * @params int appLoadTime -> Time taken by app to load
	 * @params int level -> Current level of player
	 * @params int startTime -> Current startTime of the Game
	 * @params Map<String,String> extraParams -> A Map containing additional params to be logged
	 * 
	 * Load Complete Report contains level, app_version, payer_flag, user_id, event, main_load_time + any additional params passed
	 * */
	public static void logAppLoadCompleteEvent(UserPreference prefs,int _appLoadTime,int level, int startTime, Map<String,String> extraParams){
		try {
			// Not limited to one send, unlike app_start: every call after init sends
			// app_load_complete and overwrites appLoadTime.
			if(Config.INIT_COMPLETE){
				appLoadTime = _appLoadTime; //updating appLoadtime from time taken from loading main assets

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
				nameValuePairs.add(new BasicNameValuePair("event", "app_load_complete"));
				nameValuePairs.add(new BasicNameValuePair("app_version", Config.APP_VERSION));
				nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
				nameValuePairs.add(new BasicNameValuePair("level", level + ""));
				nameValuePairs.add(new BasicNameValuePair("main_load_time",_appLoadTime+""));
				nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
				
				if(extraParams != null){
					for(Entry<String, String> entry : extraParams.entrySet()){
						nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				EventData  eData = new EventData(1, nameValuePairs);
				logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} 
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log appinitcomplete event due to " + e.getMessage());
		}
	}
	
	/**
	 * @see logSessionStartEvent(UserPreference,String, Map<String,String>)
	 */
	public static void logSessionStartEvent(UserPreference preference, Map<String,String> extraParams){
		// There is no INIT_COMPLETE check, so this can send before init as long as logSender
		// exists. Every identity value is read from the given preference rather than Config: ""
		// for ids, "1" for level and "0" for payer flag when missing.
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", preference.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("game_id", preference.getString("game_id", "")));
			nameValuePairs.add(new BasicNameValuePair("event", "session_start"));
			nameValuePairs.add(new BasicNameValuePair("level", 	preference.getString("level", "1")));
			nameValuePairs.add(new BasicNameValuePair("payer_flag", preference.getString("payer_flag", "0")));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
	
			if(extraParams != null){
				for(Entry<String, String> entry : extraParams.entrySet()){
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
			}
			EventData  eData = new EventData(1, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log session-start event due to " + e.getMessage());
		}
	}
	
	
	/**
	 * Same as the overload above, plus a session_id pair placed just before hd_flag. The same
	 * absence of an init check applies.
	 */
	public static void logSessionStartEvent(UserPreference preference, String sessionId, Map<String,String> extraParams){
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", preference.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("game_id", preference.getString("game_id", "")));
			nameValuePairs.add(new BasicNameValuePair("event", "session_start"));
			nameValuePairs.add(new BasicNameValuePair("level", 	preference.getString("level", "1")));
			nameValuePairs.add(new BasicNameValuePair("payer_flag", preference.getString("payer_flag", "0")));
			nameValuePairs.add(new BasicNameValuePair("session_id", sessionId));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
	
			
			if(extraParams != null){
				for(Entry<String, String> entry : extraParams.entrySet()){
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
			}
			EventData  eData = new EventData(1, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log session-start event due to " + e.getMessage());
		}
	}
	
	/**
	 * Logs Location Start Event
	 * 
	 * @params UserPreference prefs -> User preference for that game
	 * @params int appLoadTime -> Time taken by app to load
	 * @params int level -> Current level of player
	 * @params int startTime -> Current startTime of the Game
	 * @params String location -> Location for which start event is sent 
	 * @params String prevLocation -> Previous Location played
	 * @params Map<String,String> extraParams -> A Map containing additional params to be logged
	 * 
	 * Location Start Report contains level, app_version, payer_flag, user_id, event, location, prevlocation + any additional params passed
	 */
	public static void logLocationStartEvent(UserPreference prefs,int _appLoadTime,int level,int startTime,String location,
			String prevLocation,Map<String,String> extraParams){
		try {
			// Sent on every call after init, with no once-only flag. prevLocation is not tracked
			// here; the caller supplies both locations.
			if((Config.INIT_COMPLETE)){

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
				nameValuePairs.add(new BasicNameValuePair("event", "location_start"));
				nameValuePairs.add(new BasicNameValuePair("app_version", Config.APP_VERSION));
				nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
				nameValuePairs.add(new BasicNameValuePair("level", level+""));
				// Concatenating with "" turns a null location into the text "null" instead of a
				// null value. The same holds for prevlocation on the next line.
				nameValuePairs.add(new BasicNameValuePair("location", location+""));
				nameValuePairs.add(new BasicNameValuePair("prevlocation", prevLocation+""));
				nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
				
				if(extraParams != null){
					for(Entry<String, String> entry : extraParams.entrySet()){
						nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				EventData  eData = new EventData(1, nameValuePairs);
				logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log location-start event due to " + e.getMessage());
		}
	}
	
	/**
	 * Builds the request by string concatenation, so url must already hold a query: the first
	 * appended piece starts with "&". For example, "base?x=1" becomes
	 * "base?x=1&event=app_install&utm_source=…". Only the five utm values pass through
	 * encodeForURL; the device values from Utilities are appended as returned. There is no
	 * INIT_COMPLETE check and no try block, so a null logSender or a failing helper throws to the
	 * caller.
	 */
	public static void logAppInstallEvent(Context context,String url,String utmSource, String utmCampaign, String utmMedium, String utmContent,String utmOther){

		String finalUrl = url+"&event=app_install&utm_source="+Utilities.encodeForURL(utmSource)+"&utm_campaign="+Utilities.encodeForURL(utmCampaign)
						+"&utm_medium="+Utilities.encodeForURL(utmMedium)+"&utm_content="+Utilities.encodeForURL(utmContent)
						+"&utm_other="+Utilities.encodeForURL(utmOther)+"&app_version="+Utilities.getAppVersion(context)
						+"&device_id="+Utilities.getDeviceId(context)+"&os_id="+Utilities.getSdkVersion()
						+"&manufacturer="+Utilities.getDeviceManufacturerDetails()+"&device_model="+Utilities.getDeviceModel()+"&android_id="+Utilities.getAndroidID(context)+"&isTablet="+Utilities.isTablet(context);
		
		// The full URL, with every parameter, is written to the debug log.
		Log.d("EVENT_MANAGER","GOT THE INSTALL INTENT \n\n will fire the url \n\n "+finalUrl);
		logSender.processURL(finalUrl);
		
	}
	
	public static void logAppInstallEvent(Context context,String url,String utmSource, String utmCampaign, String utmMedium, String utmContent, 
			String utmOther, String fbAttributionId, String fbAPIUrl, String fbAccessToken, String fbAppKey, String fbEvent, 
			boolean isFbInstall, String fbCampaign, String fbMedium, boolean isFbApiCallMade, int fbResponseCode){

		// Booleans are sent as 1 or 0. Pipes in the token are replaced by two underscores before
		// encoding, so "a|b" becomes "a__b". A null token throws NullPointerException here, before
		// any URL is built, and the exception reaches the caller.
		int isFBInt = isFbInstall? 1:0;
		int fbApiCallMadeFlag  = isFbApiCallMade? 1:0;
		fbAccessToken  = fbAccessToken.replaceAll("\\|","__");
		// Same layout as the shorter overload, plus the install-attribution fields, which are
		// URL-encoded, and the ad id, tracking flag and play services version, appended as returned.
		String finalUrl = url+"&event=app_install&utm_source="+Utilities.encodeForURL(utmSource)+"&utm_campaign="+Utilities.encodeForURL(utmCampaign)
						+"&utm_medium="+Utilities.encodeForURL(utmMedium)+"&utm_content="+Utilities.encodeForURL(utmContent)
						+"&utm_other="+Utilities.encodeForURL(utmOther)+"&app_version="+Utilities.getAppVersion(context)
						+"&device_id="+Utilities.getDeviceId(context)+"&os_id="+Utilities.getSdkVersion()
						+"&manufacturer="+Utilities.getDeviceManufacturerDetails()+"&device_model="+Utilities.getDeviceModel()
						+"&android_id="+Utilities.getAndroidID(context)
						+"&fb_attribution_id="+Utilities.encodeForURL(fbAttributionId)+"&fb_api_url="+Utilities.encodeForURL(fbAPIUrl)+"&fb_access_token="+Utilities.encodeForURL(fbAccessToken)+"&fb_app_key="+Utilities.encodeForURL(fbAppKey)
						+"&fb_event="+Utilities.encodeForURL(fbEvent)+"&is_fb_install="+isFBInt+"&fb_campaign="+Utilities.encodeForURL(fbCampaign)+"&fb_medium="+Utilities.encodeForURL(fbMedium)
						+"&is_fb_call_made="+fbApiCallMadeFlag+"&fb_response_code="+fbResponseCode+"&adid="+Utilities.getGoogleAdId(context)
						+"&is_limit_track_enabled="+Utilities.getIsLimitedTrackingEnabled(context)+"&play_services_version="+Utilities.getGooglePlayServicesVersion();
		
		// the access token is masked in the logged copy of the url
		String loggedUrl = fbAccessToken.isEmpty() ? finalUrl : finalUrl.replace(Utilities.encodeForURL(fbAccessToken), "****");
		// The isEmpty test matters. String.replace with an empty target inserts "****" between
		// every character, so an empty token would garble the logged copy.
		Log.d("EVENT_MANAGER","GOT THE INSTALL INTENT \n\n will fire the url \n\n "+loggedUrl);
		// The URL that is sent keeps the token unmasked; only the logged copy differs.
		logSender.processURL(finalUrl);
		
	}
	
	/**
	 * Builds the same query layout as the longer install overload, but under the event name
	 * fb_app_install. It adds the encoded fb_response and leaves out the ad id, tracking flag and
	 * play services version. Its pipe replacement, null-token behaviour, lack of a try block and
	 * masking follow the overload above.
	 */
	public static void logFBAppInstallDetailsEvent(Context context, String url, String utmSource, String utmCampaign, String utmMedium, 
			String utmContent, String utmOther, String fbAttributionId, String fbAPIUrl, String fbAccessToken, String fbAppKey, String fbEvent, 
			boolean isFbInstall, String fbCampaign, String fbMedium, boolean isFbApiCallMade, int fbResponseCode, String fbResponse){
		int isFBInt = isFbInstall? 1:0;
		int fbApiCallMadeFlag  = isFbApiCallMade? 1:0;
		fbAccessToken  = fbAccessToken.replaceAll("\\|","__");
		String finalUrl = url+"&event=fb_app_install&utm_source="+Utilities.encodeForURL(utmSource)+"&utm_campaign="+Utilities.encodeForURL(utmCampaign)
						+"&utm_medium="+Utilities.encodeForURL(utmMedium)+"&utm_content="+Utilities.encodeForURL(utmContent)
						+"&utm_other="+Utilities.encodeForURL(utmOther)+"&app_version="+Utilities.getAppVersion(context)
						+"&device_id="+Utilities.getDeviceId(context)+"&os_id="+Utilities.getSdkVersion()
						+"&manufacturer="+Utilities.getDeviceManufacturerDetails()+"&device_model="+Utilities.getDeviceModel()
						+"&android_id="+Utilities.getAndroidID(context)
						+"&fb_attribution_id="+Utilities.encodeForURL(fbAttributionId)+"&fb_api_url="+Utilities.encodeForURL(fbAPIUrl)+"&fb_access_token="+Utilities.encodeForURL(fbAccessToken)+"&fb_app_key="+Utilities.encodeForURL(fbAppKey)
						+"&fb_event="+Utilities.encodeForURL(fbEvent)+"&is_fb_install="+isFBInt+"&fb_campaign="+Utilities.encodeForURL(fbCampaign)+"&fb_medium="+Utilities.encodeForURL(fbMedium)
						+"&is_fb_call_made="+fbApiCallMadeFlag+"&fb_response_code="+fbResponseCode+"&fb_response="+Utilities.encodeForURL(fbResponse);
		// the access token is masked in the logged copy of the url
		String loggedUrl = fbAccessToken.isEmpty() ? finalUrl : finalUrl.replace(Utilities.encodeForURL(fbAccessToken), "****");
		Log.d("EVENT_MANAGER","GOT THE INSTALL INTENT \n\n will fire the url \n\n "+loggedUrl);
		logSender.processURL(finalUrl);
	}
	/**
	 * Sends with no INIT_COMPLETE check. The event name is the caller's action type rather than a
	 * fixed string, and the action id travels as action_id. The EventData object is constructed
	 * before the extras loop adds to the same list.
	 */
	public static void logTapjoyEventNotification(String tapjoyActionType, String tapjoyActionId, int level,Map<String,String> extraParams){
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level",  level+""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("event", tapjoyActionType));
			nameValuePairs.add(new BasicNameValuePair("action_id", tapjoyActionId));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
			
			EventData eData = new EventData(1, nameValuePairs);

			if (extraParams != null) {
				for (Entry<String, String> entry : extraParams.entrySet()) {
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
							entry.getValue()));
				}
			}
			
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log tapjoy action event due to " + e.getMessage());
		}
	}
	
/**
	 * @see logTapjoyEventNotification(String,String,int,Map<String,String>)
	 */
	public static void logTapjoyEventNotification(String tapjoyActionType, String tapjoyActionId, int level){
		// Delegates with null extras.
		logTapjoyEventNotification(tapjoyActionType, tapjoyActionId, level, null);
	}
	
	
	/**
	 * Sends market_resource_popup with no init check. Unlike most popup events here, it carries no
	 * hd_flag pair unless a caller passes one in the extras.
	 */
	public static void logMarketResourcePopupEvent(int level,String source, String actionTaken,Map<String,String> extraParams){
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level",  level+""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("event", "market_resource_popup"));
			nameValuePairs.add(new BasicNameValuePair("source", source));
			nameValuePairs.add(new BasicNameValuePair("action_taken", actionTaken));

			if (extraParams != null) {
				for (Entry<String, String> entry : extraParams.entrySet()) {
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
							entry.getValue()));
				}
			}
			EventData eData = new EventData(1, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log market-resource-popup event due to " + e.getMessage());
		}
	}
	
	/**
	 * Logs market transaction events 
	 * 
	 * @param level
	 * @param res1
	 * @param res2
	 * @param res3
	 * @param res4
	 * @param res5
	 * @param res6
	 * @param remainingResources
	 * @param currencySource
	 * @param currency
	 * @param planId
	 * @param source
	 * @param extraParams
	 */
	
	public static void logBeginTransactionEvent(int level,int res1, int res2, int res3, int res4, int res5,
			int res6, String remainingResources, String currencySource,
			 String currency, String planId, String source, Map<String,String> extraParams){
		// Sends begin_transaction at once with no init check. The six resource amounts become
		// decimal strings through String.valueOf, for example res4 = -20 gives "-20". The string
		// arguments are added as given, so nulls become null values.
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level",  level+""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("event", "begin_transaction"));
			nameValuePairs.add(new BasicNameValuePair("res1", String.valueOf(res1)));
			nameValuePairs.add(new BasicNameValuePair("res2", String.valueOf(res2)));
			nameValuePairs.add(new BasicNameValuePair("res3", String.valueOf(res3)));
			nameValuePairs.add(new BasicNameValuePair("res4", String.valueOf(res4)));
			nameValuePairs.add(new BasicNameValuePair("res5", String.valueOf(res5)));
			nameValuePairs.add(new BasicNameValuePair("res6", String.valueOf(res6)));
			nameValuePairs.add(new BasicNameValuePair("remaining_resources", remainingResources));
			nameValuePairs.add(new BasicNameValuePair("currency_source", currencySource));
			nameValuePairs.add(new BasicNameValuePair("currency", currency));
			nameValuePairs.add(new BasicNameValuePair("plan_id", planId));
			nameValuePairs.add(new BasicNameValuePair("source", source));
			
			if (extraParams != null) {
				for (Entry<String, String> entry : extraParams.entrySet()) {
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
							entry.getValue()));
				}
			}

			EventData  eData = new EventData(1, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Begin Transaction event due to "+ e.getMessage());
		}
	}
	
	/**
	 * 
	 * @param event
	 * @param level
	 * @param source
	 * @param actionTaken
	 * @param extraParams
	 */
	public static void logGenericPopupEvent(String event,int level,String source, String actionTaken,Map<String,String> extraParams){
		// A null actionTaken is sent as "", while a null source or event is added unchanged. The
		// event name itself comes from the caller, so one method serves many popup events.
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level",  level+""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("event", event));
			nameValuePairs.add(new BasicNameValuePair("source", source));
			nameValuePairs.add(new BasicNameValuePair("action_taken", actionTaken==null?"":actionTaken));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
			
			if (extraParams != null) {
				for (Entry<String, String> entry : extraParams.entrySet()) {
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
							entry.getValue()));
				}
			}
			EventData  eData = new EventData(1, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log"+event+"event due to " + e.getMessage());
		}
	}
	
	/**
	 * This method logs JAM popup depiction and user action events
	 * @param level
	 * @param source
	 * @param actionTaken
	 * @param assetId
	 * @param questId
	 * @param activityId
	 */
	
	public static void logJamPopupEvent(int level,String source, String actionTaken,String assetId, String questId,String activityId){
		// Delegates with null extras.
		logJamPopupEvent(level, source, actionTaken, assetId, questId, activityId, null);
	}
	
	/**
	 * Sends jam_popup with no init check. The three ids are sent as given. action_taken is not
	 * defaulted here, unlike logGenericPopupEvent.
	 */
	public static void logJamPopupEvent(int level,String source, String actionTaken,String assetId, String questId,String activityId,
			Map<String,String> extraParams){
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level",  level+""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("event", "jam_popup"));
			nameValuePairs.add(new BasicNameValuePair("source", source));
			nameValuePairs.add(new BasicNameValuePair("action_taken", actionTaken));
			nameValuePairs.add(new BasicNameValuePair("asset_id", assetId));
			nameValuePairs.add(new BasicNameValuePair("quest_id", questId));
			nameValuePairs.add(new BasicNameValuePair("activity_id", activityId));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
			
			if (extraParams != null) {
				for (Entry<String, String> entry : extraParams.entrySet()) {
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
							entry.getValue()));
				}
			}
			EventData  eData = new EventData(1, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log jam-popup event due to " + e.getMessage());
		}
	}
	
	
	/**
	 * Logs Balance Sheet Event
	 * 
	 * @params int level -> Current level of the Player
	 * @param int res1,res2,res3,res4,res5,res6 -> Current resources of the player
	 * @param String remaining resources
	 * 
	 * Bsheet Report contains level user_id, event, payer_flag, res1,res2,res3,res4,res5,res6,
	 * remaining_resources
	 * 
	 * */
	public static void logBalanceSheetEvent(int level,int res1, int res2, int res3, int res4, int res5,
			int res6, String remainingResources) {
		// Delegates with null extras.
		logBalanceSheetEvent(level,res1,res2,res3,res4,res5,res6,remainingResources,null);
		
	}
	
	/**
	 * Logs Balance Sheet Event
	 * 
	 * @param int level -> Current level of Player
	 * @params int res1,res2,res3,res4,res5,res6 -> Current Resources of the player
	 * @params String remaining resources -> String containing resource changes in particular mission
	 * @params Map<String,String> extraParams -> A Map containing additional params to be logged
	 * 
	 * Balance Sheet Report contains level, user_id, event, payer_flag, res1, res2, res3, res4, res5, res6
	 * remaining_resources + any additional params passed
	 * 
	 * */
	public static void logBalanceSheetEvent(int level,int res1, int res2, int res3, int res4, int res5,
			int res6, String remainingResources,Map<String,String> extraParams) {
		
		// Sends b_sheet_app_start with no init check. Each resource amount becomes a decimal
		// string, for example res3 = 250 gives "250". remaining_resources is sent as the caller
		// built it.
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level",  level+""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));

			nameValuePairs.add(new BasicNameValuePair("event", "b_sheet_app_start"));
		  	nameValuePairs.add(new BasicNameValuePair("res1", res1 + ""));
			nameValuePairs.add(new BasicNameValuePair("res2", res2 + ""));
			nameValuePairs.add(new BasicNameValuePair("res3", res3 + ""));
			nameValuePairs.add(new BasicNameValuePair("res4", res4 + ""));
			nameValuePairs.add(new BasicNameValuePair("res5", res5 + ""));
			nameValuePairs.add(new BasicNameValuePair("res6", res6 + ""));
			
			nameValuePairs.add(new BasicNameValuePair("remaining_resources", remainingResources));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
			
			if (extraParams != null) {
				for (Entry<String, String> entry : extraParams.entrySet()) {
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
							entry.getValue()));
				}
			}

			EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Balance sheet event due to "
					+ e.getMessage());
		}
	}
	
	/**
	 * Logs Closing Balance Sheet Event
	 * 
	 * @param int level -> Current level of Player
	 * @params int res1,res2,res3,res4,res5,res6 -> Current Resources of the player
	 * @params String remaining resources -> String containing resource changes in particular mission
	 * 
	 * Closing Balance Sheet Report contains level, user_id, event, payer_flag, res1, res2, res3, res4, res5, res6
	 * remaining_resources
	 * 
	 * */
	public static void logClosingBalanceSheetEvent(int level,int res1, int res2, int res3, int res4,
			int res5, int res6,String remainingResources) {		
		// Delegates with null extras.
		logClosingBalanceSheetEvent(level,res1,res2,res3,res4,res5,res6,remainingResources,null);	
	}
	
	/**
	 * Logs Closing Balance Sheet Event
	 * 
	 * @param int level -> Current level of Player
	 * @params int res1,res2,res3,res4,res5,res6 -> Current Resources of the player
	 * @params String remaining resources -> String containing resource changes in particular mission
	 * @params Map<String,String> extraParams -> A Map containing additional params to be logged
	 * 
	 * Closing Balance Sheet Report contains level, user_id, event, payer_flag, res1, res2, res3, res4, res5, res6
	 * remaining_resources + any additional params passed
	 * 
	 * */
	
	public static void logClosingBalanceSheetEvent(int level,int res1, int res2, int res3, int res4,
			int res5, int res6,String remainingResources,Map<String,String> extraParams) {
		// Same layout as the opening balance sheet, differing only in the event name
		// b_sheet_app_close and the failure message.
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level",  level+""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));

			nameValuePairs.add(new BasicNameValuePair("event", "b_sheet_app_close"));
		  	nameValuePairs.add(new BasicNameValuePair("res1", res1 + ""));
			nameValuePairs.add(new BasicNameValuePair("res2", res2 + ""));
			nameValuePairs.add(new BasicNameValuePair("res3", res3 + ""));
			nameValuePairs.add(new BasicNameValuePair("res4", res4 + ""));
			nameValuePairs.add(new BasicNameValuePair("res5", res5 + ""));
			nameValuePairs.add(new BasicNameValuePair("res6", res6 + ""));
			
			nameValuePairs.add(new BasicNameValuePair("remaining_resources", remainingResources));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
			
			if (extraParams != null) {
				for (Entry<String, String> entry : extraParams.entrySet()) {
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
							entry.getValue()));
				}
			}

			EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Balance sheet event on app close due to "
					+ e.getMessage());
		}
	}
	
	/**
	 * Logs Balance Sheet Event
	 * @param int level -> Current level of player
	 * @param Map<String,String> resValueMap -> Map containing current value of each resources , along with its resource name
	 * @param String remaining resources -> String containing resource changes in particular mission
	 * @param Map<String,String> extraParams -> A Map containing additional params to be logged
	 * 
	 * Balance sheet Log contains level, payer_flag, user_id, event, res*, remaining changes + any
	 * additional parameter passed
	 * 
	 * */
	public static void logBalanceSheetEvent(int level,Map<String,String> resValueMap,String remainingResources,Map<String,String> extraParams) {
		
		// Instead of fixed res1 to res6 names, each key of resValueMap becomes its own pair, in
		// the map's iteration order; a null map adds none. For example, {"gold":"30"} adds gold=30
		// right after the event pair. Extras follow remaining_resources and hd_flag.
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level",  level+""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));

			nameValuePairs.add(new BasicNameValuePair("event", "b_sheet_app_start"));
		  	if(resValueMap!=null){
		  		for(String key:resValueMap.keySet()){
		  			nameValuePairs.add(new BasicNameValuePair(key,resValueMap.get(key)));
		  		}
		  	}
			
			nameValuePairs.add(new BasicNameValuePair("remaining_resources", remainingResources));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
			
			if (extraParams != null) {
				for (Entry<String, String> entry : extraParams.entrySet()) {
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
							entry.getValue()));
				}
			}

			EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Balance sheet event due to "
					+ e.getMessage());
		}
	}
	
	
	/**
	 * Logs Closing  Balance Sheet Event
	 * @param int level -> Current level of player
	 * @param Map<String,String> resValueMap -> Map containing current value of each resources , along with its resource name
	 * @param String remaining resources -> String containing resource changes in particular mission
	 * @param Map<String,String> extraParams -> A Map containing additional params to be logged
	 * 
	 * Closing Balance sheet Log contains level, payer_flag, user_id, event, res*, remaining changes + any
	 * additional parameter passed
	 * 
	 * */
	public static void logClosingBalanceSheetEvent(int level,Map<String,String> resValueMap,String remainingResources,Map<String,String> extraParams) {
		
		// Map-based closing variant: the same steps as the map-based opening one, under the event
		// name b_sheet_app_close.
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level",  level+""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));

			nameValuePairs.add(new BasicNameValuePair("event", "b_sheet_app_close"));
		  	if(resValueMap!=null){
		  		for(String key:resValueMap.keySet()){
		  			nameValuePairs.add(new BasicNameValuePair(key,resValueMap.get(key)));
		  		}
		  	}
			
			nameValuePairs.add(new BasicNameValuePair("remaining_resources", remainingResources));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
			
			if (extraParams != null) {
				for (Entry<String, String> entry : extraParams.entrySet()) {
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
							entry.getValue()));
				}
			}

			EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Balance sheet event on app close due to "
					+ e.getMessage());
		}
	}
	
	/**
	 * 
	 * @see logCDNMetricsEvent(long,long,Map<String, String>)
	 */
public static void logCDNMetricsEvent(long fileSize, int downLoadTime){
	// The int download time is widened to long for the three-argument overload, and null extras
	// are passed.
	logCDNMetricsEvent(fileSize, downLoadTime, null);
	
	
}
	
	/**
	 * Logs download metrics of a file fetched from the CDN
	 * @param fileSize -> Size of the file which is downloded
	 * @param downLoadTime -> Download time of the file in milliseconds
	 * @param extraParams -> Parameters to be added
	 */
	public static void logCDNMetricsEvent(long fileSize, long downLoadTime, Map<String, String> extraParams){

		try {
			// Sent only after init; before that the call does nothing. Level and connection type
			// come from the shared preferences, not from arguments.
			if ((Config.INIT_COMPLETE)) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));

				nameValuePairs.add(new BasicNameValuePair("event", "cdn_metrics"));
				nameValuePairs.add(new BasicNameValuePair("file_size", ""
						+ fileSize));
				// Sent as plain milliseconds, for example 1250 gives "1250".
				nameValuePairs.add(new BasicNameValuePair("download_time_in_mills",""+downLoadTime));
				nameValuePairs.add(new BasicNameValuePair("app_version",
						Config.APP_VERSION));
				nameValuePairs.add(new BasicNameValuePair("device_details",
						Config.DEVICE_DETAILS));
				nameValuePairs
						.add(new BasicNameValuePair("connection_type", Utilities
								.getUserPreferences().getConnectionDetails()));
				nameValuePairs
						.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
				nameValuePairs.add(new BasicNameValuePair("level",""+Utilities.getUserPreferences().getString("level", "1")));
				nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));

				if (extraParams != null) {
					for (Entry<String, String> entry : extraParams.entrySet()) {
						nameValuePairs.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
					}
				}
				EventData eData = new EventData(1, nameValuePairs);
				logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println("EVENT-MANAGER : Failed to log metrics event due to "
							+ e.getMessage());
		}

		
	}
	
	
	/**
	 * @see logDetailedCrashLog(String,String,int,Map<String,String>)
	 */
	public static void logDetailedCrashLog(String exceptionName, String stackTrace, int level){
		// Delegates with null extras.
		logDetailedCrashLog(exceptionName, stackTrace, level, null);
	}
	
	/**
	 * Sends the contents of the log file together with the stack trace as a "debuglog" handled exception event
	 * 
	 * @param exceptionName -> Exception for which crash report is to be sent
	 * @param stacktrace -> Stack of the Exception
	 * @param level -> Current level of the user
	 * @param extraParams -> Any additional parameters to be passed
	 */
	
	public static void logDetailedCrashLog(String exceptionName, String stackTrace, int level,Map<String,String> extraParams){
		// The report is built in a String by concatenation. Each readLine result loses its
		// terminator and gets "\n" back, so a file with "\r\n" endings comes out with "\n" only.
		String line="";
		// The path comes from Config at call time; a null path fails on the open below and is
		// swallowed.
		String filePath = Config.LOG_FILE_PATH;
		System.out.println("FILE PATH:"+filePath);
		try {
		// Any failure while opening or reading, such as a missing file, is silently ignored by the
		// empty catch. Lines read before the failure stay in line.
		FileInputStream fstream = new FileInputStream(filePath);

		  // Get the object of DataInputStream
		  DataInputStream in = new DataInputStream(fstream);
		  BufferedReader br = new BufferedReader(new InputStreamReader(in));
		  String strLine;
		  while ((strLine = br.readLine()) != null)
		  {
			  line += strLine + "\n";
		  }
		  System.out.println("READ FROM FILE:"+line);
		  in.close();
		} catch (Exception e) {
		}
		// As in generateServerRequestString, the stack trace is added after the file contents,
		// and also when the log file is missing or unreadable.
		line+= stackTrace + "\n";
		// Example: file lines "a" and "b", stack "S", name "X" give a body of "a\nb\nS\n", framed
		// by the header line, "Debug Summary: BuildVersion: <version> Exception:X", the device
		// details line, a blank line and the closing marker.
		line = "***********Debug Logs************\nDebug Summary: BuildVersion: " + Config.APP_VERSION + " Exception:" + exceptionName + "\n" + 
				"Device details: " + Config.DEVICE_DETAILS + "\n" + line + "\n" + "***********End of Debug Logs***************"; 
		
		// Goes out as a handled exception named "debuglog" with the whole report as stacktrace. It
		// therefore needs INIT_COMPLETE, raises handledExceptionsCount, and carries a null
		// message.
		logHandledException("debuglog",line,null,level,extraParams);
		
	}
	
	/**
	 * Builds a debug log report from the last part of traces.txt followed by the given stack trace
	 */
	public static String generateServerRequestString(String exceptionName, String stacktrace){
		// Builds the same framed report as logDetailedCrashLog, but from the tail of a different
		// file and without sending it; the caller decides what to do with the string.
		String line="";
		String filePath = Config.EXTERNAL_STORAGE_PATH + "traces.txt";
		System.out.println("FILE PATH:"+filePath);
		try {
		  RandomAccessFile randomFile = new  RandomAccessFile(filePath, "r");
		  // Only the last 50000 bytes are read. Example: a 120000-byte file gives pos 70000; a
		  // 30000-byte file gives -20000, which is clamped to 0 so the whole file is read.
		  long pos = randomFile.length()-50000;
		  if(pos < 0){
			  pos = 0;
		  }
		  randomFile.seek(pos);
		  String strLine;
		  // RandomAccessFile.readLine maps each byte to one char, so multibyte UTF-8 text comes
		  // out altered. Because pos is a byte offset, the first line read may begin partway
		  // through a line.
		  while ((strLine = randomFile.readLine()) != null)
		  {
			  line += strLine + "\n";
		  }
		  System.out.println("READ FROM FILE:"+line);
		  randomFile.close();
		} catch (Exception e) {
		}
		// The stack trace is added after the file contents, and also when opening or reading
		// the file fails.
		line+= stacktrace + "\n";
		// Same framing as logDetailedCrashLog, so both reports can be read the same way.
		line = "***********Debug Logs************\nDebug Summary: BuildVersion: " + Config.APP_VERSION + " Exception:" + exceptionName + "\n" + 
				"Device details: " + Config.DEVICE_DETAILS + "\n" + line + "\n" + "***********End of Debug Logs***************"; 
		
		return line;
	}
	
	//function to log server requests in event db log
	public static void logServerRequestEvent(String exceptionName, String stackTrace, int level){
			// The file is read on the caller's thread before any send. There is no init check, and
			// the report is built even if sending later fails.
			System.out.println("Starting generation of server request string");
			String log_string = generateServerRequestString(exceptionName, stackTrace);
			System.out.println("Completed generation of server request string");
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
				nameValuePairs.add(new BasicNameValuePair("level", level + ""));
				nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
				nameValuePairs.add(new BasicNameValuePair("exception_name", exceptionName));
				nameValuePairs.add(new BasicNameValuePair("event", "server_requests"));
				nameValuePairs.add(new BasicNameValuePair("device_details", Config.DEVICE_DETAILS));
				nameValuePairs.add(new BasicNameValuePair("app_version",  Config.APP_VERSION));
				nameValuePairs.add(new BasicNameValuePair("log_string",  log_string));
				nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));

				// Sent straight from the pair list through Utilities.logEventInThread to Config's
				// URL, so it does not depend on logSender.
				Utilities.logEventInThread(nameValuePairs,Config.EVENTS_SERVER_URL);
			} catch (Exception e1) {
				e1.printStackTrace();
				System.err.println("EVENT-MANAGER : Failed to log Server Requests event due to " + e1.getMessage());
			}
	
	}
	
	/**
	 * @see logNotificationEvent(String,String,String,String,int,String,UserPreference,long,int)
	 */
	
	public static void logNotificationEvent(String notificationType,String notificationSubType,String notificationPayLoad,String notificationStage,int notificationID,String landingPage,
			UserPreference preference){
		// Passes 0 for both cycle values, so neither cycle pair is sent.
		logNotificationEvent(notificationType, notificationSubType, notificationPayLoad, notificationStage, notificationID, landingPage, preference, 0, 0);
	}
	
	/**
	 * @see logNotificationEvent(String,String,String,String,int,String,UserPreference,long,int)
	 */
	
	public static void logNotificationEvent(String notificationType,String notificationSubType,String notificationPayLoad,String notificationStage,int notificationID,UserPreference preference){
		// Uses "default" as the landing page and 0 for both cycle values, so the cycle pairs are
		// omitted.
		logNotificationEvent(notificationType, notificationSubType, notificationPayLoad, notificationStage, notificationID, "default", preference, 0, 0);
	}
	
	/**
	 * @see logNotificationEvent(String,String,String,String,int,String,UserPreference,long,int)
	 */
	
	public static void logNotificationEvent(String notificationType,String notificationSubType,String notificationPayLoad,String notificationStage,int notificationID,UserPreference preference,
			long notificationCycleStartTime, int notificationCount){
		// Uses "default" as the landing page and keeps the given cycle values, which are sent only
		// when positive.
		logNotificationEvent(notificationType, notificationSubType, notificationPayLoad, notificationStage, notificationID, "default", preference, notificationCycleStartTime, notificationCount);
	}
	
	/**
	 * Logs notification_fired Event to the events server url stored in the preferences
	 */
	
	public static void logNotificationEvent(String notificationType,String notificationSubType,String notificationPayLoad,String notificationStage,int notificationID,String landingPage,
			UserPreference preference,long notificationCycleStartTime, int notificationCount){
		 // There is no try block and no init check. A null preference throws NullPointerException
		 // to the caller before anything is sent.
		 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
         nameValuePairs.add(new BasicNameValuePair("user_id", preference.getString("user_id", "")));
         nameValuePairs.add(new BasicNameValuePair("game_id", preference.getString("game_id", "")));
         nameValuePairs.add(new BasicNameValuePair("notification_id", notificationID+""));
         nameValuePairs.add(new BasicNameValuePair("notification_type",notificationType));
         nameValuePairs.add(new BasicNameValuePair("notification_stage", notificationStage));
         nameValuePairs.add(new BasicNameValuePair("notification_subtype", notificationSubType));
         nameValuePairs.add(new BasicNameValuePair("notification_payload", notificationPayLoad));
         nameValuePairs.add(new BasicNameValuePair("event", "notification_fired"));
         nameValuePairs.add(new BasicNameValuePair("level", preference.getString("level", "1")));
         nameValuePairs.add(new BasicNameValuePair("payer_flag", preference.getString("payer_flag", "0")));
         nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));

         // Zero or negative values are left out entirely rather than sent as "0". Example: a start
         // time of 5000 adds cycle_begin_time=5000, while 0 adds nothing.
         if(notificationCycleStartTime>0){
            nameValuePairs.add(new BasicNameValuePair("cycle_begin_time",notificationCycleStartTime+""));
         }
         
         if(notificationCount > 0){
        	 nameValuePairs.add(new BasicNameValuePair("notification_number_for_current_cycle",notificationCount+""));
         }
         
         // Added after the optional pairs, so its position in the list depends on whether those
         // were added.
         nameValuePairs.add(new BasicNameValuePair("landing_page",landingPage));
         
			// Sent only when the preference holds an events server URL; otherwise the event is
			// silently dropped. This path uses neither Config's URL nor logSender, so it works
			// without init().
			String eventsURL = preference.getString("events_server_url", null);
			if (eventsURL != null) {
				Utilities.logEventInThread(nameValuePairs, eventsURL);
			}
	
	}
	
	/**
	 * Sends notification_rescheduled under the same rules as logNotificationEvent: identity from
	 * the preference, no try block, and no send without a stored URL.
	 */
	public static void logNotificationRescheduledEvent(String notificationType,String notificationSubType,String notificationPayLoad,int notificationID,
			UserPreference preference,int notificationRescheduleTime, String rescheduleReason){
		 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("user_id", preference.getString("user_id", "")));
        nameValuePairs.add(new BasicNameValuePair("game_id", preference.getString("game_id", "")));
        nameValuePairs.add(new BasicNameValuePair("notification_id", notificationID+""));
        nameValuePairs.add(new BasicNameValuePair("notification_type",notificationType));
        nameValuePairs.add(new BasicNameValuePair("reason", rescheduleReason));
        nameValuePairs.add(new BasicNameValuePair("notification_subtype", notificationSubType));
        nameValuePairs.add(new BasicNameValuePair("notification_payload", notificationPayLoad));
        nameValuePairs.add(new BasicNameValuePair("event", "notification_rescheduled"));
        nameValuePairs.add(new BasicNameValuePair("level", preference.getString("level", "1")));
        nameValuePairs.add(new BasicNameValuePair("payer_flag", preference.getString("payer_flag", "0")));
        nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));

        // The reschedule time is appended after hd_flag as a decimal string of the given int.
        nameValuePairs.add(new BasicNameValuePair("reschedule_time",notificationRescheduleTime+""));
        
        String eventsURL = preference.getString("events_server_url", null);
		if (eventsURL != null) {
			Utilities.logEventInThread(nameValuePairs, eventsURL);
		}
	
}
	/**
	 * @see logSessionLengthEvent(Context, int, String, UserPreference, Map<String, String>)
	 */
	public static void logSessionLengthEvent(Context ctx, int sessionLength, String closeMode,UserPreference preference) {
		// Delegates with null extras.
		logSessionLengthEvent(ctx, sessionLength, closeMode, preference, null); 
	}
	
	/**
	 * This function logs Session Length Event<br/>
	 * Session Length Log contains level, payer_flag, user_id, game_id, close_mode, session_length + any additional params passed
	 * @param ctx
	 * @param sessionLength
	 * @param closeMode
	 * @param preference
	 * @param extraParams
	 */
	
	public static void logSessionLengthEvent(Context ctx, int sessionLength, String closeMode,UserPreference preference, Map<String, String> extraParams) {

			// user_id comes from Config while game_id, level and payer flag come from the
			// preference. The two sources can disagree if Config has not been filled in yet.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id",Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("game_id", preference.getString("game_id", "")));
			nameValuePairs.add(new BasicNameValuePair("event", "session_length"));
			nameValuePairs.add(new BasicNameValuePair("level", preference.getString("level", "1")));
			nameValuePairs.add(new BasicNameValuePair("payer_flag", preference.getString("payer_flag", "0")));
			nameValuePairs.add(new BasicNameValuePair("session_length",sessionLength+""));
			nameValuePairs.add(new BasicNameValuePair("close_mode", closeMode));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));


		if (extraParams != null) {
			for (Entry<String, String> entry : extraParams.entrySet()) {
				nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
						entry.getValue()));
			}
		}
		
		// As with notification events, the event is sent only when the preference has an events
		// URL, through logEventInThread and not logSender. With no URL it is silently dropped.
		String eventsURL = preference.getString("events_server_url", null);
		if (eventsURL != null) {
			Utilities.logEventInThread(nameValuePairs, eventsURL);
		}

	}
	/**
	 * Logs crystal-report Event
	 * 
	 * @param level -> Current level of the player
	 * @param crystalQuantity -> Number of crystals
	 * @param costSilver -> Cost in silver
	 * @param timeTaken -> Time taken
	 */
	public static void logCrystalReportEvent(int level, int crystalQuantity, int costSilver, long timeTaken)
			 {
		// Sends two events from one call: crystal_report, then a user_engaged copy marked with
		// from_event, both with no init check.
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level", level + ""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag",	Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("event", "crystal_report"));
			nameValuePairs.add(new BasicNameValuePair("crystal_quantity", crystalQuantity + "")); 
			nameValuePairs.add(new BasicNameValuePair("cost_silver", costSilver + ""));
			nameValuePairs.add(new BasicNameValuePair("time_taken", timeTaken + ""));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));

			EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
			
			
			
			// The copy is a new ArrayList, so changing it does not alter the first list. Index 3
			// is the event pair: user_id is 0, level 1, payer_flag 2, event 3. Moving those adds
			// would make set replace the wrong pair.
			List<NameValuePair> engagedPairs = new ArrayList<NameValuePair>(nameValuePairs);
			engagedPairs.set(3, new BasicNameValuePair("event", "user_engaged"));
			engagedPairs.add(new BasicNameValuePair("from_event", "crystal_report"));
			EventData  eData1 = new EventData(2, engagedPairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData1.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}

	/**
	 * Logs Open_Monster_Log Event
	 * @param level -> Current level (XP) of Player
	 */
	public static void logOpenMonsterLogEvent(int level) {
		// Sends open_monster_log with only identity pairs and no init check.
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level", level + ""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag",	Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("event", "open_monster_log"));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));

			EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	/**
	 * @param level -> Current Level (XP) of the Player
	 * @param clickThrough -> Option chosen in the rate us popup
	 */
	public static void logRateAppEvent(int level, String clickThrough)
			 {
		// Sends rate_us_popup with the chosen option as click_through, after hd_flag.
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level", level + ""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag",	Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("event", "rate_us_popup"));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
			nameValuePairs.add(new BasicNameValuePair("click_through", clickThrough)); 

			EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	/**
	 * This function logs Google_plus1_popup Event
	 * @param level -> Current Level (XP) of Player
	 * @param clickThrough -> Option chosen in the popup
	 */
	public static void logGooglePlus1Event(int level, String clickThrough)
			 {
		// Sends google_plus1_popup. Unlike the rate-us event, no hd_flag pair is added.
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level", level + ""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag",	Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("event", "google_plus1_popup"));
			nameValuePairs.add(new BasicNameValuePair("click_through", clickThrough)); 

			EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	
	
	/**
	 * This function logs Minigame_popup event.
	 * 
	 * @param level 			->	Current Level (XP) of Player
	 * @param actionTaken 		-> 	Action taken by the user in the popup
	 * @param popUpWidgetId 	->	This is the id of the widget used to show this popup
	 * @param miniGameId 		-> 	This is the id of the minigame which is being shown in this popup
	 * @param popUpSource 		-> 	Source of the popup
	 * @param sessionId 		-> 	Minigame session id
	 */
	public static void logMiniGameEvent(int level, String actionTaken, String popUpWidgetId, String miniGameId, String popUpSource, Long sessionId){
		// sessionId is a boxed Long, so a null value is sent as the text "null" through
		// concatenation.
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level", level + ""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag",	Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("event", "minigame_popup"));
			nameValuePairs.add(new BasicNameValuePair("action_taken", actionTaken));
			nameValuePairs.add(new BasicNameValuePair("subpopup_id", popUpWidgetId));
			nameValuePairs.add(new BasicNameValuePair("minigame_id", miniGameId));
			nameValuePairs.add(new BasicNameValuePair("popup_source", popUpSource));
			nameValuePairs.add(new BasicNameValuePair("session_id", sessionId+""));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));

			EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log mini game report event due to " + e.getMessage());
		}
		
	}
	
	
	/**
	 * payer_flag comes from the argument rather than Config, and app_version from the caller, so
	 * it can differ from Config.APP_VERSION.
	 */
	public static void logForceUpdateEvent(int level, String appVersion,String currentVersion,int payerFlag){
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level", level + ""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag",	payerFlag+""));
			nameValuePairs.add(new BasicNameValuePair("event", "force_update"));
			nameValuePairs.add(new BasicNameValuePair("app_version", appVersion));
			nameValuePairs.add(new BasicNameValuePair("current_version", currentVersion));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));

			EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	
	/**
	 * Both user id and payer flag come from arguments rather than Config, so the event can carry
	 * identity values before Config is populated.
	 */
	public static void logOOMEvent(String userId,int level, int payerFlag){
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", userId));
			nameValuePairs.add(new BasicNameValuePair("level", level + ""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag",	payerFlag+""));
			nameValuePairs.add(new BasicNameValuePair("event", "out_of_memory"));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));


			EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	/**
	 * Like the force-update event, with payer flag from the argument, plus the user's response
	 * appended last.
	 */
	public static void logRecommendedUpdateEvent(int level, String appVersion,String currentVersion,String response,int payerFlag){
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level", level + ""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag",	payerFlag+""));
			nameValuePairs.add(new BasicNameValuePair("event", "recommended_update"));
			nameValuePairs.add(new BasicNameValuePair("app_version", appVersion));
			nameValuePairs.add(new BasicNameValuePair("current_version", currentVersion));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
			nameValuePairs.add(new BasicNameValuePair("response", response));

			EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	
	/**
	 * Sends complete_hatching with the duration and monster name as given, and no init check.
	 */
	public static void logCompleteHatchEvent(int level, long timeTaken, String monsterName){
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level", level + ""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag",	Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("event", "complete_hatching"));
			nameValuePairs.add(new BasicNameValuePair("time_taken", timeTaken+""));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
			nameValuePairs.add(new BasicNameValuePair("monster", monsterName));

			EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	/**
	 * Unlike the preference-based session length overloads, this one takes identity from Config,
	 * sends through logSender with Config's URL, and accepts a long length.
	 */
	public static void logSessionLengthEvent(long sessionLength, String closeMode,int level) {
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("event", "session_length"));
			nameValuePairs.add(new BasicNameValuePair("level", level + ""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag",	Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));

			nameValuePairs.add(new BasicNameValuePair("session_length", sessionLength+""));
			nameValuePairs.add(new BasicNameValuePair("close_mode", closeMode));
			EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
		
	}
	/**
	 * Sends notification_launch with no init check. The type, title and message are sent as given.
	 */
	public static void logNotificationLaunchEvent(String notificationType,String notificationTitle,String notificationMessage,int id,int level){
		try {
		

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("event", "notification_launch"));
			nameValuePairs.add(new BasicNameValuePair("level", level + ""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag",	Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("type", notificationType));
			nameValuePairs.add(new BasicNameValuePair("title",notificationTitle));
			nameValuePairs.add(new BasicNameValuePair("message", notificationMessage));
			nameValuePairs.add(new BasicNameValuePair("notification_id", id + ""));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));

			EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	
	public static void logNotificationLaunchEvent(String notificationTitle,String notificationMessage,int id,int level){
		// Passes "" as the notification type.
		logNotificationLaunchEvent("", notificationTitle, notificationMessage, id, level);
	}
	
	/**
	 * 
	 * @param level -> Current XP of the player
	 * @param eventType -> Event to be logged
	 * @param popupSource -> Source of the popup
	 * @param firstShownTime -> First time the starter pack was shown
	 * @param packId -> Id of the Starter Pack shown
	 * Starter Pack Log contains level_xp, popup_source, user_id, payer_flag, first_shown_time, pack_id
	 */
	public static void logStarterPackEvent(int level,String eventType, String popupSource, String firstShownTime, String packId){
		// The caller picks the event name, and level is sent under level_xp rather than level.
		try {
			

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("event", eventType));
			nameValuePairs.add(new BasicNameValuePair("level_xp", level + ""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("popup_source", popupSource));
			nameValuePairs.add(new BasicNameValuePair("first_shown_time", firstShownTime));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
			nameValuePairs.add(new BasicNameValuePair("pack_id", packId));

			EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	/**
	 * The float becomes text through concatenation: 12.5f gives "12.5" and 50f gives "50.0".
	 */
	public static void logAmazonAchievementEvent(int level, String eventType ,String achievementId, float percent){
		try {
			

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("event", eventType));
			nameValuePairs.add(new BasicNameValuePair("level_xp", level + ""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("percent", percent+""));
			nameValuePairs.add(new BasicNameValuePair("achievement_id", achievementId));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));

			EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	/**
	 * The score is sent as a decimal string of the long. The event name comes from the caller, and
	 * level is sent as level_xp.
	 */
	public static void logAmazonLeaderBoardEvent(int level, String eventType ,String leaderBoardId, long score){
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("event", eventType));
			nameValuePairs.add(new BasicNameValuePair("level_xp", level + ""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("score", score+""));
			nameValuePairs.add(new BasicNameValuePair("leaderboard_id", leaderBoardId));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));

			EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	
	
	
	
	/**
	 * The same level is sent twice, under level_xp and under level. The neighbour count is read at
	 * send time. addUserDetails inserts up to five attribution pairs between nbr_count and
	 * manufacturer.
	 */
	public static void logFacebookEvent(String eventType, int level,String networkId, 
			UserDetail details, String manufacturer, String model,String creationTime)
	{
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level_xp", "" + level));
			nameValuePairs.add(new BasicNameValuePair("level", "" + level));
			nameValuePairs.add(new BasicNameValuePair("payer_flag",
					Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("creation_time", creationTime));
			nameValuePairs.add(new BasicNameValuePair("event", eventType));
			nameValuePairs.add(new BasicNameValuePair("network_id", networkId));
			nameValuePairs.add(new BasicNameValuePair("nbr_count",
					""+SocialNeighbor.getNeighborSize()));
			addUserDetails(nameValuePairs, details);
			nameValuePairs.add(new BasicNameValuePair("manufacturer",manufacturer));
			nameValuePairs.add( new BasicNameValuePair("model", model));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));

			 EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log Facebook event due to " + e.getMessage());
		}
		
	}
	/**
	 * Same shape as logFacebookEvent, with the fixed event share and the two achievement strings
	 * added before the user details.
	 */
	public static void logFacebookShareEvent(int level,String networkId,
			UserDetail details, String manufacturer, String model,
			String achievement, String achievementDetails, String creationTime){
		
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level_xp", "" + level));
			nameValuePairs.add(new BasicNameValuePair("level", "" + level));
			nameValuePairs.add(new BasicNameValuePair("payer_flag",
					Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("event", "share"));
			nameValuePairs.add(new BasicNameValuePair("creation_time", creationTime));
			nameValuePairs.add(new BasicNameValuePair("network_id", networkId));
			nameValuePairs.add(new BasicNameValuePair("nbr_count",""+SocialNeighbor.getNeighborSize()));
			nameValuePairs.add(new BasicNameValuePair("achievement", achievement));
			nameValuePairs.add(new BasicNameValuePair("achievement_details", achievementDetails));
			addUserDetails(nameValuePairs, details);
			nameValuePairs.add(new BasicNameValuePair("manufacturer",manufacturer));
			nameValuePairs.add( new BasicNameValuePair("model", model));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));

			EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log Facebook event due to " + e.getMessage());
		}
		
	}
	
	/**
	 * Same shape again, with the fixed event invite_friend and the friend's network id added after
	 * the player's own.
	 */
	public static void logFacebookInviteEvent(int level, UserDetail details,String creationTime, 
			String networkId, String friendNetworkId, String manufacturer, String model)
	{
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level_xp", "" + level));
			nameValuePairs.add(new BasicNameValuePair("level", "" + level));
			nameValuePairs.add(new BasicNameValuePair("payer_flag",
					Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("event", "invite_friend"));
			nameValuePairs.add(new BasicNameValuePair("creation_time", creationTime));
			nameValuePairs.add(new BasicNameValuePair("network_id", networkId));
			nameValuePairs.add(new BasicNameValuePair("friend_network_id", friendNetworkId));
			nameValuePairs.add(new BasicNameValuePair("nbr_count",""+SocialNeighbor.getNeighborSize()));
			addUserDetails(nameValuePairs, details);
			nameValuePairs.add(new BasicNameValuePair("manufacturer",manufacturer));
			nameValuePairs.add( new BasicNameValuePair("model", model));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));

			EventData  eData = new EventData(2, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log Facebook event due to " + e.getMessage());
		}
		
	}
	
	/**
	 * A null details adds nothing. Otherwise five pairs are added in a fixed order, read straight
	 * from the fields, so null fields become null values.
	 */
	public static void addUserDetails(List<NameValuePair> nameValuePairs, UserDetail details){
		if(details!=null){
			 nameValuePairs.add(new BasicNameValuePair("utm_source", details.utmSource));
			 nameValuePairs.add(new BasicNameValuePair("utm_campaign", details.utmCampaign));
			 nameValuePairs.add(new BasicNameValuePair("utm_medium", details.utmMedium));
			 nameValuePairs.add(new BasicNameValuePair("utm_content", details.utmContent));
			 nameValuePairs.add(new BasicNameValuePair("country", details.country));
		}
	}
	
	/**
	 * Increments the number of unhandled exceptions registered after Application start
	 */
	public static synchronized void incrementUnhandledException(){
		// static synchronized locks on the class object, so concurrent increments from different
		// threads are not lost.
		unhandledExceptionsCount++;
	}
	
	/**
	 * Increments the number of handled exceptions registered after Application start
	 */
	public static synchronized void incrementHandledException(){
		// Uses the same class lock as the unhandled counter.
		handledExceptionsCount++;
	}

	
	/**
	 * Sends any prebuilt EventData to Config's URL through the shared sender, with no init check
	 * of its own. logXPromoEvent routes through here.
	 */
	public static void addInLogQueue(EventData eData){
		logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad()); 
	}
	
	/**
	 * Overwrites the stored load time with no checks.
	 */
	public static void setAppLoadTime(int _appLoadTime){
		appLoadTime = _appLoadTime;
	}
	
	/**
	 * A variant of the handled path. User and device ids come from the arguments, and level is
	 * already a string. It needs INIT_COMPLETE and raises handledExceptionsCount, but never adds
	 * extras or a message.
	 */
	public static void logXpromoException(String userId,String deviceId,String exceptionName,String stacktrace,String level){
		try {
			if (Config.INIT_COMPLETE){
				incrementHandledException();
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("user_id", userId));
				nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));
				nameValuePairs.add(new BasicNameValuePair("event", "app_exceptions"));
				nameValuePairs.add(new BasicNameValuePair("level", level));
				nameValuePairs.add(new BasicNameValuePair("exception_name", exceptionName));
				nameValuePairs.add(new BasicNameValuePair("stacktrace", stacktrace));
				nameValuePairs.add(new BasicNameValuePair("device_details", Config.DEVICE_DETAILS));
				nameValuePairs.add(new BasicNameValuePair("unhandled", "1"));
				nameValuePairs.add(new BasicNameValuePair("app_version", Config.APP_VERSION));
				nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
				nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));

				EventData  eData = new EventData(2, nameValuePairs);
				logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Handled Exception event due to " + e1.getMessage());
		}
	}

	/**
	 * Logs xpromo event
	 * @param event_name
	 * @param userId
	 * @param userLevel
	 * @param packageName
	 * @param targetGame
	 * @param utmSource
	 * @param promotedKiwiGame
	 * @param app_version
	 * @param payer_flag
	 * @param deviceId
	 * @param osId
	 * @param model
	 * @param manufacturer
	 * @param country
	 * @param androidId
	 * @param afterPreviousClick
	 * @param todayImpressionStat
	 * @param action
	 * @param throttle
	 * @param adUnitId
	 * @param totalCount
	 * @param targetCount
	 * @param promoCount
	 * @param targetPromoCount
	 * @param failureReason
	 */
	public static void logXPromoEvent(String event_name, String userId,String userLevel, String packageName, String targetGame, String utmSource, 
			String promotedKiwiGame, String app_version,
			String payer_flag, String deviceId, String osId, String model, 
			String manufacturer, String country, String androidId,
			int afterPreviousClick,int todayImpressionStat,String action,String throttle,
			int adUnitId,  int totalCount, int targetCount,  int promoCount, 
			int targetPromoCount, String failureReason, int numTargetInstalled, int numTargetLaunched, int numTargetAppsKnown, 
			int numCampaignsKnown, int numAdUnitsKnown, int hourId, String versionStr, boolean userDiabledAds, int showTime, int numUserTargetApps, 
			String adHideReason)
	{
		// The trace line prints even when the init check below blocks the send.
		System.out.println("logXPromoEvent for "+event_name);
		try
		{
			// Before init the whole event is skipped. After init every argument goes into the list
			// as given, and nothing is read from Config.
			if (Config.INIT_COMPLETE) 
			{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("user_id", userId));
				nameValuePairs.add(new BasicNameValuePair("event", event_name));
				nameValuePairs.add(new BasicNameValuePair("app_version", app_version));
				nameValuePairs.add(new BasicNameValuePair("payer_flag", payer_flag));
				nameValuePairs.add(new BasicNameValuePair("level_xp", userLevel));
				// utm_other and utm_source are fixed strings; the caller's own utm source travels
				// separately as actual_utm_source.
				nameValuePairs.add(new BasicNameValuePair("utm_other", "INVALID"));
				nameValuePairs.add(new BasicNameValuePair("utm_source","kiwi_xpromo"));
				nameValuePairs.add(new BasicNameValuePair("utm_campaign", packageName));
				nameValuePairs.add(new BasicNameValuePair("utm_medium", targetGame));
				nameValuePairs.add(new BasicNameValuePair("utm_content", promotedKiwiGame));
				nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));
				nameValuePairs.add(new BasicNameValuePair("os_id", osId));
				nameValuePairs.add(new BasicNameValuePair("manufacturer", manufacturer));
				nameValuePairs.add(new BasicNameValuePair("actual_utm_source", utmSource));
				nameValuePairs.add(new BasicNameValuePair("model", model));
				nameValuePairs.add(new BasicNameValuePair("country", country));
				nameValuePairs.add(new BasicNameValuePair("android_id", androidId));
				nameValuePairs.add(new BasicNameValuePair("prev_click_stat", ""+afterPreviousClick));
				nameValuePairs.add(new BasicNameValuePair("today_imprssion_stat", ""+todayImpressionStat));
				nameValuePairs.add(new BasicNameValuePair("action", action));
				nameValuePairs.add(new BasicNameValuePair("throttle", throttle));
				nameValuePairs.add(new BasicNameValuePair("ad_unit_id", ""+adUnitId));
				nameValuePairs.add(new BasicNameValuePair("failure_reason", failureReason));
				nameValuePairs.add(new BasicNameValuePair("today_total_count", ""+totalCount));
				nameValuePairs.add(new BasicNameValuePair("today_target_count", ""+targetCount));
				nameValuePairs.add(new BasicNameValuePair("today_promo_count", ""+promoCount));
				nameValuePairs.add(new BasicNameValuePair("today_target_promo_count", ""+targetPromoCount));
				nameValuePairs.add(new BasicNameValuePair("num_target_apps_installed", ""+numTargetInstalled));
				nameValuePairs.add(new BasicNameValuePair("num_target_apps_launched", ""+numTargetLaunched));
				nameValuePairs.add(new BasicNameValuePair("num_target_apps_known", ""+numTargetAppsKnown));
				nameValuePairs.add(new BasicNameValuePair("num_campaigns_known", ""+numCampaignsKnown));
				nameValuePairs.add(new BasicNameValuePair("num_ad_units_known", ""+numAdUnitsKnown));
				nameValuePairs.add(new BasicNameValuePair("hour_index", ""+hourId));
				nameValuePairs.add(new BasicNameValuePair("version_string", versionStr));
				// A boolean concatenated with "" gives "true" or "false", not 1 or 0 as in the
				// install events.
				nameValuePairs.add(new BasicNameValuePair("user_disabled_ads", ""+userDiabledAds));
				nameValuePairs.add(new BasicNameValuePair("show_time", ""+showTime));
				nameValuePairs.add(new BasicNameValuePair("num_user_target_apps", ""+numUserTargetApps));
				nameValuePairs.add(new BasicNameValuePair("ad_hide_reason", adHideReason));

				EventData  eData = new EventData(1, nameValuePairs);
				// Goes through addInLogQueue, so it uses the same sender and URL as the other
				// logSender-based events.
				EventManager.addInLogQueue(eData);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log hook_mobile event due to " + e.getMessage());
		}
	}
	/**
	 * The boolean setting is sent as "on" or "off". A failure only prints a stack trace, with no
	 * message line.
	 */
	public static void logNotificationSettingEvent(int level, String notificationType,boolean settingVal){
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("payer_flag",	Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("level", level + ""));
			nameValuePairs.add(new BasicNameValuePair("event", "notification_setting"));
			nameValuePairs.add(new BasicNameValuePair("notification_type", notificationType));
			nameValuePairs.add(new BasicNameValuePair("settingVal",  settingVal?"on":"off"));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));

			EventData  eData = new EventData(1, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a generic event with a caller-chosen name and no init check. logChallengeGamePlayEvent
	 * uses it.
	 */
	public static void logBIEvent(String event, int level, Map<String,String> extraParams){
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("event", event));
			nameValuePairs.add(new BasicNameValuePair("level", level + ""));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));

			EventData  eData = new EventData(1, nameValuePairs);

			if (extraParams != null) {
				for (Entry<String, String> entry : extraParams.entrySet()) {
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
							entry.getValue()));
				}
			}
			
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log BI event due to " + e.getMessage());
		}
	}
	
	
	/**
	 * This function logs Video ad popup events.
	 * 
	 * @param event			 -> Event to be logged
	 * @param level			 -> Current Level of Player
	 * @param actionTaken	 -> Action taken for the video ad
	 * @param extraParams	 -> Extra parameters to be logged
	 */
	public static void logVideoAdEvent(String event, int level,String actionTaken,Map<String,String> extraParams){
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level",  level+""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("event", event));
			nameValuePairs.add(new BasicNameValuePair("action_taken", actionTaken==null?"":actionTaken));
			nameValuePairs.add(new BasicNameValuePair("hd_flag", Config.HD_FLAG));
			
			if (extraParams != null) {
				for (Entry<String, String> entry : extraParams.entrySet()) {
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
							entry.getValue()));
				}
			}
			EventData  eData = new EventData(1, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log"+event+"event due to " + e.getMessage());
		}
	}
	/**
	 * A null group_id becomes "". Unlike logBIEvent, no hd_flag pair is added.
	 */
	public static void logGoogleFOPEvent(String event, int level,String group_id,Map<String,String> extraParams){
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("level",  level+""));
			nameValuePairs.add(new BasicNameValuePair("payer_flag", Config.IS_PAYER));
			nameValuePairs.add(new BasicNameValuePair("event", event));
			nameValuePairs.add(new BasicNameValuePair("group_id", group_id==null?"":group_id));
			
			if (extraParams != null) {
				for (Entry<String, String> entry : extraParams.entrySet()) {
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
							entry.getValue()));
				}
			}
			EventData  eData = new EventData(1, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log"+event+"event due to " + e.getMessage());
		}
	}
	
	/**
	 * Sends update_hacker under Config's user id, with the value as a decimal string.
	 */
	public static void logMarkHackerEvent(String userId,int hackerValue){
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Config.USER_ID));
			nameValuePairs.add(new BasicNameValuePair("event", "update_hacker"));
			nameValuePairs.add(new BasicNameValuePair("hacker_value", hackerValue+""));
			
			EventData  eData = new EventData(1, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
			
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log update_hacker event due to " + e.getMessage());
		}
	}
	/**
	 * Unlike most senders, this one passes the raw pair list, not an EventData payload, together
	 * with the URL stored in preferences. With no sender yet it falls back to logEventInThread, so
	 * it works before init(). Without a stored URL the event is silently dropped.
	 */
	public static void logLoadingEvents(UserPreference preference, String event_type,Map<String,String> extraParams){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("user_id", preference.getString("user_id")));
		nameValuePairs.add(new BasicNameValuePair("game_id", preference.getString("game_id", "")));
		nameValuePairs.add(new BasicNameValuePair("event", event_type));
		nameValuePairs.add(new BasicNameValuePair("level", preference.getString("level", "1")));

		if (extraParams != null) {
			for (Entry<String, String> entry : extraParams.entrySet()) {
				nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
						entry.getValue()));
			}
		}
		
		
		
		String eventsURL = preference.getString("events_server_url",null);
		if(eventsURL != null){
			if(logSender == null){
				Utilities.logEventInThread(nameValuePairs,eventsURL);
			} else {
				logSender.process(eventsURL, nameValuePairs);
			}
		}
	}
	/**
	 * The payload holds only the event name and the extras; identity pairs are not added. A null
	 * eventsURL drops the event. Routing follows logLoadingEvents.
	 */
	public static void logEvent(String eventsURL,UserPreference preference, String event_type,Map<String,String> extraParams){
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("event", event_type));

		if (extraParams != null) {
			for (Entry<String, String> entry : extraParams.entrySet()) {
				nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
						entry.getValue()));
			}
		}

		if(eventsURL != null){
			if(logSender == null){
				Utilities.logEventInThread(nameValuePairs,eventsURL);
			} else {
				logSender.process(eventsURL, nameValuePairs);
			}
		}
	}
	
	public static void logParseFailEvent(Map<String,String> extraParams){


		// Sent only after init and before app_start has been logged since the last reset. There is
		// no try block, so a null logSender throws to the caller.
		if((Config.INIT_COMPLETE) && (!loggedStartEvent)){

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("event", "parse_fail"));	
			if(extraParams != null){
				for(Entry<String, String> entry : extraParams.entrySet()){
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
			}
			EventData  eData = new EventData(1, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		}
	}
	
	public static void logParseSucessEvent(Map<String,String> extraParams){


		// Same gate and lack of a try block as logParseFailEvent; only the event name differs.
		if((Config.INIT_COMPLETE) && (!loggedStartEvent)){

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("event", "parse_success"));	
			if(extraParams != null){
				for(Entry<String, String> entry : extraParams.entrySet()){
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
			}
			EventData  eData = new EventData(1, nameValuePairs);
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		}
	}
	
	public static void logChallengeGamePlayEvent(String mechanic, String rewardType, String subName, int quantity, String challenge_id, int level ){
		// A HashMap gives no fixed iteration order, so these five extras can reach the payload in
		// any order. A null challenge_id is stored and sent as a null value.
		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("quantity", quantity+"");
		extraParams.put("challenge_id", challenge_id);
		extraParams.put("mechanic", mechanic);
		extraParams.put("reward_type", rewardType);
		extraParams.put("sub-name", subName);
		EventManager.logBIEvent("challenge_game_play", level, extraParams);
	}
	
}
