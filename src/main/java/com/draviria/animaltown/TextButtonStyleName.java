package com.draviria.animaltown;

import java.util.Locale;

/**
 * Names of the text button styles that the game skin holds.
 */
public enum TextButtonStyleName
{
	ABANDON_TASK_POPUP_BUTTON,
	BOLD_18_CUSTOMBROWN,
	BOLD_20_CUSTOMBROWN,
	BOLD_24_CUSTOMBROWN,
	FUE_OKAY_BUTTON,
	GAME_UPDATE_FORCED_POPUP_BUTTON,
	PIE_BAKER_COST_WHITE,
	RATE_APP_POPUP_BUTTON,
	SPEEDUP_POPUP_CONFIRM_SUB_BUTTON;

	/**
	 * The style's name in the skin: the lowercased constant name.
	 */
	public String getName()
	{
		return name().toLowerCase(Locale.ENGLISH);
	}
}
