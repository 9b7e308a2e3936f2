package com.draviria.animaltown.db;

import com.draviria.animaltown.user.UserAsset;

/**
 * A timed bonus (on a resource reward, an activity time or a challenge) won from a challenge.
 */
public interface Boost {

	UserAsset.BoostData getBoost();

	/**
	 * What the boost applies to: a resource, an activity or "challenge".
	 */
	Object getBoostType();

	String getBoostName();
}
