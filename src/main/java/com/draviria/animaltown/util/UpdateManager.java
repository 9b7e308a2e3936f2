/*
 * Decides at startup whether the app may proceed or must show an update popup.
 * checkAndShowUpdatePopUp first checks the alpha-abandon flag. It then reads per-store game
 * parameters for a forced minimum version, an optional minimum version and a list of versions that
 * must always update, falling back to unprefixed parameters, and compares the running app version
 * against them. Each outcome adds at most one popup of its kind and sets KiwiGame.gState:
 * UPDATE_AVAILABLE when a popup applies, STAGES_INIT otherwise. The single instance is created on
 * the first getInstance call.
 */
package com.draviria.animaltown.util;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.AlphaAbandonedPopup;
import com.draviria.animaltown.ui.popups.GameUpdateForcedPopup;
import com.draviria.animaltown.ui.popups.GameUpdateOptionalPopup;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.util.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpdateManager {

	private static UpdateManager updateManager = null;

	public static UpdateManager getInstance() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * Compares dot-separated numbers left to right, and the first differing part decides. "1.10.0"
	 * against "1.9.3" gives true because 10 > 9. Missing parts count as zero:
	 * "1.2" against "1.2.5" gives false, and "1.2.5" against "1.2" gives true.
	 * A non-numeric part throws NumberFormatException.
	 */
	public boolean isUpdateNotRequired(String currentVersion, String targetVersion) {
		String[] currentVersionArr = currentVersion.split("\\.");
		String[] targetVersionArr = targetVersion.split("\\.");
		// Starting at true means equal versions, such as "1.2.0" against "1.2", count as needing
		// no update.
		boolean result = true;
		for (int i = 0; i < Math.max(currentVersionArr.length, targetVersionArr.length); i++) {
			int currentPart = i < currentVersionArr.length ? Integer.parseInt(currentVersionArr[i]) : 0;
			int targetPart = i < targetVersionArr.length ? Integer.parseInt(targetVersionArr[i]) : 0;
			if (currentPart < targetPart) {
				result = false;
				break;
			} else if (currentPart > targetPart) {
				break;
			} else {
				continue;
			}
		}
		return result;
	}
	
	public boolean isMandatoryUpdateRequiredForCurrentVersion(String currentAppVersion, List<String> allMandatoryForceUpdateVersions) {
		boolean result = false;
		for (String targetVersion : allMandatoryForceUpdateVersions) {
			// Only the parameter entry is trimmed, so a list like "1.4.0, 1.5.1" still matches
			// version "1.5.1"; the match is exact, not a range.
			if (targetVersion.trim().equalsIgnoreCase(currentAppVersion)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/** Checking for game update by comparing the minimum version received
	 * from game parameter for force and optional update with the current app
	 * version
	 */
	public void checkAndShowUpdatePopUp() {
		if (checkAndShowAlphaAbandonPopup()) {
			return;
		}
		
		GameParameter force_version;
		GameParameter optimum_version;
		// The lowercased store build type prefixes each parameter name, so each store can carry
		// its own thresholds.
		String prefix = Utility.toLowerCase(Config.APPSTORE_BUILDTYPE.name())+"_";
		force_version = null;
		optimum_version = null;
		List<String> allMandatoryForceUpdateVersions = new ArrayList<>();
		try {
			force_version = AssetHelper.getGameParameter(prefix + "game_update_force_min_version");
			optimum_version = AssetHelper.getGameParameter(prefix + "game_update_optional_min_version");
			// The list is comma-separated and defaults to "0.0.0" when the parameter is absent.
			allMandatoryForceUpdateVersions.addAll(Arrays.asList(GameParameter.GameParam.MANDATORY_FORCE_UPDATE_REQUIRED_VERSIONS.getValue(Utility.toLowerCase(Config.APPSTORE_BUILDTYPE.name()), "0.0.0").split(",")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// If the prefixed force parameter is missing or its lookup threw, both thresholds are
		// reloaded from the unprefixed names.
		if(force_version == null){
			force_version = AssetHelper.getGameParameter("game_update_force_min_version");
			optimum_version = AssetHelper.getGameParameter("game_update_optional_min_version");
		}
		
		
		String version = KiwiGame.deviceApp.getAppVersionName();
		Gdx.app.debug(this.getClass().getName(), "version of the app is : " + version);
		try {

			// Checks run in priority order (listed versions, then the forced minimum, then the
			// optional minimum), and the first match wins.
			if (getInstance().isMandatoryUpdateRequiredForCurrentVersion(version, allMandatoryForceUpdateVersions)) {
				// Looking the popup up before adding it keeps repeated calls from stacking
				// duplicates.
				if (PopupGroup.getInstance().findPopUp(WidgetId.GAME_UPDATE_POPUP_FORCED) == null) {
					PopupGroup.getInstance().addPopUp(new GameUpdateForcedPopup());
				}
				KiwiGame.gState = KiwiGame.GState.UPDATE_AVAILABLE;
				
			} else if (!getInstance().isUpdateNotRequired(version, force_version.value)) {
				if (PopupGroup.getInstance().findPopUp(WidgetId.GAME_UPDATE_POPUP_FORCED) == null) {
					PopupGroup.getInstance().addPopUp(new GameUpdateForcedPopup());
				}
				KiwiGame.gState = KiwiGame.GState.UPDATE_AVAILABLE;
				
			} else if (!getInstance().isUpdateNotRequired(version, optimum_version.value)) {
				if (PopupGroup.getInstance().findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL) == null) {
					PopupGroup.getInstance().addPopUp(new GameUpdateOptionalPopup());
				}
				KiwiGame.gState = KiwiGame.GState.UPDATE_AVAILABLE;
				
			} else {
				KiwiGame.gState = KiwiGame.GState.STAGES_INIT;
			}
			
		} catch (Exception e) {
			// A failure here, such as a version part that is not a number, is only printed, and
			// gState keeps its earlier value.
			e.printStackTrace();
		}
	}
	
	/** Returns true if the alpha is abandoned and its popup is shown, otherwise false.
	 */
	public boolean checkAndShowAlphaAbandonPopup() {
		boolean result = false;
		
		// When the flag is set, gState becomes UPDATE_AVAILABLE and checkAndShowUpdatePopUp
		// returns before any version check.
		if(GameParameter.abandonAlpha){
			if(PopupGroup.getInstance().findPopUp(WidgetId.ABANDONING_ALPHA_POPUP)==null)
				PopupGroup.getInstance().addPopUp(new AlphaAbandonedPopup());
			
			KiwiGame.gState = KiwiGame.GState.UPDATE_AVAILABLE;
			result = true;
		}
		return result;
	}
	

}
