/*
 * Holds the pie baker's tuning and the running cherry and boost timers as static fields that the
 * plate and the calculator read and write directly. initialize overwrites only the tuning fields
 * named by the asset's properties and leaves the rest, timers included, as they are.
 */
package com.draviria.animaltown.feature.piebaker;

import com.draviria.animaltown.db.AssetProperty;

import java.util.List;

/**
 * Tuning of the pie baker, read from the properties of the challenge's pie baker asset, and the
 * running cherry and boost times. Durations are in seconds.
 */
public class PieBakerProperties {
	public static final long DEFAULT_PIE_PER_SEC = 1L;

	public static int cherryFrequency = 60;
	/**
	 * The plate compares timeSinceLastCherry with this value. At zero, a cherry shows on the first
	 * frame the plate is plain; initialize never sets it.
	 */
	public static int cherryRecurrenceTime = 0;
	public static float timeSinceLastCherry = 0.0f;
	public static long cherryDisplayStartTime = 0L;
	public static long cherryDisplayDuration = 10L;
	public static int cherryBoostValue = 10;
	public static long cherryBoostDuration = 30L;
	public static int energyBoostValue = 5;
	public static long energyBoostDuration = 60L;
	public static long glowStateDuration = 2L;
	public static long cherryTempBoostStartTime = 0L;
	public static long energyTempBoostStartTime = 0L;

	/**
	 * Properties that the asset does not name keep their current values.
	 */
	public static void initialize(String assetId) {
		List<AssetProperty> properties = AssetProperty.getValues(assetId);
		// With no property list, every field keeps its current value.
		if (properties == null) {
			return;
		}
		for (AssetProperty property : properties) {
			String name = property.getName();
			try {
				if ("cherry_frequency".equals(name)) {
					// Math.max keeps the frequency at one or more, so "0" or "-5" becomes 1.
					cherryFrequency = Math.max(1, Integer.parseInt(property.value.trim()));
				} else if ("cherry_display_duration".equals(name)) {
					cherryDisplayDuration = Long.parseLong(property.value.trim());
				} else if ("cherry_boost_value".equals(name)) {
					cherryBoostValue = Integer.parseInt(property.value.trim());
				} else if ("cherry_boost_duration".equals(name)) {
					cherryBoostDuration = Long.parseLong(property.value.trim());
				} else if ("energy_boost_value".equals(name)) {
					energyBoostValue = Integer.parseInt(property.value.trim());
				} else if ("energy_boost_duration".equals(name)) {
					energyBoostDuration = Long.parseLong(property.value.trim());
				} else if ("glow_state_duration".equals(name)) {
					glowStateDuration = Long.parseLong(property.value.trim());
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
}
