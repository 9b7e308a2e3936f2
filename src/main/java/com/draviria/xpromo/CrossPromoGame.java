/*
 * Decides whether, and which, cross-promotion deal a game shows, doing the work on one shared
 * background HandlerThread. showAd posts a task that runs a one-time initialisation, which fetches
 * credited deals and a diff payload from remote URLs and stores them through
 * CrossPromoPreferences. The task then checks game-wide conditions (enabled flag, time gap between
 * ads, minimum level) and picks the deal with the lowest priority_order that passes the per-deal
 * checks, handing it to an XpromoView. Static fields hold state across calls: the initialised
 * flag, the main-thread handler and context, the view lists and a counter. dispose resets that
 * state so the next posted task initialises again.
 */
package com.draviria.xpromo;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import com.draviria.json.JsonWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrossPromoGame {
	/**
	 * Guards initialize so the fetches and preference writes happen once. It is set only after
	 * every step succeeds, so a failure leaves it false and the next posted task retries. dispose
	 * clears it.
	 */
	private static boolean IS_XPROMO_INITIALISED = false;
	/**
	 * Replaced by the caller's gameBaseUrl when initialize succeeds, and restored to this default
	 * by dispose.
	 */
	public static String GAME_BASE_URL = "http://game-server.example/g102/";
	private static Context mainActivityContext = null;
	/**
	 * Bound to the main looper of the context passed to initialize, so code running on the
	 * background thread can reach the main thread through getMainActivityHandler.
	 */
	private static Handler mainActivityHandler = null;
	/**
	 * Separator inside popup_locations entries. An entry containing it matches on the text before
	 * it; for example, entry "shop__any" gives base "shop", which matches any placement containing
	 * "shop".
	 */
	private static String RegexCharacter = "__";
	
	/**
	 * Copy-on-write lists, so the iterators used in the posted tasks work on a snapshot and do not
	 * fail if the lists change during the loop.
	 */
	public static List<XpromoView> visibleViews = new CopyOnWriteArrayList<XpromoView>(); 
	public static List<XpromoView> hiddenViews = new CopyOnWriteArrayList<XpromoView>(); 

	/**
	 * Every posted task shares this single thread, so the tasks run one at a time in posting
	 * order. It is created lazily by the posting methods and quit and nulled by dispose.
	 */
	static HandlerThread handlerThread = null;
	/**
	 * Reset to 0 by initialize and dispose, and after every stash or hide pass.
	 */
	public static int numVisibleViews = 0;
	
	public static boolean IS_FIRST_TIME_IN_SESSION = true;
	
    private static void initialize(Context context, String gameId, String userId, String gameBaseUrl, boolean isProd, String level, String payer)
    {
    	if (!IS_XPROMO_INITIALISED) {
			try {
				CrossPromoPreferences.setGameId(context, gameId);
				CrossPromoPreferences.setEnv(context, isProd);
				numVisibleViews = 0;
				
				// Any exception from a fetch or JSON parse skips the remaining steps, including
				// capturing the context and handler below, and leaves the flag false.
				storeCreditedDeals(context, gameId, userId, gameBaseUrl);
				// Must run before initialiseGameAdConds, which compares the payload's version with
				// the stored diff_version.
				String diffData = getDiffData(context, gameId, isProd);
				initialiseGameAdConds(context, gameId, diffData);
				initialiseDeviceSpecs(context, gameId, userId, level, payer);
				Config.IS_CURRENT_ENVIRONMENT_PROD = isProd;
				
				mainActivityContext = context;
				mainActivityHandler = new Handler(context.getMainLooper());
				Config.GAME_ID = gameId;
				IS_XPROMO_INITIALISED = true;
				GAME_BASE_URL = gameBaseUrl;
			} catch (Exception ex) {
				System.err.println("CENTRALXPROMO - Error in initailisaztion");
				ex.printStackTrace();
			}
		}
    }
    
	/**
	 * Fetches the user's credited deals and stores the "credited_deals" string unchanged;
	 * isDealCredited later splits it on commas. It throws if the response is not JSON or lacks
	 * that key, which aborts initialize.
	 */
	private static void storeCreditedDeals(Context context, String gameId, String userId, String gameBaseUrl) throws Exception{
		String baseUrl = Config.getCreditedDealsUrl(gameBaseUrl);
		String urlString = baseUrl + "?user_id="+userId+"&locale_code=en";
		String creditedDealsStr = Utility.readFromUrl(urlString);
		String creditedDealsList = new JSONObject(creditedDealsStr).getString("credited_deals");
		CrossPromoPreferences.setValueForTheKey(context,gameId, "credited_deals", creditedDealsList);
	}
	
	private static String getDiffData(Context context, String gameId, boolean isProd) throws Exception
	{
		// Sends the stored diff_version, or "0" when none is stored, in the diff request.
		String version = CrossPromoPreferences.getValueForTheKey(context, gameId, "diff_version", "\\d+","0");
		String diffUrlParamString = "game_id=" + gameId + "&version=" + version + "&locale_code=en";
		String diffUrl = Config.getDiffUrl(isProd) + "?"+diffUrlParamString;
		return Utility.readFromUrl(diffUrl);
	}
	
	/**
	 * Stores each object of "inxp_game_details" under its deal key and builds a comma-terminated
	 * id list. For example, ids 7 and 9 give "7,9,", whose trailing empty entry getAd skips. The
	 * stored list holds only the ids from this payload.
	 */
	private static void initialisePrefs(Context context, String gameId,
			String diffData) throws Exception {
		if (diffData.length() != 0) {
			JSONObject obj = new JSONObject(diffData);
			Iterator<?> keys = obj.keys();
			// A payload of "{}" has no keys and is treated as no update. A non-empty payload
			// without the array throws.
			if (keys.hasNext()) {
				JSONArray array = obj.getJSONArray("inxp_game_details");
				int arrayLength = array.length();
				String dealIdList = "";
				for (int i = 0; i < arrayLength; i++) {
					JSONObject arrObj = array.getJSONObject(i);
					String arrObjStr = arrObj.toString();
					String dealId = arrObj.getString("id");
					dealIdList = dealIdList + dealId + ",";
					CrossPromoPreferences.setValueForTheKey(context,gameId,
							Config.getDealKey(dealId), arrObjStr);
				}

				CrossPromoPreferences.setValueForTheKey(context, gameId,
						"xpromo_deal_list", dealIdList);
			}
		}
	}
 	
	/**
	 * Applies the game-wide settings only when the payload's version differs from the stored one.
	 * With stored "3" and payload version 4, all five settings and the deals are written; with
	 * payload version 3, nothing is written.
	 */
	private static void initialiseGameAdConds(Context context, String gameId, String diffData) throws Exception{
		if(diffData.length() != 0)
		{
			JSONObject obj =  new JSONObject(diffData);
			Iterator<?> keys = obj.keys();
			if(keys.hasNext())
			{
				// getInt throws if any of these keys is missing, which aborts initialize.
				String version = "" + obj.getInt("version");
				String currentVersion = CrossPromoPreferences.getValueForTheKey(context, gameId, "diff_version", "\\d+","0");
				if(!currentVersion.equals(version))
				{
					String frequency = "" + obj.getInt("placement_frequency");
					String maxRejection = "" + obj.getInt("max_rejection");
					String minLevel = "" + obj.getInt("min_level");
					String enabled = "" + obj.getInt("xpromo_enabled");

					CrossPromoPreferences.setValueForTheKey(context,gameId, "diff_version", version);
					CrossPromoPreferences.setValueForTheKey(context,gameId, "placement_frequency", frequency);
					CrossPromoPreferences.setValueForTheKey(context,gameId, "max_rejection", maxRejection);
					CrossPromoPreferences.setValueForTheKey(context,gameId, "min_level", minLevel);
					CrossPromoPreferences.setValueForTheKey(context,gameId, "xpromo_enabled", enabled);
					initialisePrefs(context, gameId, diffData);
				}
			}
		}
	}

    /**
     * Overwrites the user, payer and level values, plus the email and device id that Utility reads
     * from the device, each time initialize runs its steps.
     */
    private static void initialiseDeviceSpecs(Context context, String gameId, String userId, String level, String payer){
		String emailId = Utility.getPrimaryEmailAccount(context);
		String deviceId = Utility.getDeviceId(context);
		CrossPromoPreferences.setValueForTheKey(context,gameId, "user_id", userId);
		CrossPromoPreferences.setValueForTheKey(context,gameId, "payer_id", payer);
		CrossPromoPreferences.setValueForTheKey(context,gameId, "level_id", level);
		CrossPromoPreferences.setValueForTheKey(context,gameId, "email_id", emailId);
		CrossPromoPreferences.setValueForTheKey(context,gameId, "device_id", deviceId);
	}
    
    private static JSONObject getJSONObjectForAd(String placement) {
		return null;
	}
    
    /**
     * Spreads ads over a day: the minimum gap in seconds is 86400 / placement_frequency. For
     * example, frequency 4 gives 21600 s, so after an ad at epoch 1000 the next is allowed from
     * 22600. A missing frequency or a value of 0 or below gives false. A missing ad_served_epoch
     * defaults to "0", so the first ad passes.
     */
    private static boolean isFrequencyValid(Context context, String gameId) throws Exception{
		boolean valid = false;
		String frequencyValue = CrossPromoPreferences.getValueForTheKey(context, gameId, "placement_frequency", "\\d+", null);
		if (frequencyValue != null) {
			int frequency = Integer.parseInt(frequencyValue);
			if (frequency > 0) {
				int minTimeGap = 86400 / frequency;
				long currentTime = System.currentTimeMillis() / 1000;
				String lastAdShownEpochStr = CrossPromoPreferences.getValueForTheKey(context, gameId, "ad_served_epoch", "\\d+","0");
				long lastAdShownEpoch = Long.parseLong(lastAdShownEpochStr);
				if (currentTime >= (minTimeGap + lastAdShownEpoch)) {
					valid = true;
				}
			}
		}
		return valid;
	}
	
	private static boolean isPlacementValid(Context context, String gameId, String level) throws Exception {
		boolean valid = false;
		// min_level defaults to "3". A non-numeric level makes parseInt throw, which
		// areGameAdConditionsValid turns into false; for example, level "2" fails against the
		// default.
		String minLevelValue = CrossPromoPreferences.getValueForTheKey(context,gameId,"min_level", "\\d+", "3");
		if (minLevelValue != null) {
			int minLevel = Integer.parseInt(minLevelValue);
			int currentLevel = Integer.parseInt(level);
			if (currentLevel >= minLevel) {
				valid = true;
			}
		}
		return valid;
	}

	private static boolean isXpromoEnabled(Context context, String gameId) throws Exception {
		boolean valid = false;
		// Defaults to "0", so ads stay off until a diff sets a non-zero xpromo_enabled.
		String enabledStr = CrossPromoPreferences.getValueForTheKey(context,gameId, "xpromo_enabled", "\\d+", "0");
		if (enabledStr != null) {
			int enabled = Integer.parseInt(enabledStr);
			if (enabled != 0) {
				valid = true;
			}
		}
		return valid;
	}

	private static boolean areGameAdConditionsValid(Context context, String gameId, String level) {
		boolean valid = false;
		try {
			// Short-circuits in this order, so the frequency and level reads happen only when ads
			// are enabled. Any exception counts as not valid.
			if (isXpromoEnabled(context, gameId) && isFrequencyValid(context, gameId)&& isPlacementValid(context, gameId, level)) {
				valid = true;
			}
		} catch (Exception ex) {
			System.err.println("CENTRALXPROMO:: Exception in validating the placement");
			ex.printStackTrace();
		}
		return valid;
	}

    /**
     * Runs the per-deal checks in a fixed order; the first failure logs its reason and returns
     * false. A missing xpromo_enabled key throws to the caller. With considerRejections false the
     * reject limit is ignored, which getAd relies on for its fallback pass.
     */
    private static boolean isValidAd(Context context, String gameId, String placement, String dealId, JSONObject dealObj, boolean considerRejections) throws Exception{
    	boolean valid = false;
    	int xpromoEnabled = dealObj.getInt("xpromo_enabled");
    	if(xpromoEnabled <= 0){
    		System.out.println("CENTRALXRPOMO:: deal-"+dealId+"-rejected because not enabled");
    		return false;
    	}
    	
    	boolean dateValid = isGameDateValid(dealObj);
    	if(!dateValid){
    		System.out.println("CENTRALXRPOMO:: deal-"+dealId+"-rejected because deal date expired");
    		return false;
    	}
    	
    	boolean isDealCredited = isDealCredited(context, gameId, dealId);
    	if(isDealCredited){
    		System.out.println("CENTRALXRPOMO:: deal-"+dealId+"-rejected because deal already credited");
    		return false;
    	}
    	
    	boolean isRejectExceeded = isRejectCountExceeded(context, gameId, dealId);
    	if(isRejectExceeded && considerRejections){
    		System.out.println("CENTRALXRPOMO:: deal-"+dealId+"-rejected because exceeded max limit");
    		return false;
    	}
    	
    	boolean isPlacementLocationValid = isPlacementLocationValid(context, gameId, dealId,placement, dealObj);
    	if(!isPlacementLocationValid){
    		System.out.println("CENTRALXRPOMO:: deal-"+dealId+"-rejected becausenot valid placement for the ad");
    		return false;
    	}
    	
    	boolean isActionCompleted = isActionCompleted(context, gameId, dealId, dealObj);
    	if(isActionCompleted){
    		System.out.println("CENTRALXRPOMO:: deal-"+dealId+"-rejected because action completed");
    		return false;
    	}
    	
    	valid = true;
    	return valid;
    }

    /**
     * A true result means the deal's goal is already met, so the deal is excluded. For
     * "ADVANCE_LEVELS_TO_10", a stored level "12" gives true and "8" falls through to false. A
     * missing game state, or any exception (missing key, bad JSON, non-numeric level), also gives
     * true.
     */
    private static boolean isActionCompleted(Context context, String gameId, String dealId, JSONObject obj){
    	try{
    		String packageName = obj.getString("package_name");
        	String action = obj.getString("complete_action");
        	
        	boolean isPackageInstalled = Utility.isPackageInstalled(context, packageName);
        	if(!isPackageInstalled){
        		// if app is not installed, then action can't be completed by default.
        		return false;
        	} else if("INSTALL".equals(action)){
        		// if action is install and the app is installed, return true.
        		return true;
        	} else if(action.startsWith("ADVANCE_LEVELS_TO_")){
        		String gameJsonStr = Utility.getGameStateJsonData(context, packageName);
        		if(gameJsonStr == null){
        			return true;
        		}
        		// throws if the stored game state is not valid JSON
        		new JSONObject(gameJsonStr);
        		UserGameState uGameState  = JsonWrapper.getInstance().fromJson(gameJsonStr,
						UserGameState.class);
        		String levelStr = uGameState.currentLevel;
        		// The level comes from the state that showAd writes through
        		// writeGameStateJsonData, read back for this package.
        		int level = Integer.parseInt(levelStr);
        		String targetLevelStr = action.replace("ADVANCE_LEVELS_TO_", "");
        		int targetLevel = Integer.parseInt(targetLevelStr);
        		if(level >= targetLevel) return true;
        	} else {
        		return false;
        	}
    	}catch(Exception ex){
    		System.err.println("CENTRALXPROMO:: Exception in checking action for the deal - "+dealId);
    		ex.printStackTrace();
    		return true;
    	}
    	
    	
    	return false;
    }
    
    private static boolean isPlacementLocationValid(Context context, String gameId, String dealId, String placement, JSONObject obj){
    	try{
    		// Entries are not trimmed, so a space after a comma prevents an exact match.
    		List<String> placementList = Arrays.asList(obj.getString("popup_locations").split(","));
        	if(placementList.contains(placement)){
        		return true;
        	}
        	
        	for(String element: placementList){
        		if(element.contains(RegexCharacter)){
        			// The base is matched with contains, not as a prefix, so base "shop" also
        			// matches "workshop". An entry starting with the separator gives an empty
        			// base, which matches every placement.
        			String baseString = element.split(RegexCharacter)[0];
        			if(placement.contains(baseString)) {
        				return true;
        			}
        		}
        	}
    	}catch(Exception ex){
    		System.err.println("CENTRALXPROMO:: Exception in checking placement for the deal - "+dealId);
    		ex.printStackTrace();
    		return false;
    	}
    	return false;
    }
    
    /**
     * The deal counts as exceeded when its stored count is at least max_rejection. The defaults
     * are a count of 0 and a max of 5; for example, count 5 with max 5 gives true. Any exception
     * also returns true, so that deal is only considered in getAd's fallback pass.
     */
    private static boolean isRejectCountExceeded(Context context, String gameId, String dealId){
    	try{
	    	String maxRejectCountStr = CrossPromoPreferences.getValueForTheKey(context,gameId, "max_rejection", "\\d+", "5");
	    	if(maxRejectCountStr != null){
	    		String currentCountStr = CrossPromoPreferences.getValueForTheKey(context,gameId,Config.getDealCountKey(dealId), "\\d+", "0");
	    		if(currentCountStr != null){
	    			int maxRejectCount = Integer.parseInt(maxRejectCountStr);
	    			int currentCount = Integer.parseInt(currentCountStr);
	    			if(currentCount < maxRejectCount){
	    				return false;
	    			}
	    		}
	    	}
    	}catch(Exception ex){
    		System.err.println("CENTRALXPROMO:: Exception in checking reject count for the deal - "+dealId);
    		ex.printStackTrace();
    	}
    	return true;
    }
    
    private static boolean isDealCredited(Context context, String gameId, String dealId){
    	boolean retVal = false;
    	// If no value is stored, split is called on null and throws; the catch then leaves the
    	// result false. Ids match exactly, without trimming.
    	String valueForTheKey = CrossPromoPreferences.getValueForTheKey(context,gameId, "credited_deals", null, null);
    	try{
	    	List<String> creditedDealsList = Arrays.asList(valueForTheKey.split(","));
	    	if(creditedDealsList.contains(dealId)){
	    		return true;
	    	}
    	}catch(Exception ex){
    		System.err.println("CENTRALXPROMO:: Exception in checking credited deals");
    		ex.printStackTrace();
    	}
    	return retVal;
    }

    /**
     * Blank or empty dates impose no bound. Any exception, such as a missing key or a date not in
     * yyyy-MM-dd form, leaves the deal valid.
     */
    private static boolean isGameDateValid(JSONObject obj){
    	try{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// Dates are parsed as midnight Pacific time.
			dateFormat.setTimeZone(TimeZone.getTimeZone("PST"));
			long currentTime = System.currentTimeMillis();
	    	String startDate = obj.getString("start_date");
	    	String endDate = obj.getString("end_date");
    	
	    	if(startDate != null && !"".equalsIgnoreCase(startDate.trim())){
	    		Date gameStartDate = dateFormat.parse(startDate);
	    		long startTime = gameStartDate.getTime();
	    		if(currentTime < startTime) return false;
	    	}
	    	
	    	if(endDate != null && !"".equalsIgnoreCase(endDate.trim())){
	    		Date gameEndDate = dateFormat.parse(endDate);
	    		
	    		// Adds one day in milliseconds, so the end date is inclusive: the deal stays valid
	    		// until midnight at the end of that day.
	    		long endTime = gameEndDate.getTime() + 86400000;
	    		if(currentTime > endTime) return false;
	    	}
    	}catch(Exception ex){
    		System.err.println("CENTRALXPROMO:: Exception in checking game date expiry");
    		ex.printStackTrace();
    	}
    	return true;
    }
    
	/**
	 * Picks the valid deal with the strictly lowest priority_order; ties keep the deal earlier in
	 * the list. If deals 7 (priority 2) and 9 (priority 1) both pass, 9 wins. A deal whose
	 * priority equals Integer.MAX_VALUE can never win. An exception from any deal abandons the
	 * whole search and returns null.
	 */
	private static JSONObject getAd(Context context, String gameId, String placement) {
		try {
			String dealIdListStr = CrossPromoPreferences.getValueForTheKey(
					context,gameId, "xpromo_deal_list", null, null);
			if (dealIdListStr != null) {
				List<String> dealIdList = Arrays.asList(dealIdListStr.split(","));

				String dealId = "";
				JSONObject object = null;
				int weight = Integer.MAX_VALUE;
				for (String rawDealId : dealIdList) {
					rawDealId = rawDealId.trim();
					if (!rawDealId.equalsIgnoreCase("")) {
						dealId = rawDealId;
						String dealJsonObjStr = CrossPromoPreferences.getValueForTheKey(context,gameId,
								Config.getDealKey(dealId), null, null);
						JSONObject dealObj = new JSONObject(dealJsonObjStr);
						boolean isValidAd = isValidAd(context, gameId,placement, dealId, dealObj, true);
						if (isValidAd) {
							int priority = dealObj.getInt("priority_order");
							if (priority < weight) {
								weight = priority;
								object = dealObj;
							}
						}
					}
				}
				
				// Fallback pass, reached only when nothing passed with reject limits applied. It
				// retries the same list with the limits ignored. weight is still Integer.MAX_VALUE
				// here because it changes only when a deal is chosen.
				if(object == null){
					for (String rawDealId : dealIdList) {
						rawDealId = rawDealId.trim();
						if (!rawDealId.equalsIgnoreCase("")) {
							dealId = rawDealId;
							String dealJsonObjStr = CrossPromoPreferences.getValueForTheKey(context,gameId,
									Config.getDealKey(dealId), null, null);
							JSONObject dealObj = new JSONObject(dealJsonObjStr);
							boolean isValidAd = isValidAd(context, gameId,placement, dealId, dealObj,false);
							if (isValidAd) {
								int priority = dealObj.getInt("priority_order");
								if (priority < weight) {
									weight = priority;
									object = dealObj;
								}
							}
						}
					}
				}

				return object;
			}
		} catch (Exception ex) {
			System.err.println("CENTRALXPROMO:: Exception in serving the Ad");
			ex.printStackTrace();
		}
		return null;
	}

    /**
     * Only posts work to the background thread and returns at once. The task initialises, sends a
     * show_ad event, stores the level as game state, checks the game-wide conditions, then picks
     * and shows a deal. Each of the first two side steps catches its own failure, so they never
     * block serving the ad.
     */
    public static void showAd(final Context context, final String gameId, final String userId, final String placement, final String level, final String gameBaseUrl, final boolean isProd, final boolean isHD, final boolean isToBeShown, final String payer)
	{
    	if(handlerThread == null){
    		handlerThread = new HandlerThread("MyHandlerThread");
    		handlerThread.start();
    	}
        // A new Handler on each call, but it always posts to the shared looper, so tasks from all
        // entry points stay ordered.
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable()
        {
            public void run()
            {
				try {
					CrossPromoGame.initialize(context,gameId,userId, gameBaseUrl, isProd, level, payer);
					try {
						String baseUrl = Config.getXpromoTimeTrackUrl(isProd);
						String urlString = baseUrl+ "?current_epoch_time=" + System.currentTimeMillis()/1000 + "&event_name=show_ad"+ "&source_user_id=" + CrossPromoPreferences.getUserId() + "&source_game_id=" + Config.GAME_ID+ "&deal_id=non";
						Utility.readAsyncFromUrl(urlString);
					} catch (Exception ex) {
						System.err.println("CENTRALXPROMO- Exception in sending event");
						ex.printStackTrace();
					}
					try {
						// The level is stored even when no ad ends up being shown.
						UserGameState uGameState = new UserGameState(""+level);
						String jsonData = JsonWrapper.getInstance().toJson(uGameState);
						if(Utility.writeGameStateJsonData(context,
								jsonData)){
							System.out.println(CrossPromoGame.class
									.getSimpleName()
									+ "SUCCESS" + " : Writing the"
									+ " game state : " + jsonData);
						}else{
							System.out.println(CrossPromoGame.class
									.getSimpleName()
									+ "FAILED" + " : Writing the"
									+ " game state : " + jsonData);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					boolean readyToServeAd = areGameAdConditionsValid(context,gameId, level);
					if (readyToServeAd) {
						JSONObject adJsonObject = getAd(context, gameId, placement);
						if (adJsonObject == null) {
							System.err.println("CENTRALXPROMO -No ad found");
						} else {
							XpromoView xpv = new XpromoView();
							xpv.showWebView(adJsonObject, level, true, isProd, placement, isToBeShown, payer);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
            }
        });
	}

	public static Handler getMainActivityHandler() {
		return mainActivityHandler;
	}

	public static Context getMainActivityContext() {
		return mainActivityContext;
	}
	
	/**
	 * Runs on the caller's thread and applies no validity checks. It returns the first stored deal
	 * whose package_name equals packageName. obj is never assigned, so no match, no stored list,
	 * or any exception (such as a deal without package_name) returns null.
	 */
	public static JSONObject getAdOfPackage(Context context, String gameId, String packageName) {
		try {
			String dealIdListStr = CrossPromoPreferences.getValueForTheKey(
					context, gameId, "xpromo_deal_list", null, null);
			if (dealIdListStr != null) {
				List<String> dealIdList = Arrays.asList(dealIdListStr
						.split(","));

				String dealId = "";
				JSONObject obj = null;
				for (String rawDealId : dealIdList) {
					rawDealId = rawDealId.trim();
					if (!rawDealId.equalsIgnoreCase("")) {
						dealId = rawDealId;
						String dealJsonObjStr = CrossPromoPreferences
								.getValueForTheKey(context, gameId,
										Config.getDealKey(dealId), null, null);
						JSONObject object = new JSONObject(dealJsonObjStr);
						String objectPackageName = object
								.getString("package_name");
						if (objectPackageName.equals(packageName)) {
							return object;
						}
					}
				}

				return obj;
			}
		} catch (Exception ex) {
			System.err.println("CENTRALXPROMO:: Exception in serving the Ad");
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Acts only if the thread exists. Quitting the looper drops tasks still queued. The views are
	 * not stashed or hidden here; the lists are only cleared.
	 */
	public static void dispose(){
		if(handlerThread != null){
			handlerThread.quit();
			handlerThread = null;
			IS_XPROMO_INITIALISED = false;
			hiddenViews.clear();
			visibleViews.clear();
			numVisibleViews = 0;
			mainActivityHandler = null;
			mainActivityContext = null;
			GAME_BASE_URL = "http://game-server.example/g102/";
			IS_FIRST_TIME_IN_SESSION = true;
		}
	}
	
	public static void stashAllViews(){
		if(handlerThread == null){
    		handlerThread = new HandlerThread("MyHandlerThread");
    		handlerThread.start();
    	}
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable()
        {
            public void run()
            {
            	try{
            		// Iterates a snapshot of visibleViews. If a view throws, the loop stops early,
            		// but the finally block still zeroes the counter.
            		Iterator<XpromoView> it = visibleViews.iterator();
            		while(it.hasNext()){
            			XpromoView view = it.next();
            			view.stashXpromoView();
            		}
            	}catch(Exception ex){
            		ex.printStackTrace();
            	}finally{
            		numVisibleViews = 0;	
            	}
            }
        });
	}
	
	public static void hideAllViews(){
		if(handlerThread == null){
    		handlerThread = new HandlerThread("MyHandlerThread");
    		handlerThread.start();
    	}
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable()
        {
            public void run()
            {
            	try{
            		// Same pattern as stashAllViews but calls hideXpromoView. Views are not moved
            		// between the lists here.
            		Iterator<XpromoView> it = visibleViews.iterator();
            		while(it.hasNext()){
            			XpromoView view = it.next();
            			view.hideXpromoView();
            		}
            	}catch(Exception ex){
            		ex.printStackTrace();
            	}finally{
            		numVisibleViews = 0;	
            	}
            }
        });
	}
	
	public static void showAllHiddenViews(){
		if(handlerThread == null){
    		handlerThread = new HandlerThread("MyHandlerThread");
    		handlerThread.start();
    	}
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable()
        {
            public void run()
            {
            	try{
            		// Leaves numVisibleViews unchanged, unlike the stash and hide passes.
            		Iterator<XpromoView> it = hiddenViews.iterator();
            		while(it.hasNext()){
            			XpromoView view = it.next();
            			view.showHiddenWebView();
            		}
            	}catch(Exception ex){
            		ex.printStackTrace();
            	}
            }
        });
	}	
	
	/**
	 * Shows the stored deal with the given id directly, skipping the game-wide and per-deal
	 * checks, with placement "none" and the third showWebView flag set to false, unlike showAd.
	 */
	public static void showthankyoupopup(final Context context, final String gameId, final String userId, final String dealId, final String level, final boolean isToBeShown,final boolean isProd, final String payer, final String gameBaseUrl) {
    	if(handlerThread == null){
    		handlerThread = new HandlerThread("MyHandlerThread");
    		handlerThread.start();
    	}
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable()
        {
            public void run()
            {
            	CrossPromoGame.initialize(context, gameId, userId,gameBaseUrl, isProd, level, payer);
				try {
					// Reads the deal through the context and game id captured by initialize rather
					// than the parameters, so it needs initialize to have succeeded. A missing
					// deal or an error is only printed.
					String dealJsonObjStr = CrossPromoPreferences.getValueForTheKey(getMainActivityContext(),Config.GAME_ID,Config.getDealKey(dealId), null, null);
					JSONObject dealObj = new JSONObject(dealJsonObjStr);

					XpromoView xpv = new XpromoView();
					xpv.showWebView(dealObj, level, false,Config.IS_CURRENT_ENVIRONMENT_PROD, "none", isToBeShown, payer);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
            }
        });
	}
}
