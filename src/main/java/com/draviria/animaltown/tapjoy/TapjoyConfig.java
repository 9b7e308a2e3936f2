/*
 * Holds static integration settings plus two helpers: one records per-server resource ids for five
 * in-game currencies, and the other parses a comma-separated level list into a map.
 */
package com.draviria.animaltown.tapjoy;

import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;

import java.util.HashMap;
import java.util.Map;

public class TapjoyConfig {
	
	public static final String TAPJOY_TAG = "TAPJOY";
	public static final String TJC_REACH_LEVEL_ACTION_ID = "YOUR_TAPJOY_ACTION_ID";
	public static final String TAPJOY_LEVEL_UPDATE_EVENT = "reach_level_n";
	
	//---
	//Tapjoy properties keys
	//---
	public static String APP_ID = "YOUR_TAPJOY_APP_ID";
	public static String APP_SECRET_KEY = "YOUR_TAPJOY_SECRET_KEY";
	public static String TAPJOY_LEVEL_PPA_MAP = "google_tapjoy_level_ppa_map";
	public static String TAPJOY_PARAM_LEVEL_PPA_MAP = "tapjoy_level_ppa_param_param";
	public static int FEATURED_APP_DISPLAY_COUNT = 10;
	public static Map<ServerConfig.IntegratedServer, Map<DbResource.Resource, String>> currencyMap = new HashMap<ServerConfig.IntegratedServer, Map<DbResource.Resource, String>>();
	
	/**
	 * Stores the five ids under whichever server ServerConfig.usedServer names at call time; a
	 * second call for the same server replaces that server's whole map.
	 */
	public static void initializeCurrencyMap(String goldResId, String silverResId, String cheerResId, String axeResId, String energyResId)
	{
		Map<DbResource.Resource, String> envCurrencyMap = new HashMap<DbResource.Resource, String>();
		envCurrencyMap.put(DbResource.Resource.GOLD, goldResId);
		envCurrencyMap.put(DbResource.Resource.SILVER, silverResId);
		envCurrencyMap.put(DbResource.Resource.CHEER, cheerResId);
		envCurrencyMap.put(DbResource.Resource.AXE, axeResId);
		envCurrencyMap.put(DbResource.Resource.ENERGY, energyResId);
		
		currencyMap.put(ServerConfig.usedServer, envCurrencyMap);
	}
	
	public static Map<Integer, String> getTapjoyLevelPpaMap(String levelPpaMapString){
		Map<Integer, String> ppaLevelMap = new HashMap<Integer, String>();
		if(levelPpaMapString!=null && !levelPpaMapString.trim().equals("")){
			String[] levelPpas =levelPpaMapString.split(",");
			// Reads values as level,value pairs, so "5,a,10,b" gives {5=a, 10=b}. An odd trailing
			// item is skipped because i stops before the last index. A repeated level keeps its
			// last value, and a level that is not a plain integer, including one with spaces
			// around it, makes parseInt throw.
			for(int i=0;i<levelPpas.length-1;i+=2){
				ppaLevelMap.put(Integer.parseInt(levelPpas[i]), levelPpas[i+1]);
			}
		}
		return ppaLevelMap;
	}
	
	

}
