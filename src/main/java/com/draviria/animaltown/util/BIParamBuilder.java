package com.draviria.animaltown.util;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the parameters of a BI event: standard ones read from the preferences by name, and
 * extra ones given by the caller.
 */
public class BIParamBuilder {

	public static enum BIParam {
		DEVICE_ID, EMAIL, APP_VERSION, ANDROID_ID, USER_ID, CREATION_TIME, SESSION_KEY, LEVEL,
		UTM_SOURCE, UTM_CAMPAIGN, UTM_MEDIUM, UTM_CONTENT, UTM_OTHER, CONNECTION_ID, MANUFACTURER,
		MODEL, CARRIER, COUNTRY, PLAYER_FLAG, OS_ID;

		public String getKey() {
			return name().toLowerCase();
		}

		public String getValue(UserPreference prefs) {
			switch (this) {
			case DEVICE_ID: return prefs.getDeviceId();
			case EMAIL: return prefs.getPrimaryEmail();
			case APP_VERSION: return prefs.getAppVersion();
			case ANDROID_ID: return prefs.getAndroidId();
			case USER_ID: return prefs.getString("user_id");
			case CREATION_TIME: return prefs.getString(Config.APP_CREATION_TIME);
			case SESSION_KEY: return KiwiGame.sessionKey;
			case LEVEL: return prefs.getString("level", "1");
			case CONNECTION_ID: return prefs.getConnectionDetails();
			case MANUFACTURER: return prefs.getDeviceManufacturer();
			case MODEL: return prefs.getDeviceModel();
			case CARRIER: return prefs.getCarrierName();
			case COUNTRY: return prefs.getCountryCode();
			case PLAYER_FLAG: return prefs.getString("kiwi_payer_flag_007", "0");
			case OS_ID: return prefs.getReleaseVersion();
			default: return prefs.getReferrerDetails(getKey());
			}
		}
	}

	private final UserPreference prefs;
	private final Map<String, String> extraParams = new HashMap<String, String>();

	public BIParamBuilder(UserPreference prefs) {
		this.prefs = prefs;
	}

	public BIParamBuilder set(BIParam... params) {
		for (BIParam param : params) {
			extraParams.put(param.getKey(), param.getValue(prefs));
		}
		return this;
	}

	public BIParamBuilder setExtraParam(String key, String value) {
		extraParams.put(key, value);
		return this;
	}

	public Map<String, String> getExtraParams() {
		return extraParams;
	}
}
